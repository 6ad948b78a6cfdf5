/*
 * Defines local error codes 1000 to 1006 and their messages. toErrorInfo sorts a Throwable into
 * one of these codes, or into an HTTP status, and takes the message from getErrorMessage, so both
 * always agree. BaseRequest, DownloadObserver and OssManager use these to report failures to their
 * callbacks.
 */
package cn.alrebex.it.common.http;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import retrofit2.HttpException;

/**
 * 本地错误码及其提示，和异常到错误码的对应。
 */
public final class HttpErrorUtils {

    /** 返回数据为空 */
    public static final int ERROR_EMPTY = 1000;
    /** 返回数据解析异常 */
    public static final int ERROR_PARSE = 1001;
    /** 网络不可用 */
    public static final int ERROR_NETWORK = 1002;
    /** 请求超时 */
    public static final int ERROR_TIMEOUT = 1003;
    /** 安全连接失败 */
    public static final int ERROR_SSL = 1004;
    /** 请求地址无效 */
    public static final int ERROR_URL = 1005;
    /** 未知错误 */
    public static final int ERROR_UNKNOWN = 1006;

    private HttpErrorUtils() {
    }

    public static String getErrorMessage(int code) {
        switch (code) {
            case ERROR_EMPTY:
                return "返回数据为空";
            case ERROR_PARSE:
                return "数据解析异常";
            case ERROR_NETWORK:
                return "网络不可用，请检查网络设置";
            case ERROR_TIMEOUT:
                return "请求超时，请稍后重试";
            case ERROR_SSL:
                return "安全连接失败";
            case ERROR_URL:
                return "请求地址无效";
            default:
                // Non-local codes from 400 to 599 get the server-error text with the number
                // appended, e.g. 404 or 502. Anything else, including 1006 or 200, gets the
                // unknown-error text.
                if (code >= 400 && code < 600) {
                    return "服务器异常(" + code + ")";
                }
                return "未知错误";
        }
    }

    public static ErrorInfo toErrorInfo(Throwable throwable) {
        int code;
        // The first matching branch wins. SocketTimeoutException is tested before
        // InterruptedIOException, which it extends, and both end up as ERROR_TIMEOUT. For
        // HttpException the HTTP status becomes the code, so a 500 yields the server-error text
        // with 500.
        if (throwable instanceof HttpException) {
            code = ((HttpException) throwable).code();
        } else if (throwable instanceof SocketTimeoutException) {
            code = ERROR_TIMEOUT;
        } else if (throwable instanceof ConnectException || throwable instanceof UnknownHostException
                || throwable instanceof NoRouteToHostException) {
            code = ERROR_NETWORK;
        } else if (throwable instanceof SSLException) {
            code = ERROR_SSL;
        } else if (throwable instanceof JsonParseException || throwable instanceof JSONException) {
            code = ERROR_PARSE;
        } else if (throwable instanceof InterruptedIOException) {
            code = ERROR_TIMEOUT;
        } else if (throwable instanceof IllegalArgumentException) {
            // For example, a malformed URL that is rejected while the request is built.
            code = ERROR_URL;
        } else {
            // Also reached when throwable is null, since every instanceof test fails.
            code = ERROR_UNKNOWN;
        }
        return new ErrorInfo(code, getErrorMessage(code));
    }

    /**
     * Immutable code and message pair returned by toErrorInfo.
     */
    public static class ErrorInfo {
        public final int code;
        public final String message;

        public ErrorInfo(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
