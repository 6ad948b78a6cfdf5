/*
 * Declares the presenter and view pair for picking a car brand and model and saving a car. A
 * presenter subclass loads the brands, then the models for a chosen brand id, and adds or updates
 * a car. Each request answers through its own loaded or error callback on the view, and saving
 * reports only the car's uuid.
 */
package com.hd.smartCharge.ui.me.car.contract;


import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.ui.me.car.net.CarBrandInfoBean;
import com.hd.smartCharge.ui.me.car.net.CarBrandModelInfoBean;

import java.util.List;

public interface CarBrandContract {

    public static abstract class Presenter extends BasePresenter<View> {
        public abstract void addCar(String vehicleUuid, String vehicleName, String brandName, String licensePlate,
                String img, String frameno, String engineno);

        public abstract void loadBrands();

        public abstract void loadModels(String brandId);

        /**
         * Takes the same fields as addCar, plus the uuid of the existing record and an integer
         * isDefault flag.
         */
        public abstract void updateCar(String vehicleUuid, String vehicleName, String brandName, String licensePlate,
                String img, String uuid, int isDefault, String frameno, String engineno);
    }

    public interface View extends BaseView {
        void onBrandListError(String code, String message);

        void onBrandListLoaded(List<CarBrandInfoBean> list);

        void onModelListError(String code, String message);

        void onModelListLoaded(List<CarBrandModelInfoBean> list);

        void onAddCarError(String code, String message);

        void onUpdateCarError(String code, String message);

        void onAddCarSuccess(String uuid);

        void onUpdateCarSuccess(String uuid);
    }
}
