/*
 * Declares the view callbacks for a violation lookup. The presenter base adds no methods, so the
 * request method lives only on the concrete presenter.
 */
package com.hd.smartCharge.ui.me.car.contract;


import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.ui.me.car.net.ViolationResponse;

import java.util.List;

/**
 * 车辆违章查询
 */
public final class ViolationContract {

    public static abstract class Presenter extends BasePresenter<View> {
    }

    public interface View extends BaseView {
        void onViolationError(String code, String message);

        void onViolationLoaded(List<ViolationResponse> list);
    }
}
