package com.ld.open.core.bean;

/**
 * Amounts and prices are strings, and the times marked as such are epoch milliseconds. rewardType,
 * rewardStatus, drawStatus and prizeType hold the getValue() strings of the linked enums, so
 * compare them with equals against those strings. vipLevel is a String here, unlike the int in
 * LDGradeBonusInfo.BonusInfo. Unset numbers read as 0 and unset strings as null.
 */
public class RewardDistributionRecordBean {

    /**
     * 记录主键
     */
    public long id;
    /**
     * 渠道openId
     */
    public String unionUid;
    /**
     * 用户id
     */
    public String uid;
    /**
     * 订单金额
     */
    public String amount;
    /**
     * 档位价格
     */
    public String gradePrice;
    /**
     * 档位货币单位
     */
    public String gradeCurrencyUnit;
    /**
     * 支付货币单位
     */
    public String payCurrencyUnit;
    /**
     * 充值时间，时间戳单位毫秒
     */
    public long rechargeTime;
    /**
     * 档位订单
     */
    public String rechargeOrderId;
    /**
     * 奖励类型 (BASIC：基础返利/VIP：VIP返利/PRIZE：抽奖/NONE：无奖励)
     * {@link RewardDistributionRewardType}
     */
    public String rewardType;
    /**
     * 奖励发放状态 (NOT_APPLICABLE：无资格/PENDING：待发送/SENT：已发送/FAILED：发送失败)
     * {@link RewardDistributionRewardStatus}
     */
    public String rewardStatus;
    /**
     * VIP等级
     */
    public String vipLevel;
    /**
     * 奖池ID
     */
    public long poolId;
    /**
     * 奖池名称
     */
    public String poolName;
    /**
     * 抽奖资格过期时间，时间戳单位毫秒
     */
    public long expireTime;
    /**
     * 抽奖状态 (NOT_DRAWN：未抽奖/DRAWN：已抽奖/EXPIRED：已失效)
     * {@link RewardDistributionDrawStatus}
     */
    public String drawStatus;
    /**
     * 抽奖时间，时间戳单位毫秒
     */
    public long drawTime;
    /**
     * 中奖记录ID
     */
    public long prizeId;
    /**
     * 奖品类型 (COUPON：优惠券/LB：钻石/CUSTOM：自定义)
     * {@link RewardDistributionDrawPrizeType}
     */
    public String prizeType;
    /**
     * 中奖名称
     */
    public String prizeName;
    /**
     * 备注信息
     */
    public String remark;
    /**
     * 发送奖励时间，时间戳单位毫秒
     */
    public long rewardSentTime;
    /**
     * 记录创建时间
     */
    public long createTime;
    /**
     * 抽奖轮次
     */
    public int drawRound;
    /**
     * 抽奖奖池记录ID
     */
    public long lotteryPoolId;
    /**
     * 国际化数据（JSON格式）
     */
    public String i18nNameJson;
    /**
     * 支付类型
     */
    public int payType;
    /**
     * 奖品数量
     */
    public int prizeCount;
    /**
     * 扩展数据
     */
    public RewardDistributionRecordExtraBean extra;
    /**
     * 发放人
     */
    public String operatorName;
    /**
     * 发放人ID
     */
    public long operatorId;
    /**
     * 更新时间
     */
    public long updateTime;
}
