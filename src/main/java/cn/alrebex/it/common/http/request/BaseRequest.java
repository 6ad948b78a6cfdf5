/*
 * Builds and sends one HTTP call. Parameters, a body, files and a config are collected by chained
 * setters, and enqueue builds the OkHttp Request synchronously, so setter changes made after
 * enqueue do not affect that call. The call runs on a per-request copy of one shared client. The
 * outcome goes through handleResponse or fail, and every callback call goes through deliver, so
 * callbacks run on the main thread. Each enqueue gives onStart, then exactly one of onSuccess or
 * onFailure, then onComplete.
 */
package cn.alrebex.it.common.http.request;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.alrebex.it.common.http.HttpCallback;
import cn.alrebex.it.common.http.HttpConfig;
import cn.alrebex.it.common.http.HttpErrorUtils;
import cn.alrebex.it.hdtoolkits.network.NetworkUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 一个接口请求：子类给出基础地址、路径和方法，调用方加参数、请求体或文件，再用 enqueue
 * （或同义的 execute）异步发出。
 * <p>
 * GET 的参数拼在地址上；其它方法有请求体时参数拼在地址上、请求体原样发出，有文件时参数和文件
 * 一起作为 multipart 表单发出，否则参数作为 JSON 对象发出。
 * <p>
 * 响应按 JSON 读：带 code 字段且不为 0 时回调 onFailure(code, message 或 msg)；否则整个响应体按
 * 回调的泛型参数解析后回调 onSuccess。无网络时回调 onFailure(1002)，其它本地错误见 HttpErrorUtils。
 */
public abstract class BaseRequest<R> {

    /**
     * Media type of the JSON body made from params when there is neither an explicit body nor any
     * files.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();
    /**
     * Created lazily in client(). Each request derives a new builder from it, so connection pool
     * and dispatcher are shared while timeouts can differ per request.
     */
    private static OkHttpClient sharedClient;

    /** 服务编号，非 0 时作为 serviceId 请求头发出 */
    protected int serviceId;
    /** 应用标识，非空时作为 appKey 请求头发出 */
    protected String appKey;

    /**
     * Each request starts with its own config with caching off. setHttpConfig may replace it with
     * a shared instance, whose headers are then live.
     */
    private HttpConfig httpConfig = HttpConfig.create(false);
    /**
     * Keeps insertion order; a repeated key replaces the earlier value in its original position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private final List<File> files = new ArrayList<>();
    /**
     * When non-null, takes priority over files and the JSON form of params for every method except
     * GET and HEAD.
     */
    private RequestBody body;

    protected abstract String getPath();

    protected abstract String getBaseUrl();

    protected abstract String getMethod();

    /**
     * A null config is ignored and the current one is kept.
     */
    public BaseRequest<R> setHttpConfig(HttpConfig config) {
        if (config != null) {
            this.httpConfig = config;
        }
        return this;
    }

    /**
     * 值按 String.valueOf 发出，null 值不发。
     */
    public BaseRequest<R> addParam(String key, Object value) {
        // For example, addParam("page", 2) stores "2", so a JSON body carries the string "2", not
        // a number.
        if (key != null && value != null) {
            params.put(key, String.valueOf(value));
        }
        return this;
    }

    public BaseRequest<R> param(String key, Object value) {
        return addParam(key, value);
    }

