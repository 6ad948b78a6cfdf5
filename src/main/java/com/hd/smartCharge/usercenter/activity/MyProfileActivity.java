/*
 * Shows and edits the signed-in user's profile: nickname, gender, masked phone number, avatar and
 * real-name verification status. On each resume it first shows cached data from LoginStorage, then
 * asks the ProfilePresenter for fresh owner info, which arrives in onOwnerInfoLoaded and repaints
 * the same rows. Name and avatar are edited in other activities started for result with request
 * codes 0 and 1, and onActivityResult applies the extras they return. Gender is edited in a bottom
 * popup that calls the presenter, which reports back through onProfileUpdated. The fields gender,
 * nickName, avatarUrl, realNameAuthStatus and ownerInfo hold the last shown values, so the click
 * handlers can pass them on.
 */
package com.hd.smartCharge.usercenter.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.alrebex.it.common.ui.widget.CommonItemView;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;
import cn.alrebex.it.logger.Logger;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.base.activity.BaseChargeMvpActivity;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.util.ImageLoader;
import com.hd.smartCharge.usercenter.R;
import com.hd.smartCharge.usercenter.contract.ProfileContract;
import com.hd.smartCharge.usercenter.manager.LoginManager;
import com.hd.smartCharge.usercenter.presenter.ProfilePresenter;
import com.hd.smartCharge.usercenter.net.bean.response.OwnerInfoResponseBean;
import com.hd.smartCharge.usercenter.net.bean.response.UserInfoBean;
import com.hd.smartCharge.usercenter.sdk.HDSdkManager;
import com.hd.smartCharge.usercenter.storage.LoginStorage;

/**
 * My profile activity.
 */
@Route(path = "/uuc/my_profile")
public class MyProfileActivity extends BaseChargeMvpActivity implements ProfileContract.ProfileView {
    private CommonItemView nameItem;
    private CommonItemView genderItem;
    private CommonItemView phoneItem;
    private CommonItemView realNameAuthItem;

    /**
     * Gender popup.
     */
    private PopupWindow genderPopup;

    private ImageView avatarView;

    /**
     * Gender code shared across this screen: 1 marks male and 2 marks female in the popup. Any
     * other value, including the initial 0, preselects neither option.
     */
    private int gender;

    /**
     * Only 1 means verified; setRealNameAuth and the click handler treat every other value as not
     * verified.
     */
    private int realNameAuthStatus;

    /**
     * Name last written to the name row, which falls back to the phone number; it is passed to the
     * name editor as its starting text.
     */
    private String nickName;

    /**
     * Avatar URL from the last user bean shown; it is passed to the avatar detail screen.
     */
    private String avatarUrl;

    /**
     * Last non-null owner info from the presenter. It stays null until a load succeeds, and while
     * it is null, tapping the row of a verified user opens nothing.
     */
    private OwnerInfoResponseBean ownerInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_profile;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Hook that createPresenter delegates to, so a subclass can supply its own ProfilePresenter.
     */
    protected ProfilePresenter newPresenter() {
        return new ProfilePresenter();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleText(R.string.mine_my_profile_title);
        // One listener serves all clickable rows and dispatches by view id.
        ClickHandler handler = new ClickHandler();
        nameItem = findViewById(R.id.iv_name);
        nameItem.setOnClickListener(handler);

        genderItem = findViewById(R.id.iv_gender);
        genderItem.setOnClickListener(handler);

        realNameAuthItem = findViewById(R.id.v_real_name_auth);
        realNameAuthItem.setOnClickListener(handler);

        // These two rows are not kept as fields because only their clicks are used.
        findViewById(R.id.rl_icon).setOnClickListener(handler);
        findViewById(R.id.ll_hd_unity_base_info).setOnClickListener(handler);
        phoneItem = findViewById(R.id.iv_phone);
        avatarView = findViewById(R.id.iv_avatar_icon);
        // Seeds the verification row from the locally known status before the owner-info load
        // started in onResume can replace it.
        setRealNameAuth(LoginManager.getInstance().getRealNameAuthStatus());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("MyProfileActivity", "requestCode = "
                + requestCode + ";resultCode=" + resultCode);
        // A cancelled child screen changes nothing; any other result code is applied.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            // Request code 0 matches the NameEditActivity start in ClickHandler, whose result
            // carries the saved name under the name key. Only the row text is changed here.
            case 0:
                String name = data.getStringExtra("name");
                nameItem.setContentText(name);
                break;
            // Request code 1 matches the AvatarDetailActivity start. An empty or missing
            // remotePath leaves the current avatar in place.
            case 1:
                if (null != data) {
                    String url = data.getStringExtra("remotePath");
                    if (!TextUtils.isEmpty(url)) {
                        ImageLoader.loadUrlImage(context, avatarView, url);
                    }
                }
                break;
            default:
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the remote owner-info fetch; its answer comes later through onOwnerInfoLoaded.
        if (presenter != null) {
            ((ProfilePresenter) presenter).loadOwnerInfo();
        }
        // Cached user data fills the screen meanwhile. A null bean still shows the phone number as
        // the name and the masked phone.
        UserInfoBean user = LoginStorage.loadOwnerInfo();
        showUserInfo(user);
        // Uses the gender field as it stands, which is 0 before any load has completed.
        refreshGenderItem();
    }

