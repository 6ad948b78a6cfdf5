/*
 * Declares the station detail screen contract: a view that shows or hides loading, shows an empty
 * page, a loaded detail bean or an error, and an abstract presenter base typed to that view.
 */
package com.hd.smartCharge.ui.home.near.contract;


import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.ui.home.near.bean.ChargeStationDetailBean;

public interface StationDetailContract {
    interface StationDetailView extends BaseView {
        /**
         * 显示加载动画.
         */
        void showLoading();

        /**
         * 隐藏动画.
         */
        void hideLoading3();

        /**
         * 显示空页面.
         */
        void showDetailEmpty();

        /**
         * 显示充电站详情.
         *
         * @param chargeStationDetailBean 请求结果。
         */
        void showStationDetail(ChargeStationDetailBean chargeStationDetailBean);

        /**
         * Unlike the list contracts' error callbacks, it takes no code or message, so any error
         * text must come from the view itself.
         */
        void showDetailError();
    }

    abstract class StationDetailPresenter extends BasePresenter<StationDetailContract.StationDetailView> {
    }
}
