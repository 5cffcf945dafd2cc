/*
 * Turns an amount string into display text by rounding it to cents with BigDecimal and prefixing
 * the currency code when one is given.
 */
package com.ld.open.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Formats an amount string for display: the currency code, a space and the amount with two
 * decimals, e.g. "USD 9.90".
 */
public class AmountFormatter {

    /**
     * Without a currency only the amount is given. An amount that is not a number is given as it
     * came ("" for null).
     */
    public static String format(String amount, String currency) {
        String value = amount == null ? "" : amount;
        try {
            // Rounding is half-up: "9.905" becomes "9.91" and "5" becomes "5.00". A blank amount
            // throws inside new BigDecimal and is kept as it came.
            value = new BigDecimal(value.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            // not a number: kept as it came
        }
        return TextUtils.isEmpty(currency) ? value : currency + " " + value;
    }
}
