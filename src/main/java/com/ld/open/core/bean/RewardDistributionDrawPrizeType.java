/*
 * Prize kinds a lottery draw can yield, each mapped to a wire string identical to its name.
 */
package com.ld.open.core.bean;

public enum RewardDistributionDrawPrizeType {

    COUPON("COUPON"), // 优惠券
    LB("LB"), // 钻石
    CUSTOM("CUSTOM"); // 自定义

    private final String value;

    RewardDistributionDrawPrizeType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
