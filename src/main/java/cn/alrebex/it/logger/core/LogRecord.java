/*
 * Holds one log entry and renders it as "time  LEVEL/tag  message". The time is fixed when the
 * record is created, and callers can set and read a flushed flag.
 */
package cn.alrebex.it.logger.core;

public class LogRecord {

    private  boolean flushed = false;
    private final int level ;
    private final String message ;
    private final String tag;
    private final String timestamp;
    private String threadInfo;

    public LogRecord(int level, String tag,String message) {
        this.level = level;
        this.message = message;
        this.tag = tag;
        this.timestamp = LogUtils.formatTime(System.currentTimeMillis());

    }

    /**
     * Takes the message before the tag, the reverse of the three-argument constructor. threadInfo
     * is stored but does not appear in toString.
     */
    public LogRecord(int level,String message, String tag, String threadInfo) {
        this.level = level;
        this.message = message;
        this.tag = tag;
        this.threadInfo = threadInfo;
        this.timestamp = LogUtils.formatTime(System.currentTimeMillis());
    }

    public void setFlushed(boolean flag){
        this.flushed = flag;
    }

    public boolean getFlushed(){
        return this.flushed;
    }

    @Override
    public String toString() {
        return new StringBuilder(timestamp).append("  ").append(LogLevel.getLevelName(level))
                .append("/").append(tag).append("  ").append(message).toString();
    }
}
