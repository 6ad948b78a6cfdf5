/*
 * Requests a station list around a position, area overviews at country and province level, and a
 * station's collected flag. Each public method starts at most one request with its own callback,
 * and every callback reads the view afresh and does nothing if it is null. Area results go to
 * showAreaList with a level tag, 1 for country and 2 for province. Failures go to showNearbyError
 * with a tag naming the request: 1 country, 2 province, 3 nearby list, 4 collect toggle. The
 * collected flag lives on the passed ChargeStationBean, which the callbacks change in place.
 */
package com.hd.smartCharge.ui.home.near.presenter;

import com.hd.smartCharge.base.net.ResponseCallback;
import com.hd.smartCharge.base.resp.BaseChargeResponse;
import com.hd.smartCharge.base.resp.ChargeRequest;
import com.hd.smartCharge.base.util.JsonUtil;
import com.hd.smartCharge.ui.home.near.bean.ChargeStationAreaBean;
import com.hd.smartCharge.ui.home.near.bean.ChargeStationBean;
import com.hd.smartCharge.ui.home.near.contract.NearStationContract;
import com.hd.smartCharge.ui.home.near.contract.NearStationContract.NearStationView;
import com.hd.smartCharge.ui.home.near.station.StationRepository;

import java.util.List;

import cn.alrebex.it.common.http.HttpCallback;

public final class StationDataPresenter extends NearStationContract.NearStationPresenter {
    /**
     * Static accessor used by the inner callbacks; each call returns the current view, possibly
     * null.
     */
    public static final NearStationView getView(StationDataPresenter presenter) {
        return presenter.view;
    }

    /**
     * distance is multiplied by 1000 before it is sent, so a value of 5 goes out as 5000.
     */
    public void loadNearbyStations(double latitude, double longitude, int distance, Integer firstFilter, Integer secondFilter) {
        StationRepository.INSTANCE.fetchCityOverview(latitude, longitude, distance * 1000, firstFilter, secondFilter, (ResponseCallback) new StationListCallback(this));
    }

    /**
     * Results are tagged level 2 in both showAreaList and showNearbyError.
     */
    public void loadStationAreas(long areaId) {
        StationRepository.INSTANCE.fetchProvinceOverview(areaId, (ResponseCallback) new AreaCallbackType2(this));
    }

    /**
     * Sends the repository's collect request for this station, and CollectCallback flips the
     * bean's flag when it succeeds; a null station sends nothing.
     */
    public void loadStationDetail(ChargeStationBean chargeStationBean) {
        if (chargeStationBean != null) {
            StationRepository.INSTANCE.collectStation(chargeStationBean.getStationUuid(), (ResponseCallback) new CollectCallback(chargeStationBean, this));
        }
    }

    /**
     * Results are tagged level 1.
     */
    public void loadAllAreas() {
        StationRepository.INSTANCE.fetchCountryOverview((ResponseCallback) new AreaCallbackType1(this));
    }

    public void checkCollectStatus(ChargeStationBean chargeStationBean) {
        // Asks the server for the station's collect state and writes the answer into the bean; a
        // null station sends nothing.
        if (chargeStationBean != null) {
            ((ChargeRequest) new ChargeRequest<Object>("api/charging/station/judgeStationCollect").addParam("stationUuid", chargeStationBean.getStationUuid())).execute(new CollectStatusCallback(chargeStationBean, this));
        }
    }

    /**
     * Country-level area callback: the response's data list goes to showAreaList, or null when the
     * response itself is null.
     */
    final class AreaCallbackType1 extends PresenterCallback<BaseChargeResponse<List<? extends ChargeStationAreaBean>>> {
        final StationDataPresenter presenter;

        AreaCallbackType1(StationDataPresenter stationDataPresenter) {
            super();
            this.presenter = stationDataPresenter;
        }

        @Override
        public void onSuccess(BaseChargeResponse<List<? extends ChargeStationAreaBean>> baseChargeResponse) {
            NearStationView view = StationDataPresenter.getView(this.presenter);
            if (view != null) {
                view.showAreaList(baseChargeResponse != null ? (List) baseChargeResponse.getData() : null, 1);
            }
        }

        @Override
        public void handleFailure(String code, String message) {
            NearStationView view = StationDataPresenter.getView(this.presenter);
            if (view != null) {
                view.showNearbyError(code, message, 1);
            }
        }
    }

