/*
 * Level constants equal to android.util.Log's priorities, so they pass straight to Log.println,
 * plus a one-letter name per level.
 */
package cn.alrebex.it.logger.core;

import android.util.Log;

/**
 * 日志级别，数值与 android.util.Log 相同
 */
public final class LogLevel {
    public static final int VERBOSE = Log.VERBOSE;
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int WARN = Log.WARN;
    public static final int ERROR = Log.ERROR;

    private LogLevel() {
    }

    public static String getLevelName(int level) {
        switch (level) {
            case VERBOSE:
                return "V";
            case DEBUG:
                return "D";
            case INFO:
                return "I";
            case WARN:
                return "W";
            case ERROR:
                return "E";
            default:
                // Values below VERBOSE map to "V"; any other unmatched value, such as Log.ASSERT,
                // maps to "A".
                return level < VERBOSE ? "V" : "A";
        }
    }
}
