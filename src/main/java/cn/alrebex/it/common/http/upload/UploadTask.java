/*
 * Builds a Retrofit HttpService over an OkHttpClient once per instance, then runs uploads through
 * it and reports each result to an HttpCallback. The constructor calls initService, which builds
 * the client with a header/cache interceptor, a logging interceptor and a disk cache. upload hands
 * the service's Observable to doSubscribe, which checks connectivity, adds the RangeParams retry,
 * turns the raw String response into an ApiResponse<T> and subscribes. The observer stores its
 * Disposable in disposables on subscribe and removes it on error or completion. As a lifecycle
 * observer, once the owner is destroyed the task unregisters and cancels the requests stored under
 * that owner's hash code.
 */
package cn.alrebex.it.common.http.upload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleEventObserver;

import cn.alrebex.it.common.http.ApiResponse;
import cn.alrebex.it.common.http.HttpCallback;
import cn.alrebex.it.common.http.HttpConfig;
import cn.alrebex.it.common.http.HttpErrorUtils;
import cn.alrebex.it.common.http.HttpService;
import cn.alrebex.it.common.http.ProgressRequestBody;
import cn.alrebex.it.common.http.RangeParams;
import cn.alrebex.it.common.http.converter.JsonConverterFactory;
import cn.alrebex.it.common.http.util.SslUtils;
import cn.alrebex.it.logger.Logger;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Sends uploads through a HttpService built once in the constructor. It keeps each Disposable handed to
 * the observer, grouped by owner key and request id, so a single request or a whole owner can be
 * cancelled.
 */
@SuppressLint("RestrictedApi")
public class UploadTask<T> implements LifecycleEventObserver {

  /**
   * Maps an owner key to its (requestId, Disposable) pairs. Each list is locked while it is added to or
   * scanned for removal.
   */
  private final HashMap<Integer, List<Pair<Integer, Disposable>>> disposables;
  /**
   * Used for the cache directory and every connectivity check; when it is null createOkHttpClient
   * returns null, service stays null and upload returns -1 before the context is read again.
   */
  private final Context context;
  /**
   * Null when client creation or the Retrofit build failed, which makes every upload return -1.
   */
  private HttpService service;
  private final Gson gson;
  /**
   * An empty URL makes Retrofit's builder throw; initService catches that, so service stays null.
   */
  private String baseUrl = "";

  public UploadTask(Context context, String baseUrl, HttpConfig config, Gson gson) {
    disposables = new HashMap<>();
    this.context = context;
    if (!TextUtils.isEmpty(baseUrl)) {
      this.baseUrl = baseUrl;
    }

    // A null config falls back to HttpConfig's default rather than failing.
    if (config == null) {
      config = HttpConfig.defaultConfig();
    }
    this.gson = gson;
    this.initService(config);
  }


  /**
   * Creates the owner's list on first use; only the list is locked, and the put re-stores the same
   * list when one already existed.
   */
  private void cacheDisposable(Disposable disposable, int key, int requestId) {
    if (disposable == null) {
      Logger.error("HttpLog", "HttpClient: cacheDisposableIfNeed, disposable == null");
      return;
    }
    Logger.info("HttpLog", "HttpClient: cacheDisposableIfNeed");
    Pair<Integer, Disposable> disposablePair = Pair.create(requestId, disposable);
    List<Pair<Integer, Disposable>> list = disposables.get(key);
    if (list == null) {
      list = new ArrayList<>();
    }

    synchronized (list) {
      list.add(disposablePair);
    }

    disposables.put(key, list);

  }

