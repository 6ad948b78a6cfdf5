/*
 * Validates resident ID card numbers and masks them for display. check returns VALID or the
 * message of the first failing rule, tested in the order length, digits, birth date, province
 * code, then check character for 18-digit numbers. Fifteen-digit numbers have their birth year
 * read as 19yy and carry no check character.
 */
package cn.alrebex.it.hdtoolkits.idcard;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 居民身份证号码校验与脱敏
 */
public final class IdCardUtil {
    public static final String VALID = "该身份证有效！";
    static final String ERROR_LENGTH = "身份证号码长度应该为15位或18位。";
    static final String ERROR_DIGITS = "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字。";
    static final String ERROR_BIRTHDAY = "身份证出生日期无效。";
    static final String ERROR_AREA = "身份证地区编码错误。";
    static final String ERROR_CHECK_CODE = "身份证校验码错误，不是合法的身份证号码。";

    /**
     * Weights for the 17 body digits; checkCode indexes CHECK_CODES with the weighted sum modulo
     * 11.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    /**
     * 省级行政区划代码（号码前两位）
     */
    private static final int[] PROVINCE_CODES = {11, 12, 13, 14, 15, 21, 22, 23, 31, 32, 33, 34, 35, 36, 37,
            41, 42, 43, 44, 45, 46, 50, 51, 52, 53, 54, 61, 62, 63, 64, 65, 71, 81, 82, 91};

    private IdCardUtil() {
    }

    /**
     * 校验身份证号码，有效时返回 {@link #VALID}，否则返回错误说明
     */
    public static String check(String idCard) {
        // Null becomes empty and fails the length rule; upper-casing lets a lowercase x pass as
        // the check character.
        String id = idCard == null ? "" : idCard.trim().toUpperCase();
        if (id.length() != 15 && id.length() != 18) {
            return ERROR_LENGTH;
        }
        String body = id.length() == 18 ? id.substring(0, 17) : id;
        if (!isDigits(body) || (id.length() == 18 && !isDigitOrX(id.charAt(17)))) {
            return ERROR_DIGITS;
        }
        // 18-digit numbers hold yyyyMMdd at positions 6 to 13; 15-digit ones hold yyMMdd at 6 to
        // 11.
        String birthday = id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
        if (!isValidBirthday(birthday)) {
            return ERROR_BIRTHDAY;
        }
        // parseInt cannot fail here, since the first two characters already passed the digit
        // check.
        if (!isProvinceCode(Integer.parseInt(id.substring(0, 2)))) {
            return ERROR_AREA;
        }
        if (id.length() == 18 && id.charAt(17) != checkCode(body)) {
            return ERROR_CHECK_CODE;
        }
        return VALID;
    }

    /**
     * 只显示前 3 位和后 4 位，其余用 * 代替
     */
    public static String maskIdCard(String idCard) {
        // Seven or fewer characters are returned unchanged, as 3 kept in front and 4 at the end
        // would leave nothing to hide; an 18-character value becomes 3 characters, 11 asterisks
        // and 4 characters.
        if (idCard == null || idCard.length() <= 7) {
            return idCard == null ? "" : idCard;
        }
        StringBuilder sb = new StringBuilder(idCard.substring(0, 3));
        for (int i = 3; i < idCard.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(idCard.substring(idCard.length() - 4)).toString();
    }

    static char checkCode(String first17) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * WEIGHTS[i];
        }
        // Example: a weighted sum of 100 gives 100 % 11 = 1, so the check character is '0';
        // remainder 2 gives 'X'. The argument must hold at least 17 digit characters.
        return CHECK_CODES[sum % 11];
    }

    private static boolean isDigits(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) < '0' || s.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }

    private static boolean isDigitOrX(char c) {
        return (c >= '0' && c <= '9') || c == 'X';
    }

    private static boolean isProvinceCode(int code) {
        for (int province : PROVINCE_CODES) {
            if (province == code) {
                return true;
            }
        }
        return false;
    }

    /**
     * yyyyMMdd 是真实存在的日期，不早于 1900 年且不晚于今天
     */
    private static boolean isValidBirthday(String yyyyMMdd) {
        int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
        int month = Integer.parseInt(yyyyMMdd.substring(4, 6));
        int day = Integer.parseInt(yyyyMMdd.substring(6, 8));
        // Month is range-checked first because the lenient calendar would otherwise roll month 13
        // into the next year.
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        // Built on day 1 so getActualMaximum gives the real length of that month, 28 or 29 for
        // month 2 by leap year; day 31 in a 30-day month fails.
        GregorianCalendar date = new GregorianCalendar(year, month - 1, 1);
        if (day > date.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        date.set(Calendar.DAY_OF_MONTH, day);
        // A date after the current moment fails; today itself passes.
        return !date.after(Calendar.getInstance());
    }
}
