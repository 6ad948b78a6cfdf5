/*
 * Static helpers for the authorization flow. They build custom-scheme URIs of the form
 * schema_<appId>://<appId>:8090/<path>?k=v&... used to jump between apps, and mask part of a
 * string such as a phone number. They also resolve a file path from a Uri, collect device and SDK
 * parameters into a map, and test connectivity. A single static FinishCallback slot is written by
 * setCallback and read by getCallback.
 */
package com.alrebex.ucenter;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用工具类
 */
class CommonUtil {

    /**
     * One process-wide slot: each setCallback replaces the previous value, and it stays referenced
     * until replaced.
     */
    static ProfileApi.FinishCallback callback;

    public static ProfileApi.FinishCallback getCallback() {
        return callback;
    }

    /**
     * For a file Uri or one without a scheme, returns its path part. For a content Uri, returns
     * the DATA column of the first row. Any other scheme, a null cursor, an empty result or a
     * missing column gives null.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }

        String path = null;
        String scheme = uri.getScheme();

        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[] {MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (columnIndex > -1) {
                        path = cursor.getString(columnIndex);
                    }
                }
                cursor.close();
            }
        }

        return path;
    }

    static String genReturnScheme(String appId) {
        return genSchemeByAppId(appId, "auth_return", null);
    }

    /**
     * Replaces characters start to end-1 with '*'. For example, "13812345678" with 3 and 7 gives
     * "138****5678". Bounds require 0 <= start <= end <= length-1, otherwise "" is returned. start
     * == end returns the original unchanged, and null or empty input returns "".
     */
    static String getSecretString(String origin, int start, int end) {
        if (TextUtils.isEmpty(origin)) {
            return "";
        }

        if ((start < 0) || (end > origin.length() -1) || (start > end)) {
            return "";
        }

        String replace = "";
        for (int i = 0; i < end - start; i ++) {
            replace = replace.concat("*");
        }

        HDLog.logDebug("CommonUtil", "getSecretString:  replace = " + replace);

        StringBuilder sb = new StringBuilder(origin);
        sb.replace(start, end, replace);

        return sb.toString();
    }

    static String genSchemeByAppId(String appId, String path, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        sb.append("schema_");
        sb.append(appId);

        sb.append("://");
        sb.append(appId);

        sb.append(":8090");

        if (!TextUtils.isEmpty(path)) {
            sb.append("/");
            sb.append(path);
        }

        HDLog.logDebug("CommonUtil", "genSchemeByAppId:  result = " + sb.toString());

        if (params != null && !params.isEmpty()) {
            return addParamsToScheme(sb.toString(), params);
        }

        return sb.toString();
    }

    static String addParamsToScheme(String scheme, Map<String, String> params) {
        // 以 key=value 形式追加参数, 多个参数用&连接
        Uri uri = Uri.parse(scheme);

        if (params != null && !params.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append(scheme);

            if (TextUtils.isEmpty(uri.getQuery())) {
                sb.append("?");
            } else {
                sb.append("&");
            }

            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(entry.getValue());
                sb.append("&");
            }

            String paramsString = sb.toString();
            scheme = paramsString.substring(0, paramsString.length() - 1);

            HDLog.logDebug("CommonUtil", "addParamsToScheme:  result = " + scheme);

        }

        return scheme;
    }

    /**
     * Returns a raw Map of strings. h5Version is read from the key "sp_cache_info" inside the
     * same-named file and is "" when absent.
     */
    static Map buildCommonParams(Context context, String osType) {
        Map<String, String> params = new HashMap<>(20);
        params.put("osType", osType);
        params.put("sdkVersion", "1.3.0_202102061510");
        params.put("osVersion", Build.VERSION.RELEASE);
        SharedPreferences sp = context.getSharedPreferences("sp_cache_info", Context.MODE_PRIVATE);
        String h5Version = sp.getString("sp_cache_info", "");
        params.put("h5Version", h5Version);

        params.put("model", Build.MODEL);
        params.put("brand", Build.BRAND);

        return params;
    }

    public static void setCallback(ProfileApi.FinishCallback callback) {
        CommonUtil.callback = callback;
    }

    // CONNECTIVITY_SERVICE
    public static boolean isNetworkAvailable(Context context) {
        // On API 23 and above, true only when the active network reports the INTERNET capability,
        // and a null capabilities object gives false. Below 23, it relies on
        // NetworkInfo.isConnected.
        @SuppressLint("WrongConstant") ConnectivityManager cmgr = (ConnectivityManager) context.getSystemService("connectivity");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities capabilities = cmgr.getNetworkCapabilities(cmgr.getActiveNetwork());
            if (capabilities != null) {
                if (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    return  true;
                }
            }
        } else {
            NetworkInfo info = cmgr.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }

        return false;
    }

    static String genRequestScheme(String appId) {
        return genSchemeByAppId(appId, "auth_request", null);
    }
}
