/*
 * Stand-in for the com.smarthome.hdjsbridge web bridge library (no package serves it): a WebView
 * whose page calls native handlers by name through the JavaScript interface "hdjsbridge"
 * (send(handlerName, data, callbackId)); a handler's answer goes back to the page as
 * hdjsbridge.onCallBack(callbackId, answer). callHandler asks the page's own handler the same way.
 */
package com.smarthome.hdjsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    public static final String INTERFACE_NAME = "hdjsbridge";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> pageCallbacks = new HashMap<>();
    private BridgeHandler defaultHandler;
    private BridgeWebViewClient bridgeWebViewClient;
    private long lastCallbackId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        bridgeWebViewClient = new BridgeWebViewClient();
        setWebViewClient(bridgeWebViewClient);
        addJavascriptInterface(new PageBridge(), INTERFACE_NAME);
    }

    public BridgeWebViewClient getBridgeWebViewClient() {
        return bridgeWebViewClient;
    }

    /** The handler for page calls naming no registered handler; null drops them. */
    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /** Calls the page's handler handlerName with data; the page's answer comes to function. */
    public void callHandler(String handlerName, String data, CallBackFunction function) {
        String callbackId = "";
        if (function != null) {
            callbackId = "native_" + (++lastCallbackId);
            pageCallbacks.put(callbackId, function);
        }
        evaluateJavascript("window." + INTERFACE_NAME + " && window." + INTERFACE_NAME + ".handle("
                + JSONObject.quote(handlerName) + "," + JSONObject.quote(data == null ? "" : data) + ","
                + JSONObject.quote(callbackId) + ")", null);
    }

    private void dispatch(String handlerName, String data, final String callbackId) {
        BridgeHandler handler = handlers.get(handlerName);
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler == null) {
            return;
        }
        handler.handler(data, new CallBackFunction() {
            @Override
            public void onCallBack(String answer) {
                if (callbackId == null || callbackId.isEmpty()) {
                    return;
                }
                evaluateJavascript("window." + INTERFACE_NAME + " && window." + INTERFACE_NAME + ".onCallBack("
                        + JSONObject.quote(callbackId) + "," + JSONObject.quote(answer == null ? "" : answer) + ")", null);
            }
        });
    }

    /** The object the page sees as window.hdjsbridge. */
    public final class PageBridge {

        /** The page calls a native handler. */
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            post(new Runnable() {
                @Override
                public void run() {
                    dispatch(handlerName, data, callbackId);
                }
            });
        }

        /** The page answers a callHandler. */
        @JavascriptInterface
        public void answer(final String callbackId, final String data) {
            post(new Runnable() {
                @Override
                public void run() {
                    CallBackFunction function = pageCallbacks.remove(callbackId);
                    if (function != null) {
                        function.onCallBack(data);
                    }
                }
            });
        }
    }
}
