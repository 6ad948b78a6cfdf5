/*
 * Drives fingerprint authentication through FingerprintManagerCompat and keeps an on/off
 * fingerprint setting in SharedPreferences. authenticate() builds a keystore-backed Cipher through
 * CipherHelper, shows FingerAuthDialog, and maps the system callbacks onto IFingerPrintAuth.
 * updateFingerStatus() handles a JSON request from the web bridge and turns the setting on or off
 * after a successful scan. It replies through CompletionHandler with a small JSON code. Only one
 * scan runs at a time, because every session shares the static cancelSignal and cancelFinger()
 * stops the previous one.
 */
package com.alrebex.ucenter.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.alrebex.ucenter.HDLog;
import com.alrebex.ucenter.R;
import com.alrebex.ucenter.dsbridge.CompletionHandler;
import com.alrebex.ucenter.interfaces.callback.IFingerPrintAuth;
import com.alrebex.ucenter.widget.FingerAuthDialog;
import com.alrebex.ucenter.widget.MessageDialog;
import com.alrebex.ucenter.widget.NoFingerDialog;
import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;

import javax.crypto.Cipher;

import org.json.JSONException;
import org.json.JSONObject;

public class BiometricUtil {
    /**
     * Signal of the most recent scan; each authenticate() replaces it, and cancelFinger() acts on
     * it.
     */
    private static CancellationSignal cancelSignal;

    /**
     * Set only by setFingerprintEnabled; until it is true, isFingerprintAvailable reports false
     * whatever the hardware.
     */
    private static boolean fingerprintEnabled;

    /**
     * The result is a bit mask: 2 means hardware support, 1 means fingerprint available.
     * isHardwareSupported returns false, so the method returns 0 or 1.
     */
    public static int getSupportStatus(Context context) {
        int hardwareSupport = 0;
        if (isHardwareSupported()) {
            hardwareSupport = 2;
        }
        if (isFingerprintAvailable(context)) {
            hardwareSupport = hardwareSupport | 1;
        }
        return hardwareSupport;
    }

    public static void authenticate(final Activity activity, final boolean showEnableSettings, final IFingerPrintAuth callback) {

        // Below API 23 cipher stays null and is still wrapped in the CryptoObject passed to
        // authenticate.
        Cipher cipher = null;
        boolean hasException = false;
        try {
            if (Build.VERSION.SDK_INT >= 23) {//(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                CipherHelper cipherHelper = new CipherHelper();
                cipher = cipherHelper.createCipher();
            }
        } catch (Exception e) {
            hasException = true;
            e.printStackTrace();
        }

        // The stored setting (1 on, 0 off) decides how a cipher failure is handled.
        int fingerStatus = getFingerStatus(activity);
        HDLog.logDebug("BiometricUtil", "authenticateFinger has error="+hasException
                +";fingerStatus="+(fingerStatus == 1? "开启" : "关闭"));

        if(hasException){
            // If the setting is on and the key cannot be used, the setting is reset to 0 by the
            // guide and the scan is not started.
            if(fingerStatus == 1){
                showFingerprintGuide(activity, callback);
                return;
            }
            // When the setting is off, cipher creation is tried again. createCipher deletes the
            // key when it fails, so this second attempt generates a fresh key.
            try {
                if (Build.VERSION.SDK_INT >= 23) {//(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    CipherHelper cipherHelper = new CipherHelper();
                    cipher = cipherHelper.createCipher();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            // A working cipher still needs at least one enrolled fingerprint; otherwise the guide
            // dialog is shown instead of a scan.
            if(!hasEnrolledFingerprint(activity)){
                showFingerprintGuide(activity, callback);
                return;
            }
        }

        final FingerAuthDialog fingerDialog = new FingerAuthDialog(activity);
        fingerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                cancelFinger();
            }
        });
        fingerDialog.show();

        FingerprintManagerCompat.AuthenticationCallback authenticationCallback = new FingerprintManagerCompat.AuthenticationCallback() {

            // Counts failed matches for this scan only; each authenticate() call creates a new
            // callback that starts at 0.
            int failCount = 0;

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                HDLog.logError("BiometricUtil", "errMsgId="+errMsgId+";errString="+errString);
                fingerDialog.dismiss();
                // 7 and 9 are FingerprintManager's lockout and permanent-lockout error codes. Both
                // also reset the setting and show a follow-up dialog through handleFingerError,
                // while other codes only reach the callback.
                if (errMsgId == 7 || errMsgId == 9) {
                    callback.onError(errMsgId);
                    handleFingerError(activity, showEnableSettings);
                } else {
                    callback.onError(errMsgId);
                }
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId,
                    CharSequence helpString) {
                HDLog.logError("BiometricUtil", "helpMsgId="+helpMsgId+";helpString="+helpString);
            }

