/*
 * Collects the SDK's settings for one host app: the ids and keys passed in, plus server, page,
 * upgrade, storage-signing and protocol URLs taken from an EnvConfig. The long constructor derives
 * everything in a fixed order: the environment name, then the app id, then the URLs, then an
 * upgrade id chosen by app id and environment. After that come the protocol URLs and the protocol
 * item list, which reads the titles and URLs set just before it. Once built, the values are plain
 * fields with getters and setters, and no setter recomputes anything derived from them.
 */
package com.alrebex.ucenter;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.alrebex.ucenter.util.BiometricUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HDUCenterConfig {
    private String osType = "Android";
    private Context context;
    private JSONArray protocolItems;
    private String appKey;
    private String myAppId; // 分配的appId
    private String ucSeverUrl;  // 接口域名
    private String downloadUrl; // upgrade接口域名
    private String profileUpgradeUrl;  // 获取升级的地址
    private String profileUpgradeId;  // 获取升级使用的id
    private String ucProjectId;  // 项目id
    private String ucChannelCode;  // 渠道码
    private String ucAndroid51OSLoginUrl;  // 用于指定登陆地址
    private String ucAndroid51OSHeaderUrl;  // 用于指定header地址
    private String ucAndroid51OSHomeUrl;  // 用于指定首页地址

    String env; //prod:正式环境   uat:预发布环境   test:测试环境    dev:开发环境
    private String uuid;  //android_id
    private String uServiceProtocolUrl; //用户协议url
    private String uPrivacyProtocolUrl; //隐私协议url

    private String termsTitle;//用户协议标题
    private String termsUrl;//隐私协议标题
    private String ossUrl;//oss签名地址

    /**
     * Uses the production environment and no caller-supplied protocol items.
     */
    public HDUCenterConfig(String myAppId, String appKey, String ucProjectId, String ucChannelCode, Context context) {
        this(myAppId, appKey, ucProjectId, ucChannelCode, context, null, null);
    }

    public HDUCenterConfig(String myAppId, String appKey, String ucProjectId, String ucChannelCode, Context context, EnvConfig envConfig, JSONArray items) {
        // A null environment falls back to production, so initEnv and every envConfig lookup below
        // see PROD.
        if (null == envConfig) {
            envConfig = EnvConfig.PROD;
        }
        initEnv(envConfig);
        // Must be set before the app-id checks below, which read it through getMyAppId.
        this.myAppId = myAppId;
        this.appKey = appKey;
        //接口域名
        this.ucSeverUrl = envConfig.ucUrl();
        // Keeps the application context rather than the one passed in, so the config does not hold
        // on to an Activity.
        this.context = context.getApplicationContext();
        //upgrade接口域名
        this.downloadUrl = this.downloadUrl;
        //获取版本地址
        this.profileUpgradeUrl = envConfig.upgradeUrl();
        this.protocolItems = items;
        this.ucAndroid51OSHeaderUrl = envConfig.headerPageUrl();
        this.ucAndroid51OSHomeUrl = envConfig.homePageUrl();
        this.ucAndroid51OSLoginUrl = envConfig.loginPageUrl();
        this.ucProjectId = ucProjectId;
        this.ucChannelCode = ucChannelCode;
        // The upgrade id depends on both app id and environment. Example: "100010" with UAT takes
        // uatAppSecret, "100012" with PROD takes prodAppKey, and an app id with no special case,
        // such as "100005", takes envConfig.appKey in any environment. For "100012" or "100010"
        // under DEV no branch matches, and the id stays null.
        if (isApp100012()) {
            if (envConfig.equals(EnvConfig.SIT)) {
                this.profileUpgradeId = envConfig.devAppKey;
            } else if (envConfig.equals(EnvConfig.UAT)) {
                this.profileUpgradeId = envConfig.uatAppKey;
            } else if (envConfig.equals(EnvConfig.PROD)) {
                this.profileUpgradeId = envConfig.prodAppKey;
            }
        } else if (isXingLuo()) {
            if (envConfig.equals(EnvConfig.SIT)) {
                this.profileUpgradeId = envConfig.devAppSecret;
            } else if (envConfig.equals(EnvConfig.UAT)) {
                this.profileUpgradeId = envConfig.uatAppSecret;
            } else if (envConfig.equals(EnvConfig.PROD)) {
                this.profileUpgradeId = envConfig.prodAppSecret;
            }
        } else {
            // These four app ids get their own secret only in production; in any other environment
            // they fall through to envConfig.appKey.
            if (isApp100007() && envConfig.equals(EnvConfig.PROD)) {
                this.profileUpgradeId = envConfig.prodAppSecretB;
            } else if (isShequ() && envConfig.equals(EnvConfig.PROD)) {
                this.profileUpgradeId = envConfig.prodAppSecretC;
            } else if (isApp100019() && envConfig.equals(EnvConfig.PROD)) {
                this.profileUpgradeId = envConfig.prodAppSecretD;
            } else if (isApp100020() && envConfig.equals(EnvConfig.PROD)) {
                this.profileUpgradeId = envConfig.prodAppSecretE;
            } else {
                this.profileUpgradeId = envConfig.appKey;
            }

        }

        // Assigns the field directly; HDUCenter.init copies this value into its static ossUrl.
        ossUrl = envConfig.ossStsUrl();
        
        this.termsTitle = envConfig.termsTitle;
        this.termsUrl = envConfig.termsUrl;

        //深色化处理隐私协议url
        if (isXingLuo()) {
            this.uServiceProtocolUrl = envConfig.privacyTitle + "?theme=black";
            this.uPrivacyProtocolUrl = envConfig.privacyUrl + "?theme=black";
        } else {
            this.uServiceProtocolUrl = envConfig.privacyTitle;
            this.uPrivacyProtocolUrl = envConfig.privacyUrl;
        }

        // Runs after the four title and URL fields above are set, because it reads them to build
        // the default entries.
        initProtocolItems();

        //获取并缓存uuid
        this.uuid = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Maps the environment to the name that isProd and other readers of env see: DEV to "dev", SIT
     * to "test", UAT to "uat", and anything else, including PROD, to "prod".
     */
    private void initEnv(EnvConfig envConfig) {
        String env = "prod";
        if (null != envConfig) {
            if (envConfig.equals(EnvConfig.DEV)) {
                env = "dev";
            } else if (envConfig.equals(EnvConfig.SIT)) {
                env = "test";
            } else if (envConfig.equals(EnvConfig.UAT)) {
                env = "uat";
            }
        }
        this.env = env;

    }

    private boolean isApp100012() {
        if ("100012".equals(getMyAppId())) {
            return true;
        }
        return false;
    }

    private boolean isApp100007() {
        if ("100007".equals(getMyAppId())) {
            return true;
        }
        return false;
    }

    private boolean isApp100019() {
        if ("100019".equals(getMyAppId())) {
            return true;
        }
        return false;
    }

    private boolean isApp100020() {
        if ("100020".equals(getMyAppId())) {
            return true;
        }
        return false;
    }

    /**
     * True only when initEnv produced "prod", which covers PROD and any environment that has no
     * branch of its own there.
     */
    boolean isProd() {
        return TextUtils.equals(env, "prod");
    }

    /**
     * Switches on a flag held by BiometricUtil rather than by this config, so it affects the whole
     * process.
     */
    public void displayBiometricCheck() {
        BiometricUtil.setFingerprintEnabled(true);
    }

    public String getAppKey() {
        return appKey;
    }

    public Context getContext() {
        return context;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMyAppId() {
        return myAppId;
    }

    public String getOsType() {
        return osType;
    }

    public String getOssUrl() {
        return ossUrl;
    }

    public String getProfileUpgradeId() {
        return profileUpgradeId;
    }

    public String getProfileUpgradeUrl() {
        return profileUpgradeUrl;
    }

    public JSONArray getProtocolItems() {
        return protocolItems;
    }

    public String getUcChannelCode() {
        return ucChannelCode;
    }

    public String getUcProjectId() {
        return ucProjectId;
    }

    public String getUcSeverUrl() {
        return ucSeverUrl;
    }

    public String getUuid() {
        return uuid;
    }

    public String getuPrivacyProtocolUrl() {
        return uPrivacyProtocolUrl;
    }

    public String getuServiceProtocolUrl() {
        return uServiceProtocolUrl;
    }

    public String getucAndroid51OSHeaderUrl() {
        return ucAndroid51OSHeaderUrl;
    }

    public String getucAndroid51OSHomeUrl() {
        return ucAndroid51OSHomeUrl;
    }

    public String getucAndroid51OSLoginUrl() {
        return ucAndroid51OSLoginUrl;
    }

    /**
     * Appends up to two default entries, each a JSONObject with "title" and "url", when the list
     * has fewer than three items. The first pairs termsTitle with uServiceProtocolUrl, the second
     * pairs termsUrl with uPrivacyProtocolUrl, and each is added only if both of its strings are
     * non-empty. Example: with all four strings set, a one-item list grows to three and an empty
     * list to two. A list of three or more is left alone and an error is logged. Calling this
     * again while the list is under three items appends the defaults again.
     */
    public void initProtocolItems() {
        if (protocolItems == null) {
            protocolItems = new JSONArray();
        }
        if(protocolItems.length() < 3){
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject1 = new JSONObject();
            if (!TextUtils.isEmpty(termsTitle) && !TextUtils.isEmpty(uServiceProtocolUrl)) {
                try {
                    jsonObject.put("title", termsTitle);
                    jsonObject.put("url", uServiceProtocolUrl);
                    protocolItems.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(termsUrl) && !TextUtils.isEmpty(uPrivacyProtocolUrl)) {
                try {
                    jsonObject1.put("title", termsUrl);
                    jsonObject1.put("url", uPrivacyProtocolUrl);
                    protocolItems.put(jsonObject1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else{
            HDLog.logError("HDUCenterConfig","protocolItems error");
        }
    }

    /**
     * Matches app id "100001", which also decides the upgrade id in the constructor.
     */
    public boolean isShequ() {
        if ("100001".equals(getMyAppId())) {
            return true;
        }
        return false;
    }

    /**
     * Matches app id "100010", which gets environment-specific app secrets as its upgrade id and
     * the dark-theme protocol URLs.
     */
    public boolean isXingLuo() {
        if ("100010".equals(getMyAppId())) {
            return true;
        }
        return false;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setDownloadUrl(String downloadUrl) {

        this.downloadUrl = downloadUrl;
    }

    public void setMyAppId(String myAppId) {
        this.myAppId = myAppId;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setOssUrl(String ossUrl) {
        this.ossUrl = ossUrl;
    }

    public void setProfileUpgradeId(String profileUpgradeId) {
        this.profileUpgradeId = profileUpgradeId;
    }

    public void setProtocolItems(JSONArray protocolItems) {
        this.protocolItems = protocolItems;
    }

    public void setUcChannelCode(String ucChannelCode) {
        this.ucChannelCode = ucChannelCode;
    }

    public void setUcProjectId(String ucProjectId) {
        this.ucProjectId = ucProjectId;
    }

    public void setUcSeverUrl(String ucSeverUrl) {

        this.ucSeverUrl = ucSeverUrl;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }


    public void setucAndroid51OSHeaderUrl(String url) {
        this.ucAndroid51OSHeaderUrl = url;
    }

    public void setucAndroid51OSHomeUrl(String url) {
        this.ucAndroid51OSHomeUrl = url;
    }

    public void setucAndroid51OSLoginUrl(String url) {
        this.ucAndroid51OSLoginUrl = url;
    }
}
