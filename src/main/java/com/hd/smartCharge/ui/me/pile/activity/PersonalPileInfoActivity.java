/*
 * Shows the user's private charging pile and runs its plug-and-charge and sharing operations. The
 * presenter reloads on every resume and answers through the contract's show callbacks. Those
 * callbacks hide the loading indicator and either bind the detail into the PersonalPileInfoView or
 * show toasts. That view reports user actions back through onSignUp, onSignOut, onShareSignUp and
 * onShareSignOut. Sign-up and sign-out confirm in a dialog first and record the requested
 * operation in plugAndChargeMode, so the later showPileStatus result can pick the matching toast.
 */
package com.hd.smartCharge.ui.me.pile.activity;

import android.graphics.Typeface;
import android.text.Spanned;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import kotlin.text.StringsKt;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.google.gson.Gson;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.activity.BaseChargeMvpActivity;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.widget.CommonDialogFragment;
import com.hd.smartCharge.router.ChargeRouter;
import com.hd.smartCharge.ui.me.pile.apply.PersonalPilePresenter;
import com.hd.smartCharge.ui.me.pile.api.PrivatePileApi;
import com.hd.smartCharge.ui.me.pile.bean.PersonalPileConfig;
import com.hd.smartCharge.ui.me.pile.bean.PersonalPileDetail;
import com.hd.smartCharge.ui.me.pile.bean.PersonalPileInfo;
import com.hd.smartCharge.ui.me.pile.contract.PersonalPileContract;
import com.hd.smartCharge.ui.me.view.PersonalPileInfoView;
import com.hd.smartCharge.ui.me.view.PolicyDialogFragment;

import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Desc: 私有桩信息
 */
@Route(path = "/charge/personal_pile")
public final class PersonalPileInfoActivity extends BaseChargeMvpActivity implements PersonalPileContract.View, PersonalPileInfoView.PersonalPileOperationCallback {
    public static final Companion companion = new Companion();
    /**
     * Last plug-and-charge operation confirmed by the user: 0 after sign-out, 1 after sign-up.
     * showPileStatus reads it to choose its success message, and any other value yields the
     * effective-time message.
     */
    private int plugAndChargeMode = 1;
    /**
     * Created lazily; maps a view id to the view found for it and is filled by findViewByIdCached.
     */
    private HashMap viewCache;

    /**
     * Casts the base presenter field to the pile contract presenter so the sign-out dialog
     * listener can call updatePileStatus.
     */
    public static final PersonalPileContract.Presenter getPresenter(PersonalPileInfoActivity $this) {
        return (PersonalPileContract.Presenter) $this.presenter;
    }

    /**
     * Lets the confirm dialog listeners record which operation they started, so showPileStatus can
     * word the result.
     */
    public static final void setMode(PersonalPileInfoActivity $this, int updateMode) {
        $this.plugAndChargeMode = updateMode;
    }

    /**
     * The MVP base asks for its presenter here; the work is delegated to applyBackgroundColor,
     * which builds a new PersonalPilePresenter.
     */
    @Override
    public BasePresenter createPresenter() {
        return (BasePresenter)this.applyBackgroundColor();
    }

    /**
     * The presenter reports the outcome of a status update here.
     */
    @Override
    public void showPileStatus(int updateMode, String deviceCode, String message) {
        this.hideLoading();
        // updateMode 1 counts as success: a toast chosen from plugAndChargeMode, then a refresh so
        // the view shows the new state. Any other value only shows the server message. Example:
        // confirming sign-out sets the mode to 0, so a successful reply shows the sign-out success
        // text.
        if (updateMode == 1) {
            int stringId = 0;
            switch (this.plugAndChargeMode) {
            case 0:
                stringId = R.string.fast_charge_sign_out_success;
                break;
            case 1:
                stringId = R.string.fast_charge_sign_up_success;
                break;
            default:
                stringId = R.string.fast_charge_effective_time_modify_success;
            }

            ToastUtils.show(stringId);
            ((PersonalPileContract.Presenter)this.presenter).refresh();
        } else {
            ToastUtils.showFormatted(message, new Object[0]);
        }

    }

    @Override
    public void showMemberInfo(String code, String msg) {
        this.hideLoading();
        this.showToast(msg);
    }

