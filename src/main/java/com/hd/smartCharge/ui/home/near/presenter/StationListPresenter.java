/*
 * Drives a paged station list fetched by fetchCollectedStations, and removal from it.
 * loadStationList requests a page. ListPageCallback hides loading, then shows the rows with the
 * current page and a has-more flag, or the error. deleteStation shows loading and sends the
 * collect request for the station. ListActionCallback hides loading, then reports the page through
 * showPageLoaded, or ends the refresh state on failure.
 */
package com.hd.smartCharge.ui.home.near.presenter;

import com.hd.smartCharge.base.net.ResponseCallback;
import com.hd.smartCharge.ui.home.near.bean.ChargeStationListBean;
import com.hd.smartCharge.ui.home.near.contract.NearListContract;
import com.hd.smartCharge.ui.home.near.contract.NearListContract.NearListView;
import com.hd.smartCharge.ui.home.near.station.StationRepository;

import java.util.List;

public final class StationListPresenter extends NearListContract.NearListScreenPresenter {
    /**
     * Static accessor for the inner callbacks; each read returns the current view or null.
     */
    public static final NearListView getView(StationListPresenter presenter) {
        return presenter.view;
    }

    /**
     * No loading indicator is shown here, though the callback hides one on every response.
     */
    public void loadStationList(int page) {
        StationRepository.INSTANCE.fetchCollectedStations(page, (ResponseCallback) new ListPageCallback(this));
    }

    /**
     * page is not sent; it is kept in the callback and handed to showPageLoaded on success.
     */
    public void deleteStation(String stationUuid, int page) {
        NearListView view = this.view;
        if (view != null) {
            view.showLoading();
        }
        StationRepository.INSTANCE.collectStation(stationUuid, (ResponseCallback) new ListActionCallback(this, page));
    }

    final class ListActionCallback extends PresenterCallback<Object> {
        /**
         * The page given to deleteStation, echoed back to the view on success.
         */
        final int page;
        final StationListPresenter presenter;

        ListActionCallback(StationListPresenter stationListPresenter, int page) {
            super();
            this.presenter = stationListPresenter;
            this.page = page;
        }

        @Override
        public void onSuccess(Object result) {
            NearListView view = StationListPresenter.getView(this.presenter);
            if (view != null) {
                view.hideLoading();
            }
            view = StationListPresenter.getView(this.presenter);
            if (view != null) {
                view.showPageLoaded(this.page);
            }
        }

        @Override
        public void handleFailure(String code, String message) {
            NearListView view = StationListPresenter.getView(this.presenter);
            if (view != null) {
                view.hideLoading();
            }
            view = StationListPresenter.getView(this.presenter);
            if (view != null) {
                // On failure the error code and message are dropped, and the view only ends its
                // refresh state.
                view.showRefreshComplete();
            }
        }
    }

    final class ListPageCallback extends PresenterCallback<ChargeStationListBean> {
        final StationListPresenter presenter;

        ListPageCallback(StationListPresenter stationListPresenter) {
            super();
            this.presenter = stationListPresenter;
        }

        @Override
        public void onSuccess(ChargeStationListBean chargeStationListBean) {
            List list;
            boolean hasMore;
            NearListView view = StationListPresenter.getView(this.presenter);
            if (view != null) {
                view.hideLoading();
            }
            if (chargeStationListBean != null) {
                list = chargeStationListBean.getRows();
            } else {
                list = null;
            }
            // With a null body the defaults are page 1 and 0 pages, so hasMore is false and a null
            // list is shown.
            int currentPage = 1;
            if (chargeStationListBean != null) {
                currentPage = chargeStationListBean.getCurrentPage();
            }
            int pages = 0;
            if (chargeStationListBean != null) {
                pages = chargeStationListBean.getPages();
            }
            // Example: page 1 of 4 gives true, page 4 of 4 gives false.
            hasMore = currentPage < pages;
            view = StationListPresenter.getView(this.presenter);
            if (view != null) {
                view.showStations(list, currentPage, hasMore);
            }
        }

        @Override
        public void handleFailure(String code, String message) {
            NearListView view = StationListPresenter.getView(this.presenter);
            if (view != null) {
                view.hideLoading();
            }
            view = StationListPresenter.getView(this.presenter);
            if (view != null) {
                view.showError(code, message);
            }
        }
    }
}
