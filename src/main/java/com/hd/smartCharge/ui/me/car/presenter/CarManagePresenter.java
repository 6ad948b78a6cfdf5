/*
 * Drives the car management screen: each public method checks its arguments for null, calls the
 * shared CarInfoApi instance and passes a callback bound to this presenter, then returns at once.
 * When a response arrives, the callback fetches the current view through getView and, only if one
 * is attached, forwards the result or the failure code and message to the matching view method.
 * The brand callback first flattens the letter-grouped brand list into one list, stamping each
 * brand with its group letter, while add and update report the uuid read from the response.
 */
package com.hd.smartCharge.ui.me.car.presenter;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.util.JsonUtil;
import com.hd.smartCharge.ui.me.car.contract.CarBrandContract;
import com.hd.smartCharge.ui.me.car.net.CarBrandInfoBean;
import com.hd.smartCharge.ui.me.car.net.CarBrandInfoListBean;
import com.hd.smartCharge.ui.me.car.net.CarBrandModelInfoBean;
import com.hd.smartCharge.ui.me.car.vehicle.CarInfoApi;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * 车辆管理界面-P
 */
public final class CarManagePresenter extends CarBrandContract.Presenter {
    /**
     * Static so the static nested callbacks can reach the presenter's view field; it may be null,
     * and each callback checks for that before use.
     */
    public static final CarBrandContract.View getView(CarManagePresenter presenter) {
        return presenter.view;
    }

    @Override
    public void loadBrands() {
        // Returns immediately; the brand list arrives later through CarBrandCallback.
        CarInfoApi.Companion.getInstance().queryBrands(new CarBrandCallback(this));
    }

    @Override
    public void loadModels(@NotNull String brandUuid) {
        Intrinsics.checkParameterIsNotNull(brandUuid, "brandUuid");
        CarInfoApi.Companion.getInstance().queryCarModels(brandUuid, new CarModelCallback(this));
    }

    @Override
    public void addCar(@NotNull String vehicleUuid, @NotNull String vehicleName, @NotNull String brandName, @NotNull String licensePlate, @NotNull String img, @NotNull String frameno, @NotNull String engineno) {
        Intrinsics.checkParameterIsNotNull(vehicleUuid, "vehicleUuid");
        Intrinsics.checkParameterIsNotNull(vehicleName, "vehicleName");
        Intrinsics.checkParameterIsNotNull(brandName, "brandName");
        Intrinsics.checkParameterIsNotNull(licensePlate, "licensePlate");
        Intrinsics.checkParameterIsNotNull(img, "img");
        Intrinsics.checkParameterIsNotNull(frameno, "frameno");
        Intrinsics.checkParameterIsNotNull(engineno, "engineno");
        // Forwards the seven values unchanged and in this order; the new record's uuid comes back
        // through AddCarCallback.
        CarInfoApi.Companion.getInstance().addCar(vehicleUuid, vehicleName, brandName, licensePlate, img, frameno, engineno, new AddCarCallback(this));
    }

    @Override
    public void updateCar(@NotNull String vehicleUuid, @NotNull String vehicleName, @NotNull String brandName, @NotNull String licensePlate, @NotNull String img, @NotNull String uuid, int isDefault, @NotNull String frameno, @NotNull String engineno) {
        Intrinsics.checkParameterIsNotNull(vehicleUuid, "vehicleUuid");
        Intrinsics.checkParameterIsNotNull(vehicleName, "vehicleName");
        Intrinsics.checkParameterIsNotNull(brandName, "brandName");
        Intrinsics.checkParameterIsNotNull(licensePlate, "licensePlate");
        Intrinsics.checkParameterIsNotNull(img, "img");
        Intrinsics.checkParameterIsNotNull(uuid, "uuid");
        Intrinsics.checkParameterIsNotNull(frameno, "frameno");
        Intrinsics.checkParameterIsNotNull(engineno, "engineno");
        // Same values as addCar plus uuid and isDefault, forwarded unchanged; the result comes
        // back through UpdateCarCallback.
        CarInfoApi.Companion.getInstance().updateCar(
                vehicleUuid,
                vehicleName,
                brandName,
                licensePlate,
                img,
                uuid,
                isDefault,
                frameno,
                engineno,
                new UpdateCarCallback(this));
    }

    /**
     * Typed on the letter-grouped list that the brand query returns; the view receives it
     * flattened.
     */
    public static final class CarBrandCallback extends BasePresenter<CarBrandContract.View>.PresenterCallback<List<CarBrandInfoListBean>> {
        final CarManagePresenter presenter;

        CarBrandCallback(CarManagePresenter presenter) {
            // PresenterCallback is an inner class of BasePresenter, so its constructor needs an
            // enclosing presenter, supplied by this qualified super call.
            presenter.super();
            this.presenter = presenter;
        }

