/*
 * Sets up two login routes on Android: a one-tap carrier login through JVerificationInterface, and
 * an authorization hand-off that opens another installed partner app by URL scheme. Before the
 * one-tap page opens, its layout is built in code in a dialog or a full-screen form. Partner apps
 * come as JSON lists, either from AuthDataUtil or from a string cached in SharedPreferences. The
 * list is filtered to apps that can handle a request scheme, and each app is asked for its login
 * state through its content provider. The constructor stores the context and ids that all later
 * calls read, and isConfigured checks them before the authorization routes run.
 */
package com.alrebex.ucenter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.alrebex.ucenter.interfaces.callback.AKeyToLoginCallback;
import com.alrebex.ucenter.interfaces.callback.AuthCallback;
import com.alrebex.ucenter.interfaces.sdk.IHDAuth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IHDAuth. Each instance copies what it needs from HDUCenterConfig once, in the
 * constructor, and later calls never go back to the config object.
 */
class HDAuthImpl implements IHDAuth {

  /**
   * appId is the host app's own id. It is sent to partner apps as "origin_app_id" and is skipped
   * whenever partner lists are scanned.
   */
  String appKey;
  String appId;
  String downloadUrl;
  Context context;
  String ossUrl;
  /**
   * Both protocol URLs are passed as the two privacy links in every login-page config built below.
   */
  String uServiceProtocolUrl;
  String uPrivacyProtocolUrl;
  /**
   * This field is static, so all instances share it. Each one-tap callback replaces it with a new
   * bundle holding login_code, login_content and login_operator.
   */
  private static Bundle lastLoginResult = new Bundle();

  /**
   * Passed unchanged to loginAuth on every one-tap attempt; no code in this class assigns it after
   * initialization.
   */
  private boolean loginAuthFlag = true;

  /**
   * Reads the config once. The config's context must not be null, because getApplicationContext is
   * called on it directly.
   */
  public HDAuthImpl(HDUCenterConfig config) {
    appKey = config.getAppKey();
    appId = config.getMyAppId();
    // Keeps the application context rather than the caller's context; startAuthPage therefore has
    // to add FLAG_ACTIVITY_NEW_TASK when it starts an activity.
    context = config.getContext().getApplicationContext();
    // Hands the ids to AuthDataUtil before any later call reads partner info through
    // AuthDataUtil.getAppInfo on this same context.
    AuthDataUtil.initData(context, appId, appKey);
    // If the config gives a null or empty download URL, a built-in default page is used instead.
    downloadUrl = TextUtils.isEmpty(config.getDownloadUrl()) ? "https://uic-app.alrebex.cn/download.html" : config.getDownloadUrl();
    ossUrl = config.getOssUrl();
    uServiceProtocolUrl = config.getuServiceProtocolUrl();
    uPrivacyProtocolUrl = config.getuPrivacyProtocolUrl();
  }

  /**
   * Returns the app's label from PackageManager. Returns null for a null context or if any
   * Throwable is thrown; the error is swallowed.
   */
  public String getAppName(Context context) {
    if (context == null) return null;
    try {
      return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
    } catch (Throwable e) {
    }
    return null;
  }

  public void performOneKeyLogin(AKeyToLoginCallback aKeyToLoginCallback, final boolean useCustomUI) {
    // When the SDK reports that verification is not possible, the caller gets code 2016 at once
    // and no login page is opened.
    if (!JVerificationInterface.checkVerifyEnable(context)) {
      aKeyToLoginCallback.onResult(2016, "当前网络环境不支持认证");
      return;
    }
    // The UI config must be set before loginAuth, so the page shown is the one built here. True
    // gives the dialog layouts; false gives the full-screen layouts.
    setCustomUi(useCustomUI);
    JVerificationInterface.loginAuth(context, loginAuthFlag, new VerifyListener() {
      @Override
      public void onResult(int code, String content, String operator) {
        // The operator value is only logged and stored in the bundle; it never reaches the
        // caller's callback.
        Log.d("HDAuthImpl","["+code+"]message=" + content + ", operator=" + operator);
        Bundle bundle = new Bundle();
        bundle.putInt("login_code", code);
        bundle.putString("login_content", content);
        bundle.putString("login_operator", operator);
        // Replaced on every result, success or failure, so the bundle always holds only the latest
        // attempt.
        lastLoginResult = bundle;
        // All three branches pass the SDK code and content through unchanged. For example, 6000
        // arrives as 6000 and any other code arrives as itself.
        if (code == 6000) {
          aKeyToLoginCallback.onResult(6000, content);
        } else if (code == 6001){
          aKeyToLoginCallback.onResult(6001, content);
        } else {
          aKeyToLoginCallback.onResult(code, content);
          if (!TextUtils.isEmpty(content)) {
          }
        }

      }
    }, new AuthPageEventListener() {

      @Override
      public void onEvent(int cmd, String content) {
        // Auth-page events are only logged; they never reach the caller.
        Log.d("HDAuthImpl","[onEvent]. [" + cmd + "]message=" + content);
      }
    });
  }

