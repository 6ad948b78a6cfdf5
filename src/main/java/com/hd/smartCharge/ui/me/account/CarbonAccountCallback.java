/*
 * Ends a carbon account load started by CarbonAccountPresenter. On either outcome it hides the
 * loading indicator, then shows the account data or the error code and message. It does all of
 * this only when a view is attached.
 */
package com.hd.smartCharge.ui.me.account;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.me.bean.CarbonAccountBean;
import com.hd.smartCharge.ui.me.contract.EnvProtectionContract;

public final class CarbonAccountCallback
        extends BasePresenter<EnvProtectionContract.View>.PresenterCallback<CarbonAccountBean> {
    final CarbonAccountPresenter presenter;

    @Override
    public void onSuccess(CarbonAccountBean data) {
        // The view is read once, so both calls on it use the same reference.
        EnvProtectionContract.View view = this.presenter.view;
        if (view != null) {
            view.hideLoading();
            view.showCarbonAccount(data);
        }

    }

    @Override
    public void handleFailure(String code, String message) {
        EnvProtectionContract.View view = this.presenter.view;
        if (view != null) {
            view.hideLoading();
            view.showMessage(code, message);
        }

    }

    CarbonAccountCallback(CarbonAccountPresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }
}
