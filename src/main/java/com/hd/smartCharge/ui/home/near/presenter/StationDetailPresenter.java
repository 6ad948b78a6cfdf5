/*
 * Loads a station's detail and sends the collect request from the detail screen. setStationStatus
 * passes the type and station id to fetchStationDetail. DetailCallback shows the detail or, on
 * failure, a toast with the server message and then the error state. collectStation uses
 * StationOpCallback, which calls hideLoading3 on success and showDetailEmpty on failure.
 */
package com.hd.smartCharge.ui.home.near.presenter;

import com.hd.smartCharge.base.net.ResponseCallback;
import com.hd.smartCharge.ui.home.near.bean.ChargeStationDetailBean;
import com.hd.smartCharge.ui.home.near.contract.StationDetailContract;
import com.hd.smartCharge.ui.home.near.contract.StationDetailContract.StationDetailView;
import com.hd.smartCharge.ui.home.near.station.StationRepository;

import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

public final class StationDetailPresenter extends StationDetailContract.StationDetailPresenter {
    /**
     * Static accessor for the inner callbacks; it may return null, which each callback checks.
     */
    public static final StationDetailView getView(StationDetailPresenter presenter) {
        return presenter.view;
    }

    public void setStationStatus(int type, String stationUuid) {
        // type is passed to the repository unchanged.
        StationRepository.INSTANCE.fetchStationDetail(type, stationUuid, (ResponseCallback) new DetailCallback(this));
    }

    public void collectStation(String stationUuid) {
        StationRepository.INSTANCE.collectStation(stationUuid, (ResponseCallback) new StationOpCallback(this));
    }

    /**
     * Holds only the presenter; it does not touch the detail data or any collected flag.
     */
    final class StationOpCallback extends PresenterCallback<Object> {
        final StationDetailPresenter presenter;

        StationOpCallback(StationDetailPresenter stationDetailPresenter) {
            super();
            this.presenter = stationDetailPresenter;
        }

        @Override
        public void onSuccess(Object result) {
            StationDetailView view = StationDetailPresenter.getView(this.presenter);
            if (view != null) {
                view.hideLoading3();
            }
        }

        @Override
        public void handleFailure(String code, String message) {
            StationDetailView view = StationDetailPresenter.getView(this.presenter);
            if (view != null) {
                view.showDetailEmpty();
            }
        }
    }

    final class DetailCallback extends PresenterCallback<ChargeStationDetailBean> {
        final StationDetailPresenter presenter;

        DetailCallback(StationDetailPresenter stationDetailPresenter) {
            super();
            this.presenter = stationDetailPresenter;
        }

        @Override
        public void onSuccess(ChargeStationDetailBean chargeStationDetailBean) {
            StationDetailView view = StationDetailPresenter.getView(this.presenter);
            if (view != null) {
                // The bean goes to the view as received, including null.
                view.showStationDetail(chargeStationDetailBean);
            }
        }

        @Override
        public void handleFailure(String code, String message) {
            // The server message is toasted before the view is told, so it appears even when no
            // view is attached.
            ToastUtils.showFormatted(message, new Object[0]);
            StationDetailView view = StationDetailPresenter.getView(this.presenter);
            if (view != null) {
                view.showDetailError();
            }
        }
    }
}
