package com.hd.smartCharge.ui.me.pile.contract;

import android.content.Context;

import b.l;

import cn.alrebex.it.common.ui.adapter.bean.DataItem;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.ui.me.pile.bean.BuildPileDetail;

import java.util.List;

/**
 * Contract for one build-pile detail. loadBuildPileDetail answers through showBuildPileDetail or
 * onRequestFailed.
 */
public final class BuildPileContract {

    public static abstract class Presenter extends BasePresenter<View2> {

        public abstract void loadBuildPileDetail(Context context, String id);
    }

    public interface View2 extends BaseView {

        /**
         * The wildcard lets a presenter pass a list of any DataItem subtype.
         */
        void showBuildPileDetail(BuildPileDetail buildPileDetail,
                List<? extends DataItem<Integer, l<String, String>>> list);

        void onRequestFailed(String code, String message);
    }
}
