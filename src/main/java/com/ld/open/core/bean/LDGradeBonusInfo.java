package com.ld.open.core.bean;

/**
 * LB 档位返利信息
 */
public class LDGradeBonusInfo {
    /**
     * 档位价格
     */
    public String price;
    /**
     * 档位货币单位
     */
    public String currencyOfPrice;
    /**
     * 基础返利配置
     */
    public BonusInfo baseBonus;
    /**
     * VIP专享返利配置
     */
    public BonusInfo vipBonus;
    /**
     * 该档位获得抽奖资格可获得的最大返利比例（如25表示最大25%，后面补一个%号）(档位一致，不随着VIP变化而变化)
     */
    public String maxVipBonusRatio;
    /**
     * 抽奖配置
     */
    public LotteryInfo lottery;

    /**
     * 返利信息
     */
    public static class BonusInfo {
        /**
         * 返利配置ID
         */
        public long configId;
        /**
         * 等级返利配置ID
         */
        public long levelConfigId;
        /**
         * 返利比例（如25表示25%，后面补一个%号）
         */
        public String bonusRatio;
        /**
         * 返利配置版本号
         */
        public int configVersion;
        /**
         * 返利获得的币数量
         */
        public String bonusCoin;
        /**
         * 是否命中
         */
        public boolean hit;
        /**
         * VIP等级
         */
        public int vipLevel;
    }

    /**
     * 抽奖配置信息
     */
    public static class LotteryInfo {
        /**
         * 是否封锁了抽奖
         */
        public boolean blockLottery;
        /**
         * 最小返利
         */
        public double minRebate;
        /**
         * 最大返利
         */
        public double maxRebate;

    }
}
