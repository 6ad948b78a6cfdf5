/*
 * Shows a form for a car brand and a model name, and submits them as feedback through a
 * CarFeedbackPresenter. The brand field starts with brandName, which comes from the route's intent
 * extra. Two text watchers keep the submit button enabled only while both trimmed fields are
 * non-empty. A click reads both fields and passes them to the presenter's submitFeedback. The
 * presenter answers through onFeedbackSuccess, which shows a dialog that closes the page, or
 * through onFeedbackError, which shows a toast; views are found through findCachedView, which
 * keeps findViewById results by id.
 */
package com.hd.smartCharge.ui.me.car.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.activity.BaseChargeMvpActivity;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.widget.CommonDialogFragment;
import com.hd.smartCharge.ui.me.car.contract.CarFeedbackContract;
import com.hd.smartCharge.ui.me.car.net.CarFeedbackBean;
import com.hd.smartCharge.ui.me.car.presenter.CarFeedbackPresenter;

import java.util.HashMap;

/**
 * 车型反馈页
 */

@Route(path = "/charge/car_model_feedback")
public final class CarFeedbackActivity extends BaseChargeMvpActivity
        implements CarFeedbackContract.View {

    /**
     * Maps view ids to the views found by findCachedView, and is created on the first lookup.
     */
    private HashMap viewCache;

    /**
     * Filled from the "KEY_BRAND_NAME" intent extra, and null if that extra is missing; initViews
     * writes it into the brand field.
     */
    @Autowired(name = "KEY_BRAND_NAME")
    public String brandName = "";

    /**
     * Casts the base class's presenter field to this page's contract, so the anonymous click
     * listener can call submitFeedback.
     */
    public static final CarFeedbackContract.Presenter getPresenter(CarFeedbackActivity activity) {
        return (CarFeedbackContract.Presenter) activity.presenter;
    }

    /**
     * Delegates to applyBackgroundColor, so the base class receives a new CarFeedbackPresenter.
     */
    @Override
    public BasePresenter createPresenter() {
        return applyBackgroundColor();
    }

    @Override
    public void onFeedbackSuccess(CarFeedbackBean bean) {
        // The cancel button is hidden and touches outside do not dismiss the dialog, so the user
        // must press its one button, and that press finishes the page.
        CommonDialogFragment.Companion.newInstance()
                .setShowCancelButton(false)
                .setTitle(getString(R.string.car_model_dialog_tip))
                .setConfirmText(getString(R.string.know_that))
                .setContent(getString(R.string.car_model_dialog_submit_success))
                .setStyle(0)
                .setCanceledOnTouchOutside(false)
                .setOnButtonClickListener(new CommonDialogFragment.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(int which) {
                        CarFeedbackActivity.this.finish();
                    }
                })
                .show(getSupportFragmentManager(), "charging_dialog");
    }

    @Override
    public void onFeedbackError(String code, String errorMsg) {
        // Falls back to the generic load-error string when the server message is null or empty.
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtils.showFormatted(errorMsg);
        } else {
            ToastUtils.show(R.string.notice_load_err);
        }
    }

    /**
     * Checks the cache first and calls findViewById only on a miss; a null result is stored, but
     * it reads as a miss on the next call, so a missing view is searched for again.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_feedback;
    }

    protected CarFeedbackContract.Presenter applyBackgroundColor() {
        return new CarFeedbackPresenter();
    }

    /**
     * The brand field is prefilled before the watchers are registered, so that setText runs no
     * enable check; the button's state changes only once a field is edited.
     */
    @Override
    protected void initViews() {
        super.initViews();
        setTitleText(R.string.car_model_feedback);
        Button button = (Button) findCachedView(R.id.car_submit_button);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                @RalsaLioInstrumented
                public final void onClick(View view) {
                    CarFeedbackContract.Presenter presenter = getPresenter(CarFeedbackActivity.this);
                    EditText brandEdit = (EditText) CarFeedbackActivity.this.findCachedView(R.id.car_brand_name_edit);
                    // String.valueOf gives "null" when the view is missing, and the raw text is
                    // sent untrimmed, so " A " is submitted with its spaces even though the enable
                    // check trims them.
                    String brand = String.valueOf(brandEdit != null ? brandEdit.getText() : null);
                    EditText vehicleEdit = (EditText) CarFeedbackActivity.this.findCachedView(R.id.car_vehicle_name_edit);
                    presenter.submitFeedback(brand, String.valueOf(vehicleEdit != null ? vehicleEdit.getText() : null));
                    // The click is reported to the auto-track helper only after the submit call
                    // has been made.
                    RalsaLioAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        ((EditText) findCachedView(R.id.car_brand_name_edit)).setText(brandName);
        ((EditText) findCachedView(R.id.car_brand_name_edit)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimming makes whitespace-only input count as empty: a brand of "  " trims to
                // "", length 0, so the button stays disabled whatever the model field holds.
                String brand = String.valueOf(editable != null ? StringsKt.trim(editable) : null);

                //品牌和车型名称都不为空时才能点击提交
                Button submitButton = (Button) findCachedView(R.id.car_submit_button);
                // Throws if the layout has no submit button, unlike the null-checked field lookups
                // used elsewhere.
                Intrinsics.checkExpressionValueIsNotNull(submitButton, "car_submit_button");
                EditText vehicleEdit = (EditText) findCachedView(R.id.car_vehicle_name_edit);
                submitButton.setEnabled(brand.length() > 0 && String.valueOf(vehicleEdit != null ? StringsKt.trim(vehicleEdit.getText()) : null).length() > 0);
            }
        });
        ((EditText) findCachedView(R.id.car_vehicle_name_edit)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Holds the trimmed text of the model field; the other operand of the check below
                // is read from the brand field.
                String brand = String.valueOf(editable != null ? StringsKt.trim(editable) : null);

                //品牌和车型名称都不为空时才能点击提交
                Button submitButton = (Button) findCachedView(R.id.car_submit_button);
                Intrinsics.checkExpressionValueIsNotNull(submitButton, "car_submit_button");
                EditText brandEdit = (EditText) findCachedView(R.id.car_brand_name_edit);
                // The brand is trimmed here, and the edited field goes through the same call as
                // in the brand watcher.
                submitButton.setEnabled(brand.length() > 0 && String.valueOf(brandEdit != null ? StringsKt.trim(brandEdit.getText()) : null).length() > 0);
            }
        });
    }

}