            @Override
            public void onAuthenticationFailed() {
                int MAX_COUNT = 3;
                failCount++;
                HDLog.logError("BiometricUtil", "onAuthenticationFailed index="+failCount);
                // On the third mismatch the scan is cancelled and reported as onCancel; mismatches
                // 1 and 2 only update the dialog text.
                if (failCount == MAX_COUNT) {
                    cancelFinger();
                    callback.onCancel();
                    fingerDialog.dismiss();
                } else {
                    fingerDialog.showTitleAndAnimate(R.string.uc_finger_nomatch);
                }
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {

                // The crypto object is read and logged but not used; success is reported to the
                // caller as soon as the system accepts the print.
                result.getCryptoObject();
                HDLog.logError("BiometricUtil", "result="+result.getCryptoObject());
                callback.onSuccess();
                fingerDialog.dismiss();
            }
        };

        // Any earlier scan is cancelled before the shared signal is replaced, so an older session
        // cannot deliver results after this one starts.
        cancelFinger();
        cancelSignal = new CancellationSignal();
        FingerprintManagerCompat.from(activity)
                .authenticate(new FingerprintManagerCompat.CryptoObject(cipher), 0,
                        cancelSignal, authenticationCallback, new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        HDLog.logError("BiometricUtil", "handleMessage="+msg);
                    }
                });
    }

    private static void showFingerprintGuide(Context context, final IFingerPrintAuth callback){

        // Showing the guide always turns the stored setting off. Closing the dialog reports
        // onError(0) to the caller.
        saveFingerStatus(context, 0);
        MessageDialog noFingerDialog = new MessageDialog(context);
        noFingerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                callback.onError(0);
            }
        });
        noFingerDialog.show();
    }

    public static void saveFingerStatus(Context context, int status){

        // Both the status getter and saveFingerStatus use file "sp_cache_info" and key
        // "sp_finger_status", so they must stay in sync. Mode 0 is MODE_PRIVATE.
        SharedPreferences sp = context.getSharedPreferences("sp_cache_info", 0);//存在则直接使用，不存在则新建一个新的
        Editor editor = sp.edit();

        editor.putInt("sp_finger_status", status);
        // apply() writes in the background, but a getFingerStatus call made right after already
        // sees the new value in memory.
        editor.apply();
    }

    public static void updateFingerStatus(String params, final CompletionHandler handler, final Activity activity) {

        // Bad arguments reply with a bare "1" rather than the JSON form sendResult produces, and
        // only when a handler exists to reply to.
        if(TextUtils.isEmpty(params) || activity == null || handler == null){
            HDLog.logError("BiometricUtil", "更新指纹验证状态 参数错误");
            if(handler != null){
                handler.complete(String.valueOf(1));
            }
            return;
        }
        String fingerState = "";
        try {
            JSONObject jsonObject = new JSONObject(params);
            fingerState = jsonObject.optString("finger");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // JSON that fails to parse leaves fingerState empty, and it ends up here too.
        if(TextUtils.isEmpty(fingerState)){//close open
            HDLog.logError("BiometricUtil", "没有获取到 指纹验证状态 变更参数");
            sendResult(fingerState, 1, handler);
        }else if("close".equals(fingerState)){//关闭指纹验证
            saveFingerStatus(activity, 0);
            sendResult(fingerState, 0, handler);
        }else{
            //判断设备是否已录入指纹
            boolean hasFingerPrint = hasEnrolledFingerprint(activity);
            String finalFingerState = fingerState;
            // Without an enrolled print, cancelling or dismissing replies with code 1. Choosing
            // settings opens system Settings and sends no reply through handler.
            if(!hasFingerPrint){
                HDLog.logError("BiometricUtil", "当前设备没有录入指纹");
                final NoFingerDialog noFingerDialog = new NoFingerDialog(activity);
                noFingerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        sendResult(finalFingerState, 1, handler);
                        dialog.dismiss();
                    }
                });
                noFingerDialog.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    @RalsaLioInstrumented
                    public void onClick(View v) {
                        sendResult(finalFingerState, 1, handler);
                        noFingerDialog.dismiss();
                        RalsaLioAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                noFingerDialog.setOpenClickListener(new View.OnClickListener() {
                    @Override
                    @RalsaLioInstrumented
                    public void onClick(View v) {
                        //跳转到系统设置页面设置
                        noFingerDialog.dismiss();
                        Intent settings=new Intent(Settings.ACTION_SETTINGS);
                        settings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(settings);
                        RalsaLioAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                noFingerDialog.show();
            }else{
                //开始指纹验证流程
                BiometricUtil.authenticate(activity, true, new IFingerPrintAuth() {

                    @Override
                    public void onSuccess() {
                        // The reply goes out before the setting is saved. Only "open" stores 1;
                        // any other value that passes the scan stores 0. For {"finger":"open"} the
                        // handler gets {"open":0} and the setting becomes 1.
                        sendResult(finalFingerState, 0, handler);
                        //验证成功后 开启或者关闭 指纹状态
                        if("open".equals(finalFingerState)){
                            saveFingerStatus(activity, 1);
                        }else{
                            saveFingerStatus(activity, 0);
                        }
                    }

                    @Override
                    public void onError(int errCode) {
                        // Reply codes: 0 success, 1 error, 2 cancelled after three mismatches, 3
                        // lockout (error 7 or 9).
                        if (errCode == 7 || errCode == 9) {
                            sendResult(finalFingerState, 3, handler);
                        } else {
                            sendResult(finalFingerState, 1, handler);
                        }
                    }

                    @Override
                    public void onCancel() {
                        sendResult(finalFingerState, 2, handler);
                    }
                });
            }
        }
    }

    /**
     * 发送回执
     */
    private static void sendResult(String result, int type, CompletionHandler handler){
        JSONObject obj  = new JSONObject();
        try {
            // The JSON has a single member: the requested state as the key and the numeric reply
            // code as its value.
            obj.put(result, type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handler.complete(obj.toString());
    }
    /**
     * 检测是否已开启指纹识别
     */
    public static boolean isFingerprintAvailable(Context context) {
        //若开启则判断是否支持硬件指纹识别，否则返回false
        if(!isEnabled()) return false;

        FingerprintManagerCompat fp =
                FingerprintManagerCompat.from(context);

        return fp.isHardwareDetected();
    }

    public static int getFingerStatus(Context context){
        SharedPreferences sp = context.getSharedPreferences("sp_cache_info", 0);
        // Defaults to 0 (off) when nothing has been saved yet.
        return sp.getInt("sp_finger_status", 0);
    }

    private static boolean isEnabled(){
        return fingerprintEnabled;
    }

    public static void setFingerprintEnabled(boolean enabled){
        fingerprintEnabled = enabled;
    }

    /**
     * 判断设备硬件是否支持指纹解锁
     */
    public static boolean isHardwareSupported(){
        return false;
    }

    public static void cancelFinger() {
        // Cancels only a live signal, so calling this before any scan or twice in a row does
        // nothing.
        boolean canCancel = (cancelSignal != null && !cancelSignal.isCanceled());
        HDLog.logError("BiometricUtil",
                "cancelFinger canCancel:" + canCancel);
        if (canCancel) {
            cancelSignal.cancel();
        }
    }

    /**
     * 判断设备是否已录入指纹
     */
    private static boolean hasEnrolledFingerprint(Context context) {
        FingerprintManagerCompat fingerprintManager =
                FingerprintManagerCompat.from(context);
        return fingerprintManager.hasEnrolledFingerprints();
    }

    private static void handleFingerError(Context context, boolean showEnableSettings) {
        // After a lockout the stored setting is always switched off, whichever dialog follows.
        saveFingerStatus(context, 0);
        if (showEnableSettings) {
            showEnableSettingsDialog(context);
        } else {
            showMaxTriesDialog(context);
        }
    }

    private static void showEnableSettingsDialog(final Context context) {
        final NoFingerDialog noFingerDialog = new NoFingerDialog(context);
        noFingerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        noFingerDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            @RalsaLioInstrumented
            public void onClick(View v) {
                noFingerDialog.dismiss();
                RalsaLioAutoTrackHelper.trackViewOnClick(v);
            }
        });
        noFingerDialog.setOpenClickListener(new View.OnClickListener() {
            @Override
            @RalsaLioInstrumented
            public void onClick(View v) {
                noFingerDialog.dismiss();
                Intent settings=new Intent(Settings.ACTION_SETTINGS);
                settings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(settings);
                RalsaLioAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Reuses NoFingerDialog with lockout text, and its open button leads to system Settings.
        noFingerDialog.setTexts(R.string.uc_finger_max_tips_update, R.string.uc_cancel, R.string.uc_to_settings);
        noFingerDialog.show();
    }

    private static void showMaxTriesDialog(final Context context) {
        MessageDialog messageDialog = new MessageDialog(context);
        messageDialog.setMessage(R.string.uc_finger_max_tips_auth);
        messageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        messageDialog.show();
    }

}
