/*
 * Shows an app-update prompt and can download and install the APK while showing progress. The
 * constructor binds views from the given layout. The must-update layout gets progress views and no
 * cancel button, and any other layout gets a cancel button and no progress views. Later setters
 * skip any view that was not bound. downloadApk works off the main thread: it installs an
 * already-downloaded package when its MD5 matches, and otherwise downloads it. While bytes arrive
 * the confirm button is replaced by the progress area, and the button comes back two seconds after
 * the download completes or fails.
 */
package com.hd.smartCharge.usercenter.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.alrebex.it.common.http.DownloadListener;
import cn.alrebex.it.common.http.Downloadable;
import cn.alrebex.it.common.http.download.DownloadManager;
import cn.alrebex.it.hdtoolkits.app.AppUtils;
import cn.alrebex.it.hdtoolkits.thread.ThreadManager;

import com.hd.smartCharge.usercenter.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import com.hd.smartCharge.usercenter.manager.UpgradeManager;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class UpdateDialog extends Dialog {

    /**
     * Used for string lookup and APK install, and cast to an Activity in onCreate to measure the
     * screen.
     */
    private final Context context;

    private final TextView titleView;
    private final TextView contentView;
    private final TextView confirmButton;
    private final TextView versionView;

    /**
     * Stays null when the must-update layout is used.
     */
    private TextView cancelButton;

    /**
     * These three progress views are bound only for the must-update layout and stay null
     * otherwise.
     */
    private LinearLayout progressLayout;
    private TextView progressText;
    private ProgressBar progressBar;

    public UpdateDialog(Context context, int layout) {
        super(context, R.style.CommonDialog);
        this.setContentView(layout);

        titleView = findViewById(R.id.tv_common_dialog_title);
        contentView = findViewById(R.id.tv_common_dialog_content);
        confirmButton = findViewById(R.id.tv_common_dialog_right_btn);
        versionView = findViewById(R.id.tv_common_dialog_version);
        // Decides which optional views exist; every later use of them checks for null.
        if (layout != R.layout.dialog_app_must_update) {
            cancelButton = findViewById(R.id.tv_common_dialog_left_btn);
        } else {
            progressLayout = findViewById(R.id.tv_common_dialog_controller);
            progressText = findViewById(R.id.tv_common_dialog_tv_pro);
            progressBar = findViewById(R.id.tv_common_dialog_progress);
        }

        this.context = context;
    }

    /**
     * true hides the confirm button and shows the progress area; false does the reverse. With a
     * layout that has no progress area, only the button changes.
     */
    private void setProgressVisible(boolean isDowning) {
        if (isDowning) {
            if (confirmButton != null) {
                confirmButton.setVisibility(View.GONE);
            }

            if (progressLayout != null) {
                progressLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (confirmButton != null) {
                confirmButton.setVisibility(View.VISIBLE);
            }

            if (progressLayout != null) {
                progressLayout.setVisibility(View.GONE);
            }
        }
    }

    public UpdateDialog setConfirmListener(final View.OnClickListener listener) {
        if (confirmButton != null) {
            confirmButton.setOnClickListener(listener);
        }
        return this;
    }

    public UpdateDialog setCancelListener(final View.OnClickListener listener) {
        if (cancelButton != null) {
            cancelButton.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * Does nothing when UpgradeManager.downloadDir is empty. md5 is the expected checksum of the
     * package. file is the file that is checked and installed after a fresh download.
     */
    public void downloadApk(final String downloadUrl, final String fileName, final String md5, final File file) {
        if (TextUtils.isEmpty(UpgradeManager.downloadDir)) {
            return;
        }
        // Appends .apk when it is missing: "charge" becomes "charge.apk" and "charge.apk" is kept.
        // An empty or null name is left as it is.
        String temp = fileName;
        if (!TextUtils.isEmpty(temp)) {
            if (!temp.endsWith(".apk")) {
                temp = fileName + ".apk";
            }
        }

        final String apkName = temp;
        // Hashing the existing file and starting the download both run on a background thread.
        ThreadManager.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                // 已下载的安装包md5一致时直接安装，否则重新下载
                String compareFileString = UpgradeManager.getInstance().computeFileMd5(UpgradeManager.downloadDir + "/" + apkName);
                // An empty expected md5 never matches here, so the package is downloaded again.
                if (!TextUtils.isEmpty(md5) && md5.equals(compareFileString)) {
                    AppUtils.installApk(new File(UpgradeManager.downloadDir, apkName), context);
                } else {
                    DownloadManager.getInstance().download(
                            downloadUrl,
                            apkName,
                            UpgradeManager.downloadDir,
                            new DownloadListener() {

                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onComplete(int resultCode, String resultMessage) {

                                    // Installs only when the result code is 200 and the file's MD5
                                    // matches. The two-second timer then restores the confirm
                                    // button on the main thread.
                                    if (resultCode == 200 && matchesMd5(file, md5)) {
                                        AppUtils.installApk(file, context);

                                        Observable.timer(2, TimeUnit.SECONDS)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe((Consumer<Long>) l -> hideProgressAfterSuccess(l));
                                    } else {
                                        // On failure, the progress text shows the failure message
                                        // for two seconds before the confirm button returns.
                                        if (progressText != null) {
                                            progressText.setText(context.getString(R.string.download_fail));
                                        }

                                        Observable.timer(2, TimeUnit.SECONDS)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe((Consumer<Long>) l -> hideProgressAfterFailure(l));
                                    }

                                }

                                @Override
                                public void onProgress(Downloadable downloadable) {
                                    if (downloadable != null) {
                                        // The value goes straight into both the text and the bar;
                                        // for example, 42 shows "正在下载 42%" and sets the bar to 42.
                                        int process = downloadable.getProcess();
                                        if (progressText != null) {
                                            progressText.setText("正在下载 " + process + "%");
                                        }
                                        if (progressBar != null) {
                                            progressBar.setProgress(process);
                                        }
                                        // Switches to progress mode on every update, so the
                                        // confirm button stays hidden while bytes arrive.
                                        setProgressVisible(true);
                                    }

                                }
                            });
                }
            }
        });

    }

    /**
     * Returns false for a null file or an empty expected hash. Otherwise it compares the file's
     * MD5 with the expected one ignoring case, so upper- and lowercase hex both match.
     */
    private boolean matchesMd5(File apk, String md5) {
        if (apk == null || TextUtils.isEmpty(md5)) {
            return false;
        }
        String actual = UpgradeManager.getInstance().computeFileMd5(apk.getPath());
        return md5.equalsIgnoreCase(actual);
    }

    /**
     * Timer callback; the tick value is ignored.
     */
    private void hideProgressAfterFailure(Long aLong) throws Exception {
        setProgressVisible(false);
    }

    private void hideProgressAfterSuccess(Long aLong) throws Exception {
        setProgressVisible(false);
    }

    public UpdateDialog setDialogTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
        return this;
    }

    /**
     * Empty content falls back to the default "版本更新" text. An empty version hides the version view
     * instead of showing blank text.
     */
    public UpdateDialog setContentAndVersion(CharSequence content, String version) {

        if (contentView != null) {
            if (TextUtils.isEmpty(content)) {
                contentView.setText("版本更新");
            } else {
                contentView.setText(content);
            }
        }

        if (versionView != null) {
            if (TextUtils.isEmpty(version)) {
                versionView.setVisibility(View.GONE);
            } else {
                versionView.setVisibility(View.VISIBLE);
                versionView.setText(version);
            }
        }

        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取Dialog的窗口，居中并将宽度设为屏幕宽度的4/5
        final Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            // Requires the constructor's context to be an Activity; any other Context makes this
            // cast throw ClassCastException.
            Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
            WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参数值
            // Uses integer math: a 1080-pixel-wide screen gives 1080*4 = 4320, and 4320/5 = 864.
            p.width = (int) (d.getWidth() * 4 / 5); //宽度设置为屏幕的4/5
            getWindow().setAttributes(p);
        }
        // Touching outside the dialog does not dismiss it.
        setCanceledOnTouchOutside(false);
    }
}
