/*
 * Float formatting helpers that all delegate to one private method, which widens the float to
 * double and formats with the default locale's conventions.
 */
package com.hd.smartCharge.util;

import java.util.Locale;

public class StringFormatter {

    /**
     * 保留一位小数
     */
    public static String formatOneDecimal(float value) {
        return formatLocalized("%.1f", value);
    }

    private static String formatLocalized(String format, double value) {
        // The default locale picks the decimal mark, and rounding is half-up, so 1.25f with "%.1f"
        // gives "1.3", or "1,3" in a comma locale.
        return String.format(Locale.getDefault(), format, value);
    }

    /**
     * 自定义格式
     *
     * @param pattern 格式字符串，如：%.2f
     */
    public static String formatWithPattern(String pattern, float value) {
        return formatLocalized(pattern, value);

    }

    /**
     * 保留两位小数
     */
    public static String formatTwoDecimals(float value) {
        return formatLocalized("%.2f", value);
    }

    /**
     * 保留3位小数
     */
    public static String formatThreeDecimals(float value) {
        return formatLocalized("%.3f", value);
    }

    /**
     * 保留4位小数
     */
    public static String formatFourDecimals(float value) {
        return formatLocalized("%.4f", value);
    }
}