  /**
   * The default entry point always uses the full-screen layouts, because it passes false for
   * useCustomUI.
   */
  @Override
  public void aKeyToLogin(AKeyToLoginCallback aKeyToLoginCallback) {
    performOneKeyLogin(aKeyToLoginCallback, false);
  }

  /**
   * Requires a context and non-empty appId and appKey. Both authorization entry points and
   * startAuthPage check this first.
   */
  private boolean isConfigured() {
    return context != null && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
  }

  @Override
  public void authLogin(AuthCallback authCallback) {
    // Result codes used here: 3 means not configured, 1 means no usable partner app, 0 means the
    // jump was launched, 2 means launching failed.
    if (!isConfigured()) {
      authCallback.onResult(3, "SDK未初始化");
      return;
    }
    // A null list means no partner info is available, so the call stops before any scheme or
    // login-state lookup.
    JSONArray infos = AuthDataUtil.getAppInfo(context);
      HDLog.logDebug("HDAuthImpl", "authLogin:  infos = " + infos);
    if (infos == null) {
      authCallback.onResult(1, "无可以授权登录的应用");
      return;
    }
    // getTargetAppId returns an empty string when no installed partner qualifies. That case is
    // reported the same way as a null list.
    String appId = getTargetAppId(infos);
      HDLog.logDebug("HDAuthImpl", "authLogin:  appId = " + appId);
    if (TextUtils.isEmpty(appId)) {
      authCallback.onResult(1, "无可以授权登录的应用");
      return;
    }
    // The only query parameter is this app's own id, so the target app can tell which app asked
    // for authorization.
    Map<String, String> requestMap = new HashMap<>(2);
    requestMap.put("origin_app_id", this.appId);
    // The scheme is built from the target id and the "auth_request" path. Code 0 only means an
    // activity was started, not that authorization succeeded.
    boolean isSuccess = StartUtil.startActivityWithScheme(context, CommonUtil.genSchemeByAppId(appId,
            "auth_request", requestMap));
    if (isSuccess) {
      authCallback.onResult(0, "跳转至授权页面");
    } else {
      authCallback.onResult(2, "跳转授权页面失败");
    }
  }

  /**
   * Works like authLogin, except the caller chooses the target. The fetched list is only checked
   * for null, and the given id is not checked against it or against installed handlers.
   */
  @Override
  public void authLoginWithAppID(String appId, AuthCallback authCallback) {
    if (!isConfigured()) {
      authCallback.onResult(3, "SDK未初始化");
      return;
    }
    JSONArray infos = AuthDataUtil.getAppInfo(context);
    HDLog.logDebug("HDAuthImpl", "authLogin:  infos = " + infos);
    if (infos == null) {
      authCallback.onResult(1, "无可以授权登录的应用");
      return;
    }
    // An empty caller id is reported with the same code 1 as an absent partner list.
    HDLog.logDebug("HDAuthImpl", "authLogin:  appId = " + appId);
    if (TextUtils.isEmpty(appId)) {
      authCallback.onResult(1, "无可以授权登录的应用");
      return;
    }
    Map<String, String> requestMap = new HashMap<>(2);
    requestMap.put("origin_app_id", this.appId);
    boolean isSuccess = StartUtil.startActivityWithScheme(context, CommonUtil.genSchemeByAppId(appId,
            "auth_request", requestMap));
    if (isSuccess) {
      authCallback.onResult(0, "跳转至授权页面");
    } else {
      authCallback.onResult(2, "跳转授权页面失败");
    }
  }

  /**
   * Picks the first installed partner that reports a logged-in user, and otherwise the first
   * installed partner. For example, with filtered [A not logged in, B logged in] it returns B.
   * With neither logged in it returns A. With an empty filtered list it returns "".
   */
  private String getTargetAppId(JSONArray infos) {
    List<JSONObject> filterAppInfos = filterInstalledApps(infos);
    if (filterAppInfos.size() == 0) {
      return "";
    }
    String appId = "";
    String firstAppId = "";
    for (int i = 0; i < filterAppInfos.size(); i++) {
      JSONObject object = filterAppInfos.get(i);
      try {
        String currentAppId = object.optString("appid");
        String packageName = object.optString("package_name");
        object.optInt("priority");
        // firstAppId is recorded before the login check, so the fallback works even when every
        // login-state query fails.
        if (i == 0) {
          firstAppId = currentAppId;
        }
        // The loop stops at the first logged-in app, so list order decides ties between several
        // logged-in partners.
        if (isAppLoggedIn(packageName)) {//如果已登陆，直接选择进行跳转
          appId = currentAppId;
          break;
        }
      } catch (Exception e) {
        HDLog.logErrorWithThrowable("HDAuthImpl", "getTargetAppId: ", e);
      }
    }
    // appId stays empty only when no entry reported a login, so the first filtered entry is the
    // fallback.
    return TextUtils.isEmpty(appId) ? firstAppId : appId;
  }

