/*
 * Posts Runnables to a Handler on the creating thread's Looper, wrapping each one in a
 * TaskRunnable that refers to it and its list node only weakly. Every post inserts a TaskNode at
 * the front of a doubly linked list behind an empty sentinel, with all edits under one shared
 * ReentrantLock. remove(runnable) finds the newest node for that Runnable, unlinks it and cancels
 * its wrapper on the Handler. A wrapper that runs first unlinks its own node, then calls the
 * Runnable if it is still reachable.
 */
package com.hd.smartCharge.base.widget.banner;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 通过弱引用包装Runnable再交给Handler执行，便于按原Runnable移除任务
 */
public class TaskScheduler {
    /**
     * Shared by the head and every node, so all list edits from any thread take the same lock.
     */
    private final Lock lock;//锁
    private final CallbackHandler handler;
    private final Handler.Callback callback;
    /**
     * Sentinel with a null Runnable. It is never unlinked, and its next is the most recently
     * wrapped node.
     */
    private final TaskNode head;

    public final boolean post(Runnable runnable) {
        return this.handler.post(this.wrap(runnable));
    }

    public final boolean postDelayed(Runnable runnable, long delay) {
        return this.handler.postDelayed(this.wrap(runnable), delay);
    }

    /**
     * Cancels only the newest pending post of this Runnable, matched by identity; older posts of
     * the same Runnable stay queued. A Runnable with nothing pending is ignored.
     */
    public final void remove(Runnable runnable) {
        Runnable taskRunnable = this.head.find(runnable);
        if(taskRunnable != null) {
            this.handler.removeCallbacks(taskRunnable);
        }
    }

    /**
     * A null Runnable throws NullPointerException before anything is queued.
     */
    private TaskRunnable wrap(Runnable runnable) {
        if(runnable == null) {
            throw new NullPointerException("Runnable can't be null");
        } else {
            TaskNode node = new TaskNode(this.lock, runnable);
            TaskNode head = this.head;
            head.insertAtHead(node);
            return node.wrapper;
        }
    }

    public TaskScheduler() {
        this.lock = (Lock) (new ReentrantLock());
        this.head = new TaskNode(this.lock, (Runnable) null);
        this.callback = null;
        this.handler = new CallbackHandler();
    }

    /**
     * This is what the Handler actually queues. It unlinks its node before running, so a later
     * remove matches only posts that are still pending.
     */
    static class TaskRunnable implements Runnable {
        private final WeakReference<TaskNode> nodeRef;
        private final WeakReference<Runnable> runnableRef;

        @Override
        public void run() {
            Runnable runnable = this.runnableRef.get();
            TaskNode node = this.nodeRef.get();
            // Both references are checked, since either may have been cleared.
            if(node != null) {
                node.remove();
            }

            if(runnable != null) {
                runnable.run();
            }

        }

        TaskRunnable(WeakReference<Runnable> runnableRef, WeakReference<TaskNode> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }
    }

    static class TaskNode {
        final TaskRunnable wrapper;
        final Runnable runnable;
        final Lock lock;
        TaskNode next;
        TaskNode prev;

        /**
         * Clears its own links, so a second call changes nothing. The lock is reentrant, which
         * find relies on when it calls this while already holding the lock.
         */
        TaskRunnable remove() {
            this.lock.lock();

            try {
                if(this.prev != null) {
                    this.prev.next = this.next;
                }

                if(this.next != null) {
                    this.next.prev = this.prev;
                }

                this.prev = (TaskNode) null;
                this.next = (TaskNode) null;
            } finally {
                this.lock.unlock();
            }

            return this.wrapper;
        }

        /**
         * Called on the head. It scans from newest to oldest and unlinks the first node whose
         * Runnable is the same object.
         */
        TaskRunnable find(Runnable runnable) {
            this.lock.lock();

            try {
                for(TaskNode node = this.next; node != null; node = node.next) {
                    if(node.runnable == runnable) {
                        return node.remove();
                    }
                }
            } finally {
                this.lock.unlock();
            }

            return (TaskRunnable) null;
        }

        /**
         * The old first node's prev is repointed before head.next is overwritten, which keeps both
         * directions consistent.
         */
        void insertAtHead(TaskNode node) {
            this.lock.lock();

            try {
                if(this.next != null) {
                    this.next.prev = node;
                }

                node.next = this.next;
                this.next = node;
                node.prev = this;
            } finally {
                this.lock.unlock();
            }

        }

        /**
         * The wrapper holds only weak references, while the node keeps the Runnable strongly for
         * as long as it stays linked.
         */
        TaskNode(Lock lock, Runnable runnable) {
            this.runnable = runnable;
            this.lock = lock;
            this.wrapper = new TaskRunnable(new WeakReference(runnable), new WeakReference(this));
        }
    }

    /**
     * Handler runs posted Runnables directly, so they never reach handleMessage. With callbackRef
     * null, any plain message is dropped.
     */
    private static class CallbackHandler extends Handler {
        private final WeakReference<Handler.Callback> callbackRef;

        @Override
        public void handleMessage(Message message) {
            WeakReference<Handler.Callback> reference = this.callbackRef;
            if(reference == null) {
                return;
            } else {
                Handler.Callback callback = reference.get();
                if(callback != null) {
                    callback.handleMessage(message);
                }
            }
        }

        CallbackHandler() {
            this.callbackRef = null;
        }
    }
}
