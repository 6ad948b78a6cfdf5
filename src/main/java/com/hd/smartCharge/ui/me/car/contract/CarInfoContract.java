/*
 * Declares the presenter and view pair for the car list screen: loading the user's cars, loading
 * the cars listed as incompatible, adding a car, and deleting one by uuid and type. Failures reach
 * the view as a code and a message.
 */
package com.hd.smartCharge.ui.me.car.contract;


import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.ui.me.car.net.CarInfoBean;
import com.hd.smartCharge.ui.me.car.net.IncompatibleCarBean;

import java.util.List;

public interface CarInfoContract {

    /**
     * Each operation reports through its own success and error pair on View. Adding and deleting
     * report the affected car's uuid rather than a full bean.
     */
    public static abstract class Presenter extends BasePresenter<View> {
        public abstract void deleteCar(String uuid, int type);

        /**
         * Takes the car's fields plus a uuid, an integer type and two extra strings, which the
         * presenter forwards as given.
         */
        public abstract void addCar(String vehicleUuid, String vehicleName, String brandName, String licensePlate,
                String img, String uuid, int type, String extra1, String extra2);

        public abstract void loadIncompatibleCars();

        public abstract void loadCarInfos();
    }

    public interface View extends BaseView {
        void onCarInfoError(String code, String message);

        void onCarInfoLoaded(List<CarInfoBean> list);

        void onDeleteCarError(String code, String message);

        void onIncompatibleCarsLoaded(List<IncompatibleCarBean> list);

        void onAddCarError(String code, String message);

        void onIncompatibleCarsError(String code, String message);

        void onCarDeleted(String uuid);

        void onCarAdded(String uuid);
    }
}
