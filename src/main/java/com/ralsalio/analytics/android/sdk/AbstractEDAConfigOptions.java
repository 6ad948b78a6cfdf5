/*
 * Holds default settings for the analytics SDK as package-private fields and maps the selected
 * server mode to endpoint URLs. The config and report getters each join one of four base hosts to
 * a fixed versioned path. TEST, DEV and UAT pick their own hosts, and every other mode uses the
 * production host.
 */
package com.ralsalio.analytics.android.sdk;

import com.ralsalio.analytics.android.sdk.Interface.ServerMode;

abstract class AbstractEDAConfigOptions {
    int mFlushBulkSize;
    boolean mEnableTrackAppCrash;
    String mProject;
    String mToken;
    String mAppid;
    int mNetworkTypePolicy;
    boolean mLogEnabled;
    boolean mVisualizedEnabled;
    String mAnonymousId;
    int mAutoTrackEventType;
    ServerMode mServerMode;
    boolean mVisualizedSSLChecked;
    boolean mHeatMapEnabled;
    boolean mHeatMapSSLChecked;
    int mFlushInterval;
    String mRemoteConfigUrl;
    long mMaxCacheSize;
    boolean mDisableRandomTimeRequestRemoteConfig;
    boolean mVisualizedConfirmDialogEnabled;
    boolean mHeatMapConfirmDialogEnabled;
    boolean mRNAutoTrackEnabled;
    boolean mTrackScreenOrientationEnabled;


    /**
     * Sets PROD mode, crash tracking on and request intervals of 24 and 48. Fields not set here
     * keep Java defaults, such as mFlushBulkSize 0 and mAnonymousId null.
     */
    AbstractEDAConfigOptions() {
        mMinRequestInterval = 24;
        mMaxRequestInterval = 48;
        mProject = "default";
        mToken = "token";
        mAppid = "appid";
        mServerMode = ServerMode.PROD;
        mEnableTrackAppCrash = true;

        // 网络类型策略，按位组合
        mNetworkTypePolicy = 30;
    }

    /**
     * These fields have no initializers, so the constructor's values stand. The two path strings
     * are initialized before the constructor body runs, wherever they appear in the class.
     */
    int mMinRequestInterval;
    int mMaxRequestInterval;
    final String mReportUrl = "v0.1.1/eda/report";
    final String mConfigUrl = "v0.1.1/eda/config/get";

    static final String PROD_URL = "https://prod.analytics.example/";
    static final String DEV_URL = "https://dev.analytics.example:5443/";
    static final String TEST_URL = "https://sit.analytics.example:5443/";
    static final String UAT_URL = "https://uat.analytics.example/";

    public String getConfigUrl() {
        String configUrl = PROD_URL + mConfigUrl;
        // For example, TEST joins TEST_URL with mConfigUrl. The base ends in a slash and the path
        // does not start with one, so exactly one separator results. A null mServerMode would make
        // this switch throw NullPointerException.
        switch (mServerMode) {
            case TEST:
                configUrl = TEST_URL + mConfigUrl;
                break;
            case DEV:
                configUrl = DEV_URL + mConfigUrl;
                break;
            case UAT:
                configUrl = UAT_URL + mConfigUrl;
                break;
            default:
                configUrl = PROD_URL + mConfigUrl;
                break;
        }
        return configUrl;
    }

    public String getReportUrl() {
        String reportUrl = PROD_URL + mReportUrl;
        // This mirrors the config mapping, so a new mode must be added to both switches.
        switch (mServerMode) {
            case TEST:
                reportUrl = TEST_URL + mReportUrl;
                break;
            case DEV:
                reportUrl = DEV_URL + mReportUrl;
                break;
            case UAT:
                reportUrl = UAT_URL + mReportUrl;
                break;
            default:
                reportUrl = PROD_URL + mReportUrl;
                break;
        }
        return reportUrl;
    }

}
