/*
 * Checks a server upgrade response and, when it flags an upgrade, starts UpgradeAppService to
 * fetch the package; otherwise it stays idle or shows a server-error toast. A null context returns
 * at once with no feedback.
 */
package com.hd.smartCharge.ui.me.setting.update;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.me.setting.upgrade.UpgradeContract;
import com.hd.smartCharge.usercenter.net.bean.response.UpgradeResponseBean;
import com.hd.smartCharge.usercenter.service.UpgradeAppService;

public class UpgradeStarter extends UpgradeContract.Presenter {

    @Override
    public void startUpgrade(Context context, UpgradeResponseBean responseBean) {
        if (context == null) {
            return;
        }

        // A missing response counts as a server error; the toast appears only while a view is
        // attached.
        if (null == responseBean) {
            if (null != view) {
                view.showToast(context.getString(R.string.setting_update_server_err));
            }
            return;
        }

        // Any value other than 1 ends the call with no toast and no service start.
        if (responseBean.upgrade == 1) {
            String downloadUrl = responseBean.download_url;
            // An upgrade with an empty or null URL cannot be downloaded, so it is reported like a
            // missing response.
            if (TextUtils.isEmpty(downloadUrl)) {
                if (null != view) {
                    view.showToast(context.getString(R.string.setting_update_server_err));
                }
                return;
            }

            // The service reads these three extras under the keys "apkUrl", "apkName" and "md5",
            // so any rename must match on both sides.
            Intent intent = new Intent(context, UpgradeAppService.class);
            intent.putExtra("apkUrl", downloadUrl);
            intent.putExtra("apkName", responseBean.name);
            intent.putExtra("md5", responseBean.md5);
            context.startService(intent);
        }

    }

}
