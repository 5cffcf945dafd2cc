package com.ld.open.core.bean;

/**
 * The status query answer. orderStatus holds an {@link OrderStatus} value string; popMsg is the
 * notice that may come with the final status, else null.
 */
public class OrderStatusBean {

    /**
     * 订单状态 {@link OrderStatus}
     */
    public String orderStatus;
    /**
     * 弹窗消息
     */
    public NoticeBean popMsg;
}
