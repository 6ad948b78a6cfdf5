package com.hd.smartCharge.ui.home.near.contract;


import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.ui.home.near.bean.ChargeStationBean;

import java.util.List;

/**
 * 附件场站和搜索场站列表页.
 */
public interface NearListContract {

    /**
     * Shared by the nearby and search list pages. showStations gets the page type and a hasMore
     * flag, so the view can replace or append rows and know when to stop paging.
     */
    interface NearListView extends BaseView {
        /**
         * 显示刷新完成.
         */
        void showRefreshComplete();

        /**
         * 指定页数据加载完成.
         *
         * @param page 页码
         */
        void showPageLoaded(int page);

        /**
         * 显示电站列表.
         * @param stations 电站列表
         * @param pageType 分页类型，下拉刷新还是上拉加载更多
         * @param hasMore 是否还有更多
         */
        void showStations(List<ChargeStationBean> stations, int pageType, boolean hasMore);

        /**
         * 显示错误.
         * @param code 错误码
         * @param errMsg 错误信息
         */
        void showError(String code, String errMsg);
    }
    abstract class NearListPresenter extends BasePresenter<NearListView> {
    }

    /**
     * A second presenter type over the same view, so both list screens can reuse NearListView.
     */
    abstract class NearListScreenPresenter extends BasePresenter<NearListView> {
    }

}
