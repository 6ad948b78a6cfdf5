/*
 * Checks the user centre for a newer build of this app and, on an automatic check, offers it in an
 * update dialog. checkUpgrade sends the installed version name and compares it with the offered
 * version through compareVersion. It records the result as the upgrade red point. The dialog then
 * either downloads a forced update itself into downloadDir or hands an optional one to
 * UpgradeAppService. downloadDir is set only by the constructor, so it stays null until
 * getInstance has run with a context available.
 */
package com.hd.smartCharge.usercenter.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import cn.alrebex.it.common.http.HttpCallback;
import cn.alrebex.it.hdtoolkits.app.ContextHolder;
import cn.alrebex.it.hdtoolkits.file.FileUtils;

import com.hd.smartCharge.base.AppInfo;
import com.hd.smartCharge.base.util.PrefsUtil;
import com.hd.smartCharge.usercenter.R;
import com.hd.smartCharge.usercenter.dialog.UpdateDialog;
import com.hd.smartCharge.usercenter.net.UUCBaseResponse;
import com.hd.smartCharge.usercenter.net.UucRequest;
import com.hd.smartCharge.usercenter.net.bean.response.UpgradeResponseBean;
import com.hd.smartCharge.usercenter.service.UpgradeAppService;
import com.hd.smartCharge.usercenter.upgrade.UpgradeContract;

import java.io.File;

/**
 * App upgrade: asks the user centre for a newer version of this app, compares versions and
 * names the folder the installer package is downloaded to.
 */
public class UpgradeManager {

    /**
     * Where the installer package is downloaded to.
     */
    public static String downloadDir;

    /**
     * volatile for the double-checked creation in getInstance.
     */
    private static volatile UpgradeManager instance;

    private UpgradeManager() {
        Context context = ContextHolder.getContext();
        if (context != null) {
            // getExternalFilesDir gives null when external storage is unavailable, and then the
            // internal files dir is used; the upgrade subfolder is created up front so downloads
            // can write into it.
            File base = context.getExternalFilesDir(null);
            File dir = new File(base != null ? base : context.getFilesDir(), "upgrade");
            dir.mkdirs();
            downloadDir = dir.getPath();
        }
    }

    public static UpgradeManager getInstance() {
        if (instance == null) {
            synchronized (UpgradeManager.class) {
                if (instance == null) {
                    instance = new UpgradeManager();
                }
            }
        }
        return instance;
    }

    /**
     * -1 when version2 is newer than version1, 1 when it is older, 0 when both are the same;
     * compared part by part as numbers ("1.9.0" is older than "1.13.0").
     */
    public int compareVersion(String version1, String version2) {
        String[] parts1 = version1 == null ? new String[0] : version1.split("\\.");
        String[] parts2 = version2 == null ? new String[0] : version2.split("\\.");
        // Missing trailing parts count as 0, so "1.2" equals "1.2.0", and the first differing part
        // decides. Example: "1.9.0" against "1.13.0" compares 9 with 13 at the second part and
        // returns -1.
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            int v1 = i < parts1.length ? parseInt(parts1[i]) : 0;
            int v2 = i < parts2.length ? parseInt(parts2[i]) : 0;
            if (v1 != v2) {
                return v1 < v2 ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parseInt(String part) {
        // Keeps a part's leading digits and drops everything from the first non-digit on: "3-beta"
        // gives 3, and "rc1" gives an empty string and so 0.
        String digits = part.replaceAll("\\D.*$", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /**
     * MD5 of a downloaded file, null when it is not there.
     */
    public String computeFileMd5(String path) {
        return FileUtils.getFileMd5(new File(path));
    }

    /**
     * Asks for a newer version. The result goes to view when one is given; otherwise, when auto
     * is set and a newer version is offered, the update dialog shows on the given activity.
     */
    public void checkUpgrade(final Context context, final boolean auto, final UpgradeContract.UpgradeView view) {
        final String current = AppInfo.getInstance().getVersionName();
        UucRequest<UpgradeResponseBean> request = new UucRequest<>("v1/app/check_upgrade");
        request.addParam("app_id", "100002");
        // The device's ANDROID_ID is sent as the install's id, with the current version name and a
        // fixed app_id.
        request.addParam("app_uuid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        request.addParam("app_version", current);
        request.enqueue(new HttpCallback<UUCBaseResponse<UpgradeResponseBean>>() {
            @Override
            public void onSuccess(UUCBaseResponse<UpgradeResponseBean> response) {
                UpgradeResponseBean upgradeInfo = response == null ? null : response.result;
                // newer only when the server flags an upgrade (upgrade == 1) and its version is
                // strictly above the installed one, so an equal or older offer neither raises the
                // red point nor opens the dialog.
                boolean newer = upgradeInfo != null && upgradeInfo.upgrade == 1
                        && compareVersion(current, upgradeInfo.version) == -1;
                PrefsUtil.setUpgradeRedPoint(newer);
                // A given view receives every answer, a null one included, and no dialog is shown;
                // without a view, only an automatic check with a newer version opens the dialog.
                if (view != null) {
                    view.onUpgradeResult(upgradeInfo);
                } else if (auto && newer) {
                    showUpdateDialog(context, upgradeInfo);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // A failed check without a view is silent and leaves the red point as it was.
                if (view != null) {
                    view.showUpgradeError(message);
                }
            }
        });
    }

    private void showUpdateDialog(final Context context, final UpgradeResponseBean upgradeInfo) {
        // The dialog needs a live activity window; an application context or a finishing activity
        // means nothing is shown.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        final boolean force = upgradeInfo.force == 1;
        final UpdateDialog dialog = new UpdateDialog(context,
                force ? R.layout.dialog_app_must_update : R.layout.dialog_app_update);
        dialog.setDialogTitle(context.getString(R.string.upgrade_dialog_title))
                .setContentAndVersion(upgradeInfo.description, upgradeInfo.version)
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a server-given name the file is named after the version: version
                        // 2.1.0 gives smartCharge_2.1.0.
                        String apkName = TextUtils.isEmpty(upgradeInfo.name) ? "smartCharge_" + upgradeInfo.version : upgradeInfo.name;
                        // A forced update downloads inside the dialog, which stays open, into
                        // downloadDir with an .apk suffix added if missing. An optional one closes
                        // the dialog and passes URL, name and MD5 to UpgradeAppService.
                        if (force) {
                            String fileName = apkName.endsWith(".apk") ? apkName : apkName + ".apk";
                            dialog.downloadApk(upgradeInfo.download_url, apkName, upgradeInfo.md5, new File(downloadDir, fileName));
                        } else {
                            dialog.dismiss();
                            Intent intent = new Intent(context, UpgradeAppService.class);
                            intent.putExtra("apkUrl", upgradeInfo.download_url);
                            intent.putExtra("apkName", apkName);
                            intent.putExtra("md5", upgradeInfo.md5);
                            context.startService(intent);
                        }
                    }
                })
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        // Back press and outside touches cannot close a forced-update dialog.
        dialog.setCancelable(!force);
        dialog.show();
    }
}
