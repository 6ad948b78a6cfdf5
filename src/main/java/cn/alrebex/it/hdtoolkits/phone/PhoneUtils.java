/*
 * Starts a phone call, dialing directly when CALL_PHONE is granted and otherwise opening the
 * dialer with the number filled in; a null number gives an empty tel: URI.
 */
package cn.alrebex.it.hdtoolkits.phone;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.ContextCompat;

/**
 * 打电话
 */
public final class PhoneUtils {

    private PhoneUtils() {
    }

    /**
     * 拨打电话；未获得拨号权限时打开拨号界面并填入号码
     */
    public static void call(Context context, String phoneNumber) {
        boolean granted = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
        Intent intent = new Intent(granted ? Intent.ACTION_CALL : Intent.ACTION_DIAL,
                Uri.parse("tel:" + (phoneNumber == null ? "" : phoneNumber.trim())));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, else
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
