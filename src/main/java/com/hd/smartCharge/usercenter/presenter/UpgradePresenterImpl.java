package com.hd.smartCharge.usercenter.presenter;

import android.content.Context;

import com.hd.smartCharge.base.module.ModuleRouter;
import com.hd.smartCharge.usercenter.manager.UpgradeManager;
import com.hd.smartCharge.usercenter.sdk.HDSdkManager;
import com.hd.smartCharge.usercenter.upgrade.UpgradeContract;

/**
 * The settings page's upgrade check and log out.
 */
public class UpgradePresenterImpl extends UpgradeContract.UpgradePresenter {

    @Override
    public void checkUpgrade(Context context) {
        UpgradeManager.getInstance().checkUpgrade(context, false, view);
    }

    /**
     * Signs the token out at the user centre, then every module drops what it keeps of the
     * account (the login, the profile, the push alias).
     */
    @Override
    public void logout() {
        HDSdkManager.Companion.getInstance().logout();
        ModuleRouter.getInstance().invokeAll(1);
    }
}
