package com.smarthome.hdjsbridge;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for the hdjsbridge web bridge (no package of it is served): the bridge view's client,
 * passing page start, finish and load errors to the page listener.
 */
public class BridgeWebViewClient extends WebViewClient {

    public interface PageEventListener {
        void onReceivedError2(WebView view, WebResourceRequest request, WebResourceError error);

        void onPageFinished2(WebView view, String url);

        void onPageStarted2(WebView view, String url, Bitmap favicon);
    }

    private PageEventListener pageListener;

    public void setPageListener(PageEventListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (pageListener != null) {
            pageListener.onPageStarted2(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (pageListener != null) {
            pageListener.onPageFinished2(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (pageListener != null) {
            pageListener.onReceivedError2(view, request, error);
        }
    }
}
