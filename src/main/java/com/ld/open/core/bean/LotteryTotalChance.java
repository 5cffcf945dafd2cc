/*
 * Lottery chance summary: remaining draws, millisecond expiry and a block flag.
 */
package com.ld.open.core.bean;

public class LotteryTotalChance {
    /**
     * 剩余抽奖机会
     */
    public long chanceCount;
    /**
     * 抽奖机会过期时间 （13位毫秒时间戳）
     */
    public long expireTime;
    /**
     * 抽奖次数过多，停止抽奖
     */
    public boolean blockedLottery;
}
