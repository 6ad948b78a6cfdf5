package com.hd.smartCharge.ui.me.car.contract;


import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.ui.me.car.net.CarFeedbackBean;

/**
 * 车辆匹配意见反馈
 */
public final class CarFeedbackContract {

    /**
     * Results come back through View, either as a feedback bean on success or as a code and
     * message on error.
     */
    public static abstract class Presenter extends BasePresenter<View> {
        /**
         * Both names are required; the presenter throws on null.
         */
        public abstract void submitFeedback(String brandName, String vehicleName);
    }

    public interface View extends BaseView {
        void onFeedbackError(String code, String message);

        void onFeedbackSuccess(CarFeedbackBean carFeedbackBean);
    }
}
