/*
 * Starts a community list query for a province and city code pair. It shows loading on the view,
 * then sends the query through ApplyPileApi with a CommunityCallback, which hides loading and
 * shows the result or the error.
 */
package com.hd.smartCharge.ui.me.pile.apply;

import com.hd.smartCharge.base.net.ResponseCallback;
import com.hd.smartCharge.ui.me.pile.api.ApplyPileApi;
import com.hd.smartCharge.ui.me.pile.contract.CommunityContract;
public final class CommunityPresenter extends CommunityContract.Presenter {
    // Lets the callbacks reach the view of this presenter.
    public static final CommunityContract.View viewOf(CommunityPresenter presenter) {
        return presenter.view;
    }

    public void loadCommunities(String provinceCode, String cityCode) {
        if(this.view != null) {
            this.view.showLoading();
        }
        ApplyPileApi.INSTANCE.queryPropertyList(provinceCode, cityCode, (ResponseCallback)(new com.hd.smartCharge.ui.me.pile.apply.CommunityCallback(this)));
    }
}
