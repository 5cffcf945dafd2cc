/*
 * One order as the open API returns it, plus helpers that read its reward fields. Each helper
 * compares rewardType strings against the values of RewardDistributionRewardType, so a null or
 * unknown type matches nothing: isRewardLDCoinRecord gives false and getRewardTypeTitle gives
 * null. getRewardDistributionRecord applies the same string match to each entry of the order's own
 * record list.
 */
package com.ld.open.core.bean;

import android.content.Context;

import com.ld.sdk.util.ResIdManger;

import java.util.List;

/**
 * An order record. Amounts are strings, as in RewardDistributionRecordBean. orderStatus holds an
 * {@link OrderStatus} value string and rewardType a {@link RewardDistributionRewardType} value
 * string. couponInstanceId is null when no coupon was used.
 */
public class OrderRecordBean {

    /**
     * 订单号
     */
    public long id;
    /**
     * 订单状态 {@link OrderStatus}
     */
    public String orderStatus;
    /**
     * 第三方（充值）订单号
     */
    public String otherOrderId;
    /**
     * 优惠券实例ID，未使用优惠券时为 null
     */
    public Long couponInstanceId;
    /**
     * 支付类型 (1：钻石充值/3：钻石支付)
     */
    public int payType;
    /**
     * 钻石数量（含赠送）
     */
    public long productCoin;
    /**
     * VIP赠送钻石
     */
    public long vipGiveCoin;
    /**
     * 赠送钻石
     */
    public long giveCoin;
    /**
     * VIP等级
     */
    public int vipLevel;
    /**
     * 应用名称
     */
    public String appName;
    /**
     * 应用图标
     */
    public String appIcon;
    /**
     * 应用ID
     */
    public String appId;
    /**
     * 商品ID
     */
    public String productId;
    /**
     * 商品名称
     */
    public String productName;
    /**
     * 支付渠道名称
     */
    public String payChannelConfName;
    /**
     * 创建时间
     */
    public String createTime;
    /**
     * 订单金额
     */
    public String amount;
    /**
     * 实付金额
     */
    public String notifyAmount;
    /**
     * 优惠金额
     */
    public String discountAmount;
    /**
     * 支付货币单位
     */
    public String payCurrency;
    /**
     * 奖励类型 {@link RewardDistributionRewardType}
     */
    public String rewardType;
    /**
     * 订单的奖励发放记录
     */
    public List<RewardDistributionRecordBean> rewardDistributionRecords;

    /**
     * True when this record is a coin reward (BASIC, VIP or PRIZE).
     */
    public boolean isRewardLDCoinRecord() {
        // Each comparison starts from the constant's value, so a null rewardType yields false
        // instead of throwing.
        return RewardDistributionRewardType.BASIC.getValue().equals(rewardType)
                || RewardDistributionRewardType.VIP.getValue().equals(rewardType)
                || RewardDistributionRewardType.PRIZE.getValue().equals(rewardType);
    }

    /**
     * The reward type's title; null for any other type.
     */
    public String getRewardTypeTitle(Context context) {
        // Titles come from ResIdManger by resource name; for example, a rewardType equal to VIP's
        // value yields the string named ld_order_detail_bonus_vip.
        if (RewardDistributionRewardType.BASIC.getValue().equals(rewardType)) {
            return ResIdManger.getResString(context, "ld_order_detail_bonus_base");
        } else if (RewardDistributionRewardType.VIP.getValue().equals(rewardType)) {
            return ResIdManger.getResString(context, "ld_order_detail_bonus_vip");
        } else if (RewardDistributionRewardType.PRIZE.getValue().equals(rewardType)) {
            return ResIdManger.getResString(context, "ld_order_detail_bonus_draw");
        }
        return null;
    }

    /**
     * The order's first record of that type, else null.
     */
    public RewardDistributionRecordBean getRewardDistributionRecord(RewardDistributionRewardType type) {
        // A list that was never filled in gives null instead of throwing.
        if (rewardDistributionRecords == null) {
            return null;
        }
        for (RewardDistributionRecordBean record : rewardDistributionRecords) {
            // Null entries are skipped. type is read for every non-null entry, so a null type
            // throws as soon as one entry is met.
            if (record != null && type.getValue().equals(record.rewardType)) {
                return record;
            }
        }
        return null;
    }
}
