/*
 * Holds shared date formatters for fixed patterns, each built with the default locale at class
 * load. SimpleDateFormat is not thread-safe, so callers share these instances while synchronizing
 * on them, as TimeUtils does.
 */
package cn.alrebex.it.hdtoolkits.time;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 默认的时间格式模版
 */

public class DateFormats {
    public final static SimpleDateFormat dateTimeSec =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public final static SimpleDateFormat dateTimeMin =
            new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    public final static SimpleDateFormat dateOnly =
            new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public final static SimpleDateFormat monthDayTime =
            new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());
    /**
     * The a field prints the locale's AM/PM marker with 12-hour hh, so 14:05 shows as PM 02:05 in
     * English.
     */
    public final static SimpleDateFormat ampmTime =
            new SimpleDateFormat("a hh:mm", Locale.getDefault());
    public final static SimpleDateFormat hourMinute =
            new SimpleDateFormat("HH:mm", Locale.getDefault());
    public final static SimpleDateFormat weekdayTime =
            new SimpleDateFormat("EEE HH:mm", Locale.getDefault());
}
