/*
 * A web page lists monthly bills, and a native two-column picker chooses the month. initViews
 * styles the status bar and title bar, then showPopup wires up and fills the picker, records its
 * starting indexes and writes the current selection into the title's right text. Tapping the right
 * text shows the picker at the stored indexes, and tapping the container backdrop hides it. A pick
 * in onPicked stores the new indexes, hides the picker, refreshes the text and sends the
 * concatenated selection to the page through the "selectMonth" handler. firstIndex and secondIndex
 * carry the confirmed selection from one opening to the next.
 */
package com.hd.smartCharge.ui.me.bill.activity;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.activity.ChargeWebActivity;
import com.hd.smartCharge.ui.view.commonpicker.CommonTwoItemPicker;
import com.hd.smartCharge.ui.view.commonpicker.MonthlyBillItemPicker;
import cn.alrebex.it.common.ui.widget.StatusBarUtils;

import java.util.HashMap;

/**
 * 月度账单列表H5页面
 */
@Route(path = "/charge/monthly_bill")
public final class MonthlyBillH5Activity extends ChargeWebActivity implements CommonTwoItemPicker.PickerItemChangeListener {

    /**
     * Index selected in the picker's first column, used to preselect it when it is reopened.
     */
    private int firstIndex;
    /**
     * Index selected in the picker's second column, stored alongside firstIndex.
     */
    private int secondIndex;
    private HashMap viewCache;

    /**
     * 获取url
     *
     * @return url地址
     */
    @Override
    protected String getUrl() {
        // A relative page name; how it is resolved is left to ChargeWebActivity.
        return "MonthlyBills.html";
    }

    @Override
    protected boolean needTransparentWindow() {
        return false;
    }

    /**
     * 初始化布局
     */
    @Override
    protected void initViews() {
        super.initViews();
        initStatusBar();
        setRightButton(R.string.empty_text, R.drawable.ic_arrow_down_white);
        showPopup();
    }

    @Override
    protected void onHeadRightClick() {
        ((MonthlyBillItemPicker) this.getCachedView(R.id.years_picker)).show(this.firstIndex, this.secondIndex);
        FrameLayout container = (FrameLayout) this.getCachedView(R.id.years_picker_container);
        container.setVisibility(View.VISIBLE);
    }

    private final void updateHeadRightText() {
        TextView headRight = this.titleRightView;
        // The text is "first/second", so for example values "x" and "y" show as "x/y".
        String firstValue = ((MonthlyBillItemPicker) this.getCachedView(R.id.years_picker)).getMFirstSelectValue() + "/";
        headRight.setText((CharSequence) (firstValue + ((MonthlyBillItemPicker) this.getCachedView(R.id.years_picker)).getMSecondSelectValue()));
    }

    private final void showPopup() {
        MonthlyBillItemPicker picker = (MonthlyBillItemPicker) this.getCachedView(R.id.years_picker);
        // This activity is the listener, so picks arrive in onPicked.
        picker.setMPickerItemChangeListener((CommonTwoItemPicker.PickerItemChangeListener) this);
        picker = (MonthlyBillItemPicker) this.getCachedView(R.id.years_picker);
        // Months are filled in before the indexes are read, so the stored indexes match the
        // populated picker's initial selection.
        picker.populateMonths();
        picker = (MonthlyBillItemPicker) this.getCachedView(R.id.years_picker);
        this.firstIndex = picker.getMFirstIndex();
        picker = (MonthlyBillItemPicker) this.getCachedView(R.id.years_picker);
        this.secondIndex = picker.getMSecondIndex();
        FrameLayout container = (FrameLayout) this.getCachedView(R.id.years_picker_container);
        // A click on the backdrop container hides the picker and the container without touching
        // the stored indexes, so it works as a cancel.
        View.OnClickListener listener = (View.OnClickListener) (new View.OnClickListener() {
            @Override
            @RalsaLioInstrumented
            public final void onClick(View it) {
                ((MonthlyBillItemPicker) MonthlyBillH5Activity.this.getCachedView(R.id.years_picker)).hide();
                FrameLayout layout = (FrameLayout) MonthlyBillH5Activity.this.getCachedView(R.id.years_picker_container);
                layout.setVisibility(View.GONE);
                RalsaLioAutoTrackHelper.trackViewOnClick(it);
            }
        });
        container.setOnClickListener(listener);
        // The title shows the initial selection before the user has picked anything.
        this.updateHeadRightText();
    }


    /**
     * pickFirst 第一个选中项的下标
     * pickSecond 第二个选中项的下标
     */
    @Override
    public void onPicked(int pickFirst, int pickSecond) {
        firstIndex = pickFirst;
        secondIndex = pickSecond;
        FrameLayout container = (FrameLayout) this.getCachedView(R.id.years_picker_container);
        container.setVisibility(View.GONE);
        MonthlyBillItemPicker picker = (MonthlyBillItemPicker) this.getCachedView(R.id.years_picker);
        picker.hide();
        // The title separates the two values with "/", but the page receives them joined with
        // nothing between them. For example, "x" and "y" show as "x/y" but are sent as "xy".
        this.updateHeadRightText();
        MonthlyBillItemPicker yearsPicker = (MonthlyBillItemPicker) this.getCachedView(R.id.years_picker);
        String firstValue = yearsPicker.getMFirstSelectValue();
        yearsPicker = (MonthlyBillItemPicker) this.getCachedView(R.id.years_picker);
        // A null callback means no reply from the page is handled.
        webView.callHandler("selectMonth", firstValue + yearsPicker.getMSecondSelectValue(), null);
    }

    /**
     * Keeps each findViewById result per id; a null result is looked up again on the next call.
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
     * 获取布局ID
     *
     * @return id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_monthly_bill;
    }

    /**
     * 绑定状态栏
     */
    protected void initStatusBar() {
        Window window = this.getWindow();
        View decorView = window.getDecorView();
        // Resets the decor view's system UI visibility flags to 0.
        decorView.setSystemUiVisibility(0);
        // Colors the status bar with colorPrimary at alpha 0, matching the title bar background
        // set below.
        StatusBarUtils.setStatusBarColorAlpha((Activity) this, this.getResources().getColor(R.color.colorPrimary), 0);
        setTopBarBackIcon(R.drawable.icn_topbar_back);
        titleBar.setBackgroundColor(this.getResources().getColor(R.color.colorPrimary));
        titleView.setTextColor(this.getResources().getColor(R.color.color_white));
        titleRightView.setTextColor(this.getResources().getColor(R.color.color_white));
        leftTextView.setTextColor(this.getResources().getColor(R.color.color_white));
    }
}
