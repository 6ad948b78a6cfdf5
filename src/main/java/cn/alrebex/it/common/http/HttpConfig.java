/*
 * Request settings: timeouts, common headers and cache flags. create returns a private instance,
 * while getInstance and defaultConfig hand out one process-wide instance with caching on and one
 * with it off. Headers added to a shared instance are therefore seen by every caller holding it.
 * addHeader is the only mutator shown, so every other field keeps its default after construction.
 */
package cn.alrebex.it.common.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求配置：超时（秒）、公共请求头和缓存策略。
 */
public class HttpConfig {

    /**
     * Created lazily under the class lock in getInstance; one instance per cache flag.
     */
    private static HttpConfig cachedInstance;
    private static HttpConfig plainInstance;

    /**
     * Seconds; BaseRequest passes these three timeouts to OkHttp with TimeUnit.SECONDS.
     */
    private int connectTimeout = 15;
    private int readTimeout = 15;
    private int writeTimeout = 15;
    /**
     * Passed to OkHttp's pingInterval by BaseRequest, where 0 turns pings off.
     */
    private int pingInterval = 0;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private boolean onlineCacheEnabled;
    private int onlineMaxAge = 60;
    private boolean offlineCacheEnabled;
    /**
     * Seven days counted in seconds, 604800.
     */
    private int offlineMaxStale = 7 * 24 * 60 * 60;

    private HttpConfig(boolean cacheEnabled) {
        this.onlineCacheEnabled = cacheEnabled;
        this.offlineCacheEnabled = cacheEnabled;
    }

    /**
     * 新建一份配置，cacheEnabled 决定是否启用在线和离线缓存。
     */
    public static HttpConfig create(boolean cacheEnabled) {
        return new HttpConfig(cacheEnabled);
    }

    /**
     * 共享的配置，按是否启用缓存各一份。
     */
    public static synchronized HttpConfig getInstance(boolean cacheEnabled) {
        if (cacheEnabled) {
            if (cachedInstance == null) {
                cachedInstance = new HttpConfig(true);
            }
            return cachedInstance;
        }
        if (plainInstance == null) {
            plainInstance = new HttpConfig(false);
        }
        return plainInstance;
    }

    public static HttpConfig defaultConfig() {
        return getInstance(false);
    }

    public HttpConfig addHeader(String name, String value) {
        // A null name or value is skipped. A repeated name replaces the earlier value but keeps
        // its first position, because the map is a LinkedHashMap.
        if (name != null && value != null) {
            headers.put(name, value);
        }
        return this;
    }

    /**
     * Returns the live map, not a copy, so changes made through it alter this config and every
     * request using it.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public int getPingInterval() {
        return pingInterval;
    }

    public boolean isOnlineCacheEnabled() {
        return onlineCacheEnabled;
    }

    public int getOnlineMaxAge() {
        return onlineMaxAge;
    }

    public boolean isOfflineCacheEnabled() {
        return offlineCacheEnabled;
    }

    public int getOfflineMaxStale() {
        return offlineMaxStale;
    }

    @Override
    public String toString() {
        // The cache fields and ping interval are left out of this text.
        return "HttpConfig{connectTimeout=" + connectTimeout + ", readTimeout=" + readTimeout
                + ", writeTimeout=" + writeTimeout + ", headers=" + headers + '}';
    }
}
