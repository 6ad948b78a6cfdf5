package com.hd.smartCharge.ui.me.pile.contract;

import com.hd.smartCharge.ui.me.pile.bean.AreaBean;

import java.util.List;

public interface AreaContract {

    /**
     * Root areas, children by parentId, or one area by key; all answer through showAreas.
     */
    abstract class Presenter extends com.hd.smartCharge.base.presenter.BasePresenter<View2> {
        /**
         * Protected, so only the same package or subclasses can call these.
         */
        protected abstract void loadRootAreas();

        protected abstract void loadChildAreas(long parentId);

        protected abstract void loadArea(long key);
    }

    interface View2 extends com.hd.smartCharge.base.presenter.BaseView {

        /**
         * 获取区域数据
         * */
        void showAreas(List<AreaBean> list, int type);
        /**
         * 获取失败
         * */
        void onRequestFailed(String errorCode, String errorMessage);
    }
}
