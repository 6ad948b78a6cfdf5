/*
 * Downloads an upgrade APK in a started service and reports each stage through one notification.
 * onStartCommand reads the URL, file name and optional MD5 from the intent and turns the name into
 * a bare ".apk" file name. It then either starts a background download or posts a failure notice
 * and stops. The background task first installs a file already in UpgradeManager.downloadDir whose
 * MD5 matches; otherwise DownloadManager callbacks post progress, success or failure and stop the
 * service. The fields apkName, md5 and progress are shared by the start command, the callbacks and
 * showNotification.
 */
package com.hd.smartCharge.usercenter.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import cn.alrebex.it.common.http.DownloadListener;
import cn.alrebex.it.common.http.Downloadable;
import cn.alrebex.it.common.http.download.DownloadManager;
import cn.alrebex.it.hdtoolkits.app.AppUtils;
import cn.alrebex.it.hdtoolkits.app.ContextHolder;
import cn.alrebex.it.hdtoolkits.thread.ThreadManager;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;
import cn.alrebex.it.logger.Logger;

import com.hd.smartCharge.usercenter.R;
import com.hd.smartCharge.usercenter.manager.UpgradeManager;

import java.io.File;

public class UpgradeAppService extends Service {

    private NotificationManager notificationManager;
    /**
     * Last percentage shown in the notification; onProgress compares new values against it to skip
     * redundant updates.
     */
    private int progress;
    private String apkUrl;
    private String apkName;
    private String md5;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        Logger.log(UpgradeAppService.class.getSimpleName(), "UpdateAppService onCreate()");
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log(UpgradeAppService.class.getSimpleName(), "UpdateAppService onStartCommand()");
        if (intent != null) {
            apkUrl = intent.getStringExtra("apkUrl");
            // fileNameOf keeps only the last path segment, so "dl/app" becomes "app", and the
            // check below turns it into "app.apk".
            apkName = fileNameOf(intent.getStringExtra("apkName"));
            md5 = intent.getStringExtra("md5");
            if (!TextUtils.isEmpty(apkName) && !apkName.endsWith(".apk")) {
                apkName = apkName + ".apk";
            }
            // Passes an empty URL or one starting with "http". The empty case then returns the
            // default start mode without posting a notification or calling stopSelf.
            if (TextUtils.isEmpty(apkUrl) || (apkUrl.startsWith("http"))) {
                if (TextUtils.isEmpty(apkUrl)) return super.onStartCommand(intent, flags, startId);
                // A URL with no "/" is rejected as a download failure.
                if (apkUrl.lastIndexOf("/") > -1) {
                    startDownload();
                    return super.onStartCommand(intent, flags, startId);
                } else {
                    showNotification(getString(R.string.download_fail), 0);
                    stopSelf();
                    // START_NOT_STICKY keeps the system from recreating the service after it stops
                    // on bad input.
                    return Service.START_NOT_STICKY;
                }
            } else {
                showNotification(getString(R.string.download_fail), 0);
                stopSelf();
                return Service.START_NOT_STICKY;
            }
        } else {
            showNotification(getString(R.string.download_fail), 0);
            stopSelf();
            return Service.START_NOT_STICKY;
        }
    }


    /**
     * Downloads nothing when UpgradeManager.downloadDir is empty.
     */
    private void startDownload() {
        if (TextUtils.isEmpty(UpgradeManager.downloadDir)) return;
        ThreadManager.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                // Reuses a file already on disk. If an MD5 was supplied and equals the stored
                // file's digest, it installs without downloading. The match here is
                // case-sensitive, while isExpectedMd5 ignores case.
                if (!TextUtils.isEmpty(md5) && md5.equals(UpgradeManager.getInstance().computeFileMd5(UpgradeManager.downloadDir + "/" + apkName))) {
                    AppUtils.installApk(new File(UpgradeManager.downloadDir, apkName), UpgradeAppService.this);
                    stopSelf();
                    return;
                }
                DownloadManager.getInstance().download(apkUrl, apkName, UpgradeManager.downloadDir, new DownloadListener() {
                    @Override
                    public void onStart() {
                        ToastUtils.showLong(getString(R.string.download_begin));
                        showNotification(getString(R.string.download_begin), 0);
                    }

                    @Override
                    public void onComplete(final int code, final String msg) {
                        String log = " onComplete:  ";
                        // Success needs HTTP 200 and a matching digest. On a mismatch
                        // isExpectedMd5 deletes the file first, so a failed download leaves
                        // nothing to install.
                        if (code == 200 && isExpectedMd5()) {
                            showNotification(getString(R.string.download_success), 100);
                        } else {
                            showNotification(getString(R.string.download_fail), 0);
                            log = " error:  " + msg;
                        }
                        Logger.log(UpgradeAppService.class.getSimpleName(), log);
                        stopSelf();
                    }

                    @Override
                    public void onProgress(Downloadable downloadable) {
                        if (downloadable != null) {
                            if (!TextUtils.isEmpty(downloadable.getFileName())) {
                                // Takes the downloader's reported name so the MD5 check and
                                // install intent point at the file actually written.
                                apkName = fileNameOf(downloadable.getFileName());
                            }
                            int process = downloadable.getProcess();
                            // Only increases pass. With progress 41, a report of 41 is skipped,
                            // while 42 notifies and stores 42.
                            if (process - progress >= 1) {//如果值没有改变，不需要刷新进度条界面
                                showNotification(getString(R.string.download_progress) + process + "%", process);
                                progress = process;
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * Null or empty input is returned unchanged.
     */
    private static String fileNameOf(String name) {
        return TextUtils.isEmpty(name) ? name : new File(name).getName();
    }

    /**
     * When no MD5 was supplied, any file counts as valid.
     */
    private boolean isExpectedMd5() {
        if (TextUtils.isEmpty(md5)) {
            return true;
        }
        String actual = UpgradeManager.getInstance().computeFileMd5(UpgradeManager.downloadDir + "/" + apkName);
        if (md5.equalsIgnoreCase(actual)) {
            return true;
        }
        new File(UpgradeManager.downloadDir, apkName).delete();
        return false;
    }

    /**
     * Posts under the fixed id 110, so each call replaces the previous notification. Returns
     * without posting when app info can't be read.
     */
    private void showNotification(String title, int progress) {
        AppUtils.AppInfo appInfo = AppUtils.getAppInfo(ContextHolder.getContext());
        if (appInfo == null) {
            return;
        }
        Notification notification;
        // The package name doubles as the notification channel id.
        String channelId = appInfo.getPackageName2();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "xl_channel_updata";
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            // Android ignores re-creating an existing channel with the same id, so calling this on
            // every update is harmless.
            notificationManager.createNotificationChannel(notificationChannel);
            Notification.Builder builder = new Notification.Builder(this, channelId)
                    .setAutoCancel(true)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(title)
                    .setOnlyAlertOnce(true)
                    .setSmallIcon(R.mipmap.ic_launcher);
            // The endsWith test matches the success title. Only that notification, at progress 100
            // with an apk name, gets the install PendingIntent; every other notification gets an
            // empty-intent PendingIntent.
            if (getString(R.string.download_success).endsWith(title)) {
                //下载完成后，优化一下文件类型判断
                if (progress >= 100 && !TextUtils.isEmpty(apkName) && apkName.contains("apk")) {
                    builder.setContentIntent(AppUtils.installApk(new File(UpgradeManager.downloadDir, apkName), this));
                } else {
                    builder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                }
            } else {
                builder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }

            // A progress bar appears only for 1..100; 0 clears it, as on failure or download
            // start.
            if (progress > 0 && progress <= 100) {//显示进度
                builder.setProgress(100, progress, false);
            } else {
                builder.setProgress(0, 0, false);
            }
            notification = builder.build();
        } else {
            // Before Android O there are no channels, so the compat builder builds the same
            // notification without one.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);//用NotificationCompat.Builder构造器
            builder.setSmallIcon(R.mipmap.ic_launcher)//设置小图标
                    .setContentText(title)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setOnlyAlertOnce(true)
                    .setContentTitle(getString(R.string.app_name));
            if (getString(R.string.download_success).endsWith(title)) {
                //下载完成后，优化一下文件类型判断
                if (progress >= 100 && !TextUtils.isEmpty(apkName) && apkName.contains("apk")) {
                    builder.setContentIntent(AppUtils.installApk(new File(UpgradeManager.downloadDir, apkName), this));
                } else {
                    builder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                }
            } else {
                builder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }

            if (progress > 0 && progress <= 100) {//显示进度
                builder.setProgress(100, progress, false);
            } else {
                builder.setProgress(0, 0, false);
            }
            notification = builder.build();
        }
        notificationManager.notify(110, notification);
    }

}
