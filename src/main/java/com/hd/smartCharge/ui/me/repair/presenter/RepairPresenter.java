/*
 * Presenter for the repair list screen. It sends page loads and comment submissions to the shared
 * RepairRepository and passes results back to the view. Each request gets a new inner callback,
 * and the callback reaches the view only if one is still attached when the response arrives. For
 * lists, the callback reports more data when the returned row count reaches the requested page
 * size.
 */
package com.hd.smartCharge.ui.me.repair.presenter;

import kotlin.jvm.internal.Intrinsics;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.me.repair.contract.RepairContract;
import com.hd.smartCharge.ui.me.repair.net.response.RepairCommentBean;
import com.hd.smartCharge.ui.me.repair.net.response.RepairRootBean;
import com.hd.smartCharge.ui.me.repair.net.response.RepairRowBean;
import com.hd.smartCharge.ui.me.repair.repository.RepairRepository;

import java.util.List;

public final class RepairPresenter extends RepairContract.RepairPresenter {
    @Override
    public void loadRepairs(int pageNum, int pageSize) {
        // The callback is given pageSize so it can later compare it with the number of rows
        // returned.
        RepairRepository.Companion.getRepository().loadRepairList(pageNum, pageSize, new RepairListResultCallback(this, pageSize));
    }

    @Override
    public void submitComment(String uuid, Integer level, String comment) {
        Intrinsics.checkParameterIsNotNull(uuid, "uuid");
        RepairRepository.Companion.getRepository().addRepairComment(uuid, level, comment, new RepairCommentResultCallback(this));
    }


    public final class RepairListResultCallback extends BasePresenter<RepairContract.RepairView>.PresenterCallback<RepairRootBean> {
        /**
         * Page size of the request that created this callback, kept to decide whether more pages
         * may exist.
         */
        final int pageSize;

        RepairListResultCallback(RepairPresenter $outer, int pageSize) {
            $outer.super();
            this.pageSize = pageSize;
        }

        @Override
        public void onSuccess(RepairRootBean response) {
            // Responses that arrive after the view is detached are dropped without a call.
            if (view != null) {
                if ((response != null ? response.getRows() : null) != null) {
                    RepairContract.RepairView view = RepairPresenter.this.view;

                    // Example: with pageSize 10, a page of 10 rows reports true and a page of 7
                    // rows reports false.
                    List<RepairRowBean> rows = response.getRows();
                    List<RepairRowBean> rows1 = response.getRows();
                    if (rows1 == null) {
                        Intrinsics.throwNpe();
                    }
                    // a full page means more data may follow
                    view.onDataLoaded(rows, rows1.size() >= this.pageSize);
                } else {
                    // A null response or a null row list reaches the view as no data and no
                    // further pages.
                    view.onDataLoaded(null, false);
                }
            }
        }

        @Override
        public void handleFailure(String code, String message) {
            if (view != null) {
                // code arrives as a string, already converted by the repository.
                view.onLoadError(code, message);
            }
        }
    }


        public final class RepairCommentResultCallback extends BasePresenter<RepairContract.RepairView>.PresenterCallback<RepairCommentBean> {
        RepairCommentResultCallback(RepairPresenter $outer) {
            $outer.super();
        }

        @Override
        public void onSuccess(RepairCommentBean response) {
            if (view != null) {
                // response may be null when the server envelope carried no data.
                view.onCommentSuccess(response);
            }
        }

        @Override
        public void handleFailure(String code, String message) {
            if (view != null) {
                view.onCommentFailure(code, message);
            }
        }
    }

}