    /**
     * Province-level counterpart of AreaCallbackType1, differing only in the tag 2.
     */
    final class AreaCallbackType2 extends PresenterCallback<BaseChargeResponse<List<? extends ChargeStationAreaBean>>> {
        final StationDataPresenter presenter;

        AreaCallbackType2(StationDataPresenter stationDataPresenter) {
            super();
            this.presenter = stationDataPresenter;
        }

        @Override
        public void onSuccess(BaseChargeResponse<List<? extends ChargeStationAreaBean>> baseChargeResponse) {
            NearStationView view = StationDataPresenter.getView(this.presenter);
            if (view != null) {
                view.showAreaList(baseChargeResponse != null ? (List) baseChargeResponse.getData() : null, 2);
            }
        }

        @Override
        public void handleFailure(String code, String message) {
            NearStationView view = StationDataPresenter.getView(this.presenter);
            if (view != null) {
                view.showNearbyError(code, message, 2);
            }
        }
    }

    /**
     * Extends HttpCallback directly, so failures arrive with an int code and no loading state is
     * handled.
     */
    final class CollectStatusCallback extends HttpCallback<BaseChargeResponse<Object>> {
        final StationDataPresenter presenter;
        final ChargeStationBean station;

        CollectStatusCallback(ChargeStationBean chargeStationBean, StationDataPresenter stationDataPresenter) {
            this.station = chargeStationBean;
            this.presenter = stationDataPresenter;
        }

        /**
         * On failure the bean is shown again unchanged, so the view still refreshes the station.
         */
        @Override
        public void onFailure(int code, String message) {
            NearStationView view = StationDataPresenter.getView(this.presenter);
            if (view != null) {
                view.updateStation(this.station);
            }
        }

        @Override
        public void onSuccess(BaseChargeResponse<Object> baseChargeResponse) {
            ChargeStationBean chargeStationBean = this.station;
            Object data = baseChargeResponse.getData();
            // isCollect is read from the data object through JsonUtil, and with no data the flag
            // becomes 0.
            chargeStationBean.setCollect(data != null ? JsonUtil.getJsonInt(data, "isCollect") : 0);
            NearStationView view = StationDataPresenter.getView(this.presenter);
            if (view != null) {
                view.updateStation(this.station);
            }
        }
    }

    /**
     * The collect endpoint toggles; on success the station's flag is flipped and shown again.
     */
    final class CollectCallback extends PresenterCallback<Object> {
        final ChargeStationBean station;
        final StationDataPresenter presenter;

        CollectCallback(ChargeStationBean chargeStationBean, StationDataPresenter stationDataPresenter) {
            super();
            this.station = chargeStationBean;
            this.presenter = stationDataPresenter;
        }

        @Override
        public void onSuccess(Object result) {
            // 1 becomes 0 and any other value becomes 1, so 0 gives 1 and 1 gives 0.
            this.station.setCollect(this.station.isCollect() == 1 ? 0 : 1);
            NearStationView view = StationDataPresenter.getView(this.presenter);
            if (view != null) {
                view.showStation(this.station);
            }
        }

        @Override
        public void handleFailure(String code, String message) {
            NearStationView view = StationDataPresenter.getView(this.presenter);
            if (view != null) {
                // Tag 4 marks a failed collect toggle, and the bean's flag stays as it was.
                view.showNearbyError(code, message, 4);
            }
        }
    }

    /**
     * Nearby-list callback: the data list, or null, goes to showStationList, and failures carry
     * tag 3.
     */
    final class StationListCallback extends PresenterCallback<BaseChargeResponse<List<? extends ChargeStationBean>>> {
        final StationDataPresenter presenter;

        StationListCallback(StationDataPresenter stationDataPresenter) {
            super();
            this.presenter = stationDataPresenter;
        }

        @Override
        public void onSuccess(BaseChargeResponse<List<? extends ChargeStationBean>> baseChargeResponse) {
            NearStationView view = StationDataPresenter.getView(this.presenter);
            if (view != null) {
                view.showStationList(baseChargeResponse != null ? (List) baseChargeResponse.getData() : null);
            }
        }

        @Override
        public void handleFailure(String code, String message) {
            NearStationView view = StationDataPresenter.getView(this.presenter);
            if (view != null) {
                view.showNearbyError(code, message, 3);
            }
        }
    }
}
