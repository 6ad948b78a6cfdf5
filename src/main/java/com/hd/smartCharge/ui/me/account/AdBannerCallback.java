/*
 * Passes ad banners fetched by ChargeAccountPresenter to its view while one is attached; a failed
 * fetch changes nothing on screen.
 */
package com.hd.smartCharge.ui.me.account;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.home.ad.AdBannerBean;
import com.hd.smartCharge.ui.me.contract.MeContract;

class AdBannerCallback extends BasePresenter<MeContract.View>.PresenterCallback<AdBannerBean> {
    final ChargeAccountPresenter presenter;

    @Override
    public void onSuccess(AdBannerBean bean) {
        if (presenter.view != null) {
            presenter.view.showAdBanner(bean);
        }
    }

    @Override
    public void handleFailure(String code, String msg) {
    }

    AdBannerCallback(ChargeAccountPresenter presenter) {
        // PresenterCallback is an inner class of BasePresenter, so this presenter becomes the
        // enclosing instance of the callback.
        presenter.super();
        this.presenter = presenter;
    }
}
