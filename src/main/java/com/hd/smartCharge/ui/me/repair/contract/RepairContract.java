/*
 * Pairs the repair list screen with its presenter. The view calls loadRepairs and submitComment,
 * and the presenter answers through the RepairView callbacks: one success and one failure callback
 * for each request.
 */
package com.hd.smartCharge.ui.me.repair.contract;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.ui.me.repair.net.response.RepairCommentBean;
import com.hd.smartCharge.ui.me.repair.net.response.RepairRowBean;

import java.util.List;

/**
 * 我的报修 - MVP契约类
 */
public final class RepairContract {
    public static abstract class RepairPresenter extends BasePresenter<RepairView> {

        public abstract void loadRepairs(int i, int pageSize);

        public abstract void submitComment(String str, Integer num, String comment);
    }
    /**
     * 我的报修 - View接口
     */
    public interface RepairView extends BaseView {

        void onCommentFailure(String str, String message);

        void onCommentSuccess(RepairCommentBean repairCommentBean);

        /**
         * The boolean tells whether more pages exist; RepairListActivity stores it as hasMore.
         */
        void onDataLoaded(List<RepairRowBean> list, boolean z);

        void onLoadError(String str, String message);
    }
}
