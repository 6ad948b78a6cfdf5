/*
 * Loads and edits the account's profile at the user centre. loadOwnerInfo fetches it and mirrors
 * nickname, avatar and real-name status into LoginStorage. Nickname, gender and avatar changes all
 * go through update, which posts an UpdateOwnerInfoRequestBean built from the current access token
 * and runs a callback on success. An avatar is uploaded first, and only the URL returned for it is
 * then saved to the profile. The stored owner info therefore changes only after the server accepts
 * an update.
 */
package com.hd.smartCharge.usercenter.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.alrebex.it.common.http.HttpCallback;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.usercenter.R;
import com.hd.smartCharge.usercenter.contract.ProfileContract;
import com.hd.smartCharge.usercenter.manager.LoginManager;
import com.hd.smartCharge.usercenter.net.UUCBaseResponse;
import com.hd.smartCharge.usercenter.net.UucRequest;
import com.hd.smartCharge.usercenter.net.bean.request.UpdateOwnerInfoRequestBean;
import com.hd.smartCharge.usercenter.net.bean.response.OwnerInfoResponseBean;
import com.hd.smartCharge.usercenter.net.bean.response.UserAvatarBean;
import com.hd.smartCharge.usercenter.net.bean.response.UserInfoBean;
import com.hd.smartCharge.usercenter.storage.LoginStorage;

import java.io.File;

/**
 * The account's profile at the user centre: load it, change nickname, gender and avatar. What
 * the profile page shows is kept as the owner info in LoginStorage.
 */
public class ProfilePresenter extends BasePresenter<ProfileContract.ProfileView> {

    /**
     * Limit checked by isNameValid on the trimmed name.
     */
    private static final int NAME_MAX_LENGTH = 20;

