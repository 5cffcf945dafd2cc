package com.ld.open.core.bean;

/**
 * The repay answer: the new pay order id, its pay page and how to open it (osWeb 1: outside the
 * app, else the in-app H5 page).
 */
public class PayUrlBean {

    /**
     * 支付订单号
     */
    public String orderId;
    /**
     * 支付页面地址
     */
    public String payUrl;
    /**
     * 1：外部浏览器打开
     */
    public int osWeb;
}
