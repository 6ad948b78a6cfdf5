package com.hd.smartCharge.ui.home.near.contract;


import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.ui.home.near.bean.ChargeStationAreaBean;
import com.hd.smartCharge.ui.home.near.bean.ChargeStationBean;

import java.util.List;

/**
 * 充电站接口.
 */
public interface NearStationContract {

    /**
     * The map and nearby lists share this view. showAreaList and showNearbyError carry the request
     * type, so a result or failure can be tied to the query that made it.
     */
    interface NearStationView extends BaseView {

        /**
         * 显示充电站列表，一般是地图的
         *
         * @param stationList 充电站列表
         */
        void showStationList(List<ChargeStationBean> stationList);

        /**
         * @param stationList 区域充电站列表
         * @param requestType 列表查询类型
         */
        void showAreaList(List<ChargeStationAreaBean> stationList, final int requestType);

        /**
         * 展示充电站.
         *
         * @param chargeStation 充电站
         */
        void showStation(ChargeStationBean chargeStation);

        /**
         * 更新充电站基本信息，譬如收藏.
         * @param chargeStation 充电站
         */
        void updateStation(ChargeStationBean chargeStation);

        /**
         * 附近充电站列表请求失败
         * @param code 错误码
         * @param errMsg 错误描述
         * @param requestType 列表查询类型
         */
        void showNearbyError(String code, String errMsg, int requestType);
    }
    abstract class NearStationPresenter extends BasePresenter<NearStationView> {
    }

    /**
     * Interface fields are implicitly public static final, so every implementer sees this same
     * Holder instance.
     */
    Holder HOLDER = Holder.INSTANCE;

    /**
     * 单例持有者.
     */
    final class Holder {
        /**
         * Created once when Holder is initialised. The private constructor keeps it the only
         * instance.
         */
        static final Holder INSTANCE = new Holder();

        private Holder() {}
    }
}
