/*
 * Lazily creates one process-wide manager that owns a main-thread handler, a looper thread named
 * HD_LOGIC_THREAD with its handler, a thread pool sized by CPU count and a small background pool.
 * The constructor builds all four through their getters, so post and runInBackground find them
 * ready. post queues work on the main looper with zero delay, and runInBackground hands work to
 * the background pool.
 */
package cn.alrebex.it.hdtoolkits.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程统一管理
 */
public class ThreadManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile ThreadManager instance;
    //UI Handler
    private Handler mainHandler = null;
    //逻辑线程Handler
    private Handler logicHandler = null;
    private HandlerThread logicThread = null;
    // thread pool
    private ExecutorService threadPool = null;
    private ExecutorService backgroundPool = null;

    private ThreadManager() {
        getMainHandler();
        getLogicHandler();
        getThreadPool();
        getBackgroundPool();
    }

    public static ThreadManager getInstance() {
        if(instance == null) {
            synchronized (ThreadManager.class) {
                if(instance == null) {
                    instance = new ThreadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 在UI线程中延迟执行
     */
    private void postDelayed(Runnable r, long delay) {
        if(mainHandler != null) {
            mainHandler.postDelayed(r, delay);
        }
    }
    /**
     * 返回UIHandler
     */
    private Handler getMainHandler() {
        if(mainHandler == null) {
            synchronized (this)
            {
                if(mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    /**
     * 返回逻辑线程handler
     */
    private Handler getLogicHandler() {
        if(logicHandler == null) {
            synchronized(this)
            {
                if(logicHandler == null) {
                    // The thread must be started before getLooper, which waits until the thread's
                    // looper exists.
                    logicThread = new HandlerThread("HD_LOGIC_THREAD");
                    logicThread.start();
                    logicHandler = new Handler(logicThread.getLooper());
                }
            }
        }
        return logicHandler;
    }
    private ExecutorService getThreadPool() {
        if(threadPool == null)
        {
            synchronized(this)
            {
                if(threadPool == null) {
                    int poolSize = getPoolSize();
                    // Core size equals the CPU count. With an unbounded LinkedBlockingQueue, extra
                    // tasks wait in the queue instead of adding threads, so the maximum of 2n+1 (9
                    // with 4 CPUs) is not reached.
                    threadPool = new ThreadPoolExecutor(poolSize, poolSize * 2 + 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue(), new RejectedTaskHandler());
                }
            }
        }
        return threadPool;
    }

    private int getPoolSize() {
        int cpuCount = CpuUtils.getCpuCount();
        return cpuCount;
    }
    //后台线程池
    private ExecutorService getBackgroundPool() {
        if (backgroundPool == null) {
            synchronized (this)
            {
                // With zero core threads and an unbounded queue, the executor starts a worker when
                // a task arrives and none is running, and idle workers end after 60 ms.
                backgroundPool = new ThreadPoolExecutor(0, 2, 60, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), new RejectedTaskHandler());
            }
        }
        return backgroundPool;
    }

    /**
     * 在主线程中执行task
     */
    public void post(Runnable task)
    {
        postDelayed(task, 0);
    }

    /**
     * 将task放入后台线程中执行
     */
    public void runInBackground(Runnable task) {
        if (backgroundPool != null) {
            backgroundPool.execute(task);
        }
    }

}
