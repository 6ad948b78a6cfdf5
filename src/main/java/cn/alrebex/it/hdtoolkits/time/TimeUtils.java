/*
 * Converts between date strings, Date values and epoch milliseconds. A pattern string gets a fresh
 * default-locale SimpleDateFormat on each call. Formatter instances that are passed in or shared
 * are locked while they format. The default pattern is the second-precision one from DateFormats.
 */
package cn.alrebex.it.hdtoolkits.time;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.alrebex.it.logger.Logger;

public class TimeUtils {

    public static long parseMillis(String aryDateString, String aryFormatString) {
        SimpleDateFormat sdf = new SimpleDateFormat(aryFormatString, Locale.getDefault());
        return parseMillis(aryDateString, sdf);
    }

    /**
     * A ParseException is logged and turned into -1; other exceptions, such as one caused by a
     * null string, propagate.
     */
    public static long parseMillis(String aryDateString, SimpleDateFormat sdf) {
        try {
            Date date = sdf.parse(aryDateString);
            return date.getTime();
        } catch (ParseException ex) {
            Logger.d("TimeUtils", "string2Milliseconds exception=" + ex.toString());
            return -1;
        }
    }

    public static String nowString() {
        Date now = new Date();
        return formatDate(now);
    }

    public static String formatMillis(long millis) {
        Date date = new Date(millis);
        return formatDate(date, DateFormats.dateTimeSec);
    }

    public static String formatMillis(long millis, String pattern) {
        Date date = new Date(millis);
        return formatDate(date, pattern);
    }
    public static String formatMillis(long millis, DateFormat dateFormat) {
        Date date = new Date(millis);
        // Locking on the formatter keeps concurrent callers from corrupting its shared internal
        // calendar.
        synchronized (dateFormat) {
            return dateFormat.format(date);
        }
    }
    public static String formatNow(String pattern) {
        Date now = new Date();
        return formatDate(now, pattern);
    }

    private static String formatDate(Date date) {
        return formatDate(date, DateFormats.dateTimeSec);
    }

    /**
     * A formatter built per call is private to this call, so the lock taken in the final overload
     * is never contended.
     */
    private static String formatDate(Date date, String pattern) {
        SimpleDateFormat formate = new SimpleDateFormat(pattern, Locale.getDefault());
        return formatDate(date, formate);
    }

    private static String formatDate(Date date, SimpleDateFormat sdf) {
        synchronized (sdf) {
            return sdf.format(date);
        }
    }
}
