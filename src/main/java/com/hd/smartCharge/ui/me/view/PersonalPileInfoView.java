/*
 * A custom layout that shows a user's private charging pile and routes taps on its buttons to a
 * host callback or to other screens. bindDetail stores the detail and shows either an unbound
 * state or a bound state. The bound state shows the pile number, AC/DC type, power, and two
 * sign-up/sign-out button pairs: fast charge and pile share. onClick reads the same stored detail
 * to decide which callback or route to fire, so taps act on the last bound data. findCachedView
 * looks up each child view once and returns the stored instance after that.
 */
package com.hd.smartCharge.ui.me.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.alrebex.it.hdtoolkits.network.NetworkUtils;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;
import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;
import com.hd.smartCharge.router.ChargeRouter;
import com.hd.smartCharge.ui.me.pile.activity.PileMemberListActivity;
import com.hd.smartCharge.ui.me.pile.bean.PersonalPileConfig;
import com.hd.smartCharge.ui.me.pile.bean.PersonalPileDetail;
import com.hd.smartCharge.ui.me.pile.bean.PersonalPileInfo;
import com.hd.smartCharge.usercenter.manager.LoginManager;

import java.util.HashMap;
import java.util.List;

/**
 * @Description 个人桩详情视图
 */
public final class PersonalPileInfoView extends ConstraintLayout implements View.OnClickListener {

    /**
     * Last value passed to bindDetail or the setter; onClick reads its private pile on every tap,
     * and null makes every pile field there resolve to null.
     */
    private PersonalPileDetail personalPileDetail;
    /**
     * Read once in the constructor from the view's XML attributes, defaulting to false; it gates
     * the two operation layouts only in the bound state.
     */
    private boolean signUpEnabled;//是否显示操作区域
    /**
     * May stay null; every dispatch checks it first, so taps with no callback set do nothing
     * beyond their routing.
     */
    private PersonalPileInfoView.PersonalPileOperationCallback operationCallback;
    /**
     * Created lazily on first lookup; it maps boxed view ids to views, so it holds one entry per
     * id looked up.
     */
    private HashMap viewCache;



    /**
     * Host hooks fired from onClick. onSignUp and onSignOut always receive a non-null pile, since
     * they fire only after a non-null status was read from it. onShareSignUp is always called with
     * operationType 1 and a pile code that is empty rather than null. onLoginRequired fires only
     * when the network is up and the user is already logged in, despite its name.
     */
    public interface PersonalPileOperationCallback {
        void onLoginRequired();//立即绑定

        void onSignOut(PersonalPileInfo pileInfo);//快充解约

        void onSignUp(PersonalPileInfo pileInfo);//快充签约

        void onShareSignUp(int operationType, String pileCode);//桩分享签约

        void onShareSignOut(String pileCode);//桩分享解约
    }


    public PersonalPileInfoView(Context context) {
        this(context, null);
    }

