/*
 * Shows the detail of one pile-purchase bill, identified by an order number passed in the
 * launching Intent under "key_order_no". Companion.start puts the number there, and initPresenter
 * reads it back and asks PileBillDetailPresenter to load the detail. The presenter answers through
 * showBuildPileBillDetail or showError. initViews sets the labels of the four BillDetailItemView
 * rows once, and the detail callback later fills in their values. A tap on the head-right button
 * goes through the call-permission helper, and permission results are handed back to that same
 * helper. Views are looked up through getCachedView, which keeps each findViewById result per id.
 */
package com.hd.smartCharge.ui.me.bill.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hd.smartCharge.R;
import com.hd.smartCharge.base.activity.BaseChargeMvpActivity;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.widget.CommonDialogFragment;
import com.hd.smartCharge.ui.me.bill.contract.BuildPileBillDetailContract;
import com.hd.smartCharge.ui.me.bill.net.response.BuildPileBillDetailBean;
import com.hd.smartCharge.ui.me.bill.presenter.PileBillDetailPresenter;
import com.hd.smartCharge.ui.view.BillDetailItemView;
import cn.alrebex.it.hdtoolkits.phone.PhoneUtils;
import cn.alrebex.it.hdtoolkits.time.DateFormats;
import cn.alrebex.it.hdtoolkits.time.TimeUtils;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

import java.util.HashMap;

/**
 * 购桩账单详情页面
 */
public final class BuildPileBillDetailActivity extends BaseChargeMvpActivity implements BuildPileBillDetailContract.View {

    /**
     * A single shared launcher instance. Callers start this screen through Companion.start, so the
     * extra key always matches the one initPresenter reads.
     */
    public static final BuildPileBillDetailActivity.Companion Companion = new BuildPileBillDetailActivity.Companion();
    /**
     * Created on first use and maps a view id to the View found for it. Only getCachedView fills
     * it.
     */
    private HashMap viewCache;


    /**
     * 获取布局id
     *
     * @return
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_build_pile_bill_detail;
    }


    /**
     * Supplies the presenter that createPresenter hands to the base class. The concrete type
     * matters because initPresenter casts this.presenter back to PileBillDetailPresenter.
     */
    protected PileBillDetailPresenter newPresenter() {
        return new PileBillDetailPresenter();
    }


    /**
     * 读取订单号并加载账单详情
     */
    @Override
    protected void initPresenter() {
        super.initPresenter();
        Intent intent = this.getIntent();
        String paramArgs = null;
        if (intent != null) {
            paramArgs = intent.getStringExtra("key_order_no");
        }
        // No request is made when the Intent or the extra is missing, so the screen stays without
        // loaded data.
        if (paramArgs != null) {
            PileBillDetailPresenter billPresenter = (PileBillDetailPresenter) this.presenter;
            if (billPresenter != null) {
                billPresenter.loadBuildPileBillDetail(paramArgs);
            }
        }

    }


    /**
     * 展示账单详情
     *
     * @param info 数据bean
     */
    @Override
    public void showBuildPileBillDetail(BuildPileBillDetailBean info) {
        // A null bean is treated like a failed load and shows the network-error state instead of
        // details.
        if (info != null) {
            TextView tipsView = (TextView) this.getCachedView(R.id.tv_bill_detail_tips);
            if (tipsView != null) {
                Object[] formatArgs = new Object[1];
                String amountName = info.getAmountName();
                // The tip is formatted with the bean's amount name, falling back to the default
                // pay-title string when the name is null.
                formatArgs[0] = amountName == null ? this.getString(R.string.apply_pile_bill_detail_pay_title) : amountName;
                tipsView.setText(this.getString(R.string.apply_pile_bill_detail_tips, formatArgs));
            }

            // The detail container becomes visible only once data arrives, and showError hides it
            // again.
            ScrollView container = (ScrollView) this.getCachedView(R.id.sv_bill_detail_container);
            if (container != null) {
                container.setVisibility(View.VISIBLE);
            }

            TextView amountView = (TextView) this.getCachedView(R.id.tv_bill_detail_amount);
            if (amountView != null) {
                // The amount is shown as String.valueOf of the raw value, with no extra number
                // formatting.
                amountView.setText(String.valueOf(info.getAmount()));
            }

            BillDetailItemView chargingOrderNo = (BillDetailItemView) this.getCachedView(R.id.bill_item_charging_no);
            if (chargingOrderNo != null) {
                chargingOrderNo.setItemValue(info.getApplicationUuid());
            }

            BillDetailItemView payType = (BillDetailItemView) this.getCachedView(R.id.bill_item_pay_type);
            if (payType != null) {
                // A pay type of exactly 1 selects the payment_wechat string. Every other value,
                // including 0 or unknown codes, falls back to payment_alipay_title.
                if (info.getPayType() == 1) {
                    String text = this.getString(R.string.payment_wechat);
                    payType.setItemValue(text);
                } else {
                    String text = this.getString(R.string.payment_alipay_title);
                    payType.setItemValue(text);
                }
            }

            BillDetailItemView payNo = (BillDetailItemView) this.getCachedView(R.id.bill_item_pay_no);
            if (payNo != null) {
                payNo.setItemValue(info.getTransactionId());
            }

            BillDetailItemView payTime = (BillDetailItemView) this.getCachedView(R.id.bill_item_update_time);
            if (payTime != null) {
                // The update time is passed to formatMillis as milliseconds and rendered as date
                // and time with seconds.
                payTime.setItemValue(TimeUtils.formatMillis(info.getUpdateTime(), DateFormats.dateTimeSec));
            }
        } else {
            this.showNetworkError();
        }
    }

