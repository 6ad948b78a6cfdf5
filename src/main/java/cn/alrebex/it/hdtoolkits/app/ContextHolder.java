/*
 * Keeps one process-wide Context in a static field; MediaUtil and NetworkUtils return early while
 * it is null.
 */
package cn.alrebex.it.hdtoolkits.app;

import android.content.Context;

/**
 * 保存应用的 Context，供工具类使用；应用启动时调用 {@link #setContext(Context)}。
 */
public final class ContextHolder {
    private static Context context;

    private ContextHolder() {
    }

    public static void setContext(Context ctx) {
        // The application context is stored where available, so a passed Activity is not held;
        // null clears it.
        context = ctx == null ? null : ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
