package com.hd.smartCharge.ui.me.pile.contract;

import com.hd.smartCharge.ui.me.pile.bean.CommunityBean;

import java.util.List;

public interface CommunityContract {

    abstract class Presenter extends com.hd.smartCharge.base.presenter.BasePresenter<View2> {
    }


    /**
     * Results arrive only through these two callbacks.
     */
    interface View2 extends com.hd.smartCharge.base.presenter.BaseView {
        /**
         * 获取小区成功
         * */
        void showCommunities(List<CommunityBean> list);
        /**
         * 获取小区失败
         * */
        void onRequestFailed(String errorCode,String message);
    }
}
