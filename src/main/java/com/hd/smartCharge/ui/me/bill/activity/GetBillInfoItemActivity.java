/*
 * Displays a bill's consumption details from a JSON string passed in the Intent under
 * "charge_bill_info". initPresenter parses that JSON with Gson into a BillBean. bindBill then
 * fills in the order number and attaches a BillDetailAdapter with the detail list and the fee
 * fields. showBill, the contract callback, replaces the stored bill and pushes its detail list
 * into the adapter if one already exists.
 */
package com.hd.smartCharge.ui.me.bill.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.activity.BaseChargeMvpActivity;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.me.bill.adapter.BillDetailAdapter;
import com.hd.smartCharge.ui.me.bill.contract.BillContract;
import com.hd.smartCharge.ui.me.bill.net.response.BillBean;
import com.hd.smartCharge.ui.me.bill.presenter.BillDetailPresenter;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

import java.util.List;

/**
 * 账单详情
 */
@Route(path = "/charge/bill/item")
public class GetBillInfoItemActivity extends BaseChargeMvpActivity implements BillContract.View {
    /**
     * The consume-detail list of the current bill, shared with the adapter.
     */
    private List<BillBean.ConsumeDetail> consumeDetails;
    private BillDetailAdapter consumeAdapter;
    /**
     * Raw JSON from the Intent, kept after it has been parsed into bill.
     */
    private String billJson;
    private BillBean bill;

    /**
     * 绑定布局ID
     * */
    @Override protected int getLayoutId() {
        return R.layout.activity_get_bill_info;
    }


    /**
     * 初始化TitleBar栏目
     * */
    @Override protected void initViews() {
        super.initViews();
        setTitleText(getString(R.string.bill_detail_title));
        // Makes the left text view of the title bar visible.
        leftTextView.setVisibility(View.VISIBLE);
    }


    /**
     * 解析传入的账单数据
     * */
    @Override
    protected void initPresenter() {
        Intent intent = getIntent();
        if (intent != null) {
            billJson = intent.getStringExtra("charge_bill_info");
        }
        // A null or empty JSON string skips both parsing and binding, leaving the list without an
        // adapter.
        if (!TextUtils.isEmpty(billJson)) {
            bill = new Gson().fromJson(billJson, BillBean.class);
            consumeDetails = bill.getConsumeDetailList();
            bindBill();
        }
    }

    @Override protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * 绑定生成的bill
     * */
    private void bindBill() {
        ((TextView) findViewById(R.id.tv_bill_no_value)).setText(bill.getOrderNo());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_consume_detail);
        recyclerView.setBackgroundResource(R.drawable.bg_corner_up_6dp);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the detail list, while the fee figures are handed over separately
        // through setFeeInfo.
        consumeAdapter = new BillDetailAdapter(this, consumeDetails);
        if (null != bill) {
            consumeAdapter.setFeeInfo(bill.getConsumeAmount(), bill.getCouponName(),
                    bill.getConsumeDeductibleAmount(), bill.getDeduction(), bill.getActFlag());
        }
        recyclerView.setAdapter(consumeAdapter);
        consumeAdapter.notifyDataSetChanged();
    }

    /**
     * 展示账单详情
     *
     * @param bill 详情数据
     */
    @Override public void showBill(BillBean bill) {
        this.bill = bill;
        // The new list reaches the screen only if bindBill has already created the adapter.
        // Otherwise it is just stored.
        consumeDetails = this.bill.getConsumeDetailList();
        if (null != consumeAdapter) {
            consumeAdapter.setData(consumeDetails);
        }
    }

    /**
     * 异常信息提示
     *
     * @param code 错误码
     * @param msg 错误消息
     */
    @Override public void showError(String code, String msg) {
        // The message is shown exactly as received.
        ToastUtils.show(msg);
    }

    /**
     * 创建Presenter
     * */
    protected BillContract.Presenter newPresenter() {
        return new BillDetailPresenter();
    }
}
