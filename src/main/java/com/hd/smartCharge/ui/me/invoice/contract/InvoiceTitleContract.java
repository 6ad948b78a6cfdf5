/*
 * Declares a presenter that saves a title text under a uuid, and a view that shows the save result
 * and an int progress value.
 */
package com.hd.smartCharge.ui.me.invoice.contract;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;

public interface InvoiceTitleContract {

    interface View extends BaseView {
        void showSaveResult(String title, String message);
        void showProgress(int progress);
    }

    abstract class Presenter extends BasePresenter<View> {

        public abstract void saveTitle(String uuid, String title);

    }
}
