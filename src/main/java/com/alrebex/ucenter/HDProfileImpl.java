/*
 * Serves the profile part of the SDK. It copies keys and URLs from the config and starts an
 * upgrade check during construction, then opens the profile or VIP screens by intent or builds a
 * header web view bridged to a ProfileApi object. The ForResult launchers store an Activity or
 * Fragment plus a request code. launchProfile consumes and clears whichever one it uses, so each
 * stored target serves a single launch. On Android 5.x (API 21–22) profile launches and header
 * loading take a local-page path. The web view helpers find their ProfileApi through the view's
 * tag, which getWebView sets.
 */
package com.alrebex.ucenter;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.alrebex.ucenter.dsbridge.DWebView;
import com.alrebex.ucenter.dsbridge.HeaderWebView;
import com.alrebex.ucenter.interfaces.sdk.IHDProfile;

import java.io.File;

import io.reactivex.Observable;
import java.util.TreeMap;

class HDProfileImpl implements IHDProfile {

    String appKey;
    String appId;
    String profileUpgradeUrl;
    String profileUpgradeId;
    String ossUrl;
    String uuid;

    /**
     * Application context, which outlives any single activity; it is used for intents, the files
     * directory and new web views.
     */
    Context context;

    /**
     * One-shot result targets, set by the ForResult launchers and cleared by launchProfile or
     * launchLocalProfile once used. When both are set, activity is checked first.
     */
    Fragment fragment;
    Activity activity;
    int requestCode;

    /**
     * 保存用户头像地址
     */
    String userAvatar;

    public HDProfileImpl(HDUCenterConfig config) {
        this.appKey = config.getAppKey();
        this.appId = config.getMyAppId();

        this.context = config.getContext().getApplicationContext();

        this.profileUpgradeUrl = config.getProfileUpgradeUrl();
        this.profileUpgradeId = config.getProfileUpgradeId();

        this.ossUrl = config.getOssUrl();

        this.uuid = config.getUuid();

        // Runs last, because initUpgrade reads context, profileUpgradeUrl and profileUpgradeId,
        // which are all assigned above.
        this.initUpgrade();
    }

