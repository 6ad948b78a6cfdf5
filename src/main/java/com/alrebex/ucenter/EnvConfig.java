package com.alrebex.ucenter;

/**
 * The user-centre server environments. Every environment reads its server from one setting, the
 * Java system property {@value #SERVER_PROPERTY} (the base URL of the user-centre server), else the
 * app's server setting {@value #APP_SERVER_PROPERTY} (one stand-in serves both); the start command
 * and the tests set it before the SDK is first used. With neither set the URLs stay null and every
 * request to the server fails.
 */
public enum EnvConfig {
    DEV, SIT, UAT, PROD;

    public static final String SERVER_PROPERTY = "ucenter.server.url";
    public static final String APP_SERVER_PROPERTY = "smartcharge.server";

    /** base URL of the user-centre API */
    public final String ucUrl;
    /** where the H5 bundle asks for a newer version */
    public final String upgradeUrl;
    /** remote H5 pages, loaded on Android 5.x */
    public final String headerPageUrl;
    public final String homePageUrl;
    public final String loginPageUrl;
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
    /** where the OSS STS credentials come from */
    public final String ossStsUrl;
    /** user agreement title; the host app passes its own protocol items, so these stay unset */
    public final String termsTitle = null;
    /** privacy policy title */
    public final String termsUrl = null;
    /** user agreement URL */
    public final String privacyTitle = null;
    /** privacy policy URL */
    public final String privacyUrl = null;

    EnvConfig() {
        String server = System.getProperty(SERVER_PROPERTY, System.getProperty(APP_SERVER_PROPERTY));
        if (server != null && !server.isEmpty() && !server.endsWith("/")) {
            server = server + "/";
        }
        boolean hasServer = server != null && !server.isEmpty();
        ucUrl = hasServer ? server : null;
        upgradeUrl = hasServer ? server + "v1/h5/check_upgrade" : null;
        ossStsUrl = hasServer ? server + "v1/oss/sts_token" : null;
        headerPageUrl = hasServer ? server + "userCenter.html#/header" : null;
        homePageUrl = hasServer ? server + "userCenter.html#/home" : null;
        loginPageUrl = hasServer ? server + "userCenter.html#/login" : null;
    }
}
