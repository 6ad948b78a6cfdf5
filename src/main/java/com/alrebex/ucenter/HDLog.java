/*
 * Wraps android.util.Log so that each message carries a shared tag prefix and a
 * "[File.method():line]" header that names the caller. Debug and info output is dropped unless
 * setDebugEnabled(true) has been called, while error output is always written.
 */
package com.alrebex.ucenter;

import android.text.TextUtils;
import android.util.Log;

public class HDLog {

    /**
     * Prefix joined to every caller tag, so tag "HDRouterImpl" is logged under "UC_HDRouterImpl".
     */
    static String logTag = "UC_";
    static boolean debugEnabled;

    public static void logDebug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(logTag + tag, formatMessage(msg, 2));
        }
    }

    public static void logInfo(String tag, String msg) {
        if (debugEnabled) {
            Log.i(logTag + tag, formatMessage(msg, 2));
        }
    }

    public static void logError(String tag, String msg) {
        Log.e(logTag + tag, formatMessage(msg, 2));
    }

    public static void logErrorWithThrowable(String tag, String msg, Throwable throwable) {
        Log.e(logTag + tag, formatMessage(msg, 2), throwable);
    }

    /**
     * Index 2 skips formatMessage itself (frame 0) and the public log method (frame 1), so the
     * header names whoever called logDebug and the others. Calling this from any other stack depth
     * would name the wrong frame.
     */
    private static String formatMessage(String msg, int stackTraceIndex) {
        String fileName = "null";
        String methodName = "null";
        int lineNumber = 0;
        StackTraceElement[] traces = new Throwable().getStackTrace();
        if (traces.length > stackTraceIndex) {
            StackTraceElement trace = traces[stackTraceIndex];
            fileName = trace.getFileName();
            methodName = trace.getMethodName();
            lineNumber = trace.getLineNumber();
        }
        String name = fileName != null ? fileName.replace(".java", "") : fileName;
        String preStr = "[" + name + "." + methodName + "():" + lineNumber;
        if (!TextUtils.isEmpty(msg)) {
            int length = msg.length();
            if (length > 4000) {
                preStr += " " + length;
            }
        }
        return preStr + "]" + msg;
    }

    /**
     * 设置 debug 模式
     *
     * @param isDebug
     */
    static void setDebugEnabled(boolean isDebug) {
        debugEnabled = isDebug;
    }
}