    @Override
    public void showDialog(String code, String message) {
        this.hideLoading();
        ToastUtils.showFormatted(message, new Object[0]);
        PersonalPileInfoView pileInfoView = (PersonalPileInfoView)this.findViewByIdCached(R.id.personal_pile_detail);
        // A null detail means nothing has been shown yet, so a network error page replaces the
        // empty view. If an earlier detail is on screen it stays, and only the toast appears.
        if (pileInfoView.getMPersonalPileDetail() == null) {
            this.showNetworkError();
        }

    }

    @Override
    public void onMemberSignUpResult(boolean success) {
        if (success) {
            ToastUtils.show(R.string.pile_member_sign_up_success);
        }

        // The detail is refreshed whether or not sign-up succeeded, so the view reloads from the
        // server either way.
        PersonalPileContract.Presenter pilePresenter = (PersonalPileContract.Presenter)this.presenter;
        if (pilePresenter != null) {
            pilePresenter.refresh();
        }

    }

    @Override
    public void showPileDetail(PersonalPileDetail pileDetail) {
        ((PersonalPileInfoView)this.findViewByIdCached(R.id.personal_pile_detail)).bindDetail(pileDetail);
        // Made visible only after the detail is bound, so it does not appear empty.
        PersonalPileInfoView pileInfoView = (PersonalPileInfoView)this.findViewByIdCached(R.id.personal_pile_detail);
        pileInfoView.setVisibility(View.VISIBLE);
        this.hideLoading();
    }

    @Override
    public void showAlert(String code, String message) {
        this.hideLoading();
        ToastUtils.showFormatted(message, new Object[0]);
    }

