/*
 * Checks the lookup and flag rules of several beans in one test: the login-mode lookup, the API
 * code set, the lottery eligibility strings, the VIP privilege flag and the payment scene values.
 */
package com.ld.open.core.bean;

import static org.junit.Assert.*;

import com.ld.open.login.bean.OpenLoginMode;
import com.ld.open.net.OpenApiCode;

import org.junit.Test;

public class BeanRulesTest {

    @Test
    public void rules() {
        assertEquals(OpenLoginMode.TG_BOT, OpenLoginMode.fromValue("TG_BOT"));
        assertNull(OpenLoginMode.fromValue("google"));
        assertNull(OpenLoginMode.fromValue(null));
        String[] values = OpenLoginMode.getSupportValues();
        assertEquals(12, values.length);
        assertEquals("NONE", values[0]);
        values[0] = "X";
        // Writing into the returned array must not change what the next call returns, so each call
        // has to hand out a fresh array.
        assertEquals("NONE", OpenLoginMode.getSupportValues()[0]);

        assertTrue(OpenApiCode.contains(401) && OpenApiCode.contains(1003));
        assertFalse(OpenApiCode.contains(1004));

        LotteryEligibleBean bean = new LotteryEligibleBean();
        // A new bean whose eligible field is unset is neither pending nor qualified.
        assertFalse(bean.isPending() || bean.isQualified());
        bean.eligible = "PENDING";
        assertTrue(bean.isPending() && !bean.isQualified());
        bean.eligible = "QUALIFIED";
        assertTrue(bean.isQualified() && !bean.isPending());

        UserUnionInfo info = new UserUnionInfo();
        info.isClaimVipPrivilege = 2;
        // Only 1 counts as claimed; 2 reads as false.
        assertFalse(info.isClaimVipPrivilege());
        info.isClaimVipPrivilege = 1;
        assertTrue(info.isClaimVipPrivilege());

        assertEquals("BUY", PaymentScene.DIRECT_PAY.getValue());
        assertEquals("LB_RECHARGE", PaymentScene.LB_RECHARGE.getValue());
    }
}
