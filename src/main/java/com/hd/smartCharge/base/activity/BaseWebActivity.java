/*
 * Activity hosting a JavaScript-bridge WebView that loads the URL given in the intent's web_url
 * extra. initPresenter wires the page, progress, title and file-chooser callbacks. It then
 * registers the popWebview and getAppInfo bridge handlers and only after that loads the URL. A
 * relative URL gets a base string from module 2000, method 2002 as its prefix. Back navigation
 * walks the WebView history before leaving the activity, and onDestroy detaches the WebView and
 * tears it down.
 */
package com.hd.smartCharge.base.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.google.gson.JsonObject;
import com.hd.smartCharge.base.R;
import com.hd.smartCharge.base.module.ModuleRouter;
import com.smarthome.hdjsbridge.BridgeWebView;
import com.smarthome.hdjsbridge.BridgeWebViewClient;
import com.smarthome.hdjsbridge.CallBackFunction;
import com.smarthome.hdjsbridge.ProgressBarAnimator;

import cn.alrebex.it.common.ui.widget.StatusBarUtils;
import cn.alrebex.it.hdtoolkits.network.NetworkUtils;
import cn.alrebex.it.logger.Logger;

public class BaseWebActivity extends BaseChargeActivity {

    protected BridgeWebView webView;
    private ProgressBar progressBar;
    private String url;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_webview;
    }

    @Override
    protected void findViews() {
        super.findViews();
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        // Only shows the error state. Loading still goes ahead later in initPresenter.
        if (!NetworkUtils.isNetworkConnected()) {
            showNetworkError();
        }
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        webView.setDefaultHandler(null);

        webView.getBridgeWebViewClient().setPageListener(new BridgeWebViewClient.PageEventListener() {
            @Override
            public void onReceivedError2(WebView view, WebResourceRequest request, WebResourceError error) {
                Logger.debug("BaseWebActivity", "onLoadError--->url = " + view.getUrl());
            }

            @Override
            public void onPageFinished2(WebView view, String url) {
                Logger.debug("BaseWebActivity", "onPageFinish--->url = " + url);
                // The WebView is made visible once a page finishes loading.
                showWebView(view);
            }

            @Override
            public void onPageStarted2(WebView view, String url, Bitmap favicon) {
                Logger.debug("BaseWebActivity", "onPageStart--->url = " + url);
                // Restores full opacity because the previous load may have faded the bar out.
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setAlpha(1);
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Logger.debug("BaseWebActivity", "onProgressChanged--->url = " + view.getUrl() + "; newProgress = " + newProgress);
                super.onProgressChanged(view, newProgress);
                onPageProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title becomes the activity's header title.
                setTitleText(title);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells WebView the chooser is handled here. Subclasses receive the
                // result callback through onFileChooser, which does nothing by default.
                onFileChooser(filePathCallback);
                return true;
            }
        });
        // Compatibility mode lets an HTTPS page load some insecure subresources, such as images,
        // instead of blocking all of them.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.getSettings().setBlockNetworkImage(false);
        // A process-wide setting that lets WebViews draw the whole document rather than only the
        // visible part.
        WebView.enableSlowWholeDocumentDraw();
        // Handlers are registered before the load starts, so the page can call them as soon as it
        // runs.
        registerHandlers();

        loadUrl();
    }

    protected void onFileChooser(ValueCallback<Uri[]> callback) {

    }

    private void loadUrl() {
        String url = getUrl();
        if (url != null && !url.startsWith("http")) {
            url = ModuleRouter.getInstance().invoke(2000, 2002) + url;
        }
        Logger.info("BaseWebActivity", "startLoadUrl  url is " + url);
        webView.loadUrl(url);
    }

    /**
     * Reads the extra on the first call and keeps it in url. Later calls return the cached value
     * unless it is empty. Subclasses may override this to supply another URL.
     */
    protected String getUrl() {

        if (TextUtils.isEmpty(url)) {
            url =getIntent().getStringExtra("web_url");
        }
        return url;
    }

    protected void onPageProgressChanged(WebView view, int newProgress) {
        // At 100 the bar fades out and hides. Below 100 it animates to the new value.
        if (newProgress >= 100) {
            ProgressBarAnimator.fadeOutAndHide(progressBar);
        } else {
            ProgressBarAnimator.animateProgress(progressBar, newProgress);
        }
    }

    private void showWebView(WebView view) {
        view.setVisibility(View.VISIBLE);
    }

    protected void registerHandlers() {

        if (webView != null) {
            webView.registerHandler("popWebview", (data, function) -> onPopWebview(data, function));
            webView.registerHandler("getAppInfo", (data, function) -> onGetAppInfo(data, function));
        }
    }

    /**
     * Answers the page synchronously with the JSON from getAppInfo. The incoming data is only
     * logged.
     */
    private void onGetAppInfo(String data, CallBackFunction function) {
        Logger.debug("BaseWebActivity", "webView--->GET_APP_INFO : data = " + data);
        String result = getAppInfo();
        function.onCallBack(result);
    }

    /**
     * Returns JSON with a fixed appVersion string, the OS release, the device model, the build
     * fingerprint and the header height in dp. Subclasses may override this to add fields.
     */
    protected String getAppInfo() {
        JsonObject orderInfoJson =new JsonObject();
        orderInfoJson.addProperty("appVersion", "1.13.0"); //客户端版本号
        orderInfoJson.addProperty("deviceVersion", Build.VERSION.RELEASE); //手机系统版本号
        orderInfoJson.addProperty("deviceName", Build.MODEL);//手机型号
        orderInfoJson.addProperty("deviceIdentifier", Build.FINGERPRINT);
        orderInfoJson.addProperty("navigationBarHeight", getHeaderHeight());  // 导航栏高度
        return orderInfoJson.toString();
    }

    /**
     * Adds the status bar height and the header dimension, both in px, then converts the sum to
     * dp. For example, (72 + 144) px at density 3 gives 72 dp.
     */
    private float getHeaderHeight() {
        // px
        float headerHeight = StatusBarUtils.getStatusBarHeight(this) + getResources().getDimensionPixelSize(R.dimen.header_height);
        // px-----density---DP
        return headerHeight / getResources().getDisplayMetrics().density;
    }

    private void onPopWebview(String data, CallBackFunction function) {
        Logger.debug("BaseWebActivity", "webView--->POP_WEBVIEW : data = " + data);
        // Closes the activity. The data is ignored and the page's callback is never invoked.
        finish();
    }

    @Override
    protected boolean needTransparentWindow() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // While history exists, this goes back one page and skips the base back handling,
        // including the module call.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is detached first, then its listeners and clients are cleared so no
            // callbacks reach this activity. destroy is called last.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            if (webView.getBridgeWebViewClient() != null) {
                webView.getBridgeWebViewClient().setPageListener(null);
            }
            webView.getSettings().setJavaScriptEnabled(false);
            webView.setWebChromeClient(null);
            webView.removeAllViews();
            webView.destroyDrawingCache();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            // Forwarding pause and resume keeps the WebView's processing in step with the
            // activity.
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onBackClick() {
        // The header back button follows the same history-aware path as the system back key.
        onBackPressed();
    }
}
