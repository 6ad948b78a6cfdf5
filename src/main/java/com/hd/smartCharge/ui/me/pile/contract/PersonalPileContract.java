package com.hd.smartCharge.ui.me.pile.contract;

import com.hd.smartCharge.ui.me.pile.bean.PersonalPileDetail;

/**
 * Contract for a personal pile: detail loading, operations and settings.
 */
public interface PersonalPileContract {

    abstract class Presenter extends com.hd.smartCharge.base.presenter.BasePresenter<View2> {

        public abstract void operatePile(int operation, String pileId);

        public abstract void updatePileSetting(String pileId, Short value, String extra);

        public abstract void loadPileDetail();
    }

    interface View2 extends com.hd.smartCharge.base.presenter.BaseView {

        void onRequestFailed(String code, String message);

        void showOperationResult(boolean success);

        /**
         * operation is echoed back, so the view knows which action failed.
         */
        void onOperationFailed(int operation, String code, String message);

        void showPileDetail(PersonalPileDetail personalPileDetail);

        /**
         * Update and setting failures have separate callbacks, so each can be reported on its own.
         */
        void onUpdateFailed(String code, String message);

        void onSettingFailed(String code, String message);
    }
}