  private Interceptor createLoggingInterceptor() {
    HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
      @Override
      public void log(String s) {
        // Log messages are discarded.
      }
    });
    logging.setLevel(HttpLoggingInterceptor.Level.BODY);
    return logging;
  }

  /**
   * Rewrites each request: it wraps any body for progress, copies the config headers, then sets
   * Cache-Control from the connectivity state at that moment. For example, an online max age of 60
   * with network gives max-age=60, and no network with offline caching gives max-stale with the
   * offline value.
   */
  private Interceptor createCacheInterceptor(final HttpConfig config) {
    return new Interceptor() {
      @Override
      public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        RequestBody body = request.body();
        Request.Builder builder;
        if (body != null) {
          // Wrap the body so that upload progress can be tracked.
          ProgressRequestBody requestBody = new ProgressRequestBody(body);
          builder = request.newBuilder().method(request.method(), requestBody);
        } else {
          builder = request.newBuilder();
        }


        if (!config.getHeaders().isEmpty()) {
          Map<String, String> headers = config.getHeaders();

          for (Map.Entry<String, String> entry : headers.entrySet()) {
            // header replaces an existing value of the same name, so config headers override ones
            // set on the call.
            builder.header(entry.getKey(), entry.getValue());
          }
        }

        boolean networkAvailable = isNetworkAvailable(context);
        if (networkAvailable && config.isOnlineCacheEnabled()) {
          CacheControl.Builder cacheControl = new CacheControl.Builder();
          int onlineMaxAge = config.getOnlineMaxAge();
          builder.header("Cache-Control", cacheControl.maxAge(onlineMaxAge, TimeUnit.SECONDS).build().toString());
        } else if (!networkAvailable && config.isOfflineCacheEnabled()) {
          CacheControl.Builder cacheControl = new CacheControl.Builder();
          int offlineMaxStale = config.getOfflineMaxStale();
          builder.header("Cache-Control", cacheControl.maxStale(offlineMaxStale, TimeUnit.SECONDS).build().toString());
        }
        return chain.proceed(builder.build());
      }
    };
  }

  private OkHttpClient createOkHttpClient(HttpConfig config) {
    if (context == null) {
      Logger.error("HttpLog", "UploadTask: getOkHttpClient, mContext == null");
      return null;
    }
    // Responses are cached under the app cache directory in a retrofit folder, capped at 50 * 1024
    // * 1024 = 52,428,800 bytes.
    String cachePath = context.getCacheDir() + "/retrofit";
    Cache cache = new Cache(new File(cachePath), 50 * 1024 * 1024);
    // The cache interceptor is added before the logging one, so logging sees the rewritten
    // request.
    return new OkHttpClient.Builder()
            .connectTimeout(config.getConnectTimeout(), TimeUnit.SECONDS)
            .readTimeout(config.getReadTimeout(), TimeUnit.SECONDS)
            .writeTimeout(config.getWriteTimeout(), TimeUnit.SECONDS)
            .connectionSpecs(SslUtils.getConnectionSpecs())
            .addInterceptor(createCacheInterceptor(config))
            .addInterceptor(createLoggingInterceptor())
            .cache(cache).build();
  }

  private void initService(HttpConfig config) {
    OkHttpClient okHttpClient = createOkHttpClient(config);
    if (okHttpClient == null) {
      return;
    }

    // Any build failure is only logged and leaves service null.
    try {
      Retrofit retrofit = new Retrofit.Builder()
              .client(okHttpClient)
              .addConverterFactory(new JsonConverterFactory(gson))
              .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
              .baseUrl(baseUrl)
              .build();
      this.service = retrofit.create(HttpService.class);
    } catch (Exception e) {
      Logger.info("HttpLog", e);
    }
  }

  @Override
  public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
    // Acts on any event once the owner's state is DESTROYED, then unregisters so this runs once
    // per owner.
    if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
      Logger.info("HttpLog", "HttpClient: onStateChanged LifecycleOwner = " + owner.toString());
      owner.getLifecycle().removeObserver(this);
      // Only uploads started with owner.hashCode() as their owner argument are cancelled here.
      cancelByTag(owner);
    }

  }

  /**
   * Returns -1 when no service exists, otherwise the caller's requestId; a null headers map
   * becomes an empty one.
   */
  public int upload(String url, int requestId, Map<String, String> headers, Map<String, RequestBody> params, int owner, int tempBeginPosition, int endPosition, HttpCallback<T> callback) {
    if (service == null) {
      return -1;
    }
    if (headers == null) {
      headers = new HashMap<>();
    }
    Observable<retrofit2.Response<String>> observable = service.uploadFile(url, headers, params);
    return doSubscribe(requestId, owner, observable, tempBeginPosition, endPosition, true, callback);
  }


  @SuppressLint("RestrictedApi")
  private int doSubscribe(final int requestId, final int owner, Observable<retrofit2.Response<String>> observable, int tempBeginPosition, int endPosition, boolean isUpload, final HttpCallback<T> callback) {
    Logger.info("HttpLog", "HttpClient: doSubscribe, doSubscribe");

    if (callback != null) {
      Logger.info("HttpLog", "HttpClient: doSubscribe, onStart");
      // onStart fires before the connectivity check, so a callback may see onStart followed at
      // once by onFailure.
      callback.onStart();
    }

    boolean networkAvailable = isNetworkAvailable(context);
    // With no network the failure code 1002 is reported and nothing subscribes; without a callback
    // the upload proceeds anyway.
    if (callback != null && !networkAvailable) {
      callback.onFailure(1002, "\u7f51\u7edc\u5f00\u5c0f\u5dee\uff0c\u68c0\u67e5\u540e\u518d\u8bd5\u5427");
      return requestId;
    }

    if (isUpload) {
      // Because observeOn sits upstream of map, both the JSON mapping and the observer run on the
      // Android main thread; subscribeOn puts only the network call on an io thread.
      observable = observable.observeOn(AndroidSchedulers.mainThread());
    }

    observable
            .retryWhen(new RangeParams(tempBeginPosition, endPosition))
            .subscribeOn(Schedulers.io())
            .map(new Function<retrofit2.Response<String>, ApiResponse<T>>() {
              @Override
              public ApiResponse<T> apply(retrofit2.Response<String> response) throws Exception {
                if (response == null) {
                  // RxJava 2 rejects a null from a mapper, so this return reaches the observer
                  // through onError, not onNext.
                  return null;
                }
                ApiResponse<T> apiResponse;
                // Success with a non-empty body and a callback gives the parsed data, or 1001 when
                // parsing yields nothing; an empty body or a null callback gives 1000. Non-success
                // gives the error body's code and message, or 1000 when that body is absent or
                // empty.
                if (response.isSuccessful()) {
                  String body = response.body();
                  if (!TextUtils.isEmpty(body)) {
                    // A body that is not a JSON object throws here, and the stream ends in
                    // onError.
                    JSONObject jsonObject = new JSONObject(body);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    if (callback != null) {
                      // Reads the callback's superclass type argument, so the callback class must
                      // extend a parameterized type, as an anonymous subclass written with a
                      // concrete type argument does.
                      Type parameterizedTypeClass = resolveResponseType(callback);
                      T data = null;
                      try {
                        // The whole body, not a single field of it, is deserialized into T.
                        data = gson.fromJson(body, parameterizedTypeClass);
                      } catch (Exception exception) {
                        // A parse failure is reported below as a data error.
                      }
                      if (data != null) {
                        apiResponse = new ApiResponse<>(code, data, message);
                      } else {
                        // 返回数据解析异常
                        int errorCode = 1001;
                        String errorMessage = HttpErrorUtils.getErrorMessage(errorCode);
                        apiResponse = new ApiResponse<>(String.valueOf(errorCode), null, errorMessage);
                      }
                    } else {
                      int errorCode = 1000;
                      String errorMessage = HttpErrorUtils.getErrorMessage(errorCode);
                      apiResponse = new ApiResponse<>(String.valueOf(errorCode), null, errorMessage);
                    }
                  } else {
                    int errorCode = 1000;
                    String errorMessage = HttpErrorUtils.getErrorMessage(errorCode);
                    apiResponse = new ApiResponse<>(String.valueOf(errorCode), null, errorMessage);
                  }
                } else {
                  ResponseBody responseBody = response.errorBody();
                  if (responseBody != null) {
                    // string() consumes the error body, so it can be read only once.
                    String string = responseBody.string();
                    if (!TextUtils.isEmpty(string)) {
                      JSONObject jsonObject = new JSONObject(string);
                      String code = jsonObject.optString("code");
                      String message = jsonObject.optString("message");
                      apiResponse = new ApiResponse<>(code, null, message);
                    } else {
                      // 返回数据空异常
                      int errorCode = 1000;
                      String errorMessage = HttpErrorUtils.getErrorMessage(errorCode);
                      apiResponse = new ApiResponse<>(String.valueOf(errorCode), null, errorMessage);
                    }
                  } else {
                    // 返回数据空异常
                    int errorCode = 1000;
                    String errorMessage = HttpErrorUtils.getErrorMessage(errorCode);
                    apiResponse = new ApiResponse<>(String.valueOf(errorCode), null, errorMessage);
                  }
                }

                return apiResponse;

              }
            })
            .subscribe(new Observer<ApiResponse<T>>() {
              @Override
              public void onSubscribe(Disposable disposable) {
                // Stores the disposable under the owner key and request id so cancelRequest and
                // cancelByTag can find it.
                cacheDisposable(disposable, owner, requestId);
              }

              @Override
              public void onNext(ApiResponse<T> response) {
                handleResponse(response);
              }

              private void handleResponse(ApiResponse<T> response) {
                if (callback == null) {
                  return;
                }

                if (response == null) {
                  int errorCode = 1000;
                  String errorMessage = HttpErrorUtils.getErrorMessage(errorCode);
                  callback.onFailure(errorCode, errorMessage);
                  return;
                }

                // Stays 1000 when the code string is missing or not a number, because parseInt
                // throws for both.
                int code = 1000;
                try {
                  code = Integer.parseInt(response.getCode());

                } catch (NumberFormatException e) {
                  Logger.warn(e.getLocalizedMessage());
                }
                // For example, code "0" with data calls onSuccess; "0" with null data calls
                // onFailure(0, message); "abc" calls onFailure(1000, message).
                if (code == 0 && response.getData() != null) {
                  callback.onSuccess(response.getData());
                } else {
                  callback.onFailure(code, response.getMessage());
                }

              }

              @Override
              public void onError(Throwable throwable) {
                Logger.info("HttpLog", "onError, message: " + throwable.getMessage());
                // Disposes this request's stored entry and drops it before reporting the
                // failure.
                cancelRequest(owner, requestId);

                HttpErrorUtils.ErrorInfo httpException = HttpErrorUtils.toErrorInfo(throwable);
                if (callback != null) {
                  callback.onFailure(httpException.code, httpException.message);
                }

              }

              @Override
              public void onComplete() {
                Logger.info("HttpLog", "onComplete");
                // Drops this request's stored entry after success too, so disposables only holds
                // requests still running.
                cancelRequest(owner, requestId);
                if (callback != null) {
                  callback.onComplete();
                }

              }
            });
    return requestId;
  }

  /**
   * Disposes the first pair under tag whose first equals requestId, removes it and returns
   * true. Returns false when there is no list or no match.
   */
  private boolean cancelRequest(int tag, int requestId) {
    {
      Logger.info("HttpLog", "HttpClient: cancel  dispose ");

      List<Pair<Integer, Disposable>> list = disposables.get(tag);
      if (list != null) {
        synchronized (list) {
          Pair<Integer, Disposable> removePair = null;
          for (Pair<Integer, Disposable> pair :
                  list) {
            // pair.first is unboxed, so ids compare by value; with duplicate ids only the earliest
            // pair is removed.
            if (pair != null && requestId == pair.first) {
              Disposable disposable = pair.second;
              disposable.dispose();
              removePair = pair;
              break;
            }
          }

          if (removePair != null) {
            list.remove(removePair);
            Logger.info("HttpLog", "HttpClient: cancel  list.remove(removePair); ");
            return true;
          }
        }

      }
      return false;
    }
  }

  private Type resolveResponseType(Object object) {

    // The cast throws ClassCastException when the superclass is not parameterized; the null check
    // covers a class with no superclass.
    ParameterizedType parameterizedType = (ParameterizedType) object.getClass()
            .getGenericSuperclass();
    if (parameterizedType == null) {
      return null;
    }
    Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();
    if (actualTypeArguments == null) {
      return null;
    }
    Type result = null;
    try {
      if (actualTypeArguments.length > 0) {
        // Only the first type argument is used; with more than one, the rest are ignored.
        result = actualTypeArguments[0];
      }
    } catch (Exception e) {
      Logger.error("HttpLog", "getParameterizedTypeClass error");
    }
    return result;
  }


  /**
   * Disposes every pair under tag.hashCode() and removes the key. Keys are the owner ints
   * given to upload, so only a matching hashCode finds anything.
   */
  private void cancelByTag(Object tag) {
    if (tag == null) {
      return;
    }

    {
      Logger.info("HttpLog", "HttpClient: cancel  tag = " + tag);
      List<Pair<Integer, Disposable>> disposablePairList = disposables.get(tag.hashCode());
      if (disposablePairList == null) {
        return;
      }
      for (Pair<Integer, Disposable> disposablePair :
              disposablePairList) {
        Disposable disposable = disposablePair.second;
        // The list is read without its lock, and the disposed streams deliver no further
        // callbacks, so no onFailure or onComplete arrives for them.
        disposable.dispose();
      }
      // After removal, a later cancelRequest for any of these ids finds no list and returns false.
      disposables.remove(tag.hashCode());
    }

  }

  private static boolean isNetworkAvailable(Context context) {
    // Reports false when the system returns no ConnectivityManager or no active network, and
    // otherwise uses that network's isAvailable flag.
    ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm == null) {
      return false;
    }
    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
    return networkInfo != null && networkInfo.isAvailable();
  }

}
