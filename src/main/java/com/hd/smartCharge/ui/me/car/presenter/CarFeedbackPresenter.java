/*
 * Sends a car-matching feedback request, made of a brand name and a vehicle name, to the shared
 * CarInfoApi instance and relays the outcome to the attached view through FeedbackCallback. The
 * callback keeps the presenter and reads its view only when the response arrives, so a null view
 * at that moment drops the result.
 */
package com.hd.smartCharge.ui.me.car.presenter;

import kotlin.jvm.internal.Intrinsics;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.me.car.contract.CarFeedbackContract;
import com.hd.smartCharge.ui.me.car.net.CarFeedbackBean;
import com.hd.smartCharge.ui.me.car.vehicle.CarInfoApi;

/**
 * 车辆匹配意见反馈
 */
public final class CarFeedbackPresenter extends CarFeedbackContract.Presenter {

    public final class FeedbackCallback extends BasePresenter<CarFeedbackContract.View>.PresenterCallback<CarFeedbackBean> {
        final CarFeedbackPresenter presenter;

        FeedbackCallback(CarFeedbackPresenter carFeedbackPresenter) {
            this.presenter = carFeedbackPresenter;
        }

        @Override
        public void onSuccess(CarFeedbackBean carFeedbackBean) {
            CarFeedbackContract.View view = CarFeedbackPresenter.access$getView$p(this.presenter);
            if (view != null) {
                view.onFeedbackSuccess(carFeedbackBean);
            }
        }

        @Override
        public void handleFailure(String code, String message) {
            // Both values are checked before the view is touched, so a null code or message throws
            // instead of reaching onFeedbackError.
            Intrinsics.checkParameterIsNotNull(code, "code");
            Intrinsics.checkParameterIsNotNull(message, "message");
            CarFeedbackContract.View view = CarFeedbackPresenter.access$getView$p(this.presenter);
            if (view != null) {
                view.onFeedbackError(code, message);
            }
        }
    }

    /**
     * Static accessor that lets the inner callback read the presenter's view field.
     */
    public static final CarFeedbackContract.View access$getView$p(CarFeedbackPresenter carFeedbackPresenter) {
        return carFeedbackPresenter.view;
    }

    @Override
    public void submitFeedback(String brandName, String vehicleName) {
        // Null names throw here, before any request is sent.
        Intrinsics.checkParameterIsNotNull(brandName, "brandName");
        Intrinsics.checkParameterIsNotNull(vehicleName, "vehicleName");
        CarInfoApi.Companion.getInstance().submitVehicleApply(brandName, vehicleName, new FeedbackCallback(this));
    }
}
