/*
 * Declares the application-form screen's view and presenter. The presenter builds the form rows as
 * Integer-keyed DataItem lists in three ways: from only a pile type, seeded from a CarInfoBean, or
 * seeded from an existing ApplyBuildPileRequest. It also loads prices, the default car and
 * incompatible cars, and submits a request. Each load or submit has a matching show method on the
 * view for its result.
 */
package com.hd.smartCharge.ui.me.pile.contract;

import android.content.Context;

import cn.alrebex.it.common.ui.adapter.group.DataItem;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.ui.me.car.net.CarInfoBean;
import com.hd.smartCharge.ui.me.car.net.IncompatibleCarBean;
import com.hd.smartCharge.ui.me.pile.bean.ApplyBuildPileRequest;
import com.hd.smartCharge.ui.me.pile.bean.ApplyPileResponse;
import com.hd.smartCharge.ui.me.pile.bean.PileFormItem;
import com.hd.smartCharge.ui.me.pile.bean.PilePriceBean;

import java.util.List;

public final class ApplyPileContract {

    public interface View extends BaseView {

        void showCarInfo(CarInfoBean carInfoBean, boolean flag);

        void showApplyResult(ApplyPileResponse applyPileResponse);

        void showDialog(String code, String message);

        void showPilePrices(List<PilePriceBean> prices);

        void showIncompatibleCars(List<IncompatibleCarBean> incompatibleCars);

        void onHelpClick();


        /**
         * The visibility is passed as an int rather than a boolean, together with the isCar flag.
         */
        void setBottomContainerVisible(int visible, boolean isCar);
    }

    public static abstract class Presenter extends BasePresenter<View> {

        /**
         * All three builders need a Context and the pileType and return the same row type. Only
         * the source of the initial values differs between them.
         */
        public abstract List<DataItem<Integer, PileFormItem>> createItems(Context context,
                int pileType);

        public abstract List<DataItem<Integer, PileFormItem>> createItemsForCar(Context context,
                CarInfoBean carInfoBean, int pileType);

        public abstract List<DataItem<Integer, PileFormItem>> createItemsFromRequest(Context context,
                ApplyBuildPileRequest applyBuildPileRequest, int pileType);

        public abstract void loadPilePrices(int type);

        /**
         * submitApply takes the whole request object. The view's showApplyResult accepts the
         * ApplyPileResponse, and showDialog takes a code and a message.
         */
        public abstract void submitApply(ApplyBuildPileRequest applyBuildPileRequest);

        public abstract void loadDefaultCar();

        public abstract void loadIncompatibleCars();
    }
}