    public void loadOwnerInfo() {
        new UucRequest<OwnerInfoResponseBean>("v1/owner/get_owner_info")
                .enqueue(new HttpCallback<UUCBaseResponse<OwnerInfoResponseBean>>() {
                    @Override
                    public void onSuccess(UUCBaseResponse<OwnerInfoResponseBean> response) {
                        // An answer without a result still reaches the view as null, but nothing
                        // is stored then.
                        OwnerInfoResponseBean ownerInfo = response.result;
                        if (ownerInfo != null) {
                            UserInfoBean userInfo = new UserInfoBean();
                            userInfo.setNickName(ownerInfo.getName());
                            userInfo.setAvaterUrl(ownerInfo.getAvatar());
                            LoginStorage.saveOwnerInfo(userInfo);
                            // The id-card flag from the profile overwrites the stored real-name
                            // status, including the 1 stored by the certification page.
                            LoginStorage.saveRealNameAuth(ownerInfo.getF_id_card_valid());
                        }
                        if (view != null) {
                            view.onOwnerInfoLoaded(ownerInfo);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // Failures other than an invalid login are not shown to the user.
                        if (view != null && code == PasswordPresenter.LOGIN_INVALID) {
                            view.showMessage(R.string.uuc_login_error_17025);
                        }
                    }
                });
    }

    public String getGenderText(Context context, int gender) {
        // 1 and 2 map to male and female; any other value, 0 included, gives the unknown text.
        if (gender == 1) {
            return context.getString(R.string.mine_gender_male);
        } else if (gender == 2) {
            return context.getString(R.string.mine_gender_female);
        }
        return context.getString(R.string.mine_gender_unknown);
    }

    public void updateGender(final Context context, final int gender) {
        // Only the gender is set on the body, and the stored owner info is left alone because it
        // keeps no gender.
        UpdateOwnerInfoRequestBean body = new UpdateOwnerInfoRequestBean(LoginManager.getInstance().getAccessToken());
        body.setGender(gender);
        update(body, new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.onProfileUpdated(ProfileContract.TYPE_GENDER, getGenderText(context, gender), gender);
                }
            }
        });
    }

    /**
     * 1 to 20 characters, not only blanks; otherwise the view is told why.
     */
    public boolean isNameValid(String name) {
        String trimmed = name == null ? "" : name.trim();
        // Example: "  Tom  " trims to 3 characters and passes, "   " trims to empty and fails, and
        // 21 characters fail.
        boolean valid = !trimmed.isEmpty() && trimmed.length() <= NAME_MAX_LENGTH;
        if (!valid && view != null) {
            view.showMessage(R.string.modify_name_invalid);
        }
        return valid;
    }

    public void saveName(final String name) {
        // Trimmed again so that the saved and reported nickname matches what isNameValid checked.
        final String nickname = name.trim();
        UpdateOwnerInfoRequestBean body = new UpdateOwnerInfoRequestBean(LoginManager.getInstance().getAccessToken());
        body.setName(nickname);
        update(body, new Runnable() {
            @Override
            public void run() {
                // Merged into the stored profile so that the avatar URL kept there survives a
                // nickname change.
                UserInfoBean userInfo = storedProfile();
                userInfo.setNickName(nickname);
                LoginStorage.saveOwnerInfo(userInfo);
                if (view != null) {
                    view.onProfileUpdated(ProfileContract.TYPE_NAME, nickname, 0);
                }
            }
        });
    }

    /**
     * Uploads the image file, then makes it the account's avatar.
     */
    public void uploadAvatar(String path) {
        new UucRequest<UserAvatarBean>("v1/owner/upload_avatar")
                .addFile(new File(path))
                .enqueue(new HttpCallback<UUCBaseResponse<UserAvatarBean>>() {
                    @Override
                    public void onSuccess(UUCBaseResponse<UserAvatarBean> response) {
                        final String url = response.result == null ? null : response.result.getUrl();
                        // An upload answer without a URL is a failure: the view gets UPLOAD_FAIL
                        // and a toast, and no profile update is sent.
                        if (TextUtils.isEmpty(url)) {
                            uploadFailed();
                            return;
                        }
                        UpdateOwnerInfoRequestBean body = new UpdateOwnerInfoRequestBean(LoginManager.getInstance().getAccessToken());
                        body.setAvatar(url);
                        // Second step, which makes the URL the avatar. If it fails the view gets
                        // UPLOAD_FAIL but no toast, since update has already shown its own
                        // message.
                        update(body, new Runnable() {
                            @Override
                            public void run() {
                                UserInfoBean userInfo = storedProfile();
                                userInfo.setAvaterUrl(url);
                                LoginStorage.saveOwnerInfo(userInfo);
                                if (view != null) {
                                    view.onUploadResult(ProfileContract.UPLOAD_SUCCESS, url, 0);
                                }
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                if (view != null) {
                                    view.onUploadResult(ProfileContract.UPLOAD_FAIL, null, R.string.upload_avatar_fail);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        uploadFailed();
                    }
                });
    }

    private void uploadFailed() {
        if (view != null) {
            view.onUploadResult(ProfileContract.UPLOAD_FAIL, null, R.string.upload_avatar_fail);
            view.showToast(R.string.upload_avatar_fail);
        }
    }

    /**
     * Without onFailed only update's own failure message is shown.
     */
    private void update(UpdateOwnerInfoRequestBean body, final Runnable onUpdated) {
        update(body, onUpdated, null);
    }

    private void update(UpdateOwnerInfoRequestBean body, final Runnable onUpdated, final Runnable onFailed) {
        new UucRequest<OwnerInfoResponseBean>("v1/owner/update_owner_info")
                .setBody(body)
                .enqueue(new HttpCallback<UUCBaseResponse<OwnerInfoResponseBean>>() {
                    @Override
                    public void onSuccess(UUCBaseResponse<OwnerInfoResponseBean> response) {
                        // Any success answer runs onUpdated; the response is not read.
                        onUpdated.run();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (view != null) {
                            // An invalid token shows the login-expired text, and anything else the
                            // generic profile failure.
                            view.showMessage(code == PasswordPresenter.LOGIN_INVALID
                                    ? R.string.uuc_login_error_17025 : R.string.modify_profile_fail);
                        }
                        if (onFailed != null) {
                            onFailed.run();
                        }
                    }
                });
    }

    /** the stored profile, or an empty one to fill */
    private static UserInfoBean storedProfile() {
        // Never null, so callers can set one field and save without losing the other.
        UserInfoBean userInfo = LoginStorage.loadOwnerInfo();
        return userInfo == null ? new UserInfoBean() : userInfo;
    }
}
