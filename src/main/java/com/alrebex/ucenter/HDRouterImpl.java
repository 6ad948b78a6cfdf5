/*
 * Routes the user to another app, an activity, a scheme page or a web page, each time first
 * exchanging the caller's token and union id for an auth code over HTTP. requestAuthCode checks
 * the SDK config and the route bean; on a problem it reports through the callback and returns
 * null, which each route method treats as a signal to stop. On success the auth code and union id
 * travel as intent extras, as query parameters on a scheme URL, or as query parameters on an H5
 * URL opened through StartUtil. Results reach the RouteCallback as numeric codes, such as 0 for a
 * launched target and 5 for a failed request.
 */
package com.alrebex.ucenter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alrebex.ucenter.bean.ActivityRoute;
import com.alrebex.ucenter.bean.AppRoute;
import com.alrebex.ucenter.bean.RouteBean;
import com.alrebex.ucenter.bean.SchemaRoute;
import com.alrebex.ucenter.interfaces.callback.RouteCallback;
import com.alrebex.ucenter.interfaces.sdk.IHDRouter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class HDRouterImpl implements IHDRouter {

    private Context context;
    private String appId;
    private String appKey;

    HDRouterImpl(HDUCenterConfig config) {
        this.context = config.getContext().getApplicationContext();
        this.appId = config.getMyAppId();
        this.appKey = config.getAppKey();
    }

    private String buildSchemaUrl(String authCode, String schema, String unionId) {
        Uri uri = Uri.parse(schema);
        if (TextUtils.isEmpty(uri.getQuery())) {
            schema = schema.concat("?");
        } else {
            schema = schema.concat("&");
        }
        schema = schema.concat("auth_code")
                .concat("=").concat(authCode).concat("&")
                .concat("auth_union_id").concat("=").concat(unionId);

        HDLog.logDebug("HDRouterImpl", "getCompleteSchema:  complete schema = " + schema);
        return schema;
    }

    private Map<String, String> buildAuthParams(String authCode, String unionId) {
        // A HashMap has no fixed order, so openUrl may write auth_code and auth_union_id in either
        // order.
        Map<String, String> authParams = new HashMap<>(5);
        authParams.put("auth_union_id", unionId);
        authParams.put("auth_code", authCode);
        return authParams;
    }

    private void openUrl(Map<String, String> params, String url) {
        // With null or empty params nothing is opened at all, not even the bare URL.
        if (params != null && !params.isEmpty()) {
            String targetUrl = url;
            Uri uri = Uri.parse(url);
            String separator = TextUtils.isEmpty(uri.getQuery()) ? "?" : "&";
            for (Map.Entry<String, String> entry : params.entrySet()) {
                targetUrl = targetUrl.concat(separator).concat(entry.getKey()).concat("=").concat(entry.getValue());
                separator = "&";
            }
            HDLog.logDebug("HDRouterImpl", "showUrl:  url = " + targetUrl);
            StartUtil.openWebViewPage(context, targetUrl);
        }
    }


    private boolean isInitialized() {
        // All three come from the constructor's config, so an empty key or app id there makes
        // every route fail with code 2.
        return !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appId) && context != null;
    }

    private boolean isBeanValid(RouteBean bean) {
        // Requires the target app id, the token and the union id, each non-empty.
        return bean != null && !TextUtils.isEmpty(bean.getAppId())
                && !TextUtils.isEmpty(bean.getToken()) && !TextUtils.isEmpty(bean.getUnionId());
    }

    /**
     * Returns null after reporting code 2 (not initialized) or code 1 (incomplete bean), so
     * callers must check for null. Otherwise it maps the JSON reply to result.auth_code. A reply
     * without those keys throws JSONException inside map, and the subscriber receives that through
     * onError as code 5.
     */
    Observable<String> requestAuthCode(RouteCallback callback, final RouteBean bean) {
        if (!isInitialized()) {
            callback.onResult(2, "sdk have not been initialized");
        } else if (isBeanValid(bean)) {
            return HttpUtil.getAuthCode(bean.getToken(), bean.getUnionId(), appId, appKey, bean.getAppId()).map(new Function<String, String>() {
                @Override
                public String apply(String s) throws Exception {
                    HDLog.logDebug("HDRouterImpl", "apply:  get auth code result = " + s);
                    JSONObject jsonObject = new JSONObject(s);
                    return jsonObject.getJSONObject("result").getString("auth_code");
                }
            });
        } else {
            callback.onResult(1, "appid、token、unionid can not be null");
        }
        return null;
    }

    @Override
    public void startApp(final RouteCallback callback, final RouteBean bean) {
        // The cast throws ClassCastException if the bean is not an AppRoute.
        final AppRoute route = (AppRoute) bean;
        // Rejected with code 1 before any network call when neither target is set.
        if (TextUtils.isEmpty(route.getPackageName()) && TextUtils.isEmpty(route.getH5Url())) {
            callback.onResult(1, "fail to route ,package name and H5 url is all empty");
            return;
        }
        Observable<String> observable = requestAuthCode(callback, route);
        if (observable != null) {
            observable.subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                }

                @Override
                public void onNext(String authCode) {
                    HDLog.logDebug("HDRouterImpl", "onNext:  authCode = " + authCode);
                    // The package is tried first, with the code and union id as extras. The H5
                    // fallback runs when there is no package or the launch fails, and code 4 is
                    // reported before the page is opened.
                    if (!TextUtils.isEmpty(route.getPackageName())) {
                        Map<String, String> extras = new HashMap<>(5);
                        extras.put("auth_code", authCode);
                        extras.put("auth_union_id", bean.getUnionId());
                        if (StartUtil.startAppWithExtras(context, route.getPackageName(), extras)) {
                            callback.onResult(0, "jump successfully");
                            return;
                        }
                    }
                    if (!TextUtils.isEmpty(route.getH5Url())) {
                        callback.onResult(4, "we will route to h5");
                        openUrl(buildAuthParams(authCode, bean.getUnionId()), route.getH5Url());
                    } else {
                        callback.onResult(7, "fail to start app and h5 url is empty");
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    HDLog.logErrorWithThrowable("HDRouterImpl", "onError: ", throwable);
                    callback.onResult(5, throwable.getMessage());
                }

                @Override
                public void onComplete() {

                }
            });
        }

    }

    @Override
    public void startAppActivity(final RouteCallback callback, final RouteBean bean) {
        // Package and class are not checked before the auth request. Empty values are found only
        // after the code arrives and are reported as code 4, the same code used for a failed
        // launch.
        final ActivityRoute route = (ActivityRoute) bean;
        Observable<String> observable = requestAuthCode(callback, route);
        if (observable != null) {
            observable.subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                }

                @Override
                public void onNext(String authCode) {
                    String packageName = route.getPackageName();
                    String activityName = route.getClassName();
                    if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(activityName)) {
                        callback.onResult(4, "fail to route activity ,packageName or className is empty");
                        return;
                    }
                    if (StartUtil.startActivityByComponent(context, packageName, activityName, authCode)) {
                        callback.onResult(0, "route activity suceessfully");
                    } else {
                        callback.onResult(4, "fail to route activity");
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    HDLog.logErrorWithThrowable("HDRouterImpl", "onError: ", throwable);
                    callback.onResult(5, throwable.getMessage());
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    @Override
    public void startAppPage(final RouteCallback callback, final RouteBean bean) {
        final SchemaRoute route = (SchemaRoute) bean;
        // Rejected with code 1 before any network call when both schema and H5 URL are empty.
        if (TextUtils.isEmpty(route.getSchema()) && TextUtils.isEmpty(route.getH5Url())) {
            callback.onResult(1, "fail to route ,schema and h5 page is all empty");
            return;
        }
        Observable<String> observable = requestAuthCode(callback, route);
        if (observable != null) {
            observable.subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                }

                @Override
                public void onNext(String authCode) {
                    String schema = route.getSchema();
                    if (!TextUtils.isEmpty(schema)) {
                        // The scheme URL carries the code and union id as query parameters. A
                        // failed scheme launch falls back to H5 and reports code 6, where startApp
                        // reports 4.
                        if (StartUtil.startActivityWithScheme(context, buildSchemaUrl(authCode, schema, bean.getUnionId()))) {
                            callback.onResult(0, "route activity by schema suceessfully");
                            return;
                        }
                    }
                    if (!TextUtils.isEmpty(route.getH5Url())) {
                        callback.onResult(6, "we will route to h5");
                        openUrl(buildAuthParams(authCode, bean.getUnionId()), bean.getH5Url());
                    } else {
                        callback.onResult(7, "fail route by schema and h5 url is empty");
                    }

                }

                @Override
                public void onError(Throwable throwable) {
                    HDLog.logErrorWithThrowable("HDRouterImpl", "onError: ", throwable);
                    callback.onResult(5, throwable.getMessage());
                }

                @Override
                public void onComplete() {

                }
            });
        }

    }

    @Override
    public void startH5Page(final RouteCallback callback, final RouteBean bean) {
        // Code 9 is reported before any network call when the URL is empty.
        if (TextUtils.isEmpty(bean.getH5Url())) {
            callback.onResult(9, "fail to start H5 page, no right url");
            return;
        }
        Observable<String> observable = requestAuthCode(callback, bean);
        if (observable != null) {
            observable.subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onNext(String authCode) {
                    // Success is not reported here: the callback hears only about validation
                    // failures and, as code 5, request errors.
                    String h5Url = bean.getH5Url();
                    openUrl(buildAuthParams(authCode, bean.getUnionId()), h5Url);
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
    public void startH5Page(RouteCallback callback, String h5Url) {
        // No auth code and no checks. Code 0 is reported right after asking StartUtil to open the
        // page, whatever that call does.
        StartUtil.openWebViewPage(context, h5Url);
        callback.onResult(0, "navigate to H5");
    }

}
