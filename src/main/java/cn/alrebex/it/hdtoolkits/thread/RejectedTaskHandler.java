/*
 * Handles tasks a ThreadPoolExecutor refuses: logs a warning through Logger, then runs the task on
 * the submitting thread, unless the pool is shut down, in which case the task is dropped.
 */
package cn.alrebex.it.hdtoolkits.thread;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

import cn.alrebex.it.logger.Logger;

/**
 * 线程池拒绝任务时，若线程池未关闭则在调用者线程中执行该任务
 */
public class RejectedTaskHandler implements RejectedExecutionHandler {

    @Override
    public void rejectedExecution(Runnable task, ThreadPoolExecutor executor) {
        Logger.warn("ThreadManager", "task rejected, pool active " + executor.getActiveCount());
        if (!executor.isShutdown()) {
            task.run();
        }
    }
}
