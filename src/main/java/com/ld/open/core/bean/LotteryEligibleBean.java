/*
 * Describes whether a recharge at one price grade qualifies for the lottery, together with its
 * rebate range; eligible holds one of three status strings, which the helpers below test.
 */
package com.ld.open.core.bean;

public class LotteryEligibleBean {

    /**
     * The only status values the helpers recognise; they are matched exactly and case-sensitively.
     */
    public static final String ELIGIBLE_PENDING = "PENDING";
    public static final String ELIGIBLE_QUALIFIED = "QUALIFIED";
    public static final String ELIGIBLE_NOT_QUALIFIED = "NOT_QUALIFIED";

    /**
     * LB档位价格
     */
    public String gradePrice;
    /**
     * 档位货币单位
     */
    public String currencyLogoOfPrice;
    /**
     * 获取的LB数量
     */
    public long lbAmount;
    /**
     * 最小返利
     */
    public String minRebate;
    /**
     * 最大返利
     */
    public String maxRebate;
    /**
     * 抽奖资格。（PENDING：待定；QUALIFIED：符合资格；NOT_QUALIFIED：不满足资格）
     */
    public String eligible;
    /**
     * 无资格原因描述
     */
    public String ineligibleReason;

    /**
     * Calling equals on the constant means a null eligible returns false rather than throwing.
     */
    public boolean isPending() {
        return ELIGIBLE_PENDING.equals(eligible);
    }

    public boolean isQualified() {
        return ELIGIBLE_QUALIFIED.equals(eligible);
    }
}
