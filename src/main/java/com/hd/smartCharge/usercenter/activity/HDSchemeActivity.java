/*
 * Handles a deep link that asks for login on behalf of another app. The origin app id is read from
 * the link's query; without it the activity shows an auth-failure toast and backs out. Otherwise
 * it starts the SDK login flow with request code 0x1234. When that flow returns through
 * onActivityResult, success restarts the flow, while failure or cancel sends the user back to the
 * origin app and finishes.
 */
package com.hd.smartCharge.usercenter.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alrebex.ucenter.HDUCenter;
import com.hd.smartCharge.base.activity.BaseChargeActivity;
import com.hd.smartCharge.usercenter.R;
import com.hd.smartCharge.usercenter.sdk.HDSdkManager;

import cn.alrebex.it.hdtoolkits.toast.ToastUtils;
import cn.alrebex.it.logger.Logger;

public class HDSchemeActivity extends BaseChargeActivity {

    private String originAppId;

    private void applyBackgroundColor() {
        // The loading indicator covers the token check, and a valid token closes this screen
        // through onBackClick. The same request code is matched in onActivityResult.
        HDSdkManager.Companion.getInstance().login(this, originAppId, 0x1234, new HDSdkManager.LoginFlowListener() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onTokenChecked() {
                hideLoading();
            }

            @Override
            public void onTokenValid() {
                onBackClick();
            }
        });
    }

    @Override
    public boolean shouldInterceptBack() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hd_scheme;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // Must run before the check below, because originAppId is only set here.
        handleIntent(getIntent());
        if (TextUtils.isEmpty(originAppId)) {
            ToastUtils.show(R.string.login_auth_failed);
            onBackClick();
        } else {
            applyBackgroundColor();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x1234) {
            if (resultCode == RESULT_OK) {
                applyBackgroundColor();
            } else {
                if (!TextUtils.isEmpty(originAppId)) {
                    HDUCenter.getHDTools().goBackToOrigin(originAppId, this);
                    // Moves this task to the back so the origin app is left in front.
                    moveTaskToBack(true);
                }
                finish();
            }
        }
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri == null) {
                return;
            }
            try {
                // finalPath is only logged. A link without an explicit port shows -1 here, because
                // Uri.getPort returns -1 in that case.
                String finalPath = uri.getScheme() + "://"
                        + uri.getHost()
                        + ":"
                        + uri.getPort()
                        + "/"
                        + uri.getPath()
                        + "?"
                        + uri.getQuery();
                Logger.info("HDSchemeActivity", "getScheme finalPath is " + finalPath);
                originAppId = uri.getQueryParameter("origin_app_id");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
