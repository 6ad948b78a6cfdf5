/*
 * Maps the member screen's actions onto PrivatePileApi calls, each with its own callback.
 * addMember calls addUser and ends in EnableCallback. deleteMember fetches the list for a device
 * code through getScanCodeList and ends in MemberListCallback. removeMember calls deleteUser and
 * ends in DisableCallback. None of the three touches the loading state.
 */
package com.hd.smartCharge.ui.me.pile.apply;

import com.hd.smartCharge.ui.me.pile.api.PrivatePileApi;
import com.hd.smartCharge.ui.me.pile.contract.PrivatePileMemberContract;

public final class MemberPresenter extends PrivatePileMemberContract.Presenter {

    // Lets the callbacks reach the view of this presenter.
    public static final PrivatePileMemberContract.View viewOf(MemberPresenter presenter) {
        return presenter.view;
    }

    @Override
    public void addMember(String deviceCode, String userId) {
        PrivatePileApi.instance.addUser(deviceCode, userId, new EnableCallback(this));
    }

    @Override
    public void deleteMember(String deviceCode) {
        PrivatePileApi.instance.getScanCodeList(deviceCode, new MemberListCallback(this));
    }

    @Override
    public void removeMember(String deviceCode, String userId) {
        PrivatePileApi.instance.deleteUser(deviceCode, userId, new DisableCallback(this));
    }

}