    public PersonalPileInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated with this view as its attached root before any lookup, so
     * findCachedView can find the child buttons that get click listeners here.
     */
    public PersonalPileInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.item_personal_pile_detail, this, true);


        // With a null context, obtainStyledAttributes is skipped, signUpEnabled keeps false, and
        // there is no TypedArray to recycle.
        TypedArray typedArray = context != null ? context.obtainStyledAttributes(attrs, R.styleable.PersonalPileInfoView) : null;
        // Index 0 is the first attribute declared in the PersonalPileInfoView styleable.
        signUpEnabled = typedArray != null ? typedArray.getBoolean(0, false) : false;
        if (typedArray != null) {
            typedArray.recycle();
        }

        //初始化
        ((AppCompatTextView) findCachedView(R.id.personal_pile_bind_btn)).setOnClickListener(this);
        ((AppCompatTextView) findCachedView(R.id.fast_charge_sign_out_operation_btn)).setOnClickListener(this);
        ((AppCompatTextView) findCachedView(R.id.fast_charge_config_time_operation_btn)).setOnClickListener(this);
        ((AppCompatTextView) findCachedView(R.id.pile_member_manage_operation_btn)).setOnClickListener(this);
        ((AppCompatTextView) findCachedView(R.id.pile_share_sign_out_operation_btn)).setOnClickListener(this);

    }


    /**
     * Bind value 1 together with a non-null private pile is the only case that shows the bound
     * layout. A null detail, any other bind value, or a missing pile all reset to the same unbound
     * look: icon unchecked, unbind layout visible, and the bind and both operation layouts gone.
     * Each call sets every view it touches in that branch, so rebinding replaces earlier state.
     */
    public final void bindDetail(PersonalPileDetail personalPileDetail) {

        this.personalPileDetail = personalPileDetail;
        if (personalPileDetail == null) {
            //显示无绑定桩
            CheckedTextView pile_icon = (CheckedTextView) findCachedView(R.id.pile_icon);
            pile_icon.setChecked(false);
            ConstraintLayout personal_pile_unbind_layout = (ConstraintLayout) findCachedView(R.id.personal_pile_unbind_layout);
            personal_pile_unbind_layout.setVisibility(View.VISIBLE);
            ConstraintLayout personal_pile_bind_layout = (ConstraintLayout) findCachedView(R.id.personal_pile_bind_layout);
            personal_pile_bind_layout.setVisibility(View.GONE);
            ConstraintLayout fast_charge_signed_up_operation_layout = (ConstraintLayout) findCachedView(R.id.fast_charge_signed_up_operation_layout);
            fast_charge_signed_up_operation_layout.setVisibility(View.GONE);
            ConstraintLayout pile_member_operation_layout = (ConstraintLayout) findCachedView(R.id.pile_member_operation_layout);
            pile_member_operation_layout.setVisibility(View.GONE);
        } else if (personalPileDetail.getBind() == 1) {

            CheckedTextView pile_icon = (CheckedTextView) findCachedView(R.id.pile_icon);
            pile_icon.setChecked(true);
            // Bind value 1 with no pile info falls through to the unbound display in the inner
            // else.
            PersonalPileInfo pileInfo = personalPileDetail.getPrivatePile();
            if (pileInfo != null) {
                ConstraintLayout personal_pile_unbind_layout = (ConstraintLayout) findCachedView(R.id.personal_pile_unbind_layout);
                personal_pile_unbind_layout.setVisibility(View.GONE);
                AppCompatTextView personal_pile_no = (AppCompatTextView) findCachedView(R.id.personal_pile_no);
                personal_pile_no.setText(pileInfo.getDeviceNo());

                // The V2 power is used whenever it is present. Otherwise the older field is used,
                // or 0 when that is null as well. For example, V2 null and deviceMaxPower 7 give
                // "7".
                String powerStr;
                if (pileInfo.getDeviceMaxPowerV2() == null) {
                    Integer deviceMaxPower = pileInfo.getDeviceMaxPower();
                    powerStr = String.valueOf(deviceMaxPower != null ? deviceMaxPower.intValue() : 0);
                } else {
                    powerStr = String.valueOf(pileInfo.getDeviceMaxPowerV2());
                }

                // Type 2 shows the DC label; any other type, including null, shows the AC label.
                // The label and power fill the personal_pile_type_and_power format string.
                AppCompatTextView personal_pile_type_and_power = (AppCompatTextView) findCachedView(R.id.personal_pile_type_and_power);
                personal_pile_type_and_power.setText(getContext().getString(R.string.personal_pile_type_and_power
                        , ((pileInfo.getDeviceType() != null && pileInfo.getDeviceType().intValue() == 2) ? getContext().getString(R.string.near_detail_dc) : getContext().getString(R.string.near_detail_ac)), powerStr));
                ConstraintLayout personal_pile_bind_layout = (ConstraintLayout) findCachedView(R.id.personal_pile_bind_layout);
                personal_pile_bind_layout.setVisibility(View.VISIBLE);

                //按配置决定是否显示操作区域
                if (this.signUpEnabled) {
                    // These two layouts are shown only when the XML flag enabled sign-up, so with
                    // the flag off the buttons inside them stay unreachable.
                    ConstraintLayout fast_charge_signed_up_operation_layout = (ConstraintLayout) findCachedView(R.id.fast_charge_signed_up_operation_layout);
                    fast_charge_signed_up_operation_layout.setVisibility(View.VISIBLE);
                    ConstraintLayout pile_member_operation_layout = (ConstraintLayout) findCachedView(R.id.pile_member_operation_layout);
                    pile_member_operation_layout.setVisibility(View.VISIBLE);
                } else {
                    ConstraintLayout fast_charge_signed_up_operation_layout = (ConstraintLayout) findCachedView(R.id.fast_charge_signed_up_operation_layout);
                    fast_charge_signed_up_operation_layout.setVisibility(View.GONE);
                    ConstraintLayout pile_member_operation_layout = (ConstraintLayout) findCachedView(R.id.pile_member_operation_layout);
                    pile_member_operation_layout.setVisibility(View.GONE);
                }

                // Only status 1 counts as signed; null or any other value shows the unsigned
                // state.
                Integer plugAndChargeStatus = pileInfo.getPlugAndChargeStatus();
                // Unsigned: the status text and time-config button hide, and the button reads
                // "sign up" in its selected state. onClick starts sign-up only for status 0, so a
                // null status shows this label but dispatches nothing.
                if (plugAndChargeStatus == null || plugAndChargeStatus.intValue() != 1) {
                    //未签约
                    AppCompatTextView personal_pile_fast_charge_status = (AppCompatTextView) findCachedView(R.id.personal_pile_fast_charge_status);
                    personal_pile_fast_charge_status.setVisibility(View.GONE);
                    AppCompatTextView fast_charge_config_time_operation_btn = (AppCompatTextView) findCachedView(R.id.fast_charge_config_time_operation_btn);
                    fast_charge_config_time_operation_btn.setVisibility(View.GONE);
                    AppCompatTextView fast_charge_sign_out_operation_btn = (AppCompatTextView) findCachedView(R.id.fast_charge_sign_out_operation_btn);
                    fast_charge_sign_out_operation_btn.setText(getContext().getString(R.string.sign_up));
                    // The cache returns the same instance as the previous lookup, so both calls
                    // act on one button.
                    AppCompatTextView fast_charge_sign_out_operation_btn2 = (AppCompatTextView) findCachedView(R.id.fast_charge_sign_out_operation_btn);
                    fast_charge_sign_out_operation_btn2.setSelected(true);
                } else {
                    //已签约
                    AppCompatTextView personal_pile_fast_charge_status = (AppCompatTextView) findCachedView(R.id.personal_pile_fast_charge_status);
                    personal_pile_fast_charge_status.setVisibility(View.VISIBLE);
                    AppCompatTextView fast_charge_config_time_operation_btn = (AppCompatTextView) findCachedView(R.id.fast_charge_config_time_operation_btn);
                    fast_charge_config_time_operation_btn.setVisibility(View.VISIBLE);
                    AppCompatTextView fast_charge_sign_out_operation_btn = (AppCompatTextView) findCachedView(R.id.fast_charge_sign_out_operation_btn);
                    fast_charge_sign_out_operation_btn.setText(getContext().getString(R.string.sign_out));
                    AppCompatTextView fast_charge_sign_out_operation_btn2 = (AppCompatTextView) findCachedView(R.id.fast_charge_sign_out_operation_btn);
                    fast_charge_sign_out_operation_btn2.setSelected(false);
                }


                // Same rule as fast charge, applied to the pile-share status: only 1 counts as
                // signed.
                Integer pileShareplugAndChargeStatus = pileInfo.getCodescanAndChargeStatus();
                if (pileShareplugAndChargeStatus == null || pileShareplugAndChargeStatus.intValue() != 1) {
                    AppCompatTextView pile_member_manage_operation_btn = (AppCompatTextView) findCachedView(R.id.pile_member_manage_operation_btn);
                    pile_member_manage_operation_btn.setVisibility(View.GONE);
                    AppCompatTextView pile_share_sign_out_operation_btn = (AppCompatTextView) findCachedView(R.id.pile_share_sign_out_operation_btn);
                    pile_share_sign_out_operation_btn.setText(getContext().getString(R.string.sign_up));
                    AppCompatTextView pile_share_sign_out_operation_btn2 = (AppCompatTextView) findCachedView(R.id.pile_share_sign_out_operation_btn);
                    pile_share_sign_out_operation_btn2.setSelected(true);
                    AppCompatTextView personal_pile_share_status = (AppCompatTextView) findCachedView(R.id.personal_pile_share_status);
                    // INVISIBLE rather than GONE keeps the status text's space in the layout, so
                    // the row does not shift when sharing toggles.
                    personal_pile_share_status.setVisibility(View.INVISIBLE);
                } else {
                    AppCompatTextView pile_member_manage_operation_btn = (AppCompatTextView) findCachedView(R.id.pile_member_manage_operation_btn);
                    pile_member_manage_operation_btn.setVisibility(View.VISIBLE);
                    AppCompatTextView pile_share_sign_out_operation_btn = (AppCompatTextView) findCachedView(R.id.pile_share_sign_out_operation_btn);
                    pile_share_sign_out_operation_btn.setText(getContext().getString(R.string.sign_out));
                    AppCompatTextView pile_share_sign_out_operation_btn2 = (AppCompatTextView) findCachedView(R.id.pile_share_sign_out_operation_btn);
                    pile_share_sign_out_operation_btn2.setSelected(false);
                    AppCompatTextView personal_pile_share_status = (AppCompatTextView) findCachedView(R.id.personal_pile_share_status);
                    personal_pile_share_status.setVisibility(View.VISIBLE);
                }

            } else {
                //无桩信息时按未绑定显示
                CheckedTextView pile_icon2 = (CheckedTextView) findCachedView(R.id.pile_icon);
                // This repeats the reset of the null-detail branch so a bound pile with no info
                // cannot show stale bound views.
                pile_icon2.setChecked(false);
                ConstraintLayout personal_pile_unbind_layout = (ConstraintLayout) findCachedView(R.id.personal_pile_unbind_layout);
                personal_pile_unbind_layout.setVisibility(View.VISIBLE);
                ConstraintLayout personal_pile_bind_layout = (ConstraintLayout) findCachedView(R.id.personal_pile_bind_layout);
                personal_pile_bind_layout.setVisibility(View.GONE);
                ConstraintLayout fast_charge_signed_up_operation_layout = (ConstraintLayout) findCachedView(R.id.fast_charge_signed_up_operation_layout);
                fast_charge_signed_up_operation_layout.setVisibility(View.GONE);
                ConstraintLayout pile_member_operation_layout = (ConstraintLayout) findCachedView(R.id.pile_member_operation_layout);
                pile_member_operation_layout.setVisibility(View.GONE);
            }
        } else {
            // Any bind value other than 1, including 0, lands here.
            CheckedTextView pile_icon = (CheckedTextView) findCachedView(R.id.pile_icon);
            pile_icon.setChecked(false);
            ConstraintLayout personal_pile_unbind_layout = (ConstraintLayout) findCachedView(R.id.personal_pile_unbind_layout);
            personal_pile_unbind_layout.setVisibility(View.VISIBLE);
            ConstraintLayout personal_pile_bind_layout = (ConstraintLayout) findCachedView(R.id.personal_pile_bind_layout);
            personal_pile_bind_layout.setVisibility(View.GONE);
            ConstraintLayout fast_charge_signed_up_operation_layout = (ConstraintLayout) findCachedView(R.id.fast_charge_signed_up_operation_layout);
            fast_charge_signed_up_operation_layout.setVisibility(View.GONE);
            ConstraintLayout pile_member_operation_layout = (ConstraintLayout) findCachedView(R.id.pile_member_operation_layout);
            pile_member_operation_layout.setVisibility(View.GONE);
        }

    }


    //缓存已查找过的View
    public View findCachedView(int viewId) {
        // Lazy creation means the first lookup, made in the constructor, builds the map.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // The int id is boxed as an Integer key, and lookups box it the same way, so equal ids hit
        // the same entry.
        View view = (View) this.viewCache.get(viewId);
        // A null result is stored too, but a stored null reads back as null, so an id not in the
        // layout is searched again on every call.
        if (view == null) {
            view = (View) findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    /**
     * The getter and setter reach the same field bindDetail writes; the setter changes only what
     * onClick reads and does not refresh any view.
     */
    public final PersonalPileDetail getMPersonalPileDetail() {
        return this.personalPileDetail;
    }

    public final void setMPersonalPileDetail(PersonalPileDetail personalPileDetail) {
        this.personalPileDetail = personalPileDetail;
    }



    public final PersonalPileInfoView.PersonalPileOperationCallback getMOperationCallback() {
        return this.operationCallback;
    }

    /**
     * Set this before taps can occur; taps before it is set fire no callback.
     */
    public final void setMOperationCallback(PersonalPileInfoView.PersonalPileOperationCallback operationCallback) {
        this.operationCallback = operationCallback;
    }


    /**
     * Each branch reads the private pile freshly from the stored detail, so it reflects the last
     * bind. Every path except the offline one reaches the click tracking call at the end, and the
     * offline path tracks before returning so that no tap goes untracked.
     */
    @Override
    @RalsaLioInstrumented
    public void onClick(View v) {
        String pileCode;
        PersonalPileInfo pileInfo;
        switch (v.getId()) {
            case R.id.fast_charge_config_time_operation_btn: {
                // Any tap is accepted, even with no detail; missing data turns into empty times,
                // status 0 and a null pile code.
                pileInfo = this.personalPileDetail != null ? this.personalPileDetail.getPrivatePile() : null;
                List<PersonalPileConfig> configList = pileInfo != null ? pileInfo.getPlugAndChargeDetail() : null;
                String startTime = "";
                String endTime = "";
                // Only the first config entry is used; an empty or null list and null times all
                // give empty strings.
                if (configList != null && !configList.isEmpty()) {
                    PersonalPileConfig config = configList.get(0);
                    if (config != null && config.getStartTime() != null) {
                        startTime = config.getStartTime();
                    }
                    if (config != null && config.getEndTime() != null) {
                        endTime = config.getEndTime();
                    }
                }

                // The status is narrowed to a short for the route's parameter; a missing pile or
                // status gives 0.
                short plugAndChargeStatus = 0;
                if (pileInfo != null && pileInfo.getPlugAndChargeStatus() != null) {
                    plugAndChargeStatus = (short) pileInfo.getPlugAndChargeStatus().intValue();
                }

                // No empty-string default here, unlike the member and share branches, so the time
                // picker may receive null.
                pileCode = pileInfo != null ? pileInfo.getDeviceCode() : null;

                ChargeRouter.openTimePick(this.getContext(), startTime, endTime, Short.valueOf(plugAndChargeStatus), pileCode);
                break;
            }
            case R.id.fast_charge_sign_out_operation_btn: {
                // A non-null status implies a non-null pile, so both callbacks always get a real
                // pile here.
                pileInfo = this.personalPileDetail != null ? this.personalPileDetail.getPrivatePile() : null;
                Integer plugAndChargeStatus = pileInfo != null ? pileInfo.getPlugAndChargeStatus() : null;
                // Status 0 starts sign-up and 1 starts sign-out; null or any other value does
                // nothing.
                if (plugAndChargeStatus != null && plugAndChargeStatus.intValue() == 0) {
                    //未签约，发起签约
                    if (this.operationCallback != null) {
                        this.operationCallback.onSignUp(pileInfo);
                    }
                } else if (plugAndChargeStatus != null && plugAndChargeStatus.intValue() == 1) {
                    //已签约，发起解约
                    if (this.operationCallback != null) {
                        this.operationCallback.onSignOut(pileInfo);
                    }
                }
                break;
            }
            case R.id.personal_pile_bind_btn:

                //判断网络情况
                if (!NetworkUtils.isNetworkConnected()) {
                    // Returning here would skip the shared tracking at the end, so the click is
                    // tracked before leaving.
                    ToastUtils.show(R.string.notice_load_err);
                    RalsaLioAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                //判断有无登录，若未登录过，跳转登录页面
                LoginManager loginManager = LoginManager.getInstance();
                // Login state is checked only after the network check passes, so offline taps
                // never open the login page.
                if (!loginManager.isLoggedIn()) {
                    // If the user is not logged in, login is started and onLoginRequired is not called
                    // on this click.
                    ChargeRouter.launchUserCenterLogin(getContext());
                } else {
                    //已登录将事件传递出去
                    if (this.operationCallback != null) {
                        operationCallback.onLoginRequired();
                    }
                }
                break;
            case R.id.pile_member_manage_operation_btn: {
                // The Companion reference is how this code reaches the activity's static start
                // helper.
                PileMemberListActivity.Companion companion = PileMemberListActivity.Companion;
                Context context = this.getContext();
                pileInfo = this.personalPileDetail != null ? this.personalPileDetail.getPrivatePile() : null;
                pileCode = pileInfo != null ? pileInfo.getDeviceCode() : null;
                // A missing pile or code becomes an empty string, so start always receives a
                // non-null code.
                if (pileCode == null) {
                    pileCode = "";
                }
                companion.start(context, pileCode);
                break;
            }
            case R.id.pile_share_sign_out_operation_btn: {
                pileInfo = this.personalPileDetail != null ? this.personalPileDetail.getPrivatePile() : null;
                Integer codescanAndChargeStatus = pileInfo != null ? pileInfo.getCodescanAndChargeStatus() : null;
                pileCode = pileInfo != null ? pileInfo.getDeviceCode() : null;
                if (pileCode == null) {
                    pileCode = "";
                }

                // Any share status other than 1, including null, asks to sign up, and break skips
                // the sign-out call below.
                if (codescanAndChargeStatus == null || codescanAndChargeStatus.intValue() != 1) {
                    if (this.operationCallback != null) {
                        // This view always passes operation type 1 for share sign-up.
                        this.operationCallback.onShareSignUp(1, pileCode);
                    }
                    break;
                }

                // Reached only when the share status is exactly 1.
                if (this.operationCallback != null) {
                    this.operationCallback.onShareSignOut(pileCode);
                }
                break;
            }
            default:
                break;
        }

        // Runs for every id, including ids with no case, after the switch branch has finished its
        // work.
        RalsaLioAutoTrackHelper.trackViewOnClick(v);
    }

}
