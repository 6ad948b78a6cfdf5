package com.hd.smartCharge.ui.me.pile.contract;

import com.hd.smartCharge.ui.me.pile.bean.BuildPileDetail;

public interface BuildPileDetailContract {

    abstract class Presenter extends com.hd.smartCharge.base.presenter.BasePresenter<View2> {
    }


    public interface View2 extends com.hd.smartCharge.base.presenter.BaseView {

        /**
         * 获取详情数据
         * */
        void showDetail(BuildPileDetail details);
        /**
         * 获取详情失败
         * */
        void onRequestFailed(String error, String message);

        /**
         * The permission prompt is a view method, because asking for a permission needs an
         * Activity.
         */
        void requestStoragePermission();

    }
}
