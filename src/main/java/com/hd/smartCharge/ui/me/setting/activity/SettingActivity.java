/*
 * Settings screen with four entries: logout, about, upgrade check and feedback. Its presenter
 * comes from an overridable factory and is cast to the upgrade presenter for checkUpgrade and
 * logout; results come back through onUpgradeResult or showUpgradeError. onResume refreshes the
 * upgrade red dot from PrefsUtil and hides the logout button unless LoginManager reports a login.
 * A check result opens the upgrade page only when the server flags an upgrade and the version
 * comparison says the installed one is older. Otherwise the red dot is cleared and a toast says no
 * update is needed.
 */
package com.hd.smartCharge.ui.me.setting.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import cn.alrebex.it.common.ui.widget.CommonItemView;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.activity.BaseChargeMvpActivity;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.util.PrefsUtil;
import com.hd.smartCharge.base.widget.CommonDialogFragment;
import com.hd.smartCharge.router.ChargeRouter;
import com.hd.smartCharge.ui.activity.MainActivity;
import com.hd.smartCharge.usercenter.manager.LoginManager;
import com.hd.smartCharge.usercenter.manager.UpgradeManager;
import com.hd.smartCharge.usercenter.net.bean.response.UpgradeResponseBean;
import com.hd.smartCharge.usercenter.presenter.UpgradePresenterImpl;
import com.hd.smartCharge.usercenter.upgrade.UpgradeContract;

/**
 * Description:设置界面
 */
@Route(path = "/charge/setting")
public class SettingActivity extends BaseChargeMvpActivity implements View.OnClickListener ,UpgradeContract.UpgradeView {

    private TextView logoutButton;
    private CommonItemView appUpgradeItem;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charge_setting;
    }

    @Override
    protected BasePresenter createPresenter() {
        return createUpgradePresenter();
    }

    /**
     * Subclasses may override this. onClick and onLogoutConfirmed cast whatever it returns to
     * UpgradeContract.UpgradePresenter.
     */
    protected UpgradeContract.UpgradePresenter createUpgradePresenter() {
        return new UpgradePresenterImpl();
    }

    @Override
    @RalsaLioInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logoutBtn:
                showLogoutDialog();
                break;
            case R.id.tv_about_app:
                ChargeRouter.openAboutApp(context);
                break;

            case R.id.tv_app_upgrade:
                if(null != presenter) {
                    ((UpgradeContract.UpgradePresenter) presenter).checkUpgrade(this);
                }
                break;

            case R.id.tv_feedback:
                String feedBackUrl = "feedBack.html#/feedBackMain";
                ChargeRouter.openWebPage(context, feedBackUrl);
                break;
        }

        RalsaLioAutoTrackHelper.trackViewOnClick(v);
    }

    private void showLogoutDialog() {
        // Button clicks are routed to onLogoutConfirmed.
        CommonDialogFragment.Companion.builder()
                .setShowLeftButton(true)
                .setRightButtonText(getString(R.string.okay_action))
                .setContent(getString(R.string.setting_logout_tips))
                .setImageResId(0)
                .setButtonClickListener(this::onLogoutConfirmed)
                .show(getSupportFragmentManager(), "charging_dialog");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshed on every resume, so the dot follows changes made elsewhere, such as the
        // upgrade page clearing the flag.
        refreshRedDot();

        if(logoutButton != null) {
            logoutButton.setVisibility(LoginManager.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
        }
    }

    private void refreshRedDot() {
        if (appUpgradeItem != null) {
            appUpgradeItem.setRedDotVisibility(PrefsUtil.getUpgradeRedPoint());
        }
    }

    private void onLogoutConfirmed(int which){
        // Only button index 0 triggers logout; any other index does nothing here.
        if(which == 0){
            if(null != presenter){
                ((UpgradeContract.UpgradePresenter) presenter).logout();
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        setTitleText(R.string.setting);

        logoutButton = (TextView) findViewById(R.id.logoutBtn);
        logoutButton.setOnClickListener(this);

        appUpgradeItem = findViewById(R.id.tv_app_upgrade);
        appUpgradeItem.setOnClickListener(this);

        findViewById(R.id.tv_about_app).setOnClickListener(this);
        findViewById(R.id.tv_feedback).setOnClickListener(this);

    }

    //是否已经是最新版本
    private void showNoUpdateTip() {
        //清除小红点
        PrefsUtil.setUpgradeRedPoint(false);
        // Called after clearing the preference so the item's red dot hides immediately.
        refreshRedDot();
        ToastUtils.show(getString(R.string.setting_not_need_update_tip));
    }

    @Override
    public void showUpgradeDialog() {
        // Opens MainActivity rather than showing a dialog here.
        MainActivity.start(SettingActivity.this);
    }

    @Override
    public void onUpgradeResult(UpgradeResponseBean upgradeInfo) {
        // Only a compareVersion result of exactly -1 counts as needing an upgrade. Any other
        // result shows the no-update tip, as do a null bean or an upgrade flag other than 1.
        if (upgradeInfo != null && upgradeInfo.upgrade == 1) {
            boolean needUpgrade = UpgradeManager.getInstance().compareVersion(getInstalledVersionName(), upgradeInfo.version) == -1;
            if (needUpgrade) {
                ChargeRouter.openAppUpgrade(context, upgradeInfo);
            } else {
                showNoUpdateTip();
            }
        } else {
            showNoUpdateTip();
        }
    }

    /**
     * If the package lookup fails, the fixed string 1.13.0 is compared instead, the same text the
     * About screen shows.
     */
    private String getInstalledVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "1.13.0";
        }
    }

    @Override
    public void showUpgradeError(String msg) {
        // The presenter's message is shown as is.
        ToastUtils.show(msg);
    }

}
