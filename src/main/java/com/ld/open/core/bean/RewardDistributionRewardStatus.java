/*
 * Delivery states of a reward, covering not applicable, pending, sent and failed; each constant's
 * wire string returned by getValue equals its name.
 */
package com.ld.open.core.bean;

public enum RewardDistributionRewardStatus {

    NOT_APPLICABLE("NOT_APPLICABLE"), // 无资格
    PENDING("PENDING"), // 待发送
    SENT("SENT"), // 已发送
    FAILED("FAILED"); // 发送失败

    private final String value;

    RewardDistributionRewardStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
