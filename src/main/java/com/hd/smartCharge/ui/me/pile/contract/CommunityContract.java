/*
 * Declares a view that receives a list of CommunityBean items, or an error code with a message.
 * The presenter adds nothing to BasePresenter.
 */
package com.hd.smartCharge.ui.me.pile.contract;

import com.hd.smartCharge.ui.me.pile.bean.CommunityBean;

import java.util.List;

public interface CommunityContract {

    abstract class Presenter extends com.hd.smartCharge.base.presenter.BasePresenter<View> {
    }


    interface View extends com.hd.smartCharge.base.presenter.BaseView {
        void showCommunities(List<CommunityBean> list);
        void showDialog(String errorCode,String message);
    }
}
