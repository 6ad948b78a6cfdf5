/*
 * Declares a view that shows a BuildPileDetail, takes errors as two strings and is told when an
 * upload succeeds. The presenter adds nothing to BasePresenter beyond binding it to this View.
 */
package com.hd.smartCharge.ui.me.pile.contract;

import com.hd.smartCharge.ui.me.pile.bean.BuildPileDetail;

public interface BuildPileDetailContract {

    abstract class Presenter extends com.hd.smartCharge.base.presenter.BasePresenter<View> {
    }


    public interface View extends com.hd.smartCharge.base.presenter.BaseView {

        void showBuildPileDetail(BuildPileDetail details);
        void showDialog(String error, String message);

        void onUploadSuccess();


    }
}
