/*
 * Links the build-pile bill detail screen to its presenter. The view receives a detail bean or a
 * network error.
 */
package com.hd.smartCharge.ui.me.bill.contract;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.ui.me.bill.net.response.BuildPileBillDetailBean;

public interface BuildPileBillDetailContract {

    public interface View extends BaseView{
        void showBuildPileBillDetail(BuildPileBillDetailBean buildPileBillDetailBean);

        /**
         * 显示网络请求错误码
         * @param code 请求返回错误码
         * @param msg 请求返回错误信息
         */
        void showError(String code, String msg);
    }

    /**
     * This presenter declares no methods of its own, so any loading goes through members inherited
     * from BasePresenter.
     */
    public static abstract class Presenter extends  BasePresenter<View>{

    }
}
