package cn.alrebex.it.logger.filter;

/**
 * 按 tag 过滤日志，返回 false 的 tag 不输出
 */
public interface LogTagFilter {
    boolean accept(String tag);
}
