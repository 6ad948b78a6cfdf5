/*
 * Declares a province, city and area lookup. The presenter's load methods are protected, so only
 * code in the same package or a subclass can call them. Cities and areas are requested by a long
 * parent id, and every level is delivered through showAreas with an int type.
 */
package com.hd.smartCharge.ui.me.pile.contract;

import com.hd.smartCharge.ui.me.pile.bean.AreaBean;

import java.util.List;

public interface AreaContract {

    abstract class Presenter extends com.hd.smartCharge.base.presenter.BasePresenter<View> {
        protected abstract void loadProvinces();

        protected abstract void loadAreas(long parentId);

        protected abstract void loadCities(long parentId);
    }

    interface View extends com.hd.smartCharge.base.presenter.BaseView {

        void showAreas(List<AreaBean> list, int type);
        void showDialog(String errorCode, String errorMessage);
    }
}
