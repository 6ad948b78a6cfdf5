/*
 * Drives the personal pile screen through three PrivatePileApi calls, none of which shows loading.
 * refresh loads the detail into DetailCallback. updatePileStatus sends a device's status and end
 * time and ends in ApproveCallback. loadPileDetail calls setScanCode.
 */
package com.hd.smartCharge.ui.me.pile.apply;

import com.hd.smartCharge.ui.me.pile.api.PrivatePileApi;
import com.hd.smartCharge.ui.me.pile.contract.PersonalPileContract;

public final class PersonalPilePresenter extends PersonalPileContract.Presenter {

    // Lets the callbacks reach the view of this presenter.
    public static final PersonalPileContract.View viewOf(PersonalPilePresenter presenter) {
        return presenter.view;
    }

    @Override
    public void refresh() {
        PrivatePileApi.instance.queryDetail(new DetailCallback(this));
    }

    @Override
    public void updatePileStatus(String deviceCode, Short status, String endTime) {
        PrivatePileApi.instance
                .updateAvailableTime(deviceCode, status, endTime, new ApproveCallback(this));
    }

    @Override
    public void loadPileDetail(int info, String deviceCode) {
        // info is both sent with the request and kept in ToggleCallback, which reports it to the
        // view as a flag.
        PrivatePileApi.instance.setScanCode(info, deviceCode, new ToggleCallback(this, info));
    }

}
