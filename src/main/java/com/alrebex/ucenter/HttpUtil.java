/*
 * Turns each server call into an Observable that does nothing until subscribed. postForm merges
 * the common fields, the call's non-null fields and a timestamp into one sorted map, signs it with
 * sign, resolves the path with url and sends it through execute on the shared client.
 * getAuthLoginInfo, getAuthCode, checkAuthCode, checkAccessToken and logout only name a path and
 * build their fields with fields; postSignedForm puts the H5 page's JSON parameters in first.
 * fetchString, checkUpgrade and downloadFile take full URLs and are not signed. Each subscription
 * sends a new request with a new timestamp.
 */
package com.alrebex.ucenter;

import android.text.TextUtils;

import com.alrebex.ucenter.util.FileUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The SDK's calls to the user-centre server ({@link HDUCenterConfig#getUcSeverUrl()}). Each call is
 * a form POST signed with the app key: the form holds the call's fields, the common fields of
 * {@link CommonUtil#buildCommonParams}, a timestamp and "sign", the MD5 (hex) of all other fields
 * sorted by name and joined as "k=v&amp;..." followed by "&amp;key=&lt;app key&gt;". The answers
 * are the server's JSON text ({"code", "msg", "result"}). Requests run on an io thread and are
 * observed on the main thread; an HTTP status outside 2xx is an error.
 */
class HttpUtil {

    /**
     * Media type of the upgrade request's body, and the fallback type when the upgrade answer has
     * no body.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * One client serves every call. A call waits at most 15 s to connect and 30 s for each read or
     * write.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    private static String url(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        HDUCenterConfig config = HDUCenter.getConfig();
        String base = config == null ? null : config.getUcSeverUrl();
        if (TextUtils.isEmpty(base)) {
            throw new IllegalStateException("no user-centre server configured");
        }
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        if (!base.endsWith("/") && !path.startsWith("/")) {
            return base + "/" + path;
        }
        return base + path;
    }

    /**
     * The TreeMap sorts by key, so input order does not matter: {b=2, a=1} with app key "k" hashes
     * "a=1&b=2&key=k". Values are joined as they are, with no URL encoding, and a null app key
     * leaves "&key=" with nothing after it.
     */
    static String sign(Map<String, String> fields, String appKey) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(fields).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        sb.append("&key=").append(appKey == null ? "" : appKey);
        return FileUtils.stringMd5(sb.toString());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> commonParams() {
        HDUCenterConfig config = HDUCenter.getConfig();
        // Without a config or its context the form carries only the call's own fields, the
        // timestamp and the sign.
        if (config == null || config.getContext() == null) {
            return new TreeMap<>();
        }
        return CommonUtil.buildCommonParams(config.getContext(), config.getOsType());
    }

    /**
     * The body is read before the status check so that a failed call's IOException carries the
     * server's text; try-with-resources closes the response on both paths.
     */
    private static String execute(Request request) throws IOException {
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            String text = body == null ? "" : body.string();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + text);
            }
            return text;
        }
    }

    private static Observable<String> postForm(final String path, final String appKey, final Map<String, String> fields) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The common fields are copied first so the call's fields win on a clash; a field
                // with a null value is left out of both the form and the signature.
                TreeMap<String, String> all = new TreeMap<>(commonParams());
                for (Map.Entry<String, String> entry : fields.entrySet()) {
                    if (entry.getValue() != null) {
                        all.put(entry.getKey(), entry.getValue());
                    }
                }
                // The timestamp must be in the map before signing, since the sign covers every
                // field already there; "sign" is added last so it is not part of its own hash.
                all.put("timestamp", String.valueOf(System.currentTimeMillis()));
                all.put("sign", sign(all, appKey));
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> entry : all.entrySet()) {
                    form.add(entry.getKey(), entry.getValue());
                }
                // url is resolved inside the callable, so a missing server ends the Observable
                // with an error instead of throwing from postForm.
                Request request = new Request.Builder().url(url(path)).post(form.build()).build();
                return execute(request);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads the arguments as key, value, key, value; an odd trailing key is dropped, e.g.
     * fields("a", "1", "b") gives {a=1}.
     */
    private static Map<String, String> fields(String... keyValues) {
        Map<String, String> map = new TreeMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /**
     * The group's apps that can sign each other in: {"result": {"list": [{appid, app_name,
     * priority, package_name}]}}.
     */
    static Observable<String> getAuthLoginInfo(String appId, String appKey) {
        return postForm("/v1/app/auth_app_list", appKey, fields("appid", appId));
    }

    /**
     * GET of a full URL, e.g. the STS credentials.
     */
    static Observable<String> fetchString(final String url) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                if (TextUtils.isEmpty(url)) {
                    throw new IllegalStateException("no url");
                }
                return execute(new Request.Builder().url(url).get().build());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The H5 page's own calls: path on the server, the page's parameters (a JSON object text) and
     * the caller's fields (token, union id, app id).
     */
    static Observable<String> postSignedForm(String appKey, String pageParams, TreeMap<String, String> params, String path) {
        Map<String, String> all = new TreeMap<>();
        // The page's parameters are optional. An absent or JSON null value is skipped, and any
        // other value, nested objects included, is sent as its text.
        if (!TextUtils.isEmpty(pageParams)) {
            try {
                JSONObject json = new JSONObject(pageParams);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = json.opt(key);
                    if (value != null && value != JSONObject.NULL) {
                        all.put(key, String.valueOf(value));
                    }
                }
            } catch (Exception e) {
                // Page parameters that do not parse end the call as an error before any request is
                // made.
                return Observable.error(e);
            }
        }
        // The caller's fields go in after the page's, so token, union id and app id override page
        // parameters of the same name.
        all.putAll(params);
        return postForm(path, appKey, all);
    }

    /**
     * An auth code that lets targetAppId sign the user in: {"result": {"auth_code"}}.
     */
    static Observable<String> getAuthCode(String token, String unionId, String appId, String appKey, String targetAppId) {
        return postForm("/v1/auth/get_auth_code", appKey, fields("access_token", token, "union_id", unionId,
                "appid", appId, "target_appid", targetAppId));
    }

    /**
     * Trades an auth code for a login: {"code", "result": {access_token, union_id}}.
     */
    static Observable<String> checkAuthCode(String authCode, String appId, String appKey, String unionId, String osType, String uuid) {
        return postForm("/v1/auth/check_auth_code", appKey, fields("auth_code", authCode, "appid", appId,
                "union_id", unionId, "os_type", osType, "app_uuid", uuid));
    }

    /**
     * {"code": 0} while the token is valid.
     */
    static Observable<String> checkAccessToken(String token, String unionId, String appId, String appKey) {
        return postForm("/v1/user/check_token", appKey, fields("access_token", token, "union_id", unionId,
                "appid", appId));
    }

    static Observable<String> logout(String token, String unionId, String appId, String appKey, String osType, String uuid) {
        return postForm("/v1/user/logout", appKey, fields("access_token", token, "union_id", unionId,
                "appid", appId, "os_type", osType, "app_uuid", uuid));
    }

    /**
     * POSTs the JSON to the upgrade URL; the answer's body is read in full before it is handed on.
     */
    static Observable<Response> checkUpgrade(final String json, final String url) {
        return Observable.fromCallable(new Callable<Response>() {
            @Override
            public Response call() throws Exception {
                if (TextUtils.isEmpty(url)) {
                    throw new IllegalStateException("no upgrade url");
                }
                Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
                // The body is copied into memory before the response closes, then put into a
                // rebuilt response so the subscriber can still read it after the close.
                try (Response response = client.newCall(request).execute()) {
                    ResponseBody body = response.body();
                    byte[] bytes = body == null ? new byte[0] : body.bytes();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    MediaType type = body == null ? JSON : body.contentType();
                    return response.newBuilder().body(ResponseBody.create(type, bytes)).build();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Downloads url to destPath and emits the file.
     */
    static Observable<File> downloadFile(final String url, final String destPath) {
        // Unlike the other calls this one is not moved to the main thread, so the file is emitted
        // on the io thread.
        return Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                Request request = new Request.Builder().url(url).get().build();
                try (Response response = client.newCall(request).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // An existing file at destPath is overwritten; missing parent directories are
                    // created first.
                    File file = new File(destPath);
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    try (InputStream in = response.body().byteStream();
                         OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        // read returns -1 at the end of the stream, which ends the copy.
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                    return file;
                }
            }
        }).subscribeOn(Schedulers.io());
    }
}
