/*
 * Starts the account screen's three independent requests, for the charge account, the personal
 * pile detail and the ad banners, each with its own callback bound to this presenter.
 */
package com.hd.smartCharge.ui.me.account;

import com.hd.smartCharge.ui.charge.data.ChargeRepository;
import com.hd.smartCharge.ui.home.ad.api.AdBannerApi;
import com.hd.smartCharge.ui.me.contract.MeContract;
import com.hd.smartCharge.ui.me.pile.api.PrivatePileApi;

public class ChargeAccountPresenter extends MeContract.Presenter {

    /**
     * Pass false for a silent refresh; ChargeAccountCallback hides loading on both outcomes either
     * way.
     */
    public void refresh(boolean switchLoading) {
        if (switchLoading && view != null) {
            view.showLoading();
        }

        ChargeRepository.getInstance().fetchChargeAccount(new ChargeAccountCallback(this));
    }

    public void loadPileDetail() {
        PrivatePileApi.instance.queryDetail(new PileDetailCallback(this));
    }

    public void loadAdBanner() {
        AdBannerApi.INSTANCE.fetchBanners(new AdBannerCallback(this));
    }
}
