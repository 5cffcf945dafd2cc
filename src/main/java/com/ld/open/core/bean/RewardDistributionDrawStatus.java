/*
 * Lifecycle states of a lottery draw, from not yet drawn to drawn or expired, each exposed through
 * getValue.
 */
package com.ld.open.core.bean;

public enum RewardDistributionDrawStatus {

    NOT_DRAWN("NOT_DRAWN"), // 未抽奖
    DRAWN("DRAWN"), // 已抽奖
    EXPIRED("EXPIRED"); // 已失效

    private final String value;

    RewardDistributionDrawStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
