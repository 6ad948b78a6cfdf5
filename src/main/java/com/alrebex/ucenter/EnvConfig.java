package com.alrebex.ucenter;

/**
 * The user-centre server environments. Every environment reads its server from one setting, the
 * Java system property {@value #SERVER_PROPERTY} (the base URL of the user-centre server), else the
 * app's server setting {@value #APP_SERVER_PROPERTY} (one stand-in serves both); the start command
 * and the tests set it; it is read whenever a config is built. With neither set the URLs are null and every
 * request to the server fails.
 */
public enum EnvConfig {
    DEV, SIT, UAT, PROD;

    public static final String SERVER_PROPERTY = "ucenter.server.url";
    public static final String APP_SERVER_PROPERTY = "smartcharge.server";

    /** H5 upgrade ids of other apps of the group; this app uses appKey */
    public final String devAppKey = null;
    public final String uatAppKey = null;
    public final String prodAppKey = null;
    public final String devAppSecret = null;
    public final String uatAppSecret = null;
    public final String prodAppSecret = null;
    public final String prodAppSecretB = null;
    public final String prodAppSecretC = null;
    public final String prodAppSecretD = null;
    public final String prodAppSecretE = null;
    /** H5 upgrade id of this app */
    public final String appKey = "YOUR_H5_UPGRADE_ID";
    /** user agreement title; the host app passes its own protocol items, so these stay unset */
    public final String termsTitle = null;
    /** privacy policy title */
    public final String termsUrl = null;
    /** user agreement URL */
    public final String privacyTitle = null;
    /** privacy policy URL */
    public final String privacyUrl = null;

    /** base URL of the user-centre API, read from the setting when asked */
    public String ucUrl() {
        String server = System.getProperty(SERVER_PROPERTY, System.getProperty(APP_SERVER_PROPERTY));
        if (server == null || server.isEmpty()) {
            return null;
        }
        return server.endsWith("/") ? server : server + "/";
    }

    /** where the H5 bundle asks for a newer version */
    public String upgradeUrl() {
        return at("v1/h5/check_upgrade");
    }

    /** where the OSS STS credentials come from */
    public String ossStsUrl() {
        return at("v1/oss/sts_token");
    }

    /** remote H5 pages, loaded on Android 5.x */
    public String headerPageUrl() {
        return at("userCenter.html#/header");
    }

    public String homePageUrl() {
        return at("userCenter.html#/home");
    }

    public String loginPageUrl() {
        return at("userCenter.html#/login");
    }

    private String at(String path) {
        String server = ucUrl();
        return server == null ? null : server + path;
    }
}