  /**
   * Asks the partner app's content provider for its login state. Any failure counts as not logged
   * in, and an empty package name returns false without a query.
   */
  private boolean isAppLoggedIn(String packageName) {
    boolean isLogin = false;
    if (TextUtils.isEmpty(packageName)) {
      return isLogin;
    }
    ContentResolver contentResolver = context.getContentResolver();
    // The provider authority is the package name plus ".auth". A partner app that lacks that
    // provider makes the call throw, and the catch below handles it.
    Uri uri = Uri.parse("content://" + packageName + ".auth");
    try {
      Bundle invoke = contentResolver.call(uri, "getLoginState", null, null);
      // A null bundle from call() makes getBoolean throw, which the catch below turns into false.
      isLogin = invoke.getBoolean("isLogin");
      HDLog.logDebug("HDAuthImpl","---->" + packageName + ", isLogin = " + isLogin);
    } catch (Exception e) {
      HDLog.logError("HDAuthImpl","isLogin ContentResolver Failed:" + uri);
    }
    return isLogin;
  }

  /**
   * Keeps entries, in their original order, whose appid is not this app's own and whose request
   * scheme some installed activity can handle.
   */
  private List<JSONObject> filterInstalledApps(JSONArray infos) {
    int size = infos.length();
    List<JSONObject> list = new ArrayList<>();
    for (int i = 0; i < size; i++) {
      try {
        JSONObject object = infos.getJSONObject(i);
        String appId = object.getString("appid");
            // this.appId must be non-null here. Callers only reach this method after isConfigured
            // has passed.
            if (!this.appId.equals(appId) && StartUtil.canHandleScheme(context, CommonUtil.genRequestScheme(appId))) {
                list.add(object);
            }
      } catch (JSONException e) {
        HDLog.logErrorWithThrowable("HDAuthImpl", "authLogin: ", e);
      }
    }
    return list;
  }

