/*
 * Pairs the pile-connection view with its presenter. The presenter connects with a password, sends
 * the charge command for an order and parking space, and formats rate and balance as styled text.
 * PileView shows pile details, reports that charging started, or shows a message.
 */
package com.hd.smartCharge.ui.ble.contract;

import android.content.Context;
import android.text.SpannableString;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.ui.ble.bean.BlePileInfoBean;

public interface BlePileContract {
    interface PileView extends BaseView {
        void showPileInfo(BlePileInfoBean info);

        /**
         * Takes no arguments, so the view learns only that charging began and gets no order data.
         */
        void onStartChargingSuccess();

        void showMessage(String title, String content);
    }

    /**
     * connectPile takes needPassword as a String, not a boolean.
     */
    abstract class PilePresenter extends BasePresenter<PileView> {
        /**
         * 连接桩
         */
        public abstract void connectPile(String password, String needPassword);

        /**
         * 格式化费用的样式
         */
        public abstract SpannableString formatRate(Context context, float rPower);

        /**
         * 格式化余额容量
         */
        public abstract SpannableString formatBalance(Context context, float remainProgress);

        /**
         * 下发充电命令
         */
        public abstract void sendCommand(String orderId, String parkingSpaceNo);

    }
}
