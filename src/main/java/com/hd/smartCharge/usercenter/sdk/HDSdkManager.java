/*
 * Wraps the HDUCenter user-centre SDK for the app. init builds the SDK config from type-indexed
 * tables of keys, ids and environments plus two protocol links, then registers one login callback
 * that dispatches SDK events by code. Login state is read from LoginManager at each call, and
 * results go out through ModuleRouter calls and the optional AccountStaticEditListener. Callers
 * push a LoginParam before a login, and the code-16 event pops the newest one to decide where to
 * route. The companion creates one shared instance lazily.
 */
package com.hd.smartCharge.usercenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import cn.alrebex.it.logger.Logger;

import com.alrebex.ucenter.HDUCenter;
import com.alrebex.ucenter.HDUCenterConfig;
import com.alrebex.ucenter.EnvConfig;
import com.alrebex.ucenter.StatusBarUtil;
import com.alrebex.ucenter.bean.CheckAuthParams;
import com.alrebex.ucenter.interfaces.callback.AuthCallback;
import com.alrebex.ucenter.interfaces.callback.CheckAuthCallback;
import com.alrebex.ucenter.interfaces.callback.CheckTokenCallback;
import com.alrebex.ucenter.interfaces.callback.GetAuthCodeCallback;
import com.alrebex.ucenter.interfaces.callback.LoginCallback;
import com.alrebex.ucenter.interfaces.callback.LogoutCallback;
import com.alrebex.ucenter.util.HexUtils;
import com.hd.smartCharge.base.module.ModuleRouter;
import com.hd.smartCharge.usercenter.R;
import com.hd.smartCharge.usercenter.manager.LoginManager;
import com.hd.smartCharge.usercenter.net.bean.response.LoginInfoResponseBean;

