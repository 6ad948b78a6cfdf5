/*
 * Fetches the charge account from the shared ChargeRepository and passes it to the attached view,
 * optionally behind a loading indicator. Both callbacks check that a view is still attached before
 * using it, and a successful, non-null account is also stored back in the repository.
 */
package com.hd.smartCharge.ui.charge.presenter;

import com.hd.smartCharge.ui.charge.contract.ChargeBalanceContract;
import com.hd.smartCharge.ui.charge.data.ChargeRepository;
import com.hd.smartCharge.ui.charge.net.response.ChargeAccountBean;

public final class ChargeAccountPresenter extends ChargeBalanceContract.Presenter {

    @Override
    public void loadAccount(boolean showLoading) {
        // With showLoading false the request runs without showing anything, but both callbacks
        // still call hideLoading.
        if (showLoading) {
            if (view != null) {
                view.showLoading();
            }
        }
        ChargeRepository.getInstance().fetchChargeAccount(new PresenterCallback<ChargeAccountBean>() {
            @Override
            public void onSuccess(ChargeAccountBean response) {
                if (view != null) {
                    // A null success response skips the display but still hides loading. The
                    // account is cached only after the view shows it.
                    if (response != null) {
                        view.showChargeAccount(response);
                        ChargeRepository.getInstance().setAccountInfo(response);
                    }
                    view.hideLoading();
                }
            }

            @Override
            public void handleFailure(String code, String message) {
                if (view != null) {
                    view.showMessage(code, message);
                    view.hideLoading();
                }
            }
        });
    }
}
