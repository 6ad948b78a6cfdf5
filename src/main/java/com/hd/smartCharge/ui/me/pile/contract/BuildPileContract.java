/*
 * Declares a detail screen for one pile-building application. fetchBuildPileDetail takes a Context
 * and an id. The view receives the BuildPileDetail together with a list of rows, each a DataItem
 * wrapping a kotlin Pair of two strings, or a code and message through showDialog.
 */
package com.hd.smartCharge.ui.me.pile.contract;

import android.content.Context;

import kotlin.Pair;

import cn.alrebex.it.common.ui.adapter.group.DataItem;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.ui.me.pile.bean.BuildPileDetail;

import java.util.List;

public final class BuildPileContract {

    public static abstract class Presenter extends BasePresenter<View> {

        public abstract void fetchBuildPileDetail(Context context, String id);
    }

    public interface View extends BaseView {

        void showBuildPileDetail(BuildPileDetail buildPileDetail,
                List<? extends DataItem<Integer, Pair<String, String>>> list);

        void showDialog(String code, String message);
    }
}
