/*
 * Runs a violation lookup through the shared CarInfoApi instance and hands back either the list or
 * an error code and message. On either outcome the callback first hides the view's loading state
 * and then delivers the result, skipping each step when the view is null.
 */
package com.hd.smartCharge.ui.me.car.presenter;

import kotlin.jvm.internal.Intrinsics;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.me.car.contract.ViolationContract;
import com.hd.smartCharge.ui.me.car.net.ViolationRequest;
import com.hd.smartCharge.ui.me.car.net.ViolationResponse;
import com.hd.smartCharge.ui.me.car.vehicle.CarInfoApi;

import java.util.List;

public final class ViolationPresenter extends ViolationContract.Presenter {

    public final class ViolationCallback extends BasePresenter<ViolationContract.View>.PresenterCallback<List<ViolationResponse>> {
        final ViolationPresenter presenter;

        ViolationCallback(ViolationPresenter violationPresenter) {
            this.presenter = violationPresenter;
        }

        @Override
        public void handleFailure(String code, String message) {
            ViolationContract.View view = ViolationPresenter.access$getView$p(this.presenter);
            if (view != null) {
                view.hideLoading();
            }
            // The view field is read again instead of reusing the earlier reference, so the result
            // goes to whatever view is attached at that moment, or nowhere if it is null.
            ViolationContract.View resultView = ViolationPresenter.access$getView$p(this.presenter);
            if (resultView != null) {
                resultView.onViolationError(code, message);
            }
        }

        @Override
        public void onSuccess(List<ViolationResponse> list) {
            ViolationContract.View view = ViolationPresenter.access$getView$p(this.presenter);
            if (view != null) {
                view.hideLoading();
            }
            ViolationContract.View resultView = ViolationPresenter.access$getView$p(this.presenter);
            if (resultView != null) {
                resultView.onViolationLoaded(list);
            }
        }
    }

    public static final ViolationContract.View access$getView$p(ViolationPresenter violationPresenter) {
        return violationPresenter.view;
    }

    /**
     * Not declared on ViolationContract.Presenter, so callers need a ViolationPresenter reference;
     * a null request throws before any call is made.
     */
    public void queryViolations(ViolationRequest violationRequest) {
        Intrinsics.checkParameterIsNotNull(violationRequest, "request");
        CarInfoApi.Companion.getInstance().queryViolations(violationRequest, new ViolationCallback(this));
    }
}
