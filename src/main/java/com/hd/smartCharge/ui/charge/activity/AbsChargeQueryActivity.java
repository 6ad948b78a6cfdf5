/*
 * Base screen for scanning a pile code and reacting to the pile query result. It initialises the
 * scan helper, uses a dark top bar with a back icon, and calls the subclass's closeFlashLight on
 * every pause. When a pile arrives, a usable pile opens through ChargeRouter; otherwise a status
 * dialog is shown. Query errors either close the screen or become a single dialog. Subclasses
 * supply closeFlashLight and the text for two specific error codes.
 */
package com.hd.smartCharge.ui.charge.activity;

import android.text.TextUtils;

import cn.alrebex.it.common.zxing.util.ScanActivityHelper;
import cn.alrebex.it.logger.Logger;

import com.hd.smartCharge.R;
import com.hd.smartCharge.base.activity.BaseChargeMvpActivity;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.widget.CommonDialogFragment;
import com.hd.smartCharge.router.ChargeRouter;
import com.hd.smartCharge.ui.charge.ChargeErrorTexts;
import com.hd.smartCharge.ui.charge.contract.ChargePileOperationContract;
import com.hd.smartCharge.ui.charge.net.response.ChargeAccountBean;
import com.hd.smartCharge.ui.charge.net.response.ChargePileBean;
import com.hd.smartCharge.ui.charge.presenter.ChargePilePresenter;

public abstract class AbsChargeQueryActivity extends BaseChargeMvpActivity implements ChargePileOperationContract.View {

    private static final String TAG = "AbsChargeQueryActivity";

    @Override
    protected BasePresenter createPresenter() {
        // The base hook delegates to this overridable factory, so a subclass can supply a
        // different ChargePilePresenter without touching createPresenter.
        return createChargePilePresenter();
    }

    protected ChargePilePresenter createChargePilePresenter() {
        return new ChargePilePresenter();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Turning the flash off on each pause keeps the torch from staying on after the screen
        // leaves the foreground.
        closeFlashLight();
    }

    protected abstract void closeFlashLight();

    @Override
    protected void initViews() {
        super.initViews();
        // Runs after the base class has set up its views, then styles the top bar.
        ScanActivityHelper.init(this);
        setupTopBar();
    }

    /**
     * 初始化titleBar
     */
    void setupTopBar() {
        setTopBarColor(R.color.color_1B1B1B);
        setTitleText(R.string.title_activity_scan_qr_code);
        setTitleColor(R.color.colorWhite);
        setTopBarBackIcon(R.drawable.icn_topbar_back);
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.color_1B1B1B;
    }

    @Override
    protected boolean isToolbarShadowEnabled() {
        return false;
    }

    @Override
    public void showChargePile(ChargePileBean data, int ownerType) {
        // Null data is ignored. A disabled pile is reported with code 101 through the same device
        // status text lookup. Status 0 opens the pile with its plug number. Every other status is
        // passed unchanged to the dialog text lookup.
        if (data != null) {
            if (!data.isEnableFlag()) {
                this.showErrorDialogByCode(101);
            } else {
                int deviceStatus = data.getDeviceStatus();
                if (deviceStatus == 0) {
                    ChargeRouter.openPile(context, data.getChargingPlugNo(), 0, ownerType);
                } else {
                    this.showErrorDialogByCode(deviceStatus);
                }
            }
        }
    }

    @Override
    public void showChargeAccount(ChargeAccountBean data) {
    }

    @Override
    public void showError(String code, String message) {
    }

    @Override
    public void showMessage(String code, String message) {
        Logger.log(TAG, "onQueryError--->code = " + code + "; message = " + message);
        // These two codes close the screen at once, with no dialog.
        if("401".equals(code) || "499".equals(code)) {
            finish();
            return;
        }

        showQueryErrorDialog(code, message);
    }

    private void showQueryErrorDialog(String code, String message) {
        String errorText;
        // These two codes use the subclass's message instead of the shared error text table.
        if ("11004".equals(code) || "10000".equals(code)) {
            errorText = getChargeErrorMessage();
        } else {
            errorText = ChargeErrorTexts.errorTextWithDefault(this, code, message);
        }

        // An empty text means no dialog is shown at all.
        if (TextUtils.isEmpty(errorText)) {
            return;
        }
        showChargingDialog(errorText);
    }

    protected abstract String getChargeErrorMessage();

    protected void showChargingDialog(String desc) {
        // Showing a fragment dialog on a finishing or destroyed activity can fail, so the dialog
        // is skipped instead.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        CommonDialogFragment.Companion.builder()
                .title(getString(R.string.dialog_charging_query_title))
                .message(desc)
                .showCancel(false)
                .show(getSupportFragmentManager(), "charging_dialog");
    }

    protected void showErrorDialogByCode(int deviceStatus) {
        String errorStr = ChargeErrorTexts.deviceStatusText(this, deviceStatus);
        showChargingDialog(errorStr);
    }
}
