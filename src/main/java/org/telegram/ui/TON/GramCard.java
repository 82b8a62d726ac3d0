/*
 * Converts between typed Gram amounts and whole nanos. parse turns a decimal string into nanos, or
 * -1 for any text it refuses, and format turns nanos back into spaced text, so the two are used as
 * a pair around user input.
 */
package org.telegram.ui.TON;

import org.telegram.messenger.LocaleController;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Gram amounts: one Gram is 1e9 nanos.
 */
public class GramCard {

    private static final long NANOS = 1_000_000_000L;

    /**
     * The nanos of an amount typed as digits with at most one dot and at most 9 digits after it
     * (a trailing dot allowed, as in "5."); -1 for any other text.
     */
    public static long parse(String text) {
        // The pattern turns away signs, exponents, spaces and a leading dot before BigDecimal sees
        // the text; "1.0000000001" fails because it has ten fraction digits.
        if (text == null || !text.matches("\\d+(\\.\\d{0,9})?")) {
            return -1;
        }
        try {
            // movePointRight(9) scales Gram to nanos, and longValueExact throws when the result
            // does not fit a long: 99999999999 Gram gives -1.
            return new BigDecimal(text).movePointRight(9).longValueExact();
        } catch (ArithmeticException e) {
            return -1;
        }
    }

    /**
     * The amount as typed text shows it: the whole part in groups of three joined by spaces, then
     * the fraction without trailing zeros, as "1 234.5".
     */
    public static String format(long nanos) {
        // The remainder is zero-padded to nine digits before trailing zeros are stripped, so
        // 500000000 becomes "5". A whole amount leaves an empty fraction and no dot.
        String fraction = String.format(Locale.US, "%09d", nanos % NANOS).replaceAll("0+$", "");
        return LocaleController.formatNumber(nanos / NANOS, ' ') + (fraction.isEmpty() ? "" : "." + fraction);
    }
}
