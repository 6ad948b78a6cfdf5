/*
 * Accepts trimmed unsigned decimals with digits on both sides of an optional point: "0.01" passes,
 * ".5", "5." and "-1" fail.
 */
package cn.alrebex.it.hdtoolkits.number;

import java.util.regex.Pattern;

/**
 * 数字校验
 */
public final class NumberUtils {
    private static final Pattern NUMERIC = Pattern.compile("^\\d+(\\.\\d+)?$");

    private NumberUtils() {
    }

    /**
     * 是否为非负的十进制数（整数或小数，如 "30"、"0.01"）
     */
    public static boolean isNumeric(String text) {
        return text != null && NUMERIC.matcher(text.trim()).matches();
    }
}
