/*
 * Loads the grouped city list from StationRepository and shows it as one flat list. loadCities
 * shows the loading indicator and starts the request. CityCallback hides the indicator on either
 * outcome, then either reports the error or passes the groups through deliverCities to
 * sortAndPostCities. That method stamps each city with its group's letter on a background thread,
 * then posts the flat list back, and checks for a view only when the list is delivered.
 */
package com.hd.smartCharge.ui.home.near.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.hd.smartCharge.base.net.ResponseCallback;
import com.hd.smartCharge.ui.home.near.bean.CityListBean;
import com.hd.smartCharge.ui.home.near.contract.CityListContract;
import com.hd.smartCharge.ui.home.near.contract.CityListContract.CityListView;
import com.hd.smartCharge.ui.home.near.station.StationRepository;

import java.util.ArrayList;
import java.util.List;

import cn.alrebex.it.hdtoolkits.thread.ThreadManager;

public final class CityListPresenter extends CityListContract.CityListPresenter {
    /**
     * Static accessor that lets the inner callback read the inherited view field; it returns
     * whatever is current at that moment, possibly null.
     */
    public static final CityListView getView(CityListPresenter presenter) {
        return presenter.view;
    }

    /**
     * Entry point from CityCallback.onSuccess into the private sorting step.
     */
    public static final void deliverCities(CityListPresenter presenter, List list) {
        presenter.sortAndPostCities(list);
    }

    // Flattens the letter groups into one city list off the main thread, then hands it to the view.
    private final void sortAndPostCities(final List<CityListBean> list) {
        ThreadManager.getInstance().runInBackground(new Runnable() {
            @Override
            public final void run() {
                // A null group list posts nothing, so the view keeps what it showed, with loading
                // already hidden.
                if (list != null) {
                    final List arrayList = new ArrayList();
                    for (CityListBean cityListBean : list) {
                        // Groups with an empty letter are filed under "#". Example: group A
                        // holding [X, Y] and group "" holding [Z] give [X, Y, Z] with letters A,
                        // A, #.
                        String letter = TextUtils.isEmpty(cityListBean.getLetter()) ? "#" : cityListBean.getLetter();
                        List<CityListBean.CityBean> city = cityListBean.getCity();
                        // A group whose city list is null adds no entries.
                        if (city != null) {
                            for (CityListBean.CityBean cityBean : city) {
                                if (letter == null) {
                                    letter = "";
                                }
                                // The letter is written onto the city bean itself, so the beans
                                // from the response are changed in place.
                                cityBean.setSortLetters(letter);
                                arrayList.add(cityBean);
                            }
                        }
                    }
                    ThreadManager.getInstance().post(new Runnable() {
                        @Override
                        public final void run() {
                            // The view is read inside the posted task, since it may be null by the
                            // time the background work finishes.
                            if (CityListPresenter.getView(CityListPresenter.this) != null) {
                                CityListPresenter.getView(CityListPresenter.this).showCityList(arrayList);
                            }
                        }
                    });
                }
            }
        });
    }

    public void loadCities(Context context) {
        CityListView view = this.view;
        if (view != null) {
            view.showLoading();
        }
        StationRepository.INSTANCE.fetchCityList((ResponseCallback) new CityCallback(this));
    }

    /**
     * Binds the request to this presenter; both outcomes hide loading before anything else is
     * shown.
     */
    final class CityCallback extends PresenterCallback<List<? extends CityListBean>> {
        final CityListPresenter presenter;

        CityCallback(CityListPresenter cityListPresenter) {
            super();
            this.presenter = cityListPresenter;
        }

        @Override
        public void handleFailure(String code, String message) {
            CityListView view = CityListPresenter.getView(this.presenter);
            if (view != null) {
                view.hideLoading();
            }
            view = CityListPresenter.getView(this.presenter);
            if (view != null) {
                view.showCityListError(code, message);
            }
        }

        @Override
        public void onSuccess(List<? extends CityListBean> list) {
            CityListView view = CityListPresenter.getView(this.presenter);
            if (view != null) {
                view.hideLoading();
            }
            CityListPresenter.deliverCities(this.presenter, list);
        }
    }
}