    @Override
    public void startProfilePage(String accessToken, String unionId, int pageType) {
        // The isLoadLocal flag is true only on API 21–22, and launchProfile sends those versions
        // through launchLocalProfile in any case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            launchProfile(accessToken, unionId, true, null, pageType);
        } else {
            launchProfile(accessToken, unionId, false, null, pageType);
        }
    }

    @Override
    public void startProfilePageForResult(String accessToken, String unionId, int pageType, Activity activity, int requestCode) {
        // Stored before launching so that launchProfile uses startActivityForResult on this
        // activity. It replaces any activity left over from an earlier call.
        this.activity = activity;
        this.requestCode = requestCode;
        launchProfile(accessToken, unionId,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        && Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                , null, pageType);
    }

    @Override
    public void startProfilePageForResultFragment(String authToken, String unionId, int pageType, Fragment fragment, int requestCode) {
        // Stored for launchProfile. If an activity is also still stored from an earlier call, the
        // activity takes precedence and this fragment stays set.
        this.fragment = fragment;
        this.requestCode = requestCode;
        launchProfile(authToken, unionId,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        && Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                , null, pageType);
    }

    @Override
    public void startProfileCheck(String accessToken, String unionId) {
        // Passes true and page type 1 whatever the OS version, unlike startProfilePage.
        launchProfile(accessToken, unionId, true, null, 1);
    }


    @Override
    public void closeLoginPage() {
        // The finish callback is held statically by CommonUtil. It is cleared afterwards whether
        // or not it was present, so a second call only logs an error.
        ProfileApi.FinishCallback finishCallback = CommonUtil.getCallback();
        if (finishCallback == null) {
            HDLog.logError("HDProfileImpl", "ICloseProfilePage error, listener is null");
        } else {
            finishCallback.onFinish();
        }
        CommonUtil.setCallback(null);
    }

    @Override
    public void startVipMemberForResult(String accessToken, String unionId, String url, Context context, int requestCode) {
        Intent intent = new Intent(context, VipMemberPage.class);
        intent.putExtra("vip_member_url", url);
        intent.putExtra("auth_token", accessToken);
        intent.putExtra("auth_union_id", unionId);
        // An Activity context can deliver a result. Any other context is started without one and
        // needs the new-task flag below.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
            return;
        }
        // 1 << 28 is 0x10000000, the value of Intent.FLAG_ACTIVITY_NEW_TASK, which Android
        // requires when an activity is started from a non-activity context.
        intent.setFlags(1 << 28);
        context.startActivity(intent);
    }

    @Override
    public HeaderWebView getWebView(String accessToken, String unionId, Activity activity) {
        // The view is built on the application context, while the ProfileApi receives the caller's
        // activity.
        HeaderWebView headerWebView = new HeaderWebView(context);
        HDLog.logDebug("HDProfileImpl", "authOk reload getWebView = " + headerWebView);
        ProfileApi profileApi = new ProfileApi(accessToken, unionId, activity, 1, 0);
        profileApi.setFinishable(false);
        // Exposed to page script under the name "profile". It is also kept as the view's tag so
        // that reloadWebView and setVipLevelImageUrl can find it later.
        headerWebView.addJavascriptObject(profileApi, "profile");
        headerWebView.setTag(profileApi);
        loadHeader(headerWebView);
        HDUCenter.setWebView(headerWebView);
        return headerWebView;
    }

    @Override
    public void reloadWebView(final String accessToken, final String unionId, final HeaderWebView mDWebView) {
        if (mDWebView == null) {
            HDLog.logError("HDProfileImpl", "reloadWebView mDWebView is null;return");
            return;
        }
        // The bridge gets the new token and union id before any reload, so the reloaded page sees
        // them. If the tag is not a ProfileApi, only an error is logged and the reload still runs.
        Object obj = mDWebView.getTag();
        if (obj instanceof ProfileApi) {
            ProfileApi profileApi = (ProfileApi) obj;
            profileApi.setAccessToken(accessToken);
            profileApi.setUnionId(unionId);
        } else {
            HDLog.logError("HDProfileImpl", "reloadWebView  ProfileApi=" + obj);
        }
        // WebView calls have to be made on the UI thread, so the reload is posted there.
        mDWebView.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Loads the current URL again first. Then, if that URL came from bundled assets
                // and a downloaded header.html now exists under files/current, it runs loadHeader;
                // otherwise it calls reload().
                String url = mDWebView.getUrl();
                mDWebView.loadUrl(url);
                String localheaderPath =
                        context.getFilesDir().getPath()
                                .concat("/" + "current")
                                .concat(File.separator)
                                .concat("header.html");
                File localHeaderFile = new File(localheaderPath);
                HDLog.logDebug("HDProfileImpl", "curent url=" + url + " local header.exists=" + localHeaderFile.exists() + " path =" + localheaderPath);
                if (!TextUtils.isEmpty(url) && url.contains("android_asset") && localHeaderFile.exists()) {
                    loadHeader(mDWebView);
                } else {
                    mDWebView.reload();
                }
            }
        });
    }

    /**
     * getWebView loadheader from html
     *
     * @param mDWebView
     */
    private void loadHeader(DWebView mDWebView) {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                || StatusBarUtil.isSpecialDevice()) {
            // Android 5.x 或特殊设备时加载本地头部页面
            loadHeaderUrl(mDWebView);
        } else {
            mDWebView.loadUrl("http://" + StatusBarUtil.getServerHost() + "/userCenter.html#/header");
        }
    }

    @Override
    public String getUserAvatar() {
        return userAvatar;
    }

    /**
     * 设置VIP等级图片地址
     *
     * @param url
     */
    @Override
    public void setVipLevelImageUrl(String url, final HeaderWebView mDWebView) {
        if (mDWebView == null) {
            HDLog.logError("HDProfileImpl", "reloadWebView mDWebView is null;return");
            return;
        }
        Object obj = mDWebView.getTag();
        // Nothing is updated when the tag is not a ProfileApi; the call only logs an error.
        if (obj instanceof ProfileApi) {
            ProfileApi profileApi = (ProfileApi) obj;
            // The URL is stored on the bridge object before the view is asked to refresh.
            profileApi.setVipLevelImageUrl(url);
            mDWebView.freashHeaderLeavel();
        } else {
            HDLog.logError("HDProfileImpl", "reloadWebView  ProfileApi=" + obj);
        }
    }

    /**
     * 设置用户头像
     *
     * @param userAvatar
     */
    @Override
    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void initUpgrade() {
        // Public, so callers may run the check again after construction with the same URL and id.
        UpgradeUtil.checkUpgrade(context, this.profileUpgradeUrl, profileUpgradeId);
    }

    Observable<String> fetchToken(String org) {
        return HttpUtil.fetchString(org);
    }

    Observable<String> requestAuthCode(String authOrg, String appId, String accessToken, String unionId) {
        // A TreeMap iterates in sorted key order (access_token, appid, union_id), so the form
        // fields reach postSignedForm in a fixed order. The "appid" value comes from this object's
        // config, while the appId argument is passed as a separate parameter.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("access_token", accessToken);
        params.put("union_id", unionId);
        params.put("appid", this.appId);
        return HttpUtil.postSignedForm(appKey, appId, params, authOrg);
    }

    private void launchProfile(final String accessToken, final String unionId, final boolean isLoadLocal, String profileUpgradeUrl, int pageType) {
        // API 21–22 goes to launchLocalProfile, which differs only in writing the boolean under
        // "is_load_local" instead of "is_profile_check".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            launchLocalProfile(accessToken, unionId, isLoadLocal, profileUpgradeUrl, pageType);
            return;
        }
        Intent intent = new Intent(context, ProfilePage.class);
        // A null argument falls back to the configured profile URL; every caller in this class
        // passes null.
        intent.putExtra("profile_url", profileUpgradeUrl == null ? this.profileUpgradeUrl : profileUpgradeUrl);
        intent.putExtra("auth_token", accessToken);
        intent.putExtra("auth_union_id", unionId);
        intent.putExtra("is_profile_check", isLoadLocal);
        intent.putExtra("profile_pageType", pageType);
        HDLog.logDebug("HDProfileImpl", "pageType=" + pageType);
        // Dispatch order is stored activity, then stored fragment, then a plain start with the
        // new-task flag. The used target is nulled so that a later plain launch does not return a
        // result to an earlier caller.
        if (this.activity != null && this.activity instanceof Activity) {
            intent.putExtra("requestCode", this.requestCode);
            this.activity.startActivityForResult(intent, this.requestCode);
            this.activity = null;
            return;
        } else if (this.fragment != null && this.fragment instanceof Fragment) {
            intent.putExtra("requestCode", this.requestCode);
            this.fragment.startActivityForResult(intent, this.requestCode);
            this.fragment = null;
            return;
        }
        intent.setFlags(1 << 28);
        context.startActivity(intent);
    }

    /**
     * Same intent and the same dispatch as launchProfile, so changes to the target handling need
     * to be made in both methods.
     */
    private void launchLocalProfile(final String accessToken, final String unionId, final boolean isLoadLocal, String profileUpgradeUrl, int pageType) {

        Intent intent = new Intent(context, ProfilePage.class);
        intent.putExtra("profile_url", profileUpgradeUrl == null ? this.profileUpgradeUrl : profileUpgradeUrl);
        intent.putExtra("auth_token", accessToken);
        intent.putExtra("auth_union_id", unionId);
        intent.putExtra("is_load_local", isLoadLocal);
        intent.putExtra("profile_pageType", pageType);
        HDLog.logDebug("HDProfileImpl", "pageType=" + pageType + ", url = " + profileUpgradeUrl + ", profileUpgradeUrl = " + this.profileUpgradeUrl);
        if (this.activity != null && this.activity instanceof Activity) {
            intent.putExtra("requestCode", this.requestCode);
            this.activity.startActivityForResult(intent, this.requestCode);
            this.activity = null;
            return;
        } else if (this.fragment != null && this.fragment instanceof Fragment) {
            intent.putExtra("requestCode", this.requestCode);
            this.fragment.startActivityForResult(intent, this.requestCode);
            this.fragment = null;
            return;
        }
        intent.setFlags(1 << 28);
        context.startActivity(intent);
    }

    private void loadHeaderUrl(DWebView mDWebView) {
        String url;
        // On API 21–22 the header URL comes straight from the config.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            url = HDUCenter.getConfig().getucAndroid51OSHeaderUrl();
        } else {
            String currentHeader = this.context.getFilesDir().getPath()
                    .concat("/" + "current")
                    .concat(File.separator)
                    .concat("userCenter.html");
            File header = new File(currentHeader);
            HDLog.logDebug("HDProfileImpl", "header=" + header + " header.exists=" + header.exists());
            // With no downloaded copy it loads the bundled asset page and clears the upgrade
            // cache. The early return keeps the final loadUrl from running a second time.
            if (!header.exists()) {
//                本地不存在时直接加载项目打包文件
                HDLog.logDebug("HDProfileImpl", "load header from android assets");
                url = "file:///android_asset/dist/userCenter.html#/header";
                mDWebView.loadUrl(url);
                UpgradeUtil.clearCache(context);
                return;
            } else {
                url = "file://"
                        + header.getPath()
                        + "#/header";
            }
            HDLog.logDebug("HDProfileImpl", "onCreate: load header from upgrade center：" + url);
        }
        mDWebView.loadUrl(url);
    }
}
