package com.hd.smartCharge.ui.me.bill.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.activity.BaseChargeMvpActivity;
import com.hd.smartCharge.base.widget.CommonDialogFragment;
import com.hd.smartCharge.router.ChargeRouter;
import com.hd.smartCharge.ui.charge.net.response.ChargeAccountBean;
import com.hd.smartCharge.ui.me.bill.contract.ChargeAccountContract;
import com.hd.smartCharge.ui.me.bill.presenter.AccountBillPresenter;
import com.hd.smartCharge.util.StringFormatter;

import cn.alrebex.it.hdtoolkits.phone.PhoneUtils;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

/**
 * 账户余额：余额、累计充值与消费，充值和退款入口
 */
@Route(path = "/charge/balance")
public class BalanceActivity extends BaseChargeMvpActivity<ChargeAccountContract.Presenter>
        implements ChargeAccountContract.View, View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance;
    }

    @Override
    protected ChargeAccountContract.Presenter createPresenter() {
        return new AccountBillPresenter();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleText(R.string.bill_balance_title);
        setRightButton(R.string.contact_title, R.drawable.icon_customer_service);
        findViewById(R.id.btn_balance_recharge).setOnClickListener(this);
        findViewById(R.id.btn_balance_refund).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 充值、退款回来后余额要重新读取
        if (presenter != null) {
            presenter.loadChargeAccount();
        }
    }

    @Override
    public void showChargeAccount(ChargeAccountBean account) {
        ((TextView) findViewById(R.id.tv_balance_value)).setText(StringFormatter.formatTwoDecimals(account.getBalance()));
        ((TextView) findViewById(R.id.tv_balance_consumed)).setText(
                getString(R.string.bill_balance_consume, StringFormatter.formatTwoDecimals(account.getAllConsumeAmount()), account.getAllConsumeNum()));
    }

    @Override
    public void showError(String code, String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(message);
        } else {
            ToastUtils.show(R.string.notice_load_err);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_balance_recharge) {
            ChargeRouter.openPaymentPage(this);
        } else if (v.getId() == R.id.btn_balance_refund) {
            ChargeRouter.openRefund(this);
        }
    }

    @Override
    protected void onHeadRightClick() {
        CommonDialogFragment.Companion.newInstance()
                .setShowLeftButton(true)
                .setRightButtonText(getString(R.string.call))
                .setContent(getString(R.string.bill_service_phone))
                .setTitle(getString(R.string.contact_title))
                .setButtonClickListener(new CommonDialogFragment.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(int which) {
                        if (which == 0) {
                            BalanceActivityPermissions.callWithPermissionCheck(BalanceActivity.this);
                        }
                    }
                })
                .show(getSupportFragmentManager(), "charging_dialog");
    }

    void call() {
        PhoneUtils.call(this, getString(R.string.bill_service_phone));
    }

    void onCallPermissionDenied() {
        ToastUtils.showLong(R.string.text_call_phone_permission_tips);
    }

    void onCallPermissionNeverAsk() {
        ToastUtils.showLong(R.string.text_call_phone_permission_tips);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BalanceActivityPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