    /**
     * The presenter turns the numeric gender into display text; without a presenter the row is
     * left as it is.
     */
    private void refreshGenderItem() {
        if (presenter != null) {
            genderItem.setContentText(((ProfilePresenter) presenter).getGenderText(context, gender));
        }
    }

    @Override
    public void onOwnerInfoLoaded(OwnerInfoResponseBean ownerInfo) {
        // A fresh bean carries only the name and avatar, so showUserInfo recomputes the name
        // fallback and the masked phone.
        UserInfoBean user = new UserInfoBean();
        // A null owner info leaves every stored field and row untouched; only the gender row is
        // redrawn from the current field.
        if (ownerInfo != null) {
            this.ownerInfo = ownerInfo;
            gender = ownerInfo.getGender();
            user.setNickName(ownerInfo.getName());
            user.setAvaterUrl(ownerInfo.getAvatar());
            setRealNameAuth(ownerInfo.getF_id_card_valid());
            showUserInfo(user);
        }
        refreshGenderItem();
    }

    @Override
    public void onProfileUpdated(int type, String text, int value) {
        // Only type 1 (gender) is handled. The value becomes the new gender code, so the next
        // popup preselects it, and the text is the ready-made label.
        if (type == 1) {
            this.gender = value;
            if (genderItem != null) {
                genderItem.setContentText(text);
            }
            ToastUtils.show(R.string.modify_gender_success);
        }
    }

    @Override
    public void showMessage(int resId) {
        showToast(getString(resId));
    }

    /**
     * 设置实名认证状态
     */
    public void setRealNameAuth(int status) {
        // Must run after initViews has found realNameAuthItem, because the row is written without
        // a null check.
        realNameAuthStatus = status;
        int resId;
        // Status 1 shows the verified text; any other value, for example 0 or -1, shows the
        // not-verified text.
        if (status == 1) {
            resId = R.string.mine_item_real_name_auth_1;
        } else {
            resId = R.string.mine_item_real_name_auth_0;
        }
        realNameAuthItem.setContentTextRes(resId);
    }