  /**
   * Scans the cached partner list in SharedPreferences and returns true at the first partner,
   * other than this app, whose provider reports a login. Installed handlers are not checked.
   */
  @Override
  public boolean existLoginApp() {
    SharedPreferences sp = context.getSharedPreferences("sp_cache_info", Context.MODE_PRIVATE);
    // When the cache key is absent, no parsing is done and the result is false. Malformed JSON or
    // a missing "list" array also ends in false, through the catch.
    if (sp.contains("key_local_app_info")) {
      String infos = sp.getString("key_local_app_info", "");
      try {
        JSONObject jObj = new JSONObject(infos);
        JSONArray infoArr = jObj.getJSONArray("list");
        for (int i = 0; i < infoArr.length(); i++) {
          JSONObject appObj = infoArr.getJSONObject(i);
          String appid = appObj.optString("appid");
          String packageName = appObj.optString("package_name");
          // Entries missing either field are skipped, because isAppLoggedIn needs the package name
          // and the self-check needs the id.
          if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(packageName)) {
            continue;
          }
          if (appid.equals(appId)) {//排除自身
            continue;
          }
          if (isAppLoggedIn(packageName)) {
            return true;
          }
        }
      } catch (JSONException e) {
        HDLog.logErrorWithThrowable("HDAuthImpl", "existLoginApp", e);
      }
    }
    return false;
  }

  /**
   * Builds the list of cached partner ids, in cache order, whose request scheme has an installed
   * handler. Entries whose id equals this app's own id are skipped. It returns an empty list when
   * nothing is cached or parsing fails.
   */
  @Override
  public List<String> getExistedAppList() {
    List<String> existedAppList = new ArrayList<>();
    SharedPreferences sp = context.getSharedPreferences("sp_cache_info", Context.MODE_PRIVATE);
    if (sp.contains("key_local_app_info")) {
      String infos = sp.getString("key_local_app_info", "");
      try {
        JSONObject jObj = new JSONObject(infos);
        JSONArray infoArr = jObj.getJSONArray("list");
        for (int i = 0; i < infoArr.length(); i++) {
          JSONObject appObj = infoArr.getJSONObject(i);
          String appId = appObj.optString("appid");
           if (TextUtils.isEmpty(appId) || (!appId.equals(this.appId))) {
              String schemeString = CommonUtil.genRequestScheme(appId);
                    // An id is added only when its request scheme resolves on this device, so the
                    // list shows partners that are installed, not every partner that was ever
                    // cached.
                    if (StartUtil.canHandleScheme(context, schemeString)) {
                        existedAppList.add(appId);
                    }
          }
        }
      } catch (JSONException e) {
        HDLog.logErrorWithThrowable("HDAuthImpl", "isAuthAppExisted", e);
      }
    }
    return existedAppList;
  }

  /**
   * Runs the same filter as getExistedAppList but returns true at the first match, so it does not
   * parse the rest of the list.
   */
  @Override
  public boolean isAuthAppExisted() {
    SharedPreferences sp = context.getSharedPreferences("sp_cache_info", Context.MODE_PRIVATE);
    if (sp.contains("key_local_app_info")) {
      String infos = sp.getString("key_local_app_info", "");
      try {
        JSONObject jObj = new JSONObject(infos);
        JSONArray infoArr = jObj.getJSONArray("list");
        for (int i = 0; i < infoArr.length(); i++) {
          JSONObject appObj = infoArr.getJSONObject(i);
          String appId = appObj.optString("appid");
          if (TextUtils.isEmpty(appId) || (!appId.equals(this.appId))) {
            String schemeString = CommonUtil.genRequestScheme(appId);
            if (StartUtil.canHandleScheme(context, schemeString)) {
                HDLog.logDebug("HDAuthImpl","appId = " + appId);
              return true;
            }
          }
        }
      } catch (JSONException e) {
        HDLog.logErrorWithThrowable("HDAuthImpl", "isAuthAppExisted", e);
      }
    }
    return false;

  }

  /**
   * Opens UserAuthPage with the authorization data as extras. It returns false without starting
   * anything when the SDK is not configured or a required value is empty.
   */
  @Override
  public boolean startAuthPage(String originAppId, String authToken, String authUnionID, String authTel, String profilePath) {
    // authToken and authUnionID must be non-null, because isEmpty is called on them directly.
    // authTel and profilePath are passed on without any check.
    if (!isConfigured() || TextUtils.isEmpty(originAppId) || authToken.isEmpty() || authUnionID.isEmpty()) {
        return false;
    }
        Intent intent = new Intent(context, UserAuthPage.class);
        intent.putExtra("auth_token", authToken);
        intent.putExtra("auth_union_id", authUnionID);
        intent.putExtra("origin_app_id", originAppId);
        intent.putExtra("auth_tel", authTel);
        intent.putExtra("auth_profile_path", profilePath);
        // Needed because the stored context is the application context, and starting an activity
        // from a non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // True only means the start was requested; the page's own result is not reported back
        // here.
        return true;
  }

  /**
   * Stores the flag under "sp_login_state" in the shared cache file. commit() writes it
   * synchronously, so a read made right after this call sees the new value.
   */
  @Override
  public void updateLoginState(boolean login) {
    try {
        HDLog.logDebug("HDAuthImpl","updateLoginState before = " + login);
      SharedPreferences sp = context.getSharedPreferences("sp_cache_info", Context.MODE_PRIVATE);
      sp.edit().putBoolean("sp_login_state", login).commit();
    } catch (Exception e) {
      HDLog.logErrorWithThrowable("HDAuthImpl","getLoginState", e);
    }
  }

  /**
   * Rounds to the nearest pixel. For example, 20dp at density 2.0 gives 20*2+0.5=40.5, which
   * becomes 40. And 15dp at density 1.5 gives 22.5+0.5=23.
   */
  private int dpToPx(Context context, float dp) {
    try {
      float density = context.getResources().getDisplayMetrics().density;
      return (int) (dp * density + 0.5f);
    } catch (Exception e) {
      int px = (int) dp;
      return px;
    }
  }
  /**
   * Both branches build a full config and a simple config with the same mode and hand them to the
   * SDK in that order; only the isDialog value differs.
   */
  private void setCustomUi(boolean useCustomUI) {
    if (useCustomUI) {
      JVerifyUIConfig uiConfig2 = buildFullUiConfig(true);
      JVerifyUIConfig simpleUi = buildSimpleUiConfig(true);
      JVerificationInterface.setCustomUIWithConfig(uiConfig2, simpleUi);
    } else {
      JVerifyUIConfig uiConfig = buildFullUiConfig(false);
      JVerifyUIConfig uiConfig2 = buildSimpleUiConfig(false);
      JVerificationInterface.setCustomUIWithConfig(uiConfig, uiConfig2);
    }
  }

  /**
   * Builds the main one-tap page. Shared views are created first with default layout params. The
   * isDialog branch then sets their margins and chains the SDK builder settings, and a custom
   * return button is added last in both modes.
   */
  private JVerifyUIConfig buildFullUiConfig(boolean isDialog) {
    JVerifyUIConfig.Builder configBuilder = new JVerifyUIConfig.Builder();

    //自定义loading view
    ImageView loadingView = new ImageView(context);
    // The loading view and animation are given to the SDK only in the dialog branch, through
    // setLoadingView.
    loadingView.setImageResource(R.drawable.umcsdk_load_dot_white);
    RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    loadingView.setLayoutParams(loadingParams);

    //loading动画
    Animation loadingAnim = AnimationUtils.loadAnimation(context, R.anim.umcsdk_anim_loading);

    //自定义返回按钮
    ImageButton btnReturn = new ImageButton(context);
    btnReturn.setImageResource(R.drawable.uc_return_bg);
    btnReturn.setBackground(null);
    RelativeLayout.LayoutParams returnParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    returnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    btnReturn.setLayoutParams(returnParams);


    //协议页返回按钮
    ImageButton btnChange = new ImageButton(context);
    btnChange.setImageResource(R.drawable.uc_return_bg);
    btnChange.setBackground(null);
    RelativeLayout.LayoutParams changeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    changeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    btnChange.setLayoutParams(changeParams);


    TextView testViewA = new TextView(context);
    testViewA.setText("登录/注册");
    testViewA.setTypeface(null, Typeface.BOLD);
    testViewA.setTextColor(Color.BLACK);
    testViewA.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
    RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    testViewA.setLayoutParams(titleParams);


    // A null app name still produces the subtitle string, because string concatenation turns null
    // into text.
    String appName = getAppName(context);
    TextView testViewB = new TextView(context);
    testViewB.setText(appName + "已接入恒大统一账号体系，欢迎使用本机号码登录/注册恒大统一账号");
    testViewB.setTextColor(0xa5000000);
    testViewB.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
    RelativeLayout.LayoutParams subtitleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    subtitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    testViewB.setLayoutParams(subtitleParams);

    //自定义切换按钮
    TextView btnChange2 = new TextView(context);
    btnChange2.setText("切换其它方式");
    btnChange2.setTextColor(Color.BLACK);
    btnChange2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    RelativeLayout.LayoutParams switchParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    switchParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    btnChange2.setLayoutParams(switchParams);

    JVerifyUIConfig.Builder builder;
    if(isDialog){
      // Dialog mode gives the return button raw 10-pixel margins, not dp, so its offset does not
      // scale with screen density.
      returnParams.setMargins(10, 10, 0, 0);
      btnReturn.setLayoutParams(returnParams);//返回按钮

      // The subtitle's top margin of 80dp puts it 40dp below the title's top margin of 40dp. At
      // density 3.0 these become 120px and 240px.
      titleParams.setMargins(dpToPx(context, 20), dpToPx(context, 40), 0, 0);
      testViewA.setLayoutParams(titleParams);//标题1

      subtitleParams.setMargins(dpToPx(context, 20), dpToPx(context, 80), dpToPx(context, 20), 0);
      testViewB.setLayoutParams(subtitleParams);//标题2

      // The dialog size and offsets are passed to setDialogTheme below; x and y are both 0.
      int dialogWidth = 360;
      int dialogHeight = 390;
      int y = 0;
      int x = 0;

      // 对话框状态下的设置
      builder = configBuilder
              .setAuthBGImgPath("login_img_bg") //背景图
              .setNavColor(android.R.color.transparent) //导航栏颜色
              .setNavReturnImgPath("uc_return_bg") //返回按钮图标
              .setNavReturnBtnOffsetX(20)
              .setNavReturnBtnOffsetY(30)
              .setLogoWidth(120)//logo宽度
              .setLogoHeight(21 )//logo高度
              .setLogoOffsetX(20)
              .setLogoHidden(false)
              .setNumberColor(0xff333333)//号码字段颜色
              .setLogBtnText("一键登录/注册")//登录按钮文字内容
              .setLogBtnTextColor(Color.WHITE)//登录按钮文字颜色
              .setLogBtnImgPath("uc_login_btn_bg")
              .setAppPrivacyOne("恒大一账通用户协议",uServiceProtocolUrl)
              .setAppPrivacyTwo("隐私政策",uPrivacyProtocolUrl)
              .setAppPrivacyNavTitle1("恒大一账通用户服务协议")
              .setAppPrivacyNavTitle2("恒大一账通隐私政策")
              .setAppPrivacyColor(0xff666666, 0xff0085d0)
              .setLogBtnWidth(252) //登录按钮宽度
              .setLogBtnHeight(38) //登录按钮高度
              .setUncheckedImgPath("umcsdk_uncheck_image")//未选中 checkbox图片
              .setCheckedImgPath("umcsdk_check_image")//选中 checkbox图片
              .setSloganTextColor(0xFF999999)
              .setLogoOffsetY(50)
              .setLogoImgPath("logo_cm")
              .setNumFieldOffsetY(130)
              .setLogBtnOffsetY(184)
              .setNumberSize(30)
              .setPrivacyCheckboxHidden(true)
              .setPrivacyState(true)
              .setDialogTheme(dialogWidth, dialogHeight, x, y, false)
              .setLoadingView(loadingView, loadingAnim)
              .enableHintToast(true, Toast.makeText(context, "checkbox未选中，自定义提示", Toast.LENGTH_SHORT))
              .setNavTransparent(false)
              .setPrivacyOffsetY(50)
              .addCustomView(testViewB, false, new JVerifyUIClickCallback() {
                @Override
                public void onClicked(Context context, View view) {
                  //这里同样可以自定义内容跳转
                }
              })
      ;

    }else {
      // Full-screen margins are converted to dp. For example, the title's top margin of 120dp
      // becomes 360px at density 3.0.
      returnParams.setMargins(dpToPx(context, 10), dpToPx(context, 0), 0, 0);
      btnReturn.setLayoutParams(returnParams);//返回按钮

      changeParams.setMargins(dpToPx(context, 10), dpToPx(context, 5), 0, 0);
      btnChange.setLayoutParams(changeParams);

      titleParams.setMargins(dpToPx(context, 20), dpToPx(context, 120), 0, 0);
      testViewA.setLayoutParams(titleParams);//标题1

      subtitleParams.setMargins(dpToPx(context, 20), dpToPx(context, 160), dpToPx(context, 20), 0);
      testViewB.setLayoutParams(subtitleParams);//标题2

      // Places the switch button 330dp from the top. This is below the login button, whose offset
      // is set to 274 in the chain.
      switchParams.setMargins(dpToPx(context, 20), dpToPx(context, 330), dpToPx(context, 20), 0);
      btnChange2.setLayoutParams(switchParams);

      // 全屏下的设置
      builder = configBuilder
              .setAuthBGImgPath("login_img_bg") //背景图
              .setNavText("") //导航栏文字
              .setNavColor(android.R.color.transparent) //导航栏颜色
              .setNavReturnImgPath("uc_return_bg") //返回按钮图标
              .setNavReturnBtnHidden(true)
              .setLogoWidth(120)//logo宽度
              .setLogoHeight(21 )//logo高度
              .setLogoOffsetX(20)
              .setLogoHidden(false)
              .setNumberColor(0xff333333)//号码字段颜色
              .setLogBtnText("一键登录/注册")//登录按钮文字内容
              .setLogBtnTextColor(Color.WHITE)//登录按钮文字颜色
              .setLogBtnImgPath("uc_login_btn_bg")
              .setAppPrivacyOne(" 恒大一账通用户协议 ",uServiceProtocolUrl)
              .setAppPrivacyTwo(" 隐私政策 ",uPrivacyProtocolUrl)
              .setAppPrivacyNavTitle1("恒大一账通用户服务协议")
              .setAppPrivacyNavTitle2("恒大一账通隐私政策")
              .setAppPrivacyColor(0xff999999, 0xff000000)
              .setLogBtnWidth(252) //登录按钮宽度
              .setLogBtnHeight(38) //登录按钮高度
              .setUncheckedImgPath("umcsdk_uncheck_image")//未选中 checkbox图片
              .setCheckedImgPath("umcsdk_check_image")//选中 checkbox图片
              .setSloganTextSize(12)
              .setSloganTextColor(0xFF999999)
              .setSloganBottomOffsetY(25)
              .setLogoOffsetY(60)
              .setLogoImgPath("logo_cm")
              .setNumFieldOffsetY(220)
              .setLogBtnOffsetY(274)
              .setNumberSize(30)
              .setPrivacyTextCenterGravity(true)//协议是否居中对齐
              .setPrivacyState(true) //隐私政策默认是否勾选。
              .setPrivacyCheckboxHidden(true) //是否隐藏checkbox
              .setPrivacyText("登录/注册即代表您已同意 ","、","及", "") //协议文字相关设置
              .setPrivacyTextSize(12)
              .setPrivacyTextBold(false)
              .setPrivacyNavTitleTextBold(true) //协议页标题是否加粗
              .setPrivacyNavTitleTextColor(Color.BLACK) //协议页导航栏标题颜色
              .setPrivacyNavReturnBtn(btnChange) //设置协议页导航栏返回按钮
              .setPrivacyNavColor(android.R.color.transparent) //设置协议页导航栏颜色
              .setNavTransparent(false)
              .setPrivacyOffsetY(60)

              .addCustomView(btnChange2, false, new JVerifyUIClickCallback() {
                @Override
                public void onClicked(Context context, View view) {
                  // The switch button closes the one-tap page through the SDK. The result code and
                  // message are only logged.
                  JVerificationInterface.dismissLoginAuthActivity(true, new RequestCallback() {
                    @Override
                    public void onResult(int i, Object o) {
                      logDismissResult(i, (String) o);
                    }
                    private void logDismissResult(int code, String message) {
                      Log.i("HDAuthImpl", "[dismissLoginAuthActivity] code = " + code + " desc = " + message);
                    }


                  });
                }
              })

              .addCustomView(testViewA, false, new JVerifyUIClickCallback() {
                @Override
                public void onClicked(Context context, View view) {

                }
              })

              .addCustomView(testViewB, false, new JVerifyUIClickCallback() {
                @Override
                public void onClicked(Context context, View view) {
                  //这里同样可以自定义内容跳转
                }
              })
      ;

    }

    // The custom return button is added in both modes. It is the only custom view registered with
    // a true flag and no click callback.
    builder.addCustomView(btnReturn,true,null);

    // Builds from the original builder after the chained settings and the return button were
    // added.
    return configBuilder.build();
  }

  /**
   * Builds the second, simpler layout. It has the same two modes, with its own sizes, offsets and
   * custom views, and no loading view.
   */
  private JVerifyUIConfig buildSimpleUiConfig(boolean isDialog) {
    JVerifyUIConfig.Builder configBuilder = new JVerifyUIConfig.Builder();

    //自定义view
    TextView testViewA = new TextView(context);
    testViewA.setText("登录/注册");
    testViewA.setTextColor(Color.BLACK);
    testViewA.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
    RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    testViewA.setLayoutParams(titleParams);

    String appName = getAppName(context);
    TextView testViewB = new TextView(context);
    // The subtitle puts a fixed prefix and " APP" around the app name.
    testViewB.setText("恒大" + appName  + " APP已接入恒大统一账号体系，欢迎使用本机号码登录/注册恒大统一账号");
    testViewB.setTextColor(Color.LTGRAY);
    testViewB.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
    RelativeLayout.LayoutParams subtitleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    subtitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    testViewB.setLayoutParams(subtitleParams);

    TextView btnChange = new TextView(context);
    btnChange.setText("切换其它方式");
    btnChange.setTextColor(Color.BLACK);
    btnChange.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    RelativeLayout.LayoutParams switchParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    switchParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    btnChange.setLayoutParams(switchParams);

    if(isDialog){
      titleParams.setMargins(dpToPx(context, 20), dpToPx(context, 40), 0, 0);
      testViewA.setLayoutParams(titleParams);//标题1

      subtitleParams.setMargins(dpToPx(context, 20), dpToPx(context, 80), dpToPx(context, 20), 0);
      testViewB.setLayoutParams(subtitleParams);//标题2

      // The return button is created only in the dialog branch, with raw 10-pixel margins, and is
      // added with the true flag like the one in buildFullUiConfig.
      ImageButton btnReturn = new ImageButton(context);
      btnReturn.setImageResource(R.drawable.uc_return_bg);
      RelativeLayout.LayoutParams returnParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      returnParams.setMargins(10, 10, 0, 0);
      btnReturn.setLayoutParams(returnParams);//返回按钮

      // This dialog is wider and shorter than the full layout's 360 by 390.
      int dialogWidth = 500;
      int dialogHeight = 350;
      int y = 0;
      int x = 0;
      // 对话框状态下的设置
      configBuilder
              .setAuthBGImgPath("login_img_bg") //背景图
              .setNavColor(android.R.color.transparent) //导航栏颜色
              .setNavReturnImgPath("uc_return_bg") //返回按钮图标
              .setNavReturnBtnOffsetX(20)
              .setNavReturnBtnOffsetY(30)
              .setLogoWidth(120)//logo宽度
              .setLogoHeight(21 )//logo高度
              .setLogoOffsetX(20)
              .setLogoHidden(false)
              .setNumberColor(0xff333333)//号码字段颜色
              .setLogBtnText("一键登录/注册")//登录按钮文字内容
              .setLogBtnTextColor(Color.WHITE)//登录按钮文字颜色
              .setLogBtnImgPath("uc_login_btn_bg")
              .setAppPrivacyOne("恒大一账通用户协议",uServiceProtocolUrl)
              .setAppPrivacyTwo("隐私政策",uPrivacyProtocolUrl)
              .setAppPrivacyNavTitle1("恒大一账通用户服务协议")
              .setAppPrivacyNavTitle2("恒大一账通隐私政策")
              .setAppPrivacyColor(0xff666666, 0xff0085d0)
              .setLogBtnWidth(252) //登录按钮宽度
              .setLogBtnHeight(38) //登录按钮高度
              .setUncheckedImgPath("umcsdk_uncheck_image")//未选中 checkbox图片
              .setCheckedImgPath("umcsdk_check_image")//选中 checkbox图片
              .setSloganTextColor(0xFF999999)
              .setLogoOffsetY(50)
              .setLogoImgPath("logo_cm")
              .setNumFieldOffsetY(120)
              .setLogBtnOffsetY(180)
              .setPrivacyOffsetY(50)
              .setDialogTheme(dialogWidth, dialogHeight, x, y, false)
              .enableHintToast(true, null)
              .addCustomView(testViewB, false, new JVerifyUIClickCallback() {
                @Override
                public void onClicked(Context context, View view) {
                  //这里同样可以自定义内容跳转
                }
              })
              .addCustomView(btnReturn,true,null) //返回按钮
      ;
    }else {
      // These full-screen margins sit 60dp higher than the full layout's (title 60dp against
      // 120dp, subtitle 100dp against 160dp), to match its lower logo offset of 20.
      titleParams.setMargins(dpToPx(context, 20), dpToPx(context, 60), 0, 0);
      testViewA.setLayoutParams(titleParams);//标题1

      subtitleParams.setMargins(dpToPx(context, 20), dpToPx(context, 100), dpToPx(context, 20), 0);
      testViewB.setLayoutParams(subtitleParams);//标题2

      // Puts the switch button 310dp down. It has an empty click callback here, so tapping it does
      // not close the page.
      switchParams.setMargins(dpToPx(context, 20), dpToPx(context, 310), dpToPx(context, 20), 0);
      btnChange.setLayoutParams(switchParams);

      // 全屏下的设置
      configBuilder
              .setAuthBGImgPath("login_img_bg") //背景图
              .setNavColor(android.R.color.transparent) //导航栏颜色
              .setNavReturnImgPath("uc_return_bg") //返回按钮图标
              .setNavReturnBtnOffsetX(20)
              .setNavReturnBtnOffsetY(30)
              .setLogoWidth(120)//logo宽度
              .setLogoHeight(21 )//logo高度
              .setLogoOffsetX(20)
              .setLogoHidden(false)
              .setNumberColor(0xff333333)//号码字段颜色
              .setLogBtnText("一键登录/注册")//登录按钮文字内容
              .setLogBtnTextColor(Color.WHITE)//登录按钮文字颜色
              .setLogBtnImgPath("uc_login_btn_bg")
              .setLogBtnWidth(252) //登录按钮宽度
              .setLogBtnHeight(38) //登录按钮高度
              .setPrivacyTextCenterGravity(true)//协议是否居中对齐
              .setAppPrivacyOne("恒大一账通用户协议",uServiceProtocolUrl)
              .setAppPrivacyTwo("隐私政策",uPrivacyProtocolUrl)
              .setAppPrivacyColor(0xff666666, 0xff0085d0)
              .setAppPrivacyNavTitle1("恒大一账通用户服务协议")
              .setAppPrivacyNavTitle2("恒大一账通隐私政策")
              .setUncheckedImgPath("umcsdk_uncheck_image")//未选中 checkbox图片
              .setCheckedImgPath("umcsdk_check_image")//选中 checkbox图片
              .setSloganTextColor(0xFF999999)
              .setLogoOffsetY(20)
              .setLogoImgPath("logo_cm")
              .setNumFieldOffsetY(150)
              .setLogBtnOffsetY(210)

              .setPrivacyOffsetY(60)
              .addCustomView(btnChange, false, new JVerifyUIClickCallback() {
                @Override
                public void onClicked(Context context, View view) {
                }
              })
              .addCustomView(testViewA, false, new JVerifyUIClickCallback() {
                @Override
                public void onClicked(Context context, View view) {

                }
              })
              .addCustomView(testViewB, false, new JVerifyUIClickCallback() {
                @Override
                public void onClicked(Context context, View view) {
                  //这里同样可以自定义内容跳转
                }
              });
    }
    // Each call builds a new config with new views, so every login attempt gets its own view
    // instances.
    return configBuilder.build();
  }

}
