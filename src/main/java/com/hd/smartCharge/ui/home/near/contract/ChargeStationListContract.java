package com.hd.smartCharge.ui.home.near.contract;


import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.ui.home.near.bean.ChargeStationListBean;

/**
 * 充电站列表接口.
 */
public interface ChargeStationListContract {

    /**
     * Both callbacks carry the load type, so a result or an error can be matched to the kind of
     * load that produced it.
     */
    interface ChargeStationListView extends BaseView {
        /**
         * 显示充电站列表数据.
         * @param loadType 加载类型
         * @param dataBean 充电站列表数据
         */
        void showStationList(int loadType, ChargeStationListBean dataBean);

        /**
         * 显示获取充电站列表失败.
         *
         * @param loadType 加载类型
         * @param code     错误码
         * @param errMsg   错误信息
         */
        void showStationListError(int loadType, String code, String errMsg);

    }

    /**
     * Adds no members of its own. It only binds BasePresenter to ChargeStationListView.
     */
    abstract class ChargeStationListPresenter extends BasePresenter<ChargeStationListView> {
    }

}
