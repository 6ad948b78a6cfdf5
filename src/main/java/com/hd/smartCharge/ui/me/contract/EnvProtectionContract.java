/*
 * MVP contract for the environmental screen: the view shows a loaded carbon account bean or a
 * message, and the presenter builds styled texts from string resources and starts loading.
 */
package com.hd.smartCharge.ui.me.contract;

import android.content.Context;
import android.text.SpannableString;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.ui.me.bean.CarbonAccountBean;

public interface EnvProtectionContract {

    interface View extends BaseView {

        void showCarbonAccount(CarbonAccountBean bean);

        void showMessage(String title, String message);
    }

    abstract class Presenter extends BasePresenter<View> {

        public abstract SpannableString buildTagText(Context context, int textId);

        /**
         * Puts value into the string resource textId; the screen passes "--" before data arrives
         * and the formatted amount afterwards.
         */
        public abstract SpannableString buildValueText(Context context, int textId, String value);

        public abstract SpannableString buildRankText(Context context, int textId, String value);

        /**
         * Results are expected back through View.showCarbonAccount or View.showMessage.
         */
        public abstract void loadData();

        public Presenter() {
            super();
        }
    }
}
