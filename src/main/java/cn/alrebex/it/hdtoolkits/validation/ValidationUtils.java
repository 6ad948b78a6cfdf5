/*
 * Checks a trimmed string against an email pattern: a local part, an @, dot-separated labels, and
 * a final letters-only label of two or more characters.
 */
package cn.alrebex.it.hdtoolkits.validation;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public final class ValidationUtils {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    private ValidationUtils() {
    }

    /**
     * 是否为有效的邮箱地址
     */
    public static boolean isValid(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }
}
