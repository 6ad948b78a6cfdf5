package com.hd.smartCharge.ui.me.pile.contract;

import com.hd.smartCharge.ui.me.pile.bean.ApplyBuildPileRecord;
import com.hd.smartCharge.ui.me.pile.bean.ApplyBuildPileRequest;

/**
 * Paged list of applications, with cancel and delete per record.
 */
public final class ApplyBuildPileRecordContract {

    public interface View2 extends com.hd.smartCharge.base.presenter.BaseView {

        void showRecords(ApplyBuildPileRecord applyBuildPileRecord);

        void onRequestFailed(String code, String message);

        /**
         * position is handed back unchanged, so the view can update just that row.
         */
        void onRecordCancelled(ApplyBuildPileRecord.BuildPileRecordItem buildPileRecordItem, int position);

        void onRecordDeleted(ApplyBuildPileRecord.BuildPileRecordItem buildPileRecordItem, int position);
    }

    public static abstract class Presenter extends com.hd.smartCharge.base.presenter.BasePresenter<View2> {

        /**
         * Turns a listed record back into a request object.
         */
        public abstract ApplyBuildPileRequest createRequest(ApplyBuildPileRecord.BuildPileRecordItem buildPileRecordItem);

        /**
         * hasMore tells the view whether another page should be requested.
         */
        public abstract void loadRecords(int page, int pageSize);

        public abstract void cancelRecord(ApplyBuildPileRecord.BuildPileRecordItem buildPileRecordItem, int position);

        public abstract void deleteRecord(ApplyBuildPileRecord.BuildPileRecordItem buildPileRecordItem, int position);

        public abstract boolean hasMore();
    }
}