    @Override
    public void onSignUp(final PersonalPileInfo detail) {
        // Builds the policy text: the line after the first break is made bold, and the span
        // between the book-title brackets becomes a green link to the policy page. The result is
        // then shown in the policy dialog.
        SpannableString styledText = new SpannableString(this.getString(R.string.fast_recharge_policy));
        CharSequence array = styledText;
        // indexOf returns -1 when there is no line break, so start becomes 0 and bolding begins at
        // the start of the text.
        int start = StringsKt.indexOf(array, "\n", 0, false) + 1;
        // Example for text A\nBB\nC: the first break is at index 1, so start is 2. The rest,
        // BB\nC, has its break at 2, so end is 4 and exactly BB is bold.
        int nextBreak = StringsKt.indexOf(array.subSequence(start, styledText.length()).toString(), "\n", 0, false);
        // bold the line that follows the first line break, up to the text end when no further break exists
        int end = (nextBreak < 0 ? styledText.length() - start : nextBreak) + start;
        styledText.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int linkStart = StringsKt.indexOf(array, "《", 0, false);
        // The link covers both brackets, because linkEnd is one past the closing bracket.
        int linkEnd = StringsKt.indexOf(array, "》", 0, false) + 1;
        styledText.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.color_common_green)), linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new ClickableSpan() {
            @Override
            @RalsaLioInstrumented
            public void onClick(View widget) {
                ChargeRouter.openWebUrl((Context)PersonalPileInfoActivity.this, "Protocals.html#/SmartVillage/readyToUse");
                RalsaLioAutoTrackHelper.trackViewOnClick(widget);
            }
        }, linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        new PolicyDialogFragment().setLayoutRes(R.layout.dialog_policy).setContent(styledText).setCallback(new CommonDialogFragment.OnButtonClickListener() {
            @Override
            public void onButtonClick(int buttonId) {
                // Button 0 confirms. Sign-up does not call the presenter here: it sets the mode
                // and the local status to 1, then opens the time picker with type 1.
                if (buttonId == 0) {
                    PersonalPileInfoActivity.setMode(PersonalPileInfoActivity.this, 1);
                    if (detail != null) {
                        detail.setPlugAndChargeStatus(1);
                    }

                    Context context = PersonalPileInfoActivity.this;
                    Short type = (short) 1;
                    // The device code comes from the detail cached in PrivatePileApi.instance, not
                    // from the detail argument. It is null when the cached detail or its private
                    // pile is missing.
                    PersonalPileDetail pileDetail = PrivatePileApi.instance.getDetail();
                    PersonalPileInfo privatePile;
                    String deviceCode;
                    if (pileDetail != null && (privatePile = pileDetail.getPrivatePile()) != null) {
                        deviceCode = privatePile.getDeviceCode();
                    } else {
                        deviceCode = null;
                    }
                    ChargeRouter.openTimePick(context, "", "", type, deviceCode);
                }
            }
        }).show(this.getSupportFragmentManager(), "POLICY_DIALOG");
    }

    @Override
    public void onSignOut(final PersonalPileInfo detail) {
        CommonDialogFragment.Companion.newInstance().setTitle(this.getString(R.string.close_tips)).setContent(this.getString(R.string.fast_charge_close_confirm_tips)).setButtonClickListener((CommonDialogFragment.OnButtonClickListener)(new CommonDialogFragment.OnButtonClickListener() {
            @Override
            public void onButtonClick(int buttonId) {
                // The mode and the local status are set to 0 before the request. So the status
                // read below is 0 unless detail is null, in which case deviceCode, status and
                // config are all null.
                if (buttonId == 0) {
                    PersonalPileInfoActivity.setMode(PersonalPileInfoActivity.this, 0);
                    if (detail != null) {
                        detail.setPlugAndChargeStatus(0);
                    }

                    PersonalPileContract.Presenter pilePresenter = PersonalPileInfoActivity.getPresenter(PersonalPileInfoActivity.this);
                    PersonalPileConfig config = null;
                    String deviceCode = detail != null ? detail.getDeviceCode() : null;
                    Integer plugAndChargeStatus;
                    Short status;
                    if (detail != null && (plugAndChargeStatus = detail.getPlugAndChargeStatus()) != null) {
                        status = (short) plugAndChargeStatus.intValue();
                    } else {
                        status = null;
                    }
                    // Only the first plug-and-charge config is sent, serialized to JSON with Gson.
                    Gson gson = new Gson();
                    if (detail != null) {
                        List<PersonalPileConfig> plugAndChargeDetail = detail.getPlugAndChargeDetail();
                        if (plugAndChargeDetail != null) {
                            config = plugAndChargeDetail.get(0);
                        }
                    }
                    pilePresenter.updatePileStatus(deviceCode, status, gson.toJson(config));
                }

            }
        })).show(this.getSupportFragmentManager(), "charging_dialog");
    }

    @Override
    public void onShareSignUp(int sharable, String deviceCode) {
        // Loading is shown before the request; the show callbacks above hide it when the presenter
        // answers.
        this.showLoading();
        PersonalPileContract.Presenter pilePresenter = (PersonalPileContract.Presenter)this.presenter;
        if (pilePresenter != null) {
            pilePresenter.loadPileDetail(sharable, deviceCode);
        }

    }

    @Override
    public void onShareSignOut(final String deviceCode) {
        CommonDialogFragment.Companion.newInstance().setShowLeftButton(true).setContent(this.getString(R.string.pile_member_close_dialog_content)).setTitle(this.getString(R.string.pile_member_close_dialog_title)).setButtonClickListener((CommonDialogFragment.OnButtonClickListener)(new CommonDialogFragment.OnButtonClickListener() {
            @Override
            public void onButtonClick(int buttonId) {
                // Turning sharing off reuses onShareSignUp with sharable 0, after the user
                // confirms with button 0.
                if (buttonId == 0) {
                    PersonalPileInfoActivity.this.onShareSignUp(0, deviceCode);
                }

            }
        })).show(this.getSupportFragmentManager(), "charging_dialog");
    }

    @Override
    public void onLoginRequired() {
    }

    @Override
    protected void initViews() {
        // Once the base has set up the views, the title is set and this activity is registered as
        // the pile view's operation callback, so the view's operations reach the methods above.
        super.initViews();
        this.setTitleText(R.string.personal_pile_title);

        ((PersonalPileInfoView)this.findViewByIdCached(R.id.personal_pile_detail)).setMOperationCallback(this);
    }

    @Override
    protected void onResume() {
        // Reloads on every resume, so the detail is current when the user comes back from another
        // screen.
        super.onResume();
        this.showLoading();
        ((PersonalPileContract.Presenter)this.presenter).refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_pile;
    }

    protected PersonalPileContract.Presenter applyBackgroundColor() {
        return (PersonalPileContract.Presenter)(new PersonalPilePresenter());
    }

    /**
     * Looks a view up once and caches it by id. A null result is stored, but since get then
     * returns null, it is looked up again on the next call.
     */
    public View findViewByIdCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(i);
        if (view == null) {
            view = this.findViewById(i);
            this.viewCache.put(i, view);
        }

        return view;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
