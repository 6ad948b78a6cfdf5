/*
 * Joins frames with " <- " when compact, else with a newline and tab, so frames a and b become "a
 * <- b"; null or empty gives an empty string.
 */
package cn.alrebex.it.logger.format;

/**
 * 调用栈格式化：紧凑模式为一行，否则每帧一行
 */
public class StackTraceFormatter {

    public String format(StackTraceElement[] trace, boolean compact) {
        if (trace == null || trace.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < trace.length; i++) {
            if (i > 0) {
                sb.append(compact ? " <- " : "\n\t");
            }
            sb.append(trace[i].toString());
        }
        return sb.toString();
    }
}
