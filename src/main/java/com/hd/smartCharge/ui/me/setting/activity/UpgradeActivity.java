/*
 * Upgrade details screen opened with an UpgradeResponseBean in the intent extra
 * "setting_app_upgrade_bean". Opening it clears the upgrade red dot, then shows the offered
 * version and description if the bean is present. The upgrade button hands the bean to the
 * presenter's startUpgrade, or toasts a server error when no bean arrived.
 */
package com.hd.smartCharge.ui.me.setting.activity;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.activity.BaseChargeMvpActivity;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.util.PrefsUtil;
import com.hd.smartCharge.ui.me.setting.update.UpgradeStarter;
import com.hd.smartCharge.ui.me.setting.upgrade.UpgradeContract;
import com.hd.smartCharge.usercenter.net.bean.response.UpgradeResponseBean;

import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

@Route(path = "/charge/app_upgrade")
public class UpgradeActivity extends BaseChargeMvpActivity implements View.OnClickListener, UpgradeContract.UpgradeView {

    private UpgradeResponseBean upgradeInfo;

    @Override
    protected BasePresenter createPresenter() {
        return createUpgradeStarter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upgrade;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Cleared on entry, so the settings item drops its dot on its next resume even if the user
        // never upgrades.
        PrefsUtil.setUpgradeRedPoint(false);

        upgradeInfo = (UpgradeResponseBean) getIntent().getSerializableExtra("setting_app_upgrade_bean");

        setTitleText(R.string.setting_app_upgrade);
        TextView tvVersion = findViewById(R.id.tv_current_version);
        TextView tvDesc = findViewById(R.id.tv_upgrade_desc);

        // With no bean, both labels keep their layout defaults.
        if (upgradeInfo != null) {
            tvVersion.setText(getString(R.string.setting_app_version, upgradeInfo.version));
            tvDesc.setText(upgradeInfo.description);
        }

        findViewById(R.id.btn_upgrade_app).setOnClickListener(this);
    }

    @Override
    @RalsaLioInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_upgrade_app:
                // This early return skips the tracking call at the end, so the call is made here
                // as well.
                if (upgradeInfo == null) {
                    ToastUtils.show(getString(R.string.setting_update_server_err));
                    RalsaLioAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // The presenter built by createUpgradeStarter is cast to
                // UpgradeContract.Presenter, so an override must return a subclass of it.
                if (null != presenter) {
                    ((UpgradeContract.Presenter) presenter).startUpgrade(this, upgradeInfo);
                }
                break;

            default:
                break;
        }
        RalsaLioAutoTrackHelper.trackViewOnClick(v);
    }

    protected UpgradeStarter createUpgradeStarter() {
        return new UpgradeStarter();
    }
}
