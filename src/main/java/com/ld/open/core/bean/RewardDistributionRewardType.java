/*
 * Reward kinds granted for a recharge: basic rebate, VIP rebate, lottery prize or none.
 */
package com.ld.open.core.bean;

public enum RewardDistributionRewardType {

    BASIC("BASIC"), // 基础返利
    VIP("VIP"), // VIP返利
    PRIZE("PRIZE"), // 抽奖
    NONE("NONE"); // 无奖励

    private final String value;

    RewardDistributionRewardType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
