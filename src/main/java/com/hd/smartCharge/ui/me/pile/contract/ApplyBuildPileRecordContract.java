/*
 * Declares the view and presenter for a screen listing earlier pile-building applications. The
 * presenter loads records page by page and acts on single items. editItem and deleteItem pass the
 * item along with its list position, which the view receives back in showEditItem and
 * showDeleteItem.
 */
package com.hd.smartCharge.ui.me.pile.contract;

import com.hd.smartCharge.ui.me.pile.bean.ApplyBuildPileRecord;
import com.hd.smartCharge.ui.me.pile.bean.ApplyBuildPileRequest;

public final class ApplyBuildPileRecordContract {

    public interface View extends com.hd.smartCharge.base.presenter.BaseView {

        void showRecord(ApplyBuildPileRecord applyBuildPileRecord);

        void showDialog(String code, String message);

        void showEditItem(ApplyBuildPileRecord.BuildPileRecordItem buildPileRecordItem, int position);

        void showDeleteItem(ApplyBuildPileRecord.BuildPileRecordItem buildPileRecordItem, int position);
    }

    public static abstract class Presenter extends com.hd.smartCharge.base.presenter.BasePresenter<View> {

        /**
         * Maps a stored record item into an ApplyBuildPileRequest form model.
         */
        public abstract ApplyBuildPileRequest convertToRequest(ApplyBuildPileRecord.BuildPileRecordItem buildPileRecordItem);

        public abstract void loadRecords(int page, int pageSize);

        public abstract void editItem(ApplyBuildPileRecord.BuildPileRecordItem buildPileRecordItem, int position);

        public abstract void deleteItem(ApplyBuildPileRecord.BuildPileRecordItem buildPileRecordItem, int position);

        public abstract boolean canSubmit();
    }
}
