/*
 * Extra data attached to a reward distribution record: eligibility-related flags (minimum dollar
 * threshold met, blocked by a rule, first recharge after launch, grade range matched) alongside
 * display details such as nickname, coupon name, launch time and the converted dollar total.
 */
package com.ld.open.core.bean;

public class RewardDistributionRecordExtraBean {

    /**
     * 是否有抽奖资格
     */
    public boolean eligible;
    /**
     * 抽奖场景
     */
    public String scene;
    /**
     * 自定义抽奖资格（国际化数据）
     */
    public String i18nCustomNameJson;
    /**
     * 充值是否满足最低充值美金金额
     */
    public boolean meetsThreshold;
    /**
     * 是否被封锁规则封锁
     */
    public boolean blocked;
    /**
     * 是否首冲
     */
    public boolean firstAfterLaunch;
    /**
     * 用户昵称
     */
    public String nickname;
    /**
     * 充值部分换算出来的美金总额
     */
    public String paidDollarAmount;
    /**
     * 是否满足档位范围
     */
    public boolean matchedRule;
    /**
     * 上线时间
     */
    public String launchTime;
    /**
     * 优惠券名称
     */
    public String couponName;
}
