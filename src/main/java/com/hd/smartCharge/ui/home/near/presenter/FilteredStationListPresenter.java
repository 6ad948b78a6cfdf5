/*
 * Requests a filtered, paged station list for a city and passes the page to the list view.
 * loadFilteredStations forwards the city, the page and three optional filter values to
 * StationRepository. FilteredListCallback hides loading on every response, then shows either the
 * rows with a has-more flag or the error.
 */
package com.hd.smartCharge.ui.home.near.presenter;

import com.hd.smartCharge.base.net.ResponseCallback;
import com.hd.smartCharge.ui.home.near.bean.ChargeStationListBean;
import com.hd.smartCharge.ui.home.near.contract.NearListContract;
import com.hd.smartCharge.ui.home.near.contract.NearListContract.NearListView;
import com.hd.smartCharge.ui.home.near.station.StationRepository;

public final class FilteredStationListPresenter extends NearListContract.NearListPresenter {
    public static final NearListView getView(FilteredStationListPresenter presenter) {
        return presenter.view;
    }

    /**
     * The filters are boxed Integers, so each may be null, and they go to the repository
     * unchanged; no loading indicator is shown here.
     */
    public void loadFilteredStations(String city, int page, Integer firstFilter, Integer secondFilter, Integer thirdFilter) {
        StationRepository.INSTANCE.fetchFilteredStations(city, page, firstFilter, secondFilter, thirdFilter, (ResponseCallback) new FilteredListCallback(this));
    }

    final class FilteredListCallback extends PresenterCallback<ChargeStationListBean> {
        final FilteredStationListPresenter presenter;

        FilteredListCallback(FilteredStationListPresenter filteredStationListPresenter) {
            super();
            this.presenter = filteredStationListPresenter;
        }

        @Override
        public void onSuccess(ChargeStationListBean chargeStationListBean) {
            NearListView view = FilteredStationListPresenter.getView(this.presenter);
            if (view != null) {
                view.hideLoading();
            }
            // A null body only hides loading, and nothing is shown.
            if (chargeStationListBean != null) {
                view = FilteredStationListPresenter.getView(this.presenter);
                if (view != null) {
                    // hasMore is currentPage < pages, so page 2 of 3 gives true and page 3 of 3
                    // gives false.
                    view.showStations(chargeStationListBean.getRows(), chargeStationListBean.getCurrentPage(), chargeStationListBean.getCurrentPage() < chargeStationListBean.getPages());
                }
            }
        }

        @Override
        public void handleFailure(String code, String message) {
            NearListView view = FilteredStationListPresenter.getView(this.presenter);
            if (view != null) {
                view.hideLoading();
            }
            view = FilteredStationListPresenter.getView(this.presenter);
            if (view != null) {
                view.showError(code, message);
            }
        }
    }
}
