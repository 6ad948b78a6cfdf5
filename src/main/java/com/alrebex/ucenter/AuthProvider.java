/*
 * Exposes the host app's stored login flag to other processes through the ContentProvider call
 * mechanism, while the query, insert, update, delete, type and file methods do no work and return
 * null or zero. call dispatches on the method name, and getLoginState reads a boolean from private
 * SharedPreferences and packs it into a Bundle under "isLogin".
 */
package com.alrebex.ucenter;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class AuthProvider extends ContentProvider {

    private final String tag = "AuthProvider";
    private UriMatcher uriMatcher = null;

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query( Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType( Uri uri) {
        return null;
    }

    @Override
    public Uri insert( Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete( Uri uri,  String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update( Uri uri, ContentValues values,  String selection, String[] selectionArgs) {
        return 0;
    }

    @SuppressLint("NewApi")
    @Override
    public Bundle call( String method, String arg, Bundle extras) {
        // Any method name other than "getLoginState" gets this empty Bundle back, so a caller
        // reading "isLogin" with Bundle.getBoolean sees false.
        Bundle bundle = new Bundle();
        try {
            if ("getLoginState".equals(method)){
                bundle = getLoginState();
            }

        } catch (IOException e) {
          HDLog.logErrorWithThrowable(tag,"call",e);
        }

        return bundle;
    }

    @Override
    public AssetFileDescriptor openAssetFile( Uri uri,  String mode) throws FileNotFoundException {
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile( Uri uri,  String mode) throws FileNotFoundException {
        return null;
    }

    /**
     * Reads "sp_login_state" from the "sp_cache_info" preferences and falls back to false when the
     * key was never written. Any exception while reading is logged and swallowed, and the returned
     * Bundle then has no "isLogin" entry.
     */
    private Bundle getLoginState() throws IOException {
        Bundle bundle = new Bundle();
        try {
            SharedPreferences sharedPreferences = getContext().getSharedPreferences(
                    "sp_cache_info", Context.MODE_PRIVATE);

            boolean loginState = sharedPreferences.getBoolean("sp_login_state", false);
            HDLog.logError(tag,"getLoginState---->"+loginState);
            bundle.putBoolean("isLogin", loginState);
        } catch (Exception e) {
            HDLog.logErrorWithThrowable(tag,"getLoginState",e);
        }
        return bundle;
    }
}
