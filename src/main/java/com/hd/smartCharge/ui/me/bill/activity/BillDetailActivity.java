package com.hd.smartCharge.ui.me.bill.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hd.smartCharge.R;
import com.hd.smartCharge.base.activity.BaseChargeMvpActivity;
import com.hd.smartCharge.base.widget.CommonDialogFragment;
import com.hd.smartCharge.ui.me.bill.adapter.BillDetailAdapter;
import com.hd.smartCharge.ui.me.bill.contract.BillContract;
import com.hd.smartCharge.ui.me.bill.net.response.BillBean;
import com.hd.smartCharge.ui.me.bill.presenter.BillDetailPresenter;
import com.hd.smartCharge.util.StringFormatter;

import cn.alrebex.it.hdtoolkits.phone.PhoneUtils;
import cn.alrebex.it.hdtoolkits.time.DateFormats;
import cn.alrebex.it.hdtoolkits.time.TimeUtils;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

/**
 * 充电账单详情：订单信息与各时段的电费、服务费
 */
public class BillDetailActivity extends BaseChargeMvpActivity<BillContract.Presenter> implements BillContract.View {

    private static final String KEY_BILL_NO = "key_bill_no";
    private static final String KEY_BILL_TYPE = "key_bill_type";

    private BillDetailAdapter detailAdapter;

    public static void start(Context context, String billNo, int dealType, boolean needScan, int billType) {
        Intent intent = new Intent(context, BillDetailActivity.class);
        intent.putExtra(KEY_BILL_NO, billNo);
        intent.putExtra(KEY_BILL_TYPE, billType);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bill_detail;
    }

    @Override
    protected BillContract.Presenter createPresenter() {
        return new BillDetailPresenter();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleText(R.string.bill_detail_title);
        setRightButton(R.string.contact_title, R.drawable.icon_customer_service);
        RecyclerView recyclerView = findViewById(R.id.rv_consume_detail);
        recyclerView.setBackgroundResource(R.drawable.bg_corner_up_6dp);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        detailAdapter = new BillDetailAdapter(this, null);
        recyclerView.setAdapter(detailAdapter);
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        String billNo = getIntent().getStringExtra(KEY_BILL_NO);
        if (presenter != null && !TextUtils.isEmpty(billNo)) {
            presenter.loadBill(billNo, getIntent().getIntExtra(KEY_BILL_TYPE, 1));
        }
    }

    @Override
    public void showBill(BillBean bill) {
        hideStateView();
        ((TextView) findViewById(R.id.tv_bill_amount)).setText(StringFormatter.formatTwoDecimals(bill.getConsumeAmount()));
        ((TextView) findViewById(R.id.tv_bill_no_value)).setText(bill.getOrderNo());
        ((TextView) findViewById(R.id.tv_bill_pile_value)).setText(bill.getChargeCode());
        ((TextView) findViewById(R.id.tv_bill_time_value)).setText(
                TimeUtils.formatMillis(bill.getStartTime(), DateFormats.dateTimeMin) + "-"
                        + TimeUtils.formatMillis(bill.getEndTime(), DateFormats.hourMinute));
        ((TextView) findViewById(R.id.tv_bill_kwh_value)).setText(
                getString(R.string.bill_detail_kwh_value, StringFormatter.formatThreeDecimals(bill.getElectricityKwh())));
        detailAdapter.setFeeInfo(bill.getConsumeAmount(), bill.getCouponName(),
                bill.getConsumeAmount() + bill.getDeduction(), bill.getDeduction(), bill.getActFlag());
        detailAdapter.setData(bill.getConsumeDetailList());
    }

    @Override
    public void showError(String code, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.show(msg);
        } else {
            ToastUtils.show(R.string.notice_load_err);
        }
        showNetworkError();
    }

    @Override
    protected void reloadData() {
        initPresenter();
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
                            BillDetailActivityPermissions.callWithPermissionCheck(BillDetailActivity.this);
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
        BillDetailActivityPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