    /**
     * 展示错误信息
     *
     * @param code    错误码
     * @param message 错误描述
     */
    @Override
    public void showError(String code, String message) {
        // Hides the detail container so that stale or partial values are not left visible behind
        // the error state.
        ScrollView container = (ScrollView) this.getCachedView(R.id.sv_bill_detail_container);
        if (container != null) {
            container.setVisibility(View.GONE);
        }

        // The server message is preferred, and a null or empty message falls back to the generic
        // load-error string.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(message);
        } else {
            ToastUtils.show(R.string.notice_load_err);
        }

        this.showNetworkError();
    }

    /**
     * Keeps each findViewById result per id. A null lookup result is stored too, but it reads back
     * as null, so the next call searches again.
     */
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    /**
     * 初始化 titlebar 及各条目名称
     */
    @Override
    protected void initViews() {
        super.initViews();
        setTitleText(R.string.bill_detail);
        // The right button has empty text and the customer-service icon, and its taps arrive in
        // onHeadRightClick.
        setRightButton(R.string.empty_text, R.drawable.icon_customer_service);
        BillDetailItemView chargingNo = (BillDetailItemView) this.getCachedView(R.id.bill_item_charging_no);
        if (chargingNo != null) {
            chargingNo.setItemName(this.getString(R.string.bill_build_pile_detail_order_no));
        }

        BillDetailItemView payType = (BillDetailItemView) this.getCachedView(R.id.bill_item_pay_type);
        if (payType != null) {
            payType.setItemName(this.getString(R.string.bill_build_pile_detail_pay));
        }

        BillDetailItemView payNo = (BillDetailItemView) this.getCachedView(R.id.bill_item_pay_no);
        if (payNo != null) {
            payNo.setItemName(this.getString(R.string.bill_build_pile_detail_pay_no));
        }

        BillDetailItemView payTime = (BillDetailItemView) this.getCachedView(R.id.bill_item_update_time);
        if (payTime != null) {
            payTime.setItemName(this.getString(R.string.bill_build_pile_detail_time));
        }

    }


    /**
     * 联系电话
     */
    public final void showContactDialog() {
        // Builds a confirmation dialog with a left button shown. Its content is the service phone
        // string and its right button is labelled "call".
        CommonDialogFragment.Companion.newInstance()
                .setShowLeftButton(true)
                .setRightButtonText(this.getString(R.string.call))
                .setContent(this.getString(R.string.bill_service_phone))
                .setTitle(this.getString(R.string.contact_title))
                .setButtonClickListener(
                        (CommonDialogFragment.OnButtonClickListener) new CommonDialogFragment.OnButtonClickListener() {
                            @Override
                            public void onButtonClick(int which) {
                                // Only button index 0 dials, using the same phone string the
                                // dialog displays. Other indexes do nothing here.
                                if (which == 0) {
                                    PhoneUtils.call((Context) BuildPileBillDetailActivity.this, BuildPileBillDetailActivity.this.getString(R.string.bill_service_phone));
                                }
                            }
                        }
                )
                .show(this.getSupportFragmentManager(), "charging_dialog");
    }

    @Override
    public BasePresenter createPresenter() {
        // The base class obtains its presenter here. Delegating to newPresenter keeps the concrete
        // type defined in one place.
        return (BasePresenter) this.newPresenter();
    }

    @Override
    protected void onHeadRightClick() {
        // The tap does not open the dialog directly; it goes through the helper's permission-check
        // method for the call permission.
        BuildPileBillDetailPermissionsKt.requestCallPermissionWithPermissionCheck(this);
    }


    /**
     * 用户拒绝电话权限
     */
    public final void onCallPermissionDenied() {
        ToastUtils.showLong(this.getString(R.string.text_call_phone_permission_tips), new Object[0]);
    }

    /**
     * 用户永久拒绝电话权限
     */
    public final void onCallPermissionNeverAsk() {
        // Shows the same long toast as a single denial, so the user gets the same hint either way.
        ToastUtils.showLong(this.getString(R.string.text_call_phone_permission_tips), new Object[0]);
    }


    /**
     * 处理权限请求结果回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    @SuppressLint({"NeedOnRequestPermissionsResult"})
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the request code and grant results to the helper that started the permission
        // request, after the base class has handled them.
        BuildPileBillDetailPermissionsKt.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    /**
     * 页面启动入口
     */
    public static final class Companion {
        /**
         * Private, so the static Companion field is the only instance.
         */
        private Companion() {
        }

        /**
         * 启动页面
         *
         * @param context     context
         * @param tradeNo     订单编号
         */
        public final void start(Context context, String tradeNo) {
            Intent intent = new Intent(context, BuildPileBillDetailActivity.class);
            // The key must stay "key_order_no", which is the name initPresenter reads.
            intent.putExtra("key_order_no", tradeNo);
            context.startActivity(intent);
        }
    }


}
