/*
 * Pairs a View with a Presenter that has four load requests: nearby stations by city and page,
 * ads, system notices and coupons. The View receives station lists with a last-page number and a
 * pull-up flag, ad rows, a system notice, messages and location requests.
 */
package com.hd.smartCharge.ui.charge.contract;


import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.ui.home.ad.Row;
import com.hd.smartCharge.ui.home.message.net.response.SystemNoticeBean;
import com.hd.smartCharge.ui.home.near.bean.ChargeStationBean;

import java.util.List;

public interface StationNoticeContract {

    interface View extends BaseView {

        void showMessage(String station, String code);

        void showStations(List<ChargeStationBean> stationBeanList, int lastPage, boolean isPullup);

        void showAds(List<Row> data);

        void onLocateRequested(boolean forceSuccess);

        void showSystemNotice(SystemNoticeBean systemNoticeBean);
    }


    abstract class Presenter extends BasePresenter<View> {
        public abstract void loadNearbyStations(String city, int page);

        public abstract void loadAds();

        public abstract void loadSystemNotices();

        public abstract void loadCoupons();

    }

}
