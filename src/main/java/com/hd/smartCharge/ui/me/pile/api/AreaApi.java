/*
 * Fetches the province, city and region lists for pile building from the server, each as a list of
 * AreaBean delivered to the caller's ResponseCallback. Each method builds a ChargeRequest for its
 * own endpoint, attaches the parent id as a parameter (or an empty body for the province list),
 * and enqueues it with an anonymous HttpCallback. That callback turns the integer failure code
 * into a string and, on success, forwards the whole BaseChargeResponse rather than only its data.
 * A null callback is accepted, and the result is then dropped.
 */
package com.hd.smartCharge.ui.me.pile.api;

import cn.alrebex.it.common.http.HttpCallback;

import com.hd.smartCharge.base.net.EmptyRequestBody;
import com.hd.smartCharge.base.net.ResponseCallback;
import com.hd.smartCharge.base.resp.BaseChargeResponse;
import com.hd.smartCharge.base.resp.ChargeRequest;
import com.hd.smartCharge.ui.me.pile.bean.AreaBean;

import java.util.List;

public class AreaApi {
    /**
     * The provinceId is sent as the "provinceId" parameter; nothing here checks that it names an
     * existing province, so the server's reply decides the outcome.
     */
    public static void getCityList(long provinceId, final ResponseCallback<BaseChargeResponse<List<AreaBean>>> callback) {
        ChargeRequest<BaseChargeResponse<List<AreaBean>>> request = new ChargeRequest<BaseChargeResponse<List<AreaBean>>>("api/charging/buildPile/queryCityByProvince");
        request.addParam("provinceId", provinceId).
                enqueue(new HttpCallback<BaseChargeResponse<List<AreaBean>>>() {
            @Override
            public void onFailure(int code, String res) {
                if (null != callback) {
                    // The integer code is passed on as its decimal text, so 500 reaches the caller
                    // as "500".
                    callback.onFailure(String.valueOf(code), res);
                }
            }

            @Override
            public void onSuccess(BaseChargeResponse<List<AreaBean>> resp) {
                if (null != callback) {
                    // Unlike the PrivatePileApi callbacks, the wrapper itself is handed over, so
                    // the caller must read the list out of resp and handle a null resp itself.
                    callback.onSuccess(resp);
                }
            }
        });
    }

    public static void getProvinceList(final ResponseCallback<BaseChargeResponse<List<AreaBean>>> callback) {
        ChargeRequest<BaseChargeResponse<List<AreaBean>>> request = new ChargeRequest<BaseChargeResponse<List<AreaBean>>>("api/charging/buildPile/queryProvinceList");
        // This query takes no parameters, so an explicit empty body is set instead of calling
        // addParam.
        request.setBody(new EmptyRequestBody()).
                enqueue(new HttpCallback<BaseChargeResponse<List<AreaBean>>>() {
                    @Override
                    public void onFailure(int code, String res) {
                        if (null != callback) {
                            callback.onFailure(String.valueOf(code), res);
                        }
                    }
                    @Override
                    public void onSuccess(BaseChargeResponse<List<AreaBean>> resp) {
                        if (null != callback) {
                            callback.onSuccess(resp);
                        }
                    }
                });
    }
    /**
     * Third level of the hierarchy: the cityId is sent as "cityId", and failure and success are
     * forwarded exactly as in getCityList.
     */
    public static void getRegionList(long cityId, final ResponseCallback<BaseChargeResponse<List<AreaBean>>> callback) {
        ChargeRequest<BaseChargeResponse<List<AreaBean>>> request = new ChargeRequest<BaseChargeResponse<List<AreaBean>>>("api/charging/buildPile/queryRegionByCity");
        request.addParam("cityId", cityId)
           .enqueue(new HttpCallback<BaseChargeResponse<List<AreaBean>>>() {
            @Override
            public void onFailure(int code, String res) {
                if (null != callback) {
                    callback.onFailure(String.valueOf(code), res);
                }
            }
            @Override
            public void onSuccess(BaseChargeResponse<List<AreaBean>> resp) {
                if (null != callback) {
                    callback.onSuccess(resp);
                }
            }
        });
    }
}
