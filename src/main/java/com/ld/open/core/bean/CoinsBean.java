/*
 * Plain holder for one currency balance, its currency code and previous balance.
 */
package com.ld.open.core.bean;

public class CoinsBean {
    /* 余额 */
    public long coin;
    /* 金额类型 */
    public String coinCode;
    /* 上一次余额 */
    public long lastCoin;
}
