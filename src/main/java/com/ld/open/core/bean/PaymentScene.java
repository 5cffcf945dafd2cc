/*
 * Payment scenes with their wire strings; DIRECT_PAY sends "BUY", so its enum name and getValue
 * differ.
 */
package com.ld.open.core.bean;

public enum PaymentScene {

    /** “钻石余额充值”场景 */
    LB_RECHARGE("LB_RECHARGE"),
    /** “直接购买”场景 */
    DIRECT_PAY("BUY");

    private final String scene;

    PaymentScene(String scene) {
        this.scene = scene;
    }

    public String getValue() {
        return scene;
    }
}
