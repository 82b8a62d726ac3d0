/*
 * Looks up strings by resource id and formats whole numbers with a chosen grouping separator.
 */
package org.telegram.messenger;

import java.util.Locale;

public class LocaleController {

    public static String getString(int res) {
        return ApplicationLoader.applicationContext.getString(res);
    }

    /**
     * The number in groups of three digits joined by {@code separator}, as "1 234 567".
     */
    public static String formatNumber(long number, char separator) {
        // Grouped with commas under Locale.US first, then every comma swapped, so -1234 with ' '
        // gives "-1 234".
        return String.format(Locale.US, "%,d", number).replace(',', separator);
    }
}
