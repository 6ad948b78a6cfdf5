/*
 * Formats a thread as its bracketed name, or as name plus numeric id when not compact.
 */
package cn.alrebex.it.logger.format;

/**
 * 线程信息格式化
 */
public class ThreadFormatter {

    public String format(Thread thread, boolean compact) {
        if (compact) {
            return "[" + thread.getName() + "]";
        }
        return "Thread: " + thread.getName() + " (id " + thread.getId() + ")";
    }
}
