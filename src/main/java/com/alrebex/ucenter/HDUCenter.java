/*
 * Holds the SDK's process-wide state in static fields: the configuration, the auth, profile,
 * router and tools implementations, an image cache, two WebViews and a login callback. init builds
 * the implementations once from a HDUCenterConfig. The getters hand back whatever the fields hold,
 * so each returns null until init or the matching setter has run.
 */
package com.alrebex.ucenter;

import android.content.Context;
import android.util.LruCache;

import com.alrebex.ucenter.dsbridge.DWebView;
import com.alrebex.ucenter.dsbridge.HeaderWebView;
import com.alrebex.ucenter.interfaces.callback.LoginCallback;
import com.alrebex.ucenter.interfaces.callback.OssCallback;
import com.alrebex.ucenter.interfaces.sdk.IHDAuth;
import com.alrebex.ucenter.interfaces.sdk.IHDProfile;
import com.alrebex.ucenter.interfaces.sdk.IHDRouter;
import com.alrebex.ucenter.interfaces.sdk.IHDTools;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * SDK入口
 */
public class HDUCenter {

    private static volatile HDRouterImpl router;

    private static volatile HDToolsImpl tools;

    private static volatile HDAuthImpl auth;

    private static volatile HDProfileImpl profile;

    private static volatile LruCache<String, String> imageMap;

    private static HDUCenterConfig config;

    private static HeaderWebView webView;

    private static LoginCallback loginCallback;

    private static DWebView profileWebView;

    /**
     * Guards one-time construction in init: compareAndSet lets only the first caller build the
     * implementations, even when calls run at the same time.
     */
    private static volatile AtomicBoolean initialized = new AtomicBoolean(false);

    public static HDUCenterConfig getConfig() {
        return HDUCenter.config;
    }

    public static String getH5Version(Context context) {
        return UpgradeUtil.getCachedVersion(context);
    }

    public static IHDAuth getHDAuth() {
        return HDUCenter.auth;
    }

    public static IHDRouter getHDRouter() {
        return HDUCenter.router;
    }

    public static IHDTools getHDTools() {
        return HDUCenter.tools;
    }

    public static LruCache<String, String> getImageMap() {
        return imageMap;
    }

    public static LoginCallback getLoginCallback() {
        if (null != loginCallback) {
            return loginCallback;
        } else {
            return null;
        }
    }

    public static IHDProfile getProfile() {
        return HDUCenter.profile;
    }

    public static DWebView getProfileWebView() {
        return profileWebView;
    }

    public static HeaderWebView getWebView() {
        return webView;
    }

    /**
     * Every call replaces the stored config, but only the first call builds the implementations,
     * the cache and ossUrl from it. Later calls change only what getConfig returns, not the
     * objects already built.
     */
    public static void init( HDUCenterConfig config) {
        HDUCenter.config = config;
        if (HDUCenter.initialized.compareAndSet(false, true)) {
            ossUrl = config.getOssUrl();
            HDUCenter.tools = new HDToolsImpl(config);
            HDUCenter.auth = new HDAuthImpl(config);
            HDUCenter.profile = new HDProfileImpl(config);
            HDUCenter.router = new HDRouterImpl(config);
            // LruCache counts each entry as one by default, so it keeps at most five entries and
            // evicts the least recently used.
            imageMap = new LruCache<>(5);
        }
    }

    /**
     * Throws NullPointerException if called before init, because getConfig is still null then.
     */
    public static boolean isProEnvType() {
        return getConfig().isProd();
    }

    public static void removeH5Version(Context context) {
        UpgradeUtil.clearCache(context);
    }

    public static void setDebug() {
        HDLog.setDebugEnabled(true);
    }

    public static void setLoginCallback( LoginCallback c) {
        loginCallback = c;
    }

    public static void setProfileWebView( DWebView profileWebView) {
        HDUCenter.profileWebView = profileWebView;
    }

    public static void setWebView(HeaderWebView webView) {
        HDUCenter.webView = webView;
    }

    /**
     * Filled from config.getOssUrl() on the first init only.
     */
    public static String ossUrl;

    /**
     * 上传图片
     */
    public static void uploadImage(Context context,String filePath,String objectName, Boolean isConstantFileName,OssCallback callback) {
        OssCommonUtils.uploadImage(context,filePath,objectName,isConstantFileName,callback);
    }
}
