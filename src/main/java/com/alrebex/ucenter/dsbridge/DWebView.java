/*
 * Exposes registered Java objects to the page loaded in this WebView. The constructors enable
 * JavaScript and DOM storage and install one BridgeEntry. Its call splits the requested name into
 * a namespace and method, finds the object added under that namespace, and picks an annotated
 * method by reflection. Each call answers at once with a JSON string built by reply. When the page
 * supplied a callback name, it also answers by evaluating a script through callbackToPage. call
 * runs on the WebView's JavaScript bridge thread, so those scripts go back through
 * runOnMainThread.
 */
package com.alrebex.ucenter.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * A WebView that lets the page call Java objects registered under a namespace.
 *
 * <p>The page calls {@code window._dsbridge.call("namespace.method", JSON.stringify({data: arg,
 * _dscbstub: "callbackName"}))}. Only methods marked {@link JavascriptInterface} are called. A
 * method taking {@code (Object, CompletionHandler)} answers later: each
 * {@link CompletionHandler#setProgressData} runs {@code callbackName(value, false)} in the page and
 * {@link CompletionHandler#complete} runs {@code callbackName(value, true)}, after which the page
 * may drop the callback. A method taking {@code (Object)} or no argument answers at once; the call
 * returns {@code {"code":0,"data":value}}, and the callback, if the page gave one, also receives the
 * value. An unknown method gives {@code {"code":-1,"data":message}}.
 */
public class DWebView extends WebView {

    private static final String TAG = "DWebView";
    private static final String BRIDGE_NAME = "_dsbridge";
    private static final String CALLBACK_KEY = "_dscbstub";

    /**
     * Maps each namespace to its target object; the empty string holds methods the page calls
     * without any dot.
     */
    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // BridgeEntry's only method, call, is the single entry point the page sees under this
        // name, and registered objects are reached only through it.
        super.addJavascriptInterface(new BridgeEntry(), BRIDGE_NAME);
    }

    /**
     * Registers object under namespace; a null namespace is the empty one.
     */
    public void addJavascriptObject(Object object, String namespace) {
        // Null and "" are the same key, so removeJavascriptObject(null) undoes
        // addJavascriptObject(x, null).
        if (namespace == null) {
            namespace = "";
        }
        // A null object is ignored; a second object under the same namespace replaces the first.
        if (object != null) {
            javaScriptNamespaceInterfaces.put(namespace, object);
        }
    }

    public void removeJavascriptObject(String namespace) {
        javaScriptNamespaceInterfaces.remove(namespace == null ? "" : namespace);
    }

    /**
     * Runs the task at once on the main thread, otherwise posts it there.
     */
    public void runOnMainThread(Runnable runnable) {
        // On the main thread the task runs before this returns, which keeps the caller's order;
        // elsewhere it is queued, because evaluateJavascript must run on the UI thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private void callbackToPage(final String callbackName, Object value, boolean complete) {
        // The value is turned into a string and then JSON-quoted into a JavaScript string literal,
        // so every value reaches the page as a string: value 5 with complete true gives
        // cb("5",true); and null gives cb("",true);.
        final String script = callbackName + "(" + JSONObject.quote(value == null ? "" : String.valueOf(value))
                + "," + complete + ");";
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    private static String reply(int code, Object data) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            // With null data the key is left out, so the async path replies just {"code":0}.
            if (data != null) {
                result.put("data", data);
            }
        } catch (JSONException e) {
            Log.e(TAG, "reply", e);
        }
        return result.toString();
    }

    private static Method findMethod(Object target, String name, Class<?>... types) {
        try {
            // getMethod sees only public methods, inherited ones included, and needs the exact
            // parameter types, so a method declared with String instead of Object is not found.
            Method method = target.getClass().getMethod(name, types);
            if (!method.isAnnotationPresent(JavascriptInterface.class)) {
                return null;
            }
            // the registered object's class need not be public
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Entry object the page reaches as window._dsbridge.
     */
    class BridgeEntry {

        @JavascriptInterface
        public String call(String methodName, String argStr) {
            String namespace = "";
            // The last dot splits the name: "a.b.test" gives namespace "a.b" and method "test",
            // while "test" alone uses namespace "".
            int dot = methodName.lastIndexOf('.');
            if (dot >= 0) {
                namespace = methodName.substring(0, dot);
                methodName = methodName.substring(dot + 1);
            }
            Object target = javaScriptNamespaceInterfaces.get(namespace);
            if (target == null) {
                return reply(-1, "Js bridge called, but can't find a corresponded JavascriptObject: " + namespace);
            }
            Object arg = null;
            String callbackName = null;
            try {
                // A null or empty argument string is treated as {}, so the method gets a null
                // argument and no callback.
                JSONObject args = new JSONObject(argStr == null || argStr.isEmpty() ? "{}" : argStr);
                // data arrives as whatever org.json parsed it into, such as String, Integer,
                // Boolean, JSONObject or JSONArray.
                arg = args.opt("data");
                if (arg == JSONObject.NULL) {
                    arg = null;
                }
                // A missing key yields null, which turns off every page callback for this call.
                callbackName = args.optString(CALLBACK_KEY, null);
            } catch (JSONException e) {
                return reply(-1, "Bad arguments: " + e.getMessage());
            }
            final String cb = callbackName;
            try {
                // Signatures are tried in this order: (Object, CompletionHandler), then (Object),
                // then no argument; the first annotated match wins.
                Method method = findMethod(target, methodName, Object.class, CompletionHandler.class);
                if (method != null) {
                    method.invoke(target, arg, new CompletionHandler<Object>() {
                        @Override
                        public void complete(Object retValue) {
                            if (cb != null) {
                                callbackToPage(cb, retValue, true);
                            }
                        }

                        @Override
                        public void complete() {
                            // The no-argument form sends "" with true, which tells the page the
                            // callback is finished.
                            complete(null);
                        }

                        @Override
                        public void setProgressData(Object value) {
                            if (cb != null) {
                                callbackToPage(cb, value, false);
                            }
                        }
                    });
                    // The async path answers at once with code 0 and no data; the real value
                    // reaches the page only through the callback.
                    return reply(0, null);
                }
                Object result;
                method = findMethod(target, methodName, Object.class);
                if (method != null) {
                    result = method.invoke(target, arg);
                } else {
                    method = findMethod(target, methodName);
                    if (method == null) {
                        return reply(-1, "Not find method \"" + methodName + "\" implementation");
                    }
                    result = method.invoke(target);
                }
                // When a callback was named, a synchronous result is delivered twice: to the
                // callback script and in the returned JSON.
                if (cb != null) {
                    callbackToPage(cb, result, true);
                }
                return reply(0, result);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "call " + methodName, e);
                return reply(-1, e.getMessage());
            } catch (InvocationTargetException e) {
                Log.e(TAG, "call " + methodName, e.getCause());
                return reply(-1, String.valueOf(e.getCause()));
            }
        }
    }
}
