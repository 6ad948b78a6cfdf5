/*
 * Pairs a marker view interface with an abstract presenter whose single operation, startUpgrade,
 * takes a Context and the server's upgrade info.
 */
package com.hd.smartCharge.ui.me.setting.upgrade;

import android.content.Context;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.usercenter.net.bean.response.UpgradeResponseBean;

public interface UpgradeContract {

    interface UpgradeView extends BaseView {
    }

    abstract class Presenter extends BasePresenter<UpgradeView> {

        public abstract void startUpgrade(Context context, UpgradeResponseBean upgradeInfo);
    }

}
