/*
 * Offers account utilities: checking and fetching auth codes, checking token expiry, logging out
 * and looking up avatar paths. Each network method subscribes to an HttpUtil Observable and turns
 * its single reply or error into a callback, mostly with 0 for success and 5 for a request error.
 * The constructor copies the app id, key, OS type and uuid from HDUCenterConfig, and these are
 * sent with requests. Avatar lookups make no request; they read entries that ProfileApi keys by
 * union id in the "sp_cache_head_info" preferences.
 */
package com.alrebex.ucenter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alrebex.ucenter.bean.CheckAuthParams;
import com.alrebex.ucenter.interfaces.callback.CheckAuthCallback;
import com.alrebex.ucenter.interfaces.callback.CheckTokenCallback;
import com.alrebex.ucenter.interfaces.callback.GetAuthCodeCallback;
import com.alrebex.ucenter.interfaces.callback.GetAvatorCallback;
import com.alrebex.ucenter.interfaces.callback.LogoutCallback;
import com.alrebex.ucenter.interfaces.sdk.AvatorType;
import com.alrebex.ucenter.interfaces.sdk.IHDTools;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class HDToolsImpl implements IHDTools {

    Context context;
    String appId;
    String osType;
    String ossUrl;
    String uuid;
    String appKey;

    public HDToolsImpl(HDUCenterConfig config) {
        this.appKey = config.getAppKey();
        this.appId = config.getMyAppId();
        this.context = config.getContext().getApplicationContext();
        this.osType = config.getOsType();
        this.ossUrl = config.getOssUrl();
        this.uuid = config.getUuid();
    }

    private boolean isParamsValid(CheckAuthParams params) {
        // Checks only for null, so empty strings pass here, unlike the TextUtils checks in
        // HDRouterImpl.
        return params != null && params.getAuthCode() != null && params.getUnionId() != null;
    }

    private boolean isConfigured() {
        return context != null && appId != null && appKey != null;
    }

    Observable<String> requestAuthCodeFor(String token, String unionId, String appId) {
        // The configured appId and appKey identify this app, while the appId argument names the
        // target app. The JSON reply is reduced to result.auth_code; missing keys throw inside map
        // and arrive as onError.
        return HttpUtil.getAuthCode(token, unionId, this.appId, this.appKey, appId).map(new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                HDLog.logDebug("HDToolsImpl", "apply:  get auth code result = " + s);
                JSONObject jsonObject = new JSONObject(s);
                return jsonObject.getJSONObject("result").getString("auth_code");
            }
        });
    }

    String getAppId() {
        return this.appId;
    }

    @Override
    public void checkAuthCode(final CheckAuthCallback callback, CheckAuthParams params) {
        // Result codes: 3 when not configured, 4 when params are missing, 0 with the raw reply
        // body, 5 with the error message.
        if (!isConfigured()) {
            callback.onResult(3, "SDK未初始化");
            return;
        }
        if (!isParamsValid(params)) {
            callback.onResult(4, "unionid、authcode 不能为空");
        } else {
            HttpUtil.checkAuthCode(params.getAuthCode(), appId, appKey, params.getUnionId(), osType, uuid).subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                }

                @Override
                public void onNext(String s) {
                    HDLog.logDebug("HDToolsImpl", "onNext:  check result = " + s);
                    // The whole reply string is handed over unparsed; the caller reads its fields.
                    callback.onResult(0, s);
                }

                @Override
                public void onError(Throwable throwable) {
                    callback.onResult(5, throwable.getMessage());
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    @Override
    public void checkTokenExpired(String accessToken, String unionId, final CheckTokenCallback callback) {
        // No config check here, unlike checkAuthCode.
        HttpUtil.checkAccessToken(accessToken, unionId, appId, appKey).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(String s) {
                HDLog.logDebug("HDToolsImpl", "onNext:  check auth token result = " + s);
                try {
                    JSONObject object = new JSONObject(s);
                    int code = object.getInt("code");
                    // true only when the JSON "code" equals 0. A non-zero code, a missing code, a
                    // malformed body or a request error all give false, so false does not tell
                    // expiry apart from failure.
                    if (code == 0) {
                        callback.onResult(true);
                    } else {
                        callback.onResult(false);
                    }
                } catch (JSONException e) {
                    callback.onResult(false);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onResult(false);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void checkAuthCode(String appId, String appKey, final CheckAuthCallback callback, CheckAuthParams params) {
        // Uses the caller's appId and appKey instead of the configured ones. params must be
        // non-null, because its getters are called before anything else.
        HttpUtil.checkAuthCode(params.getAuthCode(), appId, appKey, params.getUnionId(), osType, uuid).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(String s) {
                HDLog.logDebug("HDToolsImpl", "onNext:  check result = " + s);
                callback.onResult(0, s);
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onResult(5, throwable.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void logout(String accessToke, String unionId, final LogoutCallback callback) {
        HttpUtil.logout(accessToke, unionId, appId, appKey, osType, uuid).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(String s) {
                HDLog.logDebug("HDToolsImpl", "onNext:  check auth token result = " + s);
                try {
                    JSONObject object = new JSONObject(s);
                    int code = object.getInt("code");
                    // optString yields "" when "msg" is absent. A parse error or a request error
                    // is reported as -1 with an empty message.
                    String message = object.optString("msg");
                    callback.onLogout(code, message);
                } catch (JSONException e) {
                    callback.onLogout(-1, "");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onLogout(-1, "");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void getAuthCode(String accessToken, String unionId, String appId, final GetAuthCodeCallback callback) {
        // Reports 0 with the extracted auth code, or 5 with the error message.
        requestAuthCodeFor(accessToken, unionId, appId).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(String s) {
                callback.onResult(0, s);
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onResult(5, throwable.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public String decrypt(String code) {
        return code;
    }

    @Override
    public void getAvatorPath(String unionId, final String accessToken, final boolean removeCache, AvatorType type, final GetAvatorCallback callback) {
        // On invalid input the method returns after logging, and the callback is not called, so
        // the caller gets no answer.
        if (TextUtils.isEmpty(unionId) || type == null || callback == null) {
            HDLog.logError("HDToolsImpl", "unionid is null or type is null or callback is null ");
            return;
        }
        HDLog.logDebug("HDToolsImpl", "avator type " + type);
        // Reads through HDUCenter's current config context rather than this object's stored
        // context.
        SharedPreferences sharedPreferences = HDUCenter.getConfig().getContext().getSharedPreferences("sp_cache_head_info", Context.MODE_PRIVATE);
        String localPath = null;
        String remoteUrlKey = ProfileApi.getRelativeUrlKey(unionId);
        String uri = sharedPreferences.getString(remoteUrlKey, null);
        // OSS_RELATIVE_URL returns the stored relative URL as is. LOCAL_ABSOLUTE_PATH maps it to a
        // file through ProfileApi and returns the absolute path only if that file exists.
        // OSS_ABSOLUTE_URL reads a separate key. Any missing entry yields null.
        if (type == AvatorType.OSS_RELATIVE_URL) {
            localPath = uri;
        } else if (type == AvatorType.LOCAL_ABSOLUTE_PATH) {
            if (!TextUtils.isEmpty(uri)) {
                File file = ProfileApi.getHeadImageFile(uri);
                if (file != null && file.exists()) {
                    localPath = file.getAbsolutePath();
                }
            }
        } else if (type == AvatorType.OSS_ABSOLUTE_URL) {
            localPath = sharedPreferences.getString(ProfileApi.getRemoteUrlKey(unionId), null);
        }
        HDLog.logDebug("HDToolsImpl", "avator path " + localPath);
        // With removeCache true the method calls itself once with false. That call repeats the
        // same lookup and then delivers the result, so the recursion stops after one level.
        if (removeCache) {
            getAvatorPath(unionId, accessToken, false, type, callback);
        } else {
            callback.onResult(localPath);
        }

    }

    @Override
    public void goBackToOrigin(String activityName, Context context) {
        // The return scheme is built from the activity name by CommonUtil and opened with the
        // given context.
        StartUtil.startActivityWithScheme(context, CommonUtil.genReturnScheme(activityName));
    }
}
