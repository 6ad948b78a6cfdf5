/*
 * Keeps the current API base URL and app key as mutable statics, with per-environment values held
 * in two lookup tables keyed by an environment number. switchEnvironment rewrites both statics. A
 * user-centre server system property, when present, overrides the base URL for every environment
 * but leaves the app key alone.
 */
package com.hd.smartCharge.usercenter;

import android.util.SparseArray;

import com.alrebex.ucenter.EnvConfig;

/**
 * description : 环境配置管理
 **/
public class EnvironmentConfig {

    public static String baseUrl = "https://api.example/";
    public static String appKey = "YOUR_PROD_APP_KEY";

    private static final SparseArray<String> baseUrls = new SparseArray<>();

    static {
        baseUrls.put(0, "https://api.example/");
        baseUrls.put(1, "https://api-sit.example:6443/");
        // Key 3 reuses the key 0 values in both tables.
        baseUrls.put(3, "https://api.example/");
        baseUrls.put(2, "https://api-uat.example:443/");
    }

    private static final SparseArray<String> appKeys = new SparseArray<>();

    static {
        appKeys.put(0, "YOUR_PROD_APP_KEY");
        appKeys.put(1, "YOUR_SIT_APP_KEY");
        appKeys.put(3, "YOUR_PROD_APP_KEY");
        appKeys.put(2, "YOUR_UAT_APP_KEY");
    }

    /**
     * 切换环境
     *
     * @param environment 环境
     */
    public static void switchEnvironment(int environment) {
        baseUrl = getBaseUrl(environment);
        // An unknown environment number falls back to the app key stored under key 1.
        appKey = appKeys.get(environment, "YOUR_SIT_APP_KEY");
    }

    /**
     * 获取接口环境
     *
     * @param environment 环境
     */
    public static String getBaseUrl(int environment) {
        // the user-centre server setting the SDK reads, when set, stands for every environment
        String server = System.getProperty(EnvConfig.SERVER_PROPERTY,
                System.getProperty(EnvConfig.APP_SERVER_PROPERTY, ""));
        if (!server.isEmpty()) {
            // Adds a trailing slash when it is missing, so paths can be appended directly.
            return server.endsWith("/") ? server : server + "/";
        }
        // An unknown environment number falls back to the URL stored under key 1.
        return baseUrls.get(environment, "https://api-sit.example:6443/");
    }


}
