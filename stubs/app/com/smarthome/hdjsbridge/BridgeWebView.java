package com.smarthome.hdjsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the hdjsbridge web bridge (no package of it is served): a WebView whose page calls
 * native handlers by name through window.HDNativeBridge.send(name, data, callbackId), the answer
 * coming back through window.hdBridge.callback(callbackId, answer); native code calls the page's
 * handlers through window.hdBridge.handle(name, data).
 */
public class BridgeWebView extends WebView {

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final BridgeWebViewClient bridgeWebViewClient = new BridgeWebViewClient();
    private BridgeHandler defaultHandler;

    public BridgeWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(bridgeWebViewClient);
        addJavascriptInterface(new NativeBridge(), "HDNativeBridge");
    }

    public BridgeWebViewClient getBridgeWebViewClient() {
        return bridgeWebViewClient;
    }

    /**
     * Answers names no handler is registered for; null leaves them unanswered.
     */
    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    public void callHandler(String name, String data, final CallBackFunction callback) {
        evaluateJavascript("window.hdBridge && window.hdBridge.handle(" + JSONObject.quote(name) + ","
                + JSONObject.quote(data == null ? "" : data) + ")", callback == null ? null : callback::onCallBack);
    }

    private final class NativeBridge {
        @JavascriptInterface
        public void send(final String name, final String data, final String callbackId) {
            post(() -> {
                BridgeHandler handler = handlers.containsKey(name) ? handlers.get(name) : defaultHandler;
                if (handler != null) {
                    handler.handler(data, answer -> evaluateJavascript("window.hdBridge && window.hdBridge.callback("
                            + JSONObject.quote(callbackId) + "," + JSONObject.quote(answer == null ? "" : answer) + ")", null));
                }
            });
        }
    }
}
