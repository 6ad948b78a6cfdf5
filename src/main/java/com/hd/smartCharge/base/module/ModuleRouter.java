/*
 * Process-wide registry that maps integer module ids to handlers and dispatches calls to them by
 * module, method and message id. When no handler is registered for a module, callers get an empty
 * string back. Registering an id again replaces the earlier handler, and null handlers are
 * ignored.
 */
package com.hd.smartCharge.base.module;

import android.util.SparseArray;

public class ModuleRouter {

    private static ModuleRouter instance;
    private static final byte[] LOCK = new byte[0];
    private final SparseArray<ModuleHandler> handlers;

    private ModuleRouter() {
        this.handlers = new SparseArray<>();
    }

    public static ModuleRouter getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ModuleRouter();
                }
            }
        }
        return instance;
    }

    public String invoke(int module, int method) {
        return invoke(module, method, 0);
    }

    public String invoke(int module, int method, int msgId) {
        // The handler receives a one-element array holding null, not an empty array.
        return invokeWithArgs(module, method, msgId, new Object[]{null});
    }

    public String invokeWithArgs(int module, int method, int msgId, Object... args) {
        ModuleHandler handler = handlers.get(module);
        if (handler != null) {
            return handler.handle(module, method, msgId, args);
        }
        return "";
    }

    public void invokeAll(int method) {
        int count = handlers.size();
        for (int i = 0; i < count; i++) {
            // Calls each registered module with the same method and msgId 0, and discards the
            // results.
            invoke(handlers.keyAt(i), method);
        }
    }

    public void register(int module, ModuleHandler handler) {
        if (null == handler) {
            return;
        }
        handlers.put(module, handler);
    }

    public interface ModuleHandler {
        String handle(int module, int method, int msgId, Object... args);
    }
}
