/*
 * Holds the logger's settings and turns them into the parts of a log line: caller location, thread
 * text, formatted JSON and a formatted resource. Settings are set through Builder, whose build
 * returns the same instance it has been writing into, so later builder calls still change a config
 * that was already handed out. The three formatters are created on first use and reused, and each
 * receives the compact flag.
 */
package cn.alrebex.it.logger.core;

import android.content.Context;

import cn.alrebex.it.logger.filter.LogTagFilter;
import cn.alrebex.it.logger.format.JsonFormatter;
import cn.alrebex.it.logger.format.StackTraceFormatter;
import cn.alrebex.it.logger.format.ThreadFormatter;

public class LogConfig {
    /**
     * These defaults apply when the builder leaves a setting alone: level 1, tag "HDLog", thread
     * and stack info on, process info off.
     */
    public int logLevel = 1;
    public String tag = "HDLog";
    /**
     * Copied from LogDirectory when the instance is created, so a later change to that static path
     * does not reach this config.
     */
    private String filePath = LogDirectory.directory;

    public LogTagFilter tagFilter = null;
    public LogTagFilter logFilter = null;
    public boolean printThreadInfo = true;
    public boolean printStackTrace = true;
    public boolean printProcessInfo = false;
    private boolean shouldFormatJson = true;
    public boolean enabled = true;
    private boolean compact = false;
    private StackTraceFormatter stackTraceFormatter;
    private JsonFormatter jsonFormatter;
    private ThreadFormatter threadFormatter;

    private LogConfig() {

    }

    public static class Builder {
        final LogConfig config = new LogConfig();

        public Builder logLevel(int level) {
            config.logLevel = level;
            return this;
        }

        /**
         * A null tag is ignored and the previous value is kept.
         */
        public Builder tag(String tag) {
            if (tag != null) {
                config.tag = tag;
            }
            return this;
        }

        public Builder formatJson(boolean shouldFormat) {
            config.shouldFormatJson = shouldFormat;
            return this;
        }

        public LogConfig build() {
            return config;
        }

        public Builder printThreadInfo(boolean shouldPrint) {
            config.printThreadInfo = shouldPrint;
            return this;
        }

        public Builder printProcessInfo(boolean shouldPrint) {
            config.printProcessInfo = shouldPrint;
            return this;
        }

        public Builder compact(boolean compact) {
            config.compact = compact;
            return this;
        }

        public Builder printStackTrace(boolean shouldPrint) {
            config.printStackTrace = shouldPrint;
            return this;
        }
    }

    private String formatCaller(boolean shouldPrint) {
        StackTraceElement caller = LogUtils.getCallerElement();
        StringBuilder sb;
        if (!shouldPrint) {
            sb = new StringBuilder("(");
        } else {
            sb = new StringBuilder("(");
            sb.append(caller.getFileName());
            sb.append(":");
        }
        sb.append(caller.getLineNumber()).append(")");
        return sb.toString();
    }

    public String callerLocation() {
        return formatCaller(printStackTrace);
    }

    /**
     * Returns an empty string when accept is false, without creating the formatter; otherwise the
     * text looked up for id is formatted with the compact setting.
     */
    public String formatResource(Context context, int id, boolean accept) {
        if (!accept) {
            return "";
        }
        if (stackTraceFormatter == null) {
            stackTraceFormatter = new StackTraceFormatter();
        }
        return stackTraceFormatter.format(LogUtils.lookup(context, id), compact);
    }

    /**
     * With JSON formatting off, the input string is returned untouched.
     */
    public String formatJson(String caller) {
        if (!shouldFormatJson) {
            return caller;
        }
        if (jsonFormatter == null) {
            this.jsonFormatter = new JsonFormatter();
        }
        return jsonFormatter.format(caller, compact);
    }

    /**
     * Formats the thread that calls this method, so it has to be called on the thread whose log
     * line is being built.
     */
    public String formatThread(boolean accept) {
        if (!accept) {
            return "";
        }
        if (threadFormatter == null) {
            threadFormatter = new ThreadFormatter();
        }
        final Thread thread = Thread.currentThread();
        return threadFormatter.format(thread, compact);
    }

    @Override
    public String toString() {
        return "LogConfig{" +
                "mLogLevel=" + logLevel +
                ", mTag='" + tag + '\'' +
                ", mLogTagFilter=" + tagFilter +
                ", mPrintThreadInfo=" + printThreadInfo +
                ", mPrintStackTrace=" + printStackTrace +
                ", mPrintProcessInfo=" + printProcessInfo +
                ", mShouldFormatJson=" + shouldFormatJson +
                '}';
    }
}