import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HDSdkManager {

    /**
     * Passing null to the marker constructor only chains to the companion's private constructor.
     */
    public static final HDSdkManager.Companion Companion = new HDSdkManager.Companion(null);
    /**
     * It is volatile so that the unlocked read in getInstance sees a fully built instance once
     * another thread has published it.
     */
    private static volatile HDSdkManager instance;
    /**
     * The constructor fills these three tables under the same keys, 0 to 3, and init reads them
     * together with type as the key.
     */
    private final SparseArray<EnvConfig> loginTypes;
    private final SparseArray<String> appKeys;
    private final SparseArray<String> appIds;
    /**
     * Set by setAccountListener and possibly null; each use checks for null first, so events meant
     * for it are dropped until one is set.
     */
    private HDSdkManager.AccountStaticEditListener accountListener;
    /**
     * A last-in-first-out queue of per-login routing data: pushPendingParam adds to it, and each
     * code-16 event removes the most recent entry, or gets null when it is empty.
     */
    private final Stack<LoginParam> pendingParams;

    /**
     * The instance, for Kotlin callers, which reach the companion's getInstance this way.
     */
    public static HDSdkManager getInstance() {
        return Companion.getInstance();
    }

    /**
     * Opens the profile page with type 0, using the stored token and union id; openPersonalCenter
     * differs only in passing type 1.
     */
    public final void openLoginProfile() {
        this.startProfilePage(0);
    }

    public final void openPersonalCenter() {
        this.startProfilePage(1);
    }

    /**
     * Unlike startProfilePage, this starts the page from the given activity so that the result
     * comes back under requestCode; the profile type is fixed at 1.
     */
    public final void openProfileForResult(Activity activity, int requestCode) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        LoginManager loginManager = LoginManager.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(loginManager, "UUCLoginManager.getInstance()");
        String token = loginManager.getAccessToken();
        loginManager = LoginManager.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(loginManager, "UUCLoginManager.getInstance()");
        String unionId = loginManager.getUnionId();
        HDUCenter.getProfile().startProfilePageForResult(token, unionId, 1, activity, requestCode);
    }

    /**
     * With a logged-in user, the stored token is first checked with the SDK: a valid token opens
     * the auth page for appId, and an expired one falls back to the profile page for a result.
     * With no login it goes straight to the profile page. The listener may be null; onStart fires
     * before the check, onTokenChecked when the answer arrives, and onTokenValid only for a valid
     * token.
     */
    public final void login(final Activity activity, String appId, final int requestCode, final LoginFlowListener listener) {
        Intrinsics.checkParameterIsNotNull(activity, "context");
        Intrinsics.checkParameterIsNotNull(appId, "appId");
        if(this.isLoggedIn()) {
            LoginManager loginManager = LoginManager.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(loginManager, "UUCLoginManager.getInstance()");
            final String token = loginManager.getAccessToken();
            loginManager = LoginManager.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(loginManager, "UUCLoginManager.getInstance()");
            final String unionID = loginManager.getUnionId();
            loginManager = LoginManager.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(loginManager, "UUCLoginManager.getInstance()");
            final String phoneNum = loginManager.getUserPhone();
            if(listener != null) {
                listener.onStart();
            }

            // Token, union id and phone are read once before this asynchronous check, so the auth
            // page gets those values even if LoginManager changes while the check runs.
            HDUCenter.getHDTools().checkTokenExpired(token, unionID, new CheckTokenCallback() {
                @Override
                public final void onResult(boolean isAuth) {
                    if(listener != null) {
                        listener.onTokenChecked();
                    }

                    if(isAuth) {
                        if(listener != null) {
                            listener.onTokenValid();
                        }

                        // The last argument is passed as an empty string.
                        HDUCenter.getHDAuth().startAuthPage(appId, token, unionID, phoneNum, "");
                    } else {
                        HDSdkManager.this.openProfileForResult(activity, requestCode);
                    }

                }
            });
        } else {
            this.openProfileForResult(activity, requestCode);
        }

    }

    // type selects key, id and environment; any type other than 0 also enables debug mode
    public final void init(final Context context, int type) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Each protocol entry is a JSON object with title and url; both links share the router's
        // base URL and differ only in the part after it.
        JSONArray protocols = new JSONArray();
        ModuleRouter uRouter = ModuleRouter.getInstance();
        // The base URL is joined directly to "Protocals.html", so it has to end with a path
        // separator for the links to be well formed.
        String baseUrl = uRouter.invoke(2000, 2002);
        String titleUser = context.getString(R.string.login_user_protocol_2_sdk);
        Intrinsics.checkExpressionValueIsNotNull(titleUser, "context.getString(R.stri…ogin_user_protocol_2_sdk)");
        protocols.put(this.buildProtocolItem(titleUser, baseUrl + "Protocals.html#/SmartVillage/userProtocal"));
        String titlePrivacy = context.getString(R.string.login_privacy_protocol_2_sdk);
        Intrinsics.checkExpressionValueIsNotNull(titlePrivacy, "context.getString(R.stri…n_privacy_protocol_2_sdk)");
        protocols.put(this.buildProtocolItem(titlePrivacy, baseUrl + "Protocals.html#/SmartVillage/privacyProtocal"));
        // A type with no table entry falls back to the type-0 key and id and to EnvConfig.PROD.
        HDUCenterConfig ucConfig = new HDUCenterConfig(String.valueOf(100002), this.appKeys.get(type, "YOUR_APP_KEY_1"), this.appIds.get(type, "YOUR_APP_ID_1"), "h5gate", context, this.loginTypes.get(type, EnvConfig.PROD), protocols);
        HDUCenter.init(ucConfig);
        if(type != 0) {
            HDUCenter.setDebug();
        }

        // This is the one dispatch point for SDK events. Codes 18, 21, 22 and any unlisted code
        // are ignored, and the callback keeps this call's context for later routing.
        HDUCenter.setLoginCallback(new LoginCallback() {
            @Override
            public final void onLoginCallback(int code, String data) {
                Logger.log("HDSDKManager", "HDUCenter login callback code is " + code);
                switch(code) {
                    // Each code-16 event consumes one pending param, which may be null. The
                    // logged-in state then chooses between full success routing and the token-only
                    // route.
                    case 16:
                        LoginParam param = HDSdkManager.this.popPendingParam();
                        if(HDSdkManager.this.isLoggedIn()) {
                            HDSdkManager.this.notifyLoginSuccess(context, param);
                            return;
                        }

                        HDSdkManager.this.notifyTokenRefresh(context, param);
                        return;
                    case 17:
                        // A null payload is skipped rather than parsed, so the stored login stays
                        // unchanged.
                        if(data == null) {
                            return;
                        }

                        HDSdkManager.this.saveUserInfo(data);
                        return;
                    case 18:
                    case 21:
                    case 22:
                    default:
                        return;
                    case 19:
                        ModuleRouter router = ModuleRouter.getInstance();
                        LoginManager loginManager = LoginManager.getInstance();
                        Intrinsics.checkExpressionValueIsNotNull(loginManager, "UUCLoginManager.getInstance()");
                        // Routes with the current phone, an empty string and a null extra, the
                        // same four-argument shape that notifyLoginSuccess uses under another id.
                        router.invokeWithArgs(2000, 3007, 0, new Object[]{context, loginManager.getUserPhone(), "", null});
                        return;
                    case 20:
                        HDSdkManager.AccountStaticEditListener listener = HDSdkManager.this.accountListener;
                        if(listener != null) {
                            listener.onClose();
                        }

                        return;
                    case 23:
                        // The intrinsic throws if data is null, so this case expects a JSON
                        // payload with a "height" field.
                        Intrinsics.checkExpressionValueIsNotNull(data, "data");
                        HDSdkManager.this.applyHeight(data);
                        return;
                    case 24:
                        // The same null check applies; the payload must be JSON with a "url"
                        // field.
                        Intrinsics.checkExpressionValueIsNotNull(data, "data");
                        HDSdkManager.this.fetchAuthCodeAndOpenVip(context, data);
                        return;
                }
            }
        });
    }

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    public final void setAccountListener(HDSdkManager.AccountStaticEditListener accountStaticEditListener) {
        Intrinsics.checkParameterIsNotNull(accountStaticEditListener, "accountStaticEditListener");
        this.accountListener = accountStaticEditListener;
    }

    /**
     * This is also called at the end of each routed login success, so the listener refreshes after
     * every login.
     */
    public final void notifyAccountChanged() {
        HDSdkManager.AccountStaticEditListener listener = this.accountListener;
        if(listener != null) {
            listener.onRefresh();
        }

    }

    /**
     * Must be called before the login whose code-16 event should use it. If two are pushed before
     * one event, the later one is used first and the earlier one waits for the next event.
     */
    public final void pushPendingParam(LoginParam paramBean) {
        Intrinsics.checkParameterIsNotNull(paramBean, "paramBean");
        this.pendingParams.push(paramBean);
    }

    /**
     * JSONObject.put declares JSONException; rethrow passes it on unwrapped, so callers such as
     * init see the original exception.
     */
    private final JSONObject buildProtocolItem(String title, String url) {
        try {
            JSONObject item = new JSONObject();
            item.put("title", title);
            item.put("url", url);
            return item;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Shared by openLoginProfile and openPersonalCenter; token and union id are read from
     * LoginManager at call time.
     */
    private final void startProfilePage(int type) {
        LoginManager loginManager = LoginManager.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(loginManager, "UUCLoginManager.getInstance()");
        String token = loginManager.getAccessToken();
        loginManager = LoginManager.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(loginManager, "UUCLoginManager.getInstance()");
        String unionId = loginManager.getUnionId();
        HDUCenter.getProfile().startProfilePage(token, unionId, type);
    }

    /**
     * Signs the current token out at the user centre; the callers clear the local login.
     */
    public final void logout() {
        // Token and union id come from a single LoginManager lookup; the callback only logs the
        // code and message.
        LoginManager loginManager = LoginManager.getInstance();
        HDUCenter.getHDTools().logout(loginManager.getAccessToken(), loginManager.getUnionId(), new LogoutCallback() {
            @Override
            public final void onLogout(int code, String message) {
                Logger.log("HDSDKManager", "HDUCenter logout code is " + code + "@message is " + message);
            }
        });
    }

    /**
     * Hands the login to the group's auth app; it comes back through the auth_return deep link.
     */
    public final void authLogin() {
        // The SDK result is only logged here.
        HDUCenter.getHDAuth().authLogin(new AuthCallback() {
            @Override
            public final void onResult(int code, String message) {
                Logger.log("HDSDKManager", "HDUCenter authLogin code is " + code + "@message is " + message);
            }
        });
    }

    /**
     * Only the callback is required to be non-null; authCode and unionId go into CheckAuthParams
     * as given, and the SDK's answer goes to the callback.
     */
    public final void checkAuthCode(String authCode, String unionId, CheckAuthCallback callback) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        HDUCenter.getHDTools().checkAuthCode(callback, new CheckAuthParams(authCode, unionId));
    }

    /**
     * With a param, routing carries its path and bundle, and a param with isToken also triggers
     * the second route with false. Without a param, routing uses an empty path and a null bundle.
     * In both cases the account listener is refreshed last.
     */
    private final void notifyLoginSuccess(Context context, LoginParam param) {
        if(param != null) {
            ModuleRouter router = ModuleRouter.getInstance();
            Object[] args = new Object[4];
            args[0] = context;
            LoginManager loginManager = LoginManager.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(loginManager, "UUCLoginManager.getInstance()");
            args[1] = loginManager.getUserPhone();
            args[2] = param.getPath();
            args[3] = param.getBundle();
            router.invokeWithArgs(2000, 3001, 0, args);
            if(param.isToken()) {
                ModuleRouter tokenRouter = ModuleRouter.getInstance();
                // notifyTokenRefresh makes the same call, so a token param gets this route whether
                // or not the user ended up logged in.
                tokenRouter.invokeWithArgs(2000, 2004, 0, new Object[]{context, false});
            }
        } else {
            ModuleRouter router = ModuleRouter.getInstance();
            Object[] args = new Object[4];
            args[0] = context;
            LoginManager loginManager = LoginManager.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(loginManager, "UUCLoginManager.getInstance()");
            args[1] = loginManager.getUserPhone();
            args[2] = "";
            args[3] = null;
            router.invokeWithArgs(2000, 3001, 0, args);
        }

        this.notifyAccountChanged();
    }

    private final void fetchAuthCodeAndOpenVip(Context context, String data) {
        // Density and status bar height come from the context stored in the SDK config, not from
        // the context this method receives.
        HDUCenterConfig config = HDUCenter.getConfig();
        Intrinsics.checkExpressionValueIsNotNull(config, "HDUCenter.getConfig()");
        float density = HexUtils.getDensity(config.getContext());
        try {
            JSONObject json = new JSONObject(data);
            // getString throws JSONException when "url" is missing; the exception is caught below
            // and only printed. An empty url skips the request.
            String realUrl = json.getString("url");
            if(!TextUtils.isEmpty(realUrl)) {
                config = HDUCenter.getConfig();
                Intrinsics.checkExpressionValueIsNotNull(config, "HDUCenter.getConfig()");
                // Divides the status bar height by the screen density; for example, 72 at density
                // 3.0 gives 24.0, which AuthCodeCallback sends as statusBarHeight.
                float scale = StatusBarUtil.getStatusBarHeight(config.getContext()) / density;
                LoginManager loginManager = LoginManager.getInstance();
                Intrinsics.checkExpressionValueIsNotNull(loginManager, "UUCLoginManager.getInstance()");
                final String unionId = loginManager.getUnionId();
                Intrinsics.checkExpressionValueIsNotNull(unionId, "UUCLoginManager.getInstance().unionID");
                loginManager = LoginManager.getInstance();
                Intrinsics.checkExpressionValueIsNotNull(loginManager, "UUCLoginManager.getInstance()");
                final String token = loginManager.getAccessToken();
                Intrinsics.checkExpressionValueIsNotNull(token, "UUCLoginManager.getInstance().token");
                // The request is asynchronous; AuthCodeCallback carries the url, ids, scale and
                // context through to the VIP page once the code arrives.
                HDUCenter.getHDTools().getAuthCode(token, unionId, "100008", (GetAuthCodeCallback)(new AuthCodeCallback(realUrl, unionId, scale, token, context)));
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

    }

    /**
     * optString turns missing keys into empty strings, so a payload without phoneNumber stores "";
     * malformed JSON is rethrown unchanged out of the login callback.
     */
    private final void saveUserInfo(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            LoginInfoResponseBean loginInfo = new LoginInfoResponseBean();
            loginInfo.union_id = jsonObject.optString("union_id");
            loginInfo.access_token = jsonObject.optString("access_token");
            LoginManager.getInstance().setLoginInfo(loginInfo);
            String userPhone = jsonObject.optString("phoneNumber");
            LoginManager loginManager = LoginManager.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(loginManager, "UUCLoginManager.getInstance()");
            loginManager.setUserPhone(userPhone);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private final void notifyTokenRefresh(Context context, LoginParam param) {
        // Does nothing for a null param or for a param without the token flag.
        if(param != null && param.isToken()) {
            ModuleRouter router = ModuleRouter.getInstance();
            router.invokeWithArgs(2000, 2004, 0, new Object[]{context, false});
        }

    }

    /**
     * Scales the reported height by the screen density before passing it to the listener.
     */
    private final void applyHeight(String data) {
        try {
            JSONObject json = new JSONObject(data);
            String heightPx = json.getString("height");
            HDUCenterConfig config = HDUCenter.getConfig();
            Intrinsics.checkExpressionValueIsNotNull(config, "HDUCenter.getConfig()");
            float radio = HexUtils.getDensity(config.getContext());
            Integer height = Integer.valueOf(heightPx);
            Intrinsics.checkExpressionValueIsNotNull(height, "Integer.valueOf(heightStr)");
            // The int cast truncates toward zero; for example, density 2.75 times height 41 is
            // 112.75, which becomes 112.
            int scaledHeight = (int)(radio * height.intValue());
            HDSdkManager.AccountStaticEditListener listener = this.accountListener;
            if(listener != null) {
                listener.onHeightChanged(scaledHeight);
            }
        } catch (JSONException exception) {
            // Only JSONException, from parsing or a missing "height", is caught and printed.
            exception.printStackTrace();
        }

    }

    private final LoginParam popPendingParam() {
        // Returns null rather than letting pop throw EmptyStackException when nothing was pushed.
        return !this.pendingParams.empty()?this.pendingParams.pop():null;
    }

    /**
     * Reads LoginManager at every call, so the answer reflects the latest saved login, including
     * one just stored by the code-17 event.
     */
    private final boolean isLoggedIn() {
        LoginManager loginManager = LoginManager.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(loginManager, "UUCLoginManager.getInstance()");
        return loginManager.isLoggedIn();
    }

    public HDSdkManager() {
        // The three tables must hold the same keys; a key missing from only one table would make
        // init combine a real entry with a fallback.
        this.loginTypes = new SparseArray();
        this.appKeys = new SparseArray();
        this.appIds = new SparseArray();
        this.pendingParams = new Stack();
        // Types 0 and 3 map to the same key, id and PROD environment. Types 1 and 2 each have
        // their own.
        this.loginTypes.put(0, EnvConfig.PROD);
        this.loginTypes.put(1, EnvConfig.SIT);
        this.loginTypes.put(3, EnvConfig.PROD);
        this.loginTypes.put(2, EnvConfig.UAT);
        this.appKeys.put(0, "YOUR_APP_KEY_1");
        this.appKeys.put(1, "YOUR_APP_KEY_2");
        this.appKeys.put(3, "YOUR_APP_KEY_1");
        this.appKeys.put(2, "YOUR_APP_KEY_3");
        this.appIds.put(0, "YOUR_APP_ID_1");
        this.appIds.put(1, "YOUR_APP_ID_2");
        this.appIds.put(3, "YOUR_APP_ID_1");
        this.appIds.put(2, "YOUR_APP_ID_3");
    }

    // Throws the given throwable unchanged without declaring checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked, so any throwable passes through unchanged. The
        // RuntimeException return type lets callers write throw rethrow(t) so the compiler sees
        // the branch end, though the method never returns.
        throw (T) thrown;
    }

    public static final class Companion {
        /**
         * Double-checked locking: once the instance exists, the first unlocked read skips the
         * lock, and the second read inside the lock stops two racing threads from each creating
         * one.
         */
        public final HDSdkManager getInstance() {
            HDSdkManager hdSdkManager = HDSdkManager.instance;
            if(hdSdkManager == null) {
                synchronized(this) {
                    hdSdkManager = HDSdkManager.instance;
                    if(hdSdkManager == null) {
                        hdSdkManager = new HDSdkManager();
                        HDSdkManager.instance = hdSdkManager;
                    }
                }
            }

            return hdSdkManager;
        }

        private Companion() {
        }

        /**
         * Takes the marker only to reach the private constructor; the Companion field passes null.
         */
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    /**
     * Progress hooks for login. None fire when no one is logged in, and onTokenValid does not fire
     * for an expired token.
     */
    public interface LoginFlowListener {
        void onStart();

        void onTokenChecked();

        void onTokenValid();
    }

    /**
     * onRefresh comes from notifyAccountChanged, onHeightChanged from code 23 with the
     * density-scaled height, and onClose from code 20.
     */
    public interface AccountStaticEditListener {
        void onRefresh();

        void onHeightChanged(int height);

        void onClose();
    }
}
