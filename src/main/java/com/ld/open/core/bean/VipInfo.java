/*
 * Per-level VIP image addresses held in one list indexed by level, with VipManager keeping the
 * current instance.
 */
package com.ld.open.core.bean;

import java.util.List;

public class VipInfo {

    /**
     * 各会员等级的配置，按等级从 0 开始排列
     */
    public List<VipLevelConfigs> allVipLevelConfigs;

    public static class VipLevelConfigs {
        /**
         * 会员徽章图片地址
         */
        public String imgIcon;
        /**
         * 会员等级数字图片地址
         */
        public String imgNumber;
    }
}
