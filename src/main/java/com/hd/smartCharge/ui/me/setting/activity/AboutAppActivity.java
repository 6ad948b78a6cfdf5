/*
 * Shows the About screen with a fixed version label, four links opened as web pages, and a hidden
 * environment switcher. When ServerEnvironment allows switching, the logo/version area records
 * click times in a three-slot window, and three clicks within three seconds toast the version code
 * and open a bottom sheet of environments. Picking a different row saves its index through
 * EnvironmentSetting, calls ModuleRouter.invokeAll(1) and shows a restart prompt. Both the row
 * contents and the checkmark use the row position as the environment index.
 */
package com.hd.smartCharge.ui.me.setting.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrebex.it.common.ui.adapter.BaseMultiTypeAdapter;
import cn.alrebex.it.common.ui.adapter.BaseRecyclerAdapter;
import cn.alrebex.it.common.ui.adapter.base.AdapterItem;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;
import com.hd.smartCharge.ServerEnvironment;
import com.hd.smartCharge.base.AppInfo;
import com.hd.smartCharge.base.module.ModuleRouter;
import com.hd.smartCharge.base.activity.BaseChargeActivity;
import com.hd.smartCharge.base.widget.CommonDialogFragment;
import com.hd.smartCharge.base.widget.RecyclerBottomSheet;
import com.hd.smartCharge.router.ChargeRouter;
import com.hd.smartCharge.ui.me.setting.EnvironmentSetting;
import com.hd.smartCharge.usercenter.EnvironmentConfig;

import java.util.List;

@Route(path = "/charge/about_app")
public class AboutAppActivity extends BaseChargeActivity implements View.OnClickListener {

    /**
     * Times of the last three version-area clicks, oldest first. Zeros mean no click yet, so the
     * window cannot fire before three real clicks.
     */
    private long[] clickTimes = new long[3];
    private RecyclerBottomSheet envDialog;

    private void showEnvDialog() {
        // The sheet and adapter are built once on first use and reused afterwards.
        if (envDialog == null) {
            envDialog = new RecyclerBottomSheet(this);
            EnvironmentAdapter adapter = new EnvironmentAdapter(this, ServerEnvironment.getNames());
            adapter.setOnItemClickListener(new BaseMultiTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Tapping the environment that is already active does nothing and leaves the
                    // sheet open.
                    if (position != ServerEnvironment.current) {
                        // Only the stored index changes here; ServerEnvironment.current is not
                        // assigned.
                        EnvironmentSetting.setEnvironment(position);
                        ModuleRouter.getInstance().invokeAll(1);
                        showRestartDialog();
                        envDialog.dismiss();
                    }
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    //do nothing
                    return false;
                }
            });
            envDialog.setAdapter(adapter);
            envDialog.setCanceledOnTouchOutside(false);
        }
        // Avoids showing a window for a finishing or destroyed activity, and avoids a second show
        // while the sheet is already visible.
        if (!isFinishing() && !isDestroyed() && !envDialog.isShowing()) {
            envDialog.show();
        }
    }

    private void showRestartDialog() {
        // The prompt has a single button and cannot be dismissed by tapping outside it.
        CommonDialogFragment.Companion.builder()
                .setCancelableOnTouchOutside(false)
                .setShowLeftButton(false)
                .setTitle(getString(R.string.text_warm_prompt))
                .setContent(getString(R.string.text_switch_environment_tips))
                .show(getSupportFragmentManager(), "charging_dialog");
    }

    private void openWebPage(String url) {
        ChargeRouter.openWebUrl(this, url);
    }

    // Three clicks within three seconds open the environment switcher
    private void onVersionClick() {
        // Shifts the window left and appends now. Clicks at 1000, 2000 and 2500 ms give [1000,
        // 2000, 2500], and 1000 >= 2500 - 3000 opens the sheet. If the first and third clicks are
        // 4000 ms apart, it does not open.
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        clickTimes[clickTimes.length - 1] = System.currentTimeMillis();

        if (clickTimes[0] >= (System.currentTimeMillis() - 3000)) {
            // Resetting the window means a fourth quick click does not reopen the sheet at once;
            // three fresh clicks are needed.
            clickTimes = new long[3];
            ToastUtils.show("version code : " + AppInfo.getInstance().getVersionCode());
            showEnvDialog();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_app;
    }

    @Override
    protected void initViews() {
        super.initViews();

        setTitleText(R.string.setting_app_about);
        TextView tvVersion = findViewById(R.id.tv_current_version);
        // The label shows a fixed version string, while the toast in onVersionClick reads the code
        // from AppInfo.
        tvVersion.setText(getString(R.string.setting_app_version, "1.13.0"));

        findViewById(R.id.tv_terms_for_usage).setOnClickListener(this);
        findViewById(R.id.tv_privacy_policy).setOnClickListener(this);
        findViewById(R.id.tv_hd_service_policy).setOnClickListener(this);
        findViewById(R.id.tv_hd_privacy_policy).setOnClickListener(this);
        // Without this listener the switcher cannot be reached at all.
        if(ServerEnvironment.isSwitchable()){
            findViewById(R.id.fl_logo_version).setOnClickListener(this);
        }

    }

    @Override
    @RalsaLioInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            // The two in-app policies pass relative page paths and the two external ones pass full
            // URLs. All of them go through ChargeRouter.openWebUrl.
            case R.id.tv_terms_for_usage:
                String path = "Protocals.html#/SmartVillage/userProtocal";
                openWebPage(path);
                break;
            case R.id.tv_privacy_policy:
                String path2 = "Protocals.html#/SmartVillage/privacyProtocal";
                openWebPage(path2);
                break;
            case R.id.fl_logo_version:
                onVersionClick();
                break;
            case R.id.tv_hd_service_policy:
                String path3 = "https://legal.example/legalnew/service_terms.html";
                openWebPage(path3);
                break;
            case R.id.tv_hd_privacy_policy:
                String path4 = "https://legal.example/legalnew/privacy_policy.html";
                openWebPage(path4);
                break;
            default:
                break;
        }
        // Runs for every click, including unmatched ids.
        RalsaLioAutoTrackHelper.trackViewOnClick(v);
    }

    private static class EnvironmentAdapter extends BaseRecyclerAdapter<String> {

        EnvironmentAdapter(Context context, List<String> data) {
            super(context, R.layout.item_env_select_view, data);
        }

        @Override
        protected void convert(final AdapterItem item, final String text, final int position) {
            // Null items are skipped. Otherwise a row shows the environment name plus the
            // interface and UUC base URLs for the same index, and it is checked when that index is
            // the current one.
            if (item == null) return;

            item.setText(R.id.tv_env_tag, text);
            item.setText(R.id.tv_interface_url, ServerEnvironment.getBaseUrl(position));
            item.setText(R.id.tv_uuc_url, EnvironmentConfig.getBaseUrl(position));
            item.setChecked(R.id.cb_select, position == ServerEnvironment.current);

        }

    }

}
