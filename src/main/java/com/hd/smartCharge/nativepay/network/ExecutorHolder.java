/*
 * Runs submitted tasks one at a time on a single background thread; shutdown drops that thread and
 * its queued tasks, and the next execute lazily creates a fresh single-thread executor.
 */
package com.hd.smartCharge.nativepay.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorHolder {
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void shutdown() {
        if (executor == null) return;
        if (executor.isShutdown()) return;

        executor.shutdownNow();
        executor = null;
    }

    public static void execute(Runnable r) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(r);
    }

}
