package com.ld.open.core.bean;

/**
 * 支付页文案
 */
public class PayPageTxt {
    /**
     * lb 标签文案
     */
    public String lbPayTag;
    /**
     * vip 权益文案
     */
    public String vipBenefitDesc;
}