        @Override
        public void onSuccess(List<CarBrandInfoListBean> data) {
            // Flattens in response order: groups A with brands a1 and B with b1, b2 become [a1,
            // b1, b2] with first letters A, B, B.
            List<CarBrandInfoBean> list = new ArrayList<CarBrandInfoBean>();
            // A null payload still reaches the view as an empty list through onBrandListLoaded.
            if (data != null) {
                for (CarBrandInfoListBean bean : data) {
                    for (CarBrandInfoBean brandInfo : bean.getCarBrandInfoList()) {
                        // Changes the received beans in place, overwriting any first letter they
                        // already held.
                        brandInfo.setFirstLetterOfName(bean.getLetter());
                        list.add(brandInfo);
                    }
                }
            }
            CarBrandContract.View v = CarManagePresenter.getView(this.presenter);
            // With no view attached the result is dropped; every callback here follows this
            // pattern.
            if (v != null) {
                v.onBrandListLoaded(list);
            }
        }

        @Override
        public void handleFailure(@NotNull String code, @NotNull String message) {
            Intrinsics.checkParameterIsNotNull(code, "code");
            Intrinsics.checkParameterIsNotNull(message, "message");
            CarBrandContract.View v = CarManagePresenter.getView(this.presenter);
            if (v != null) {
                v.onBrandListError(code, message);
            }
        }
    }

    public static final class CarModelCallback extends BasePresenter<CarBrandContract.View>.PresenterCallback<List<CarBrandModelInfoBean>> {
        final CarManagePresenter presenter;

        CarModelCallback(CarManagePresenter presenter) {
            presenter.super();
            this.presenter = presenter;
        }

        @Override
        public void onSuccess(List<CarBrandModelInfoBean> data) {
            CarBrandContract.View v = CarManagePresenter.getView(this.presenter);
            if (v != null) {
                // Unlike the brand callback, the list goes to the view exactly as received, with
                // no null-to-empty mapping.
                v.onModelListLoaded(data);
            }
        }

        @Override
        public void handleFailure(@NotNull String code, @NotNull String message) {
            Intrinsics.checkParameterIsNotNull(code, "code");
            Intrinsics.checkParameterIsNotNull(message, "message");
            CarBrandContract.View v = CarManagePresenter.getView(this.presenter);
            if (v != null) {
                v.onModelListError(code, message);
            }
        }
    }

    /**
     * Typed as Object because only the uuid field of the response is read.
     */
    public static final class AddCarCallback extends BasePresenter<CarBrandContract.View>.PresenterCallback<Object> {
        final CarManagePresenter presenter;

        AddCarCallback(CarManagePresenter presenter) {
            presenter.super();
            this.presenter = presenter;
        }

        @Override
        public void onSuccess(Object data) {
            CarBrandContract.View v = CarManagePresenter.getView(this.presenter);
            if (v != null) {
                // Reads the uuid through JsonUtil, whereas UpdateCarCallback parses the payload
                // itself with JSONObject.
                v.onAddCarSuccess(JsonUtil.getJsonString(data, "uuid"));
            }
        }

        @Override
        public void handleFailure(@NotNull String code, @NotNull String message) {
            Intrinsics.checkParameterIsNotNull(code, "code");
            Intrinsics.checkParameterIsNotNull(message, "message");
            CarBrandContract.View v = CarManagePresenter.getView(this.presenter);
            if (v != null) {
                v.onAddCarError(code, message);
            }
        }
    }

    public static final class UpdateCarCallback extends BasePresenter<CarBrandContract.View>.PresenterCallback<Object> {
        final CarManagePresenter presenter;

        UpdateCarCallback(CarManagePresenter presenter) {
            presenter.super();
            this.presenter = presenter;
        }

        @Override
        public void onSuccess(Object data) {
            try {
                // Parses the payload's string form; if that is not a JSON object or has no uuid,
                // JSONException is raised and no view method is called.
                JSONObject obj = new JSONObject(String.valueOf(data));
                CarBrandContract.View v = CarManagePresenter.getView(this.presenter);
                if (v != null) {
                    v.onUpdateCarSuccess(obj.getString("uuid"));
                }
            } catch (JSONException e) {
                // Rethrow the checked exception unchanged, without declaring it
                throw sneakyThrow(e);
            }
        }

        @Override
        public void handleFailure(@NotNull String code, @NotNull String message) {
            Intrinsics.checkParameterIsNotNull(code, "code");
            Intrinsics.checkParameterIsNotNull(message, "message");
            CarBrandContract.View v = CarManagePresenter.getView(this.presenter);
            if (v != null) {
                v.onUpdateCarError(code, message);
            }
        }

        /**
         * Casting to the erased type T lets a checked exception be thrown without wrapping or a
         * throws clause; the RuntimeException return type only lets the caller write throw
         * sneakyThrow(e), and nothing is ever returned.
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
