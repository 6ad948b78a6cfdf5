package com.hd.smartCharge.ui.me.pile.contract;

import android.content.Context;

import cn.alrebex.it.common.ui.adapter.bean.DataItem;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.ui.me.car.net.CarInfoBean;
import com.hd.smartCharge.ui.me.car.net.IncompatibleCarBean;
import com.hd.smartCharge.ui.me.pile.bean.ApplyBuildPileRequest;
import com.hd.smartCharge.ui.me.pile.bean.ApplyPileResponse;
import com.hd.smartCharge.ui.me.pile.bean.PileFormItem;
import com.hd.smartCharge.ui.me.pile.bean.PilePriceBean;

import java.util.List;

/**
 * MVP contract for the pile application form. The presenter builds form rows and loads data, and
 * the view gets results or an error code with a message.
 */
public final class ApplyPileContract {

    public interface View2 extends BaseView {

        void showCarInfo(CarInfoBean carInfoBean, boolean flag);

        void onApplySuccess(ApplyPileResponse applyPileResponse);

        /**
         * One failure callback is shared by every presenter load and by submit.
         */
        void onRequestFailed(String code, String message);

        void showPilePrices(List<PilePriceBean> prices);

        void showIncompatibleCars(List<IncompatibleCarBean> incompatibleCars);
    }

    public static abstract class Presenter extends BasePresenter<View2> {

        /**
         * Rows are keyed by an Integer item type, and pileType selects which rows are built.
         */
        public abstract List<DataItem<Integer, PileFormItem>> createFormItems(Context context,
                int pileType);

        public abstract List<DataItem<Integer, PileFormItem>> createCarFormItems(Context context,
                CarInfoBean carInfoBean, int pileType);

        /**
         * Builds the rows pre-filled from an existing request.
         */
        public abstract List<DataItem<Integer, PileFormItem>> createRequestFormItems(Context context,
                ApplyBuildPileRequest applyBuildPileRequest, int pileType);

        public abstract void loadPilePrices(int type);

        public abstract void submitApply(ApplyBuildPileRequest applyBuildPileRequest);

        public abstract void loadCarInfo();

        public abstract void loadIncompatibleCars();
    }
}
