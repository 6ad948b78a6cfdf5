/*
 * loadPileDetail takes an int scanCode plus a device code. updatePileStatus sends a Short status
 * with a text detail, and the view hears back through showPileStatus with an int result, the
 * device code and a reason. Several view methods share a code-plus-message shape for dialogs,
 * alerts and member info.
 */
package com.hd.smartCharge.ui.me.pile.contract;

import com.hd.smartCharge.ui.me.pile.bean.PersonalPileDetail;

/**
 * Contract for a personal pile: detail loading, plug-and-charge time and the scan-code switch.
 */
public interface PersonalPileContract {

    abstract class Presenter extends com.hd.smartCharge.base.presenter.BasePresenter<View> {

        public abstract void refresh();

        public abstract void updatePileStatus(String deviceCode, Short status, String detail);

        public abstract void loadPileDetail(int scanCode, String deviceCode);
    }

    interface View extends com.hd.smartCharge.base.presenter.BaseView {

        void showDialog(String code, String message);

        void showPileDetail(PersonalPileDetail personalPileDetail);

        void onMemberSignUpResult(boolean success);

        void showPileStatus(int result, String deviceCode, String reason);

        void showAlert(String code, String message);

        void showMemberInfo(String code, String message);
    }
}
