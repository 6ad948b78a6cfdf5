/*
 * Serves a home screen through four independent requests: stations in a city with paging, ad
 * banners, a system announcement and a recharge activity flag. Each callback copies the view field
 * into a local before checking it, so the null check and the call use the same reference. Ad,
 * notice and activity failures become empty results, null or false, while only the station request
 * passes its error code and message to the view. The notice request is guarded by a flag that both
 * of its callbacks clear.
 */
package com.hd.smartCharge.ui.charge.presenter;

import com.hd.smartCharge.ui.charge.contract.StationNoticeContract;
import com.hd.smartCharge.ui.home.ad.AdBannerBean;
import com.hd.smartCharge.ui.home.ad.api.AdBannerApi;
import com.hd.smartCharge.ui.home.message.manager.MessageApi;
import com.hd.smartCharge.ui.home.message.net.response.SystemNoticeBean;
import com.hd.smartCharge.ui.home.near.bean.ChargeStationListBean;
import com.hd.smartCharge.ui.home.near.station.StationRepository;
import com.hd.smartCharge.ui.me.coupon.net.RechargeActivityBean;
import com.hd.smartCharge.ui.me.coupon.repository.CouponRepository;

import java.util.List;

public final class ChargeHomePresenter extends StationNoticeContract.Presenter {

    // set while a system notice request is pending, so it is not sent twice
    private boolean noticeLoading;

    @Override
    public void loadNearbyStations(String city, int status) {
        StationRepository.INSTANCE.fetchStationsInCity(city, status, new PresenterCallback<ChargeStationListBean>() {
            @Override
            public void onSuccess(ChargeStationListBean response) {
                // A null station response is dropped, and the view gets no call at all.
                if (response != null) {
                    StationNoticeContract.View currentView = view;
                    if (currentView != null) {
                        // The third argument tells whether more pages remain: on page 2 of 3 it is
                        // true, on page 3 of 3 it is false.
                        currentView.showStations(response.getRows(), response.getCurrentPage(), response.getCurrentPage() < response.getPages());
                    }
                }
            }

            @Override
            public void handleFailure(String code, String message) {
                StationNoticeContract.View currentView = view;
                if (currentView != null) {
                    currentView.showMessage(code, message);
                }
            }
        });
    }

    @Override
    public void loadAds() {
        AdBannerApi.INSTANCE.fetchBanners(new PresenterCallback<AdBannerBean>() {
            @Override
            public void onSuccess(AdBannerBean response) {
                List ads = null;
                // A null response, null rows and an empty list all become null, so the view sees
                // the same no-ads value for each of them and for a failure.
                if (response != null && response.getRows() != null && !response.getRows().isEmpty()) {
                    ads = response.getRows();
                }
                StationNoticeContract.View currentView = view;
                if (currentView != null) {
                    currentView.showAds(ads);
                }
            }

            @Override
            public void handleFailure(String code, String message) {
                StationNoticeContract.View currentView = view;
                if (currentView != null) {
                    currentView.showAds(null);
                }
            }
        });
    }

    @Override
    public void loadSystemNotices() {
        // A call made while a request is pending returns at once and triggers no callback, so only
        // the first request reaches the view.
        if (noticeLoading) {
            return;
        }
        noticeLoading = true;
        MessageApi.INSTANCE.getApi().loadSystemAnnouncement(new PresenterCallback<SystemNoticeBean>() {
            @Override
            public void onSuccess(SystemNoticeBean notice) {
                // The flag is cleared before the view check, so a later call can still run after
                // the view has been detached.
                noticeLoading = false;
                StationNoticeContract.View currentView = view;
                if (currentView != null) {
                    currentView.showSystemNotice(notice);
                }
            }

            @Override
            public void handleFailure(String code, String message) {
                noticeLoading = false;
                StationNoticeContract.View currentView = view;
                if (currentView != null) {
                    currentView.showSystemNotice(null);
                }
            }
        });
    }

    @Override
    public void loadCoupons() {
        // The outcome reaches the view as one boolean. It is true only when a response exists and
        // its act flag equals 1, and a null response or a failure gives false.
        CouponRepository.getInstance().queryActivityInfo(2, new PresenterCallback<RechargeActivityBean>() {
            @Override
            public void onSuccess(RechargeActivityBean response) {
                StationNoticeContract.View currentView = view;
                if (currentView != null) {
                    currentView.onLocateRequested(response != null && response.getActFlag() == 1);
                }
            }

            @Override
            public void handleFailure(String code, String message) {
                StationNoticeContract.View currentView = view;
                if (currentView != null) {
                    currentView.onLocateRequested(false);
                }
            }
        });
    }
}
