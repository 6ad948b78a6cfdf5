/*
 * Static logging facade: each public method funnels into write, which filters by the LogConfig
 * switch, level and tag filter, prints to android.util.Log on the calling thread, then hands a
 * LogRecord to one background thread that appends it to a per-day file. The aliases differ only in
 * level and in whether a tag is given; calls without a tag use the configured default tag. The
 * user id is captured at call time and appended to the file line.
 */
package cn.alrebex.it.logger;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import cn.alrebex.it.logger.core.LogConfig;
import cn.alrebex.it.logger.core.LogDirectory;
import cn.alrebex.it.logger.core.LogLevel;
import cn.alrebex.it.logger.core.LogRecord;

/**
 * 日志门面：输出到 android.util.Log，并追加写入 {@link LogDirectory#directory} 下按日期命名的日志文件
 */
public final class Logger {

    /**
     * Built once from the Builder's defaults; every setting write consults comes from this
     * instance.
     */
    private static final LogConfig config = new LogConfig.Builder().build();

    /**
     * volatile so a value set on one thread is seen by callers on others; write copies it before
     * queueing, so a later setUserId does not change an already queued line.
     */
    private static volatile String userId = "";

    /**
     * A single thread writes queued lines one after another in submission order, so concurrent
     * callers never interleave inside a line; it is a daemon so it does not keep the process
     * alive.
     */
    private static final ExecutorService fileExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HD_LOG_WRITER");
            thread.setDaemon(true);
            return thread;
        }
    });

    private Logger() {
    }

    public static void setUserId(String id) {
        userId = id == null ? "" : id;
    }

    public static void d(String tag, String message) {
        write(LogLevel.DEBUG, tag, message, null);
    }

    public static void debug(String tag, String message) {
        write(LogLevel.DEBUG, tag, message, null);
    }

    public static void log(String message) {
        write(LogLevel.DEBUG, null, message, null);
    }

    public static void log(String tag, String message) {
        write(LogLevel.DEBUG, tag, message, null);
    }

    public static void logWithTag(String tag, String message) {
        write(LogLevel.DEBUG, tag, message, null);
    }

    public static void print(String message) {
        write(LogLevel.DEBUG, null, message, null);
    }

    public static void i(String tag, String message) {
        write(LogLevel.INFO, tag, message, null);
    }

    public static void info(String tag, String message) {
        write(LogLevel.INFO, tag, message, null);
    }

    public static void info(String tag, Throwable throwable) {
        write(LogLevel.INFO, tag, null, throwable);
    }

    public static void warn(String message) {
        write(LogLevel.WARN, null, message, null);
    }

    public static void warn(String tag, String message) {
        write(LogLevel.WARN, tag, message, null);
    }

    public static void e(String message) {
        write(LogLevel.ERROR, null, message, null);
    }

    public static void e(String tag, String message) {
        write(LogLevel.ERROR, tag, message, null);
    }

    public static void error(String message) {
        write(LogLevel.ERROR, null, message, null);
    }

    public static void error(String tag, String message) {
        write(LogLevel.ERROR, tag, message, null);
    }

    public static void error(String tag, String message, Throwable throwable) {
        write(LogLevel.ERROR, tag, message, throwable);
    }

    public static void logError(String message) {
        write(LogLevel.ERROR, null, message, null);
    }

    public static void logError(String tag, String message) {
        write(LogLevel.ERROR, tag, message, null);
    }

    private static void write(int level, String tag, String message, Throwable throwable) {
        // Levels follow android.util.Log numbering, so a logLevel of INFO drops every DEBUG call.
        if (!config.enabled || level < config.logLevel) {
            return;
        }
        String logTag = tag;
        String text = message == null ? "" : config.formatJson(message);
        if (logTag == null) {
            // 没有 tag 的调用用默认 tag，并在内容前加上调用位置
            logTag = config.tag;
            text = config.callerLocation() + " " + text;
        }
        // The filter sees the final tag, so a tagless call is judged by the default tag.
        if (config.tagFilter != null && !config.tagFilter.accept(logTag)) {
            return;
        }
        if (throwable != null) {
            // A throwable without a message becomes the whole text; otherwise its stack trace
            // follows on a new line.
            text = text.isEmpty() ? Log.getStackTraceString(throwable) : text + "\n" + Log.getStackTraceString(throwable);
        }
        Log.println(level, logTag, text);
        // Thread info is formatted here, on the calling thread, before the hand-off.
        final LogRecord record = new LogRecord(level, text, logTag, config.formatThread(config.printThreadInfo));
        final String uid = userId;
        fileExecutor.execute(new Runnable() {
            @Override
            public void run() {
                writeToFile(record, uid);
            }
        });
    }

    private static void writeToFile(LogRecord record, String uid) {
        // Runs only on the writer thread; if the directory cannot be created the line is dropped
        // silently.
        File dir = new File(LogDirectory.directory);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // The day is taken at write time on the writer thread, so a line queued just before
        // midnight may land in the next day's file.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        Writer writer = null;
        try {
            // true opens the file in append mode; it is opened and closed for each line, so
            // nothing stays open between writes.
            writer = new FileWriter(new File(dir, day + ".log"), true);
            writer.write(record.toString());
            if (!uid.isEmpty()) {
                writer.write("  uid=" + uid);
            }
            writer.write("\n");
            // Marked flushed only after every part was written without an exception.
            record.setFlushed(true);
        } catch (IOException e) {
            // The failure goes only to android.util.Log, not back through write, so it cannot
            // queue another file write.
            Log.w(config.tag, "write log file failed: " + e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
