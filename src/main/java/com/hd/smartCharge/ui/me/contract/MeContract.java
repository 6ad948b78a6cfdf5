/*
 * MVP contract for the personal page: the view has callbacks for account data, an ad banner,
 * personal pile detail, messages and warnings, and the presenter adds nothing of its own.
 */
package com.hd.smartCharge.ui.me.contract;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.ui.charge.net.response.ChargeAccountBean;
import com.hd.smartCharge.ui.home.ad.AdBannerBean;
import com.hd.smartCharge.ui.me.pile.bean.PersonalPileDetail;

public interface MeContract {

    /**
     * Declares no members of its own. Everything comes from BasePresenter bound to View.
     */
    abstract class Presenter extends BasePresenter<View> {

    }


    interface View extends BaseView {

        void showChargeAccount(ChargeAccountBean chargeAccountBean);//显示用户信息

        void showAdBanner(AdBannerBean adBannerBean);//显示广告栏

        /**
         * Receives detail of the user's personal pile as loaded by the presenter.
         */
        void showPersonalPileDetail(PersonalPileDetail personalPileDetail);

        void showMessage(String title, String message);

        /**
         * Takes the warning text plus a separate type string alongside it.
         */
        void showWarning(String warning, String type);
    }
}