    private void showGenderDialog() {
        // A new popup view is inflated on every tap, so no selection state carries over from an
        // earlier popup.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_modify_gender, null);
        FrameLayout genderMale = view.findViewById(R.id.fl_gender_male);
        ImageView ivGenderMale = view.findViewById(R.id.iv_gender_male);
        FrameLayout genderFemale = view.findViewById(R.id.fl_gender_female);
        ImageView ivGenderFemale = view.findViewById(R.id.iv_gender_female);
        //设置选中的性别
        if (gender == 1) {
            // The option already chosen is disabled so it cannot be submitted again. For a gender
            // other than 1 or 2, both options stay enabled and neither check mark's visibility is
            // set.
            genderMale.setEnabled(false);
            ivGenderMale.setVisibility(View.VISIBLE);
            ivGenderFemale.setVisibility(View.GONE);
        } else if (gender == 2) {
            genderFemale.setEnabled(false);
            ivGenderMale.setVisibility(View.GONE);
            ivGenderFemale.setVisibility(View.VISIBLE);
        }

        TextView cancel = view.findViewById(R.id.tv_cancel);
        genderPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable combined with outside-touchable lets taps outside the popup
        // dismiss it.
        genderPopup.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        genderPopup.setOutsideTouchable(true);
        genderPopup.setFocusable(true);
        genderPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Every way of dismissing the popup restores the full window opacity that was
                // dimmed below.
                setWindowAlpha(1);
            }
        });
        View outSideView = getWindow().getDecorView();
        genderPopup.showAtLocation(outSideView, Gravity.BOTTOM, 0, 0);
        // Dims the activity window to half while the popup is open.
        setWindowAlpha(0.5F);
        // The four views share one listener, which tells them apart by id.
        View.OnClickListener clickListener = this::onGenderOptionClick;
        view.findViewById(R.id.view_outside_popup).setOnClickListener(clickListener);
        genderMale.setOnClickListener(clickListener);
        genderFemale.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);
    }

    @RalsaLioInstrumented
    private void onGenderOptionClick(View v) {
        // Each option dismisses the popup first. The presenter is then sent 1 for male or 2 for
        // female, and its result comes back through onProfileUpdated.
        int id = v.getId();
        if (id == R.id.fl_gender_male) {
            //选择的男性选项
            genderPopup.dismiss();
            if (presenter != null) {
                ((ProfilePresenter) presenter).updateGender(context, 1);
            }
        } else if (id == R.id.fl_gender_female) {
            //选择的女性选项
            genderPopup.dismiss();
            if (presenter != null) {
                ((ProfilePresenter) presenter).updateGender(context, 2);
            }
        } else if (id == R.id.tv_cancel || id == R.id.view_outside_popup) {
            //关闭的popupWindws
            genderPopup.dismiss();
        }
        // Click tracking runs for every view, including ids that match no branch.
        RalsaLioAutoTrackHelper.trackViewOnClick(v);
    }

    private void setWindowAlpha(float alpha) {
        // Sets both window alpha and dim amount to the same value, so 0.5 gives a
        // half-transparent, half-dimmed window and 1 restores it.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = alpha;
        layoutParams.dimAmount = alpha;
        getWindow().setAttributes(layoutParams);
    }

    private void showUserInfo(UserInfoBean user) {
        String phone = LoginManager.getInstance().getUserPhone();
        // The name falls back to the phone when the bean is null or its nickname is empty.
        String name = "";
        if (user != null) {
            name = user.getNickName();
            avatarUrl = user.getAvaterUrl();
            // The avatar loads only when a bean is given, with the default head image as
            // placeholder. Otherwise avatarUrl keeps its previous value.
            ImageLoader.loadUrlImagePlaceholder(context, avatarView, avatarUrl, R.drawable.icn_default_head);
        }
        if (TextUtils.isEmpty(name)) {
            name = phone;
        }
        nickName = name;
        nameItem.setContentText(name);
        // set phone number
        StringBuilder builder = new StringBuilder();
        // Only an 11-character phone number is masked, keeping characters 0–2 and 7–10; for
        // example 12345678901 becomes "123 **** 8901". A null number or any other length leaves
        // the phone row empty.
        if (phone != null && phone.length() == 11) {
            builder.append(phone.substring(0, 3))
                    .append(" **** ")
                    .append(phone.substring(7, 11));
        }
        phoneItem.setContentText(builder.toString());
    }

    /**
     * Routes row taps by id. Name and avatar open their editors for result with the request codes
     * 0 and 1 that onActivityResult expects, gender opens the popup, and the verification row
     * opens either the success page or the certification flow.
     */
    private class ClickHandler implements View.OnClickListener {
        @RalsaLioInstrumented
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_name) {
                NameEditActivity.start(MyProfileActivity.this, nickName, 0);
            } else if (id == R.id.iv_gender) {
                showGenderDialog();
            } else if (id == R.id.rl_icon) {
                AvatarDetailActivity.start(MyProfileActivity.this, avatarUrl, 1);
            } else if (id == R.id.ll_hd_unity_base_info) {
                HDSdkManager.Companion.getInstance().openPersonalCenter();
            } else if (id == R.id.v_real_name_auth) {
                // A verified user sees their stored name and ID, which need ownerInfo from a
                // completed load; anyone else starts certification.
                if (realNameAuthStatus == 1) {
                    if (ownerInfo != null) {
                        CertificationSuccessActivity.starter.start(context, ownerInfo.getName(), ownerInfo.getId_card());
                    }
                } else {
                    OperatorCertificationActivity.launcher.start(context);
                }
            }
            RalsaLioAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
