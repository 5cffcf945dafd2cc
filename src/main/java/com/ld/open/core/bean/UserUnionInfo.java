/*
 * Pairs a uid with its union uid and a VIP-claim flag.
 */
package com.ld.open.core.bean;

public class UserUnionInfo {
    public String uid;
    public String unionUid;
    public int isClaimVipPrivilege;

    /**
     * Only the value 1 counts as claimed; 0 or any other number reads false.
     */
    public boolean isClaimVipPrivilege() {
        return isClaimVipPrivilege == 1;
    }
}
