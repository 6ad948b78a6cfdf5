/*
 * Finds the first stack frames outside the logger's own package and formats timestamps for the
 * logging core.
 */
package cn.alrebex.it.logger.core;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * 日志内部工具：调用位置、调用栈、时间
 */
final class LogUtils {
    private static final String LOGGER_PACKAGE = "cn.alrebex.it.logger.";

    private LogUtils() {
    }

    /**
     * 调用日志方法的代码所在的栈帧（跳过日志库自身的栈帧）
     */
    static StackTraceElement getCallerElement() {
        StackTraceElement[] trace = lookup(null, 1);
        // When every frame belongs to the logger package, a placeholder frame named unknown with
        // line -1 is returned instead of failing.
        return trace.length > 0 ? trace[0] : new StackTraceElement("unknown", "unknown", null, -1);
    }

    /**
     * 当前调用栈中日志库之外的前 depth 个栈帧，depth 小于 1 时返回全部
     */
    static StackTraceElement[] lookup(Context context, int depth) {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        int start = 0;
        // Skips the leading frames whose class starts with LOGGER_PACKAGE, which covers this
        // method and the Logger facade; depth 1 with three such frames returns just trace[3].
        while (start < trace.length && trace[start].getClassName().startsWith(LOGGER_PACKAGE)) {
            start++;
        }
        int end = depth < 1 ? trace.length : Math.min(trace.length, start + depth);
        return Arrays.copyOfRange(trace, start, end);
    }

    static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date(millis));
    }
}
