/*
 * Drives the car list screen by sending each request to the shared CarInfoApi instance with its
 * own callback object. Each callback keeps a reference to the presenter and looks up its view only
 * when the response arrives, doing nothing if that view is null. List queries hand the typed list
 * straight to the view. Add and delete responses arrive as untyped objects whose string form is
 * parsed as JSON to pull out the car's uuid.
 */
package com.hd.smartCharge.ui.me.car.presenter;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.me.car.contract.CarInfoContract;
import com.hd.smartCharge.ui.me.car.net.CarInfoBean;
import com.hd.smartCharge.ui.me.car.net.IncompatibleCarBean;
import com.hd.smartCharge.ui.me.car.vehicle.CarInfoApi;

import java.util.List;

/**
 * Description: 车辆列表的查询、添加与删除
 */
public final class CarInfoPresenter extends CarInfoContract.Presenter {

    /**
     * Relays the incompatible-car list or its failure. On failure only the code is null-checked,
     * so a null message still reaches onIncompatibleCarsError.
     */
    public final class IncompatibleCarsCallback extends BasePresenter<CarInfoContract.View>.PresenterCallback<List<IncompatibleCarBean>> {
        final CarInfoPresenter presenter;

        IncompatibleCarsCallback(CarInfoPresenter carInfoPresenter) {
            this.presenter = carInfoPresenter;
        }

        @Override
        public void handleFailure(String code, String message) {
            Intrinsics.checkParameterIsNotNull(code, "code");
            CarInfoContract.View view = CarInfoPresenter.access$getView$p(this.presenter);
            if (view != null) {
                view.onIncompatibleCarsError(code, message);
            }
        }

        @Override
        public void onSuccess(List<IncompatibleCarBean> list) {
            CarInfoContract.View view = CarInfoPresenter.access$getView$p(this.presenter);
            if (view != null) {
                view.onIncompatibleCarsLoaded(list);
            }
        }
    }

    public final class AddCarCallback extends BasePresenter<CarInfoContract.View>.PresenterCallback<Object> {
        final CarInfoPresenter presenter;

        AddCarCallback(CarInfoPresenter carInfoPresenter) {
            this.presenter = carInfoPresenter;
        }

        @Override
        public void onSuccess(Object obj) {
            try {
                // String.valueOf turns a null result into the text "null", which JSONObject
                // rejects; for example {"uuid":"c1"} yields onCarAdded("c1"). A missing uuid key
                // also throws, because getString gives no default.
                JSONObject jSONObject = new JSONObject(String.valueOf(obj));
                CarInfoContract.View view = CarInfoPresenter.access$getView$p(this.presenter);
                if (view != null) {
                    view.onCarAdded(jSONObject.getString("uuid"));
                }
            } catch (JSONException e) {
                // Parse errors leave onSuccess as the original JSONException instead of going to
                // onAddCarError, so the view's error callback does not see them.
                throw rethrow(e);
            }
        }

        @Override
        public void handleFailure(String code, String message) {
            Intrinsics.checkParameterIsNotNull(code, "code");
            Intrinsics.checkParameterIsNotNull(message, "message");
            CarInfoContract.View view = CarInfoPresenter.access$getView$p(this.presenter);
            if (view != null) {
                view.onAddCarError(code, message);
            }
        }
    }

    public final class DeleteCarCallback extends BasePresenter<CarInfoContract.View>.PresenterCallback<Object> {
        final CarInfoPresenter presenter;

        DeleteCarCallback(CarInfoPresenter carInfoPresenter) {
            this.presenter = carInfoPresenter;
        }

        @Override
        public void onSuccess(Object obj) {
            try {
                // Same parsing as the add response; the uuid read back is passed to onCarDeleted.
                JSONObject jSONObject = new JSONObject(String.valueOf(obj));
                CarInfoContract.View view = CarInfoPresenter.access$getView$p(this.presenter);
                if (view != null) {
                    view.onCarDeleted(jSONObject.getString("uuid"));
                }
            } catch (JSONException e) {
                throw rethrow(e);
            }
        }

        @Override
        public void handleFailure(String code, String message) {
            Intrinsics.checkParameterIsNotNull(code, "code");
            Intrinsics.checkParameterIsNotNull(message, "message");
            CarInfoContract.View view = CarInfoPresenter.access$getView$p(this.presenter);
            if (view != null) {
                view.onDeleteCarError(code, message);
            }
        }
    }

    public final class CarInfoListCallback extends BasePresenter<CarInfoContract.View>.PresenterCallback<List<CarInfoBean>> {
        final CarInfoPresenter presenter;

        CarInfoListCallback(CarInfoPresenter carInfoPresenter) {
            this.presenter = carInfoPresenter;
        }

        @Override
        public void handleFailure(String code, String message) {
            Intrinsics.checkParameterIsNotNull(code, "code");
            Intrinsics.checkParameterIsNotNull(message, "message");
            CarInfoContract.View view = CarInfoPresenter.access$getView$p(this.presenter);
            if (view != null) {
                view.onCarInfoError(code, message);
            }
        }

        @Override
        public void onSuccess(List<CarInfoBean> list) {
            // A null list throws here rather than reaching onCarInfoLoaded.
            Intrinsics.checkParameterIsNotNull(list, "data");
            CarInfoContract.View view = CarInfoPresenter.access$getView$p(this.presenter);
            if (view != null) {
                view.onCarInfoLoaded(list);
            }
        }
    }

    /**
     * Static accessor that lets the callback classes read the presenter's view field.
     */
    public static final CarInfoContract.View access$getView$p(CarInfoPresenter carInfoPresenter) {
        return carInfoPresenter.view;
    }

    // Rethrows a checked exception without wrapping or declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    public void loadCarInfos() {
        // Results arrive at onCarInfoLoaded or onCarInfoError.
        CarInfoApi.Companion.getInstance().queryCarList(new CarInfoListCallback(this));
    }

    @Override
    public void loadIncompatibleCars() {
        CarInfoApi.Companion.getInstance().queryIncompatibleCars(new IncompatibleCarsCallback(this));
    }

    @Override
    public void addCar(String vehicleUuid, String vehicleName, String brandName, String licensePlate, String img,
            String uuid, int type, String extra1, String extra2) {
        // Six of the fields must be non-null; type, extra1 and extra2 are passed on without
        // checks.
        Intrinsics.checkParameterIsNotNull(vehicleUuid, "vehicleUuid");
        Intrinsics.checkParameterIsNotNull(vehicleName, "vehicleName");
        Intrinsics.checkParameterIsNotNull(brandName, "brandName");
        Intrinsics.checkParameterIsNotNull(licensePlate, "licensePlate");
        Intrinsics.checkParameterIsNotNull(img, "img");
        Intrinsics.checkParameterIsNotNull(uuid, "uuid");
        // The request goes through the API's updateCar, and AddCarCallback handles its response,
        // so success surfaces as onCarAdded.
        CarInfoApi.Companion.getInstance().updateCar(vehicleUuid, vehicleName, brandName, licensePlate, img,
                uuid, type, extra1, extra2, new AddCarCallback(this));
    }

    @Override
    public void deleteCar(String uuid, int type) {
        // Only uuid is checked; type goes to the API as given.
        Intrinsics.checkParameterIsNotNull(uuid, "uuid");
        CarInfoApi.Companion.getInstance().deleteCar(uuid, type, new DeleteCarCallback(this));
    }
}
