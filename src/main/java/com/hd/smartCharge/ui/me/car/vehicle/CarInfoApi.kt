/*
 * Wraps the charging server's vehicle paths: each method builds a ChargeRequest for one path,
 * attaches a body, a single param or a param map, and executes it. An anonymous HttpCallback then
 * relays the result to the caller's ResponseCallback. On failure the integer code is turned into a
 * String. On success only the response's data field is passed on, or null when the response itself
 * is null. A null callback means the result is dropped. The companion holds one lazily built
 * shared instance and a carIndex value that no request method here reads.
 */
package com.hd.smartCharge.ui.me.car.vehicle

import cn.alrebex.it.common.http.HttpCallback
import com.hd.smartCharge.base.net.EmptyRequestBody
import com.hd.smartCharge.base.net.ResponseCallback
import com.hd.smartCharge.base.resp.BaseChargeResponse
import com.hd.smartCharge.base.resp.ChargeRequest
import com.hd.smartCharge.ui.me.car.net.CarBrandInfoListBean
import com.hd.smartCharge.ui.me.car.net.CarBrandModelInfoBean
import com.hd.smartCharge.ui.me.car.net.CarFeedbackBean
import com.hd.smartCharge.ui.me.car.net.CarInfoBean
import com.hd.smartCharge.ui.me.car.net.DeleteCarInfoRequest
import com.hd.smartCharge.ui.me.car.net.IncompatibleCarBean
import com.hd.smartCharge.ui.me.car.net.SubmitCarModelRequest
import com.hd.smartCharge.ui.me.car.net.UpdateCarInfoRequest
import com.hd.smartCharge.ui.me.car.net.ViolationRequest
import com.hd.smartCharge.ui.me.car.net.ViolationResponse
import java.util.Locale

class CarInfoApi {

    companion object {
        /**
         * SYNCHRONIZED mode makes concurrent first calls to getInstance block until one CarInfoApi
         * is created, so every caller gets the same object.
         */
        private val instanceHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CarInfoApi() }

        fun getInstance(): CarInfoApi {
            return instanceHolder.value
        }

        /**
         * Lives in the companion, so one value is shared by every holder of the instance; it
         * starts at 0 and is a plain var with no locking.
         */
        private var carIndex = 0

        /**
         * Stores any Int as given, including negatives; there is no range check against the car
         * list.
         */
        fun setCarIndex(carIndex: Int) {
            this.carIndex = carIndex
        }

