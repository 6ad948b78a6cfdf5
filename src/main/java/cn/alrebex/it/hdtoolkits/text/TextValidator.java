/*
 * Tests text as a mobile number or as non-empty; isPhoneNumber does not trim, so surrounding
 * spaces fail the match.
 */
package cn.alrebex.it.hdtoolkits.text;

import java.util.regex.Pattern;

/**
 * 文本校验
 */
public final class TextValidator {
    /**
     * 中国大陆手机号：1 开头，第二位 3-9，共 11 位
     */
    private static final Pattern PHONE_NUMBER = Pattern.compile("^1[3-9]\\d{9}$");

    private TextValidator() {
    }

    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE_NUMBER.matcher(text).matches();
    }

    public static boolean isNotEmpty(CharSequence text) {
        // Whitespace-only text counts as not empty.
        return text != null && text.length() > 0;
    }
}
