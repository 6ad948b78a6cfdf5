/*
 * Defines both sides of the charging screen's view–presenter pair. The presenter starts and stops
 * a charge by order id and formats numbers into SpannableString. Results go back through
 * ChargeView, the type BasePresenter is parameterised with here.
 */
package com.hd.smartCharge.ui.ble.contract;

import android.content.Context;
import android.text.SpannableString;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.ui.ble.bean.BleChargeInfoBean;

public interface BleChargeContract {
    interface ChargeView extends BaseView {
        /**
         * Receives one whole BleChargeInfoBean per update rather than separate readings.
         */
        void showChargeInfo(BleChargeInfoBean info);

        void dismissLoading();

        void showMessage(String title, String content);

        void showDialog(String title, String content);
    }

    /**
     * Stopping needs the parking space number as well as the order id, while starting takes only
     * the order id.
     */
    abstract class ChargePresenter extends BasePresenter<ChargeView> {
        /**
         * 格式化电量
         */
        public abstract SpannableString formatUnitPrice(Context context, float unitPrice);

        /**
         * 开始充电
         */
        public abstract void startCharge(String orderId);

        /**
         * 停止充电
         */
        public abstract void stopCharge(String orderId, String parkingSpaceNo);

        /**
         * 格式化费用
         */
        public abstract SpannableString formatEnergy(Context context, float kwh);

    }
}
