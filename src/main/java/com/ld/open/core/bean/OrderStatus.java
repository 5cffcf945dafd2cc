/*
 * Order states as the open API sends them. The beans keep orderStatus as a plain string, so
 * callers compare it with getValue() and never with the constant itself.
 */
package com.ld.open.core.bean;

/**
 * Strings match orderStatus in OrderRecordBean and OrderStatusBean; getValue() equals each
 * constant's name.
 */
public enum OrderStatus {

    WAIT_BUYER_PAY("WAIT_BUYER_PAY"), // 待支付
    SUCCESS("SUCCESS"), // 支付成功
    FAIL("FAIL"), // 支付失败
    CLOSE("CLOSE"), // 已关闭
    REFUND("REFUND"); // 已退款

    private final String value;

    OrderStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
