/*
 * Defines the view and presenter pair for checking app upgrades. The presenter's checkUpgrade and
 * logout drive the work, and the view receives the server's upgrade response, a request to show
 * the upgrade dialog, or an error string.
 */
package com.hd.smartCharge.usercenter.upgrade;

import android.content.Context;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.usercenter.net.bean.response.UpgradeResponseBean;

/**
 * 检查升级 Contract
 */
public interface UpgradeContract {

    interface UpgradeView extends BaseView {

        /**
         * 更新检查成功
         *
         * @param responseBean response from server
         */
        void onUpgradeResult(UpgradeResponseBean responseBean);

        /**
         * 展示升级弹窗
         */
        void showUpgradeDialog();

        /**
         * Shows an error message passed in as text.
         */
        void showUpgradeError(String errorStr);
    }

    abstract class UpgradePresenter extends BasePresenter<UpgradeView> {

        /**
         * 检查升级
         */
        public abstract void checkUpgrade(Context context);

        /**
         * 退出登录
         */
        public abstract void logout();
    }
}