        fun getCarIndex(): Int {
            return carIndex
        }

    }

    /**
     * Sends no body or params, so the path alone selects the data; the list handed to the callback
     * may be null when the server returns no data.
     */
    fun queryCarList(callback: ResponseCallback<List<CarInfoBean>?>?) {
        ChargeRequest<List<CarInfoBean>?>("api/charging/myCarInfo/queryMyCarInfoListForApp")
            .execute(object : HttpCallback<BaseChargeResponse<List<CarInfoBean>?>?>() {
                override fun onFailure(code: Int, message: String?) {
                    // Failure codes are stringified, e.g. 404 becomes "404", because
                    // ResponseCallback takes the code as a String.
                    callback?.onFailure(code.toString(), message)
                }

                override fun onSuccess(response: BaseChargeResponse<List<CarInfoBean>?>?) {
                    callback?.onSuccess(response?.data)
                }

            })
    }

    fun queryViolations(
        request: ViolationRequest,
        callback: ResponseCallback<List<ViolationResponse>?>?
    ) {
        // The whole ViolationRequest goes out as the body; the caller fills its fields beforehand.
        ChargeRequest<List<ViolationResponse>?>("api/charging/vehicleInfo/queryTrafficViolationInfo")
            .body(request)
            .execute(object : HttpCallback<BaseChargeResponse<List<ViolationResponse>?>?>() {
                override fun onFailure(code: Int, message: String?) {
                    callback?.onFailure(code.toString(), message)
                }

                override fun onSuccess(response: BaseChargeResponse<List<ViolationResponse>?>?) {
                    callback?.onSuccess(response?.data)
                }
            })
    }

    /**
     * Uses the same uuid-plus-default pair as updateCar; success data is typed Any? since callers
     * only need to know the call finished.
     */
    fun deleteCar(uuid: String, default: Int, callback: ResponseCallback<Any?>?) {
        val request = DeleteCarInfoRequest()
        request.uuid = uuid
        // default is applied through the setter rather than a property assignment, unlike uuid on
        // the line above.
        request.setDefault(default)

        ChargeRequest<Any?>("api/charging/myCarInfo/deleteMyCarInfo")
            .body(request)
            .execute(object : HttpCallback<BaseChargeResponse<Any?>?>() {
                override fun onFailure(code: Int, message: String?) {
                    callback?.onFailure(code.toString(), message)
                }

                override fun onSuccess(response: BaseChargeResponse<Any?>?) {
                    callback?.onSuccess(response?.data)
                }
            })
    }

    fun queryCarModels(brandUuid: String, callback: ResponseCallback<List<CarBrandModelInfoBean>?>?) {
        // brandUuid is sent as a named param instead of a body, so a blank or unknown uuid reaches
        // the server unchanged.
        ChargeRequest<List<CarBrandModelInfoBean>?>("api/charging/vehicleInfo/queryVehicleInfoByCarBrand")
            .param("brandUuid", brandUuid)
            .execute(object : HttpCallback<BaseChargeResponse<List<CarBrandModelInfoBean>?>?>() {
                override fun onFailure(code: Int, message: String?) {
                    callback?.onFailure(code.toString(), message)
                }

                override fun onSuccess(response: BaseChargeResponse<List<CarBrandModelInfoBean>?>?) {
                    callback?.onSuccess(response?.data)
                }

            })
    }

    /**
     * Asks for a brand and model that the catalog lacks; the reply is relayed as CarFeedbackBean,
     * which may be null.
     */
    fun submitVehicleApply(brandName: String, vehicleName: String, callback: ResponseCallback<CarFeedbackBean?>?) {
        val request = SubmitCarModelRequest()
        request.brandName = brandName
        request.vehicleName = vehicleName
        ChargeRequest<CarFeedbackBean?>("api/charging/vehicleInfo/saveVehicleApply")
            .body(request)
            .execute(object : HttpCallback<BaseChargeResponse<CarFeedbackBean?>?>() {
                override fun onFailure(code: Int, message: String?) {
                    callback?.onFailure(code.toString(), message)
                }

                override fun onSuccess(response: BaseChargeResponse<CarFeedbackBean?>?) {
                    callback?.onSuccess(response?.data)
                }

            })
    }

    fun updateCar(
        vehicleUuid: String,
        vehicleName: String,
        brandName: String,
        licensePlate: String,
        img: String,
        uuid: String,
        default: Int,
        frameno: String?,
        engineno: String?,
        callback: ResponseCallback<Any?>?
    ) {
        val request = UpdateCarInfoRequest()
        request.vehicleUuid = vehicleUuid
        request.vehicleName = vehicleName
        request.brandName = brandName
        request.licensePlate = licensePlate
        request.image = img
        request.uuid = uuid
        request.setDefault(default)
        // Null and empty both become "", so the body never carries null here; other input is
        // uppercased with the device locale, e.g. "lsv12ab" becomes "LSV12AB".
        request.frameno = if (frameno.isNullOrEmpty()) "" else frameno.uppercase(Locale.getDefault())
        // Same normalization as frameno, applied independently, so one may be blank while the
        // other is set.
        request.engineno = if (engineno.isNullOrEmpty()) "" else engineno.uppercase(Locale.getDefault())
        ChargeRequest<Any?>("api/charging/myCarInfo/updateMyCarInfo")
            .body(request)
            .execute(object : HttpCallback<BaseChargeResponse<Any?>?>() {
                override fun onFailure(code: Int, message: String?) {
                    callback?.onFailure(code.toString(), message)
                }

                override fun onSuccess(response: BaseChargeResponse<Any?>?) {
                    callback?.onSuccess(response?.data)
                }
            })
    }

    /**
     * Unlike updateCar, this takes frameno and engineno as non-null Strings and sends no uuid or
     * default, since the record does not exist yet.
     */
    fun addCar(
        vehicleUuid: String,
        vehicleName: String,
        brandName: String,
        licensePlate: String,
        img: String,
        frameno: String,
        engineno: String,
        callback: ResponseCallback<Any?>?
    ) {
        // Fields travel as a String map through setParams rather than a request object; keys must
        // match the names the path expects, such as "image" for img.
        val map = hashMapOf<String, String>()

        map["vehicleUuid"] = vehicleUuid
        map["vehicleName"] = vehicleName
        map["brandName"] = brandName
        map["licensePlate"] = licensePlate
        map["image"] = img
        // Only isEmpty is checked because the parameter cannot be null; "" maps to itself, so the
        // branch just skips uppercasing.
        map["frameno"] = if (frameno.isEmpty()) "" else frameno.uppercase(Locale.getDefault())
        map["engineno"] = if (engineno.isEmpty()) "" else engineno.uppercase(Locale.getDefault())

        ChargeRequest<Any?>("api/charging/myCarInfo/addMyCarInfo")
            .setParams(map)
            .execute(object : HttpCallback<BaseChargeResponse<Any?>?>() {
                override fun onFailure(code: Int, message: String?) {
                    callback?.onFailure(code.toString(), message)
                }

                override fun onSuccess(response: BaseChargeResponse<Any?>?) {
                    callback?.onSuccess(response?.data)
                }
            })
    }

    fun queryBrands(callback: ResponseCallback<List<CarBrandInfoListBean>?>?) {
        // An EmptyRequestBody is attached explicitly, whereas queryCarList and
        // queryIncompatibleCars attach nothing at all.
        ChargeRequest<List<CarBrandInfoListBean>?>("api/charging/carBrandInfo/queryAllCarBrandInfo")
            .body(EmptyRequestBody())
            .execute(object : HttpCallback<BaseChargeResponse<List<CarBrandInfoListBean>?>?>() {
                override fun onFailure(code: Int, message: String?) {
                    callback?.onFailure(code.toString(), message)
                }

                override fun onSuccess(response: BaseChargeResponse<List<CarBrandInfoListBean>?>?) {
                    callback?.onSuccess(response?.data)
                }
            })
    }

    fun queryIncompatibleCars(callback: ResponseCallback<List<IncompatibleCarBean>?>?) {
        // Takes no input; the whole list comes from the path, and a null response yields null for
        // the callback.
        ChargeRequest<List<IncompatibleCarBean>?>("api/charging/vehicleInfo/queryIncompatibleList")
            .execute(object : HttpCallback<BaseChargeResponse<List<IncompatibleCarBean>?>?>() {
                override fun onFailure(code: Int, message: String?) {
                    callback?.onFailure(code.toString(), message)
                }

                override fun onSuccess(response: BaseChargeResponse<List<IncompatibleCarBean>?>?) {
                    callback?.onSuccess(response?.data)
                }
            })
    }
}