    public BaseRequest<R> addParams(Map<String, ?> map) {
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                addParam(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public BaseRequest<R> setParams(Map<String, ?> map) {
        return addParams(map);
    }

    public BaseRequest<R> setParams(RequestBody requestBody) {
        return setBody(requestBody);
    }

    /**
     * Passing null clears the body, and building falls back to files or the JSON form of params.
     */
    public BaseRequest<R> setBody(RequestBody requestBody) {
        this.body = requestBody;
        return this;
    }

    public BaseRequest<R> body(RequestBody requestBody) {
        return setBody(requestBody);
    }

    public BaseRequest<R> addFile(File file) {
        if (file != null) {
            files.add(file);
        }
        return this;
    }

    /**
     * Asynchronous like enqueue; it does not block or return a result.
     */
    public <T> void execute(HttpCallback<T> callback) {
        enqueue(callback);
    }

    public <T> void enqueue(final HttpCallback<T> callback) {
        // When enqueue is called on the main thread, onStart runs here before enqueue returns;
        // otherwise it is posted.
        deliver(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart();
                }
            }
        });
        // Checked before anything is built. Without a network, the callback gets onFailure(1002)
        // and onComplete, and nothing is sent.
        if (!NetworkUtils.isNetworkConnected()) {
            fail(callback, HttpErrorUtils.ERROR_NETWORK, HttpErrorUtils.getErrorMessage(HttpErrorUtils.ERROR_NETWORK));
            return;
        }
        Request request;
        // Any IllegalArgumentException while building is reported as ERROR_URL. Examples are a URL
        // that HttpUrl.get rejects, or OkHttp refusing a method and body combination.
        try {
            request = buildRequest();
        } catch (IllegalArgumentException e) {
            fail(callback, HttpErrorUtils.ERROR_URL, HttpErrorUtils.getErrorMessage(HttpErrorUtils.ERROR_URL));
            return;
        }
        // Timeouts come from the config in seconds; a ping interval of 0 disables pings.
        OkHttpClient client = client().newBuilder()
                .connectTimeout(httpConfig.getConnectTimeout(), TimeUnit.SECONDS)
                .readTimeout(httpConfig.getReadTimeout(), TimeUnit.SECONDS)
                .writeTimeout(httpConfig.getWriteTimeout(), TimeUnit.SECONDS)
                .pingInterval(httpConfig.getPingInterval(), TimeUnit.SECONDS)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HttpErrorUtils.ErrorInfo info = HttpErrorUtils.toErrorInfo(e);
                fail(callback, info.code, info.message);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                // The whole body is read into a string on the OkHttp thread. The finally block
                // closes the response even when reading fails, and the code and success flag stay
                // readable after close.
                try {
                    ResponseBody responseBody = response.body();
                    text = responseBody != null ? responseBody.string() : null;
                } catch (IOException e) {
                    HttpErrorUtils.ErrorInfo info = HttpErrorUtils.toErrorInfo(e);
                    fail(callback, info.code, info.message);
                    return;
                } finally {
                    response.close();
                }
                handleResponse(response.code(), response.isSuccessful(), text, callback);
            }
        });
    }

    Request buildRequest() {
        // A null or empty method means POST; other values are upper-cased, so "get" becomes GET.
        String method = TextUtils.isEmpty(getMethod()) ? "POST" : getMethod().toUpperCase(Locale.ROOT);
        HttpUrl url = HttpUrl.get(joinUrl(getBaseUrl(), getPath()));
        Request.Builder builder = new Request.Builder();
        // Config headers are applied first. serviceId and appKey use header(), which replaces a
        // config header of the same name.
        for (Map.Entry<String, String> header : httpConfig.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if (serviceId != 0) {
            builder.header("serviceId", String.valueOf(serviceId));
        }
        if (!TextUtils.isEmpty(appKey)) {
            builder.header("appKey", appKey);
        }
        // GET and HEAD never carry a body, so an explicit body set on them is dropped.
        boolean bodyless = method.equals("GET") || method.equals("HEAD");
        RequestBody requestBody = null;
        // With an explicit body, params go into the query string. For example, a POST with a body
        // and page=2 is sent to url?page=2 with that body.
        if (bodyless || body != null) {
            url = withQuery(url, params);
            requestBody = bodyless ? null : body;
        } else if (!files.isEmpty()) {
            // Params become text parts, and each file then becomes a part named "file".
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                multipart.addFormDataPart(entry.getKey(), entry.getValue());
            }
            for (File file : files) {
                // The content type is guessed from the file name, e.g. a.png gives image/png; an
                // unknown extension falls back to application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(file.getName());
                multipart.addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file));
            }
            requestBody = multipart.build();
        } else {
            // Params are sent as a JSON object of strings, e.g. {"page":"2"}, or {} when there are
            // none.
            requestBody = RequestBody.create(JSON, GSON.toJson(params));
        }
        return builder.url(url).method(method, requestBody).build();
    }

    private static String joinUrl(String baseUrl, String path) {
        String base = baseUrl == null ? "" : baseUrl;
        String tail = path == null ? "" : path;
        if (base.endsWith("/") && tail.startsWith("/")) {
            return base + tail.substring(1);
        }
        if (!base.isEmpty() && !tail.isEmpty() && !base.endsWith("/") && !tail.startsWith("/")) {
            return base + "/" + tail;
        }
        return base + tail;
    }

    /**
     * Parameters are appended after any query already in the URL, and the builder encodes them.
     */
    private static HttpUrl withQuery(HttpUrl url, Map<String, String> query) {
        if (query.isEmpty()) {
            return url;
        }
        HttpUrl.Builder builder = url.newBuilder();
        for (Map.Entry<String, String> entry : query.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    /**
     * Checks run in order: empty text, unparsable JSON, a code field, HTTP status, and finally
     * parsing into T. Only the last success path calls onSuccess.
     */
    private <T> void handleResponse(int httpCode, boolean successful, String text, HttpCallback<T> callback) {
        // With no text, a 2xx response fails with 1000, and any other status fails with that
        // status, e.g. 502.
        if (TextUtils.isEmpty(text)) {
            int code = successful ? HttpErrorUtils.ERROR_EMPTY : httpCode;
            fail(callback, code, HttpErrorUtils.getErrorMessage(code));
            return;
        }
        JsonElement json;
        try {
            // Text that is not JSON fails with 1001 on a 2xx status, or with the HTTP status
            // otherwise.
            json = JsonParser.parseString(text);
        } catch (RuntimeException e) {
            int code = successful ? HttpErrorUtils.ERROR_PARSE : httpCode;
            fail(callback, code, HttpErrorUtils.getErrorMessage(code));
            return;
        }
        // A code field alone decides the outcome, and the HTTP status is then ignored, so
        // {"code":0} sent with status 500 still reaches onSuccess. For example,
        // {"code":401,"msg":"expired"} gives onFailure(401, "expired").
        if (json.isJsonObject() && json.getAsJsonObject().has("code")) {
            JsonObject object = json.getAsJsonObject();
            int code;
            try {
                code = object.get("code").getAsInt();
            } catch (RuntimeException e) {
                // A code that cannot be read as an int, such as "abc", fails with 1000 and carries
                // the body's message.
                code = HttpErrorUtils.ERROR_EMPTY;
            }
            if (code != 0) {
                fail(callback, code, messageOf(object));
                return;
            }
        } else if (!successful) {
            fail(callback, httpCode, HttpErrorUtils.getErrorMessage(httpCode));
            return;
        }
        final T data;
        try {
            // The whole JSON, not a nested field, is parsed into the callback's T. When no type
            // can be found, Object.class is used.
            Type type = callback == null ? null : responseType(callback.getClass());
            data = GSON.fromJson(json, type != null ? type : Object.class);
        } catch (RuntimeException e) {
            // JSON whose shape does not fit T fails with 1001.
            fail(callback, HttpErrorUtils.ERROR_PARSE, HttpErrorUtils.getErrorMessage(HttpErrorUtils.ERROR_PARSE));
            return;
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(data);
                    callback.onComplete();
                }
            }
        });
    }

    private static String messageOf(JsonObject object) {
        // "message" is preferred over "msg", and a JSON null is skipped. If neither key has a
        // value, the result is null.
        for (String key : new String[]{"message", "msg"}) {
            JsonElement value = object.get(key);
            if (value != null && !value.isJsonNull()) {
                return value.getAsString();
            }
        }
        return null;
    }

    /**
     * The type the callback's class gives HttpCallback's T, following type parameters of the
     * classes in between; null when none is given (a raw HttpCallback).
     */
    private static Type responseType(Class<?> cls) {
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        // Walks up from the callback's own class until HttpCallback, recording what each generic
        // superclass binds its type variables to.
        for (Class<?> c = cls; c != null && c != HttpCallback.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            // A superclass without type arguments adds no bindings, and the walk moves on to the
            // next class up.
            if (!(superType instanceof ParameterizedType)) {
                continue;
            }
            ParameterizedType parameterized = (ParameterizedType) superType;
            Class<?> raw = (Class<?>) parameterized.getRawType();
            Type[] arguments = parameterized.getActualTypeArguments();
            TypeVariable<?>[] variables = raw.getTypeParameters();
            for (int i = 0; i < variables.length; i++) {
                Type argument = arguments[i];
                // An argument that is itself a type variable bound by an earlier subclass is
                // replaced by that binding. For example, with class Base<X> extends
                // HttpCallback<X> and new Base<Foo>(){}, X maps to Foo first, and then T maps to
                // Foo.
                bound.put(variables[i], bound.containsKey(argument) ? bound.get(argument) : argument);
            }
            if (raw == HttpCallback.class) {
                Type type = bound.get(variables[0]);
                // A type still left as a variable or wildcard gives null, and the caller then
                // falls back to Object.
                return type instanceof Class || type instanceof ParameterizedType ? type : null;
            }
        }
        return null;
    }

    /**
     * Posts onFailure and then onComplete to the main thread; a null callback is skipped.
     */
    private static <T> void fail(final HttpCallback<T> callback, final int code, final String message) {
        deliver(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(code, message);
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * Synchronized so that concurrent first calls create only one client.
     */
    private static synchronized OkHttpClient client() {
        if (sharedClient == null) {
            sharedClient = new OkHttpClient();
        }
        return sharedClient;
    }

    /**
     * Runs inline when already on the main thread, otherwise posts to the main looper, where
     * posted runnables run in the order they were posted.
     */
    private static void deliver(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
