/*
 * Defines the charging city list contract: a view that shows either the city list or an error code
 * with its message, and an abstract presenter base bound to that view type.
 */
package com.hd.smartCharge.ui.home.near.contract;


import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.ui.home.near.bean.CityListBean;

import java.util.List;

/**
 * 充电城市列表接口.
 */
public interface CityListContract {

    interface CityListView extends BaseView {

        /**
         * 展示充电城市列表 UI.
         *
         * @param cities 城市列表
         */
        void showCityList(List<CityListBean.CityBean> cities);

        /**
         * 显示获取充电城市列表失败.
         *
         * @param code   错误码
         * @param errMsg 错误信息
         */
        void showCityListError(String code, String errMsg);
    }

    /**
     * Declares no members of its own; it only fixes the view type that its BasePresenter works
     * with.
     */
    abstract class CityListPresenter extends BasePresenter<CityListView> {
    }

}
