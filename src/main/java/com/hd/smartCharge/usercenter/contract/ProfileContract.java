package com.hd.smartCharge.usercenter.contract;

import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.usercenter.net.bean.response.OwnerInfoResponseBean;

/**
 * The profile pages (profile, nickname, avatar); each page handles the answers it asks for.
 */
public interface ProfileContract {

    /** onProfileUpdated type of a nickname change */
    int TYPE_NAME = 0;
    /** onProfileUpdated type of a gender change */
    int TYPE_GENDER = 1;
    /** onUploadResult code of an avatar uploaded and saved */
    int UPLOAD_SUCCESS = 2;
    /** onUploadResult code of a failed upload */
    int UPLOAD_FAIL = 3;

    interface ProfileView extends BaseView {

        default void onOwnerInfoLoaded(OwnerInfoResponseBean ownerInfo) {
        }

        /**
         * type: TYPE_NAME or TYPE_GENDER; text: the new nickname or gender text; value: the
         * gender.
         */
        default void onProfileUpdated(int type, String text, int value) {
        }

        default void showMessage(int resId) {
        }

        default void onUploadResult(int code, String remotePath, int reason) {
        }

        default void showToast(int resId) {
        }
    }
}
