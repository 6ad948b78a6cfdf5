/*
 * Lets a caller stop a request it started.
 */
package cn.alrebex.it.common.http;

/**
 * 一个可取消的请求。
 */
public interface HttpTask {

    void cancel();
}
