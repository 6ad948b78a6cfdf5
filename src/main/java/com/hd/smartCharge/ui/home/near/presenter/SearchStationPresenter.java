/*
 * Runs a station search through SearchHistory and hands the result or the error to the view,
 * tagged with the page that was requested. searchStations trims the input first. SearchCallback
 * keeps the page so the view knows which page each response answers.
 */
package com.hd.smartCharge.ui.home.near.presenter;

import kotlin.text.StringsKt;

import com.hd.smartCharge.base.net.ResponseCallback;
import com.hd.smartCharge.ui.home.near.bean.ChargeStationListBean;
import com.hd.smartCharge.ui.home.near.contract.ChargeStationListContract;
import com.hd.smartCharge.ui.home.near.contract.ChargeStationListContract.ChargeStationListView;
import com.hd.smartCharge.ui.home.near.station.SearchHistory;

public final class SearchStationPresenter extends ChargeStationListContract.ChargeStationListPresenter {
    public static final ChargeStationListView getView(SearchStationPresenter presenter) {
        return presenter.view;
    }

    public void searchStations(String input, int page, int pageSize, int searchType) {
        // Leading and trailing whitespace is removed before the query is sent, so " abc " searches
        // for "abc".
        SearchHistory.INSTANCE.searchStations(StringsKt.trim(input).toString(), page, pageSize, searchType, (ResponseCallback) new SearchCallback(this, page));
    }

    final class SearchCallback extends PresenterCallback<ChargeStationListBean> {
        final SearchStationPresenter presenter;
        /**
         * This page is the one taken from the call, not from the response, and both outcomes pass
         * it on.
         */
        final int page;

        SearchCallback(SearchStationPresenter searchStationPresenter, int page) {
            super();
            this.presenter = searchStationPresenter;
            this.page = page;
        }

        @Override
        public void onSuccess(ChargeStationListBean chargeStationListBean) {
            // No loading indicator is touched on either outcome, unlike the other list presenters.
            ChargeStationListView view = SearchStationPresenter.getView(this.presenter);
            if (view != null) {
                view.showStationList(this.page, chargeStationListBean);
            }
        }

        @Override
        public void handleFailure(String code, String message) {
            ChargeStationListView view = SearchStationPresenter.getView(this.presenter);
            if (view != null) {
                view.showStationListError(this.page, code, message);
            }
        }
    }
}
