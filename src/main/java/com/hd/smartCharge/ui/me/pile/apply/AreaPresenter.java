/*
 * Loads one level of an address hierarchy at a time and shows it in the area view. Each loader
 * shows the loading state and calls one AreaApi list method. Its callback then hides loading and
 * either passes the list to showAreas with a fixed level number (1, 2 or 3) or shows the failure
 * in a dialog. dispatchAction picks the loader from a level number. Every callback checks view
 * again because it runs later, when the screen may be gone.
 */
package com.hd.smartCharge.ui.me.pile.apply;

import com.hd.smartCharge.base.resp.BaseChargeResponse;
import com.hd.smartCharge.ui.me.pile.api.AreaApi;
import com.hd.smartCharge.ui.me.pile.bean.AreaBean;
import com.hd.smartCharge.ui.me.pile.contract.AreaContract;

import java.util.List;

public class AreaPresenter extends AreaContract.Presenter {

    @Override
    protected void loadProvinces() {
        if (view != null) {
            view.showLoading();
        }
        AreaApi.getProvinceList(new PresenterCallback<BaseChargeResponse<List<AreaBean>>>() {

            @Override
            public void onSuccess(BaseChargeResponse<List<AreaBean>> response) {
                if (view != null) {
                    view.hideLoading();
                    // The level number is fixed for each loader, so the view can tell which list
                    // arrived; the province list always comes back tagged 1.
                    view.showAreas(response.getData(), 1);
                }
            }

            @Override
            public void handleFailure(String code, String message) {
                if (view != null) {
                    view.hideLoading();
                    view.showDialog(code, message);
                }
            }

        });
    }

    /**
     * level selects the loader and id is passed on as the parent id; level 1 ignores id, and any
     * level other than 1, 2 or 3 does nothing. For example, dispatchAction(3, 42) runs
     * loadCities(42), which asks getRegionList for entries under 42 and shows them tagged 3.
     */
    public void dispatchAction(int level, long id) {
        switch (level) {
            case 1: // 1 省份
                loadProvinces();
                break;

            case 2: // 2 城市
                loadAreas(id);
                break;

            case 3:
                loadCities(id);
                break;
        }
    }

    @Override
    protected void loadAreas(long id) {
        if (view != null) {
            view.showLoading();
        }
        AreaApi.getCityList(id, new PresenterCallback<BaseChargeResponse<List<AreaBean>>>() {

            @Override
            public void onSuccess(BaseChargeResponse<List<AreaBean>> response) {
                if (view != null) {
                    view.hideLoading();
                    view.showAreas(response.getData(), 2);
                }
            }

            @Override
            public void handleFailure(String code, String message) {
                if (view != null) {
                    view.hideLoading();
                    view.showDialog(code, message);
                }
            }

        });
    }

    @Override
    protected void loadCities(long id) {
        if (view != null) {
            view.showLoading();
        }
        AreaApi.getRegionList(id, new PresenterCallback<BaseChargeResponse<List<AreaBean>>>() {

            @Override
            public void onSuccess(BaseChargeResponse<List<AreaBean>> response) {
                if (view != null) {
                    view.hideLoading();
                    view.showAreas(response.getData(), 3);
                }
            }

            @Override
            public void handleFailure(String code, String message) {
                if (view != null) {
                    view.hideLoading();
                    view.showDialog(code, message);
                }
            }

        });
    }

}
