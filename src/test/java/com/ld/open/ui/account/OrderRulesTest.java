/*
 * Checks two order helpers that need no server. AmountFormatter rounds and prefixes amounts, and
 * OrderRecordBean classifies reward types and finds reward records. Robolectric supplies the
 * Context that getRewardTypeTitle uses to read its strings.
 */
package com.ld.open.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ld.open.core.bean.OrderRecordBean;
import com.ld.open.core.bean.RewardDistributionRecordBean;
import com.ld.open.core.bean.RewardDistributionRewardType;
import com.ld.open.util.AmountFormatter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {

    @Test
    public void amountFormatterRoundsToTwoDecimalsAndKeepsWhatItCannotParse() {
        // "9.999" rounds up to 10.00 and surrounding spaces are trimmed. A null currency gives no
        // prefix, and text that cannot be parsed is kept as it is after the currency.
        assertEquals("USD 10.00", AmountFormatter.format("9.999", "USD"));
        assertEquals("EUR 2.00", AmountFormatter.format(" 2 ", "EUR"));
        assertEquals("0.50", AmountFormatter.format(".5", null));
        assertEquals("USD abc", AmountFormatter.format("abc", "USD"));
        assertEquals("", AmountFormatter.format(null, ""));
    }

    @Test
    public void orderRecordRewardRules() {
        Context context = RuntimeEnvironment.getApplication();
        OrderRecordBean order = new OrderRecordBean();
        // A bean with no rewardType, and one with "NONE", is not a reward LD-coin record. Each of
        // BASIC, VIP and PRIZE is, with its own title.
        assertFalse(order.isRewardLDCoinRecord());
        assertNull(order.getRewardDistributionRecord(RewardDistributionRewardType.VIP));
        order.rewardType = "NONE";
        assertFalse(order.isRewardLDCoinRecord());
        String[] titles = {"Base bonus", "VIP bonus", "Lucky draw"};
        String[] types = {"BASIC", "VIP", "PRIZE"};
        for (int i = 0; i < types.length; i++) {
            order.rewardType = types[i];
            assertTrue(order.isRewardLDCoinRecord());
            assertEquals(titles[i], order.getRewardTypeTitle(context));
        }

        RewardDistributionRecordBean vip = new RewardDistributionRecordBean();
        vip.rewardType = "VIP";
        RewardDistributionRecordBean secondVip = new RewardDistributionRecordBean();
        secondVip.rewardType = "VIP";
        // The record with no type is skipped, and the first VIP match wins over the later
        // duplicate (assertSame). A type with no record returns null.
        order.rewardDistributionRecords = Arrays.asList(new RewardDistributionRecordBean(), vip, secondVip);
        assertSame(vip, order.getRewardDistributionRecord(RewardDistributionRewardType.VIP));
        assertNull(order.getRewardDistributionRecord(RewardDistributionRewardType.BASIC));
    }
}
