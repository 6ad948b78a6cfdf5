/*
 * Client for personal charging pile operations: detail lookup, device binding, the scan-code
 * switch, available charging time, and adding, listing or deleting authorized users. Each method
 * builds a ChargeRequest for its endpoint, adds parameters (or an empty body for the detail query)
 * and enqueues it with its own static callback class. Every callback passes the failure code as a
 * string and, on success, only the response's data, or null when the response is null, to a
 * ResponseCallback that may itself be null. Only the detail query has a side effect:
 * DetailCallback caches the fetched detail in a static field that getDetail reads.
 */
package com.hd.smartCharge.ui.me.pile.api;

import cn.alrebex.it.common.http.HttpCallback;

import kotlin.jvm.internal.Intrinsics;

import com.hd.smartCharge.base.net.EmptyRequestBody;
import com.hd.smartCharge.base.net.ResponseCallback;
import com.hd.smartCharge.base.resp.BaseChargeResponse;
import com.hd.smartCharge.base.resp.ChargeRequest;
import com.hd.smartCharge.ui.me.pile.bean.PersonalPileDetail;
import com.hd.smartCharge.ui.me.pile.bean.PrivatePileMemberInfo;

import java.util.List;

/**
 * 个人桩相关
 */
public final class PrivatePileApi {
    /**
     * Static and shared by all callers. It is written only through setDetail and is never reset on
     * failure, so a failed query leaves the previous value in place.
     */
    private static PersonalPileDetail detail;
    /**
     * The only instance, since the constructor is private; DetailCallback uses it to reach
     * setDetail.
     */
    public static final PrivatePileApi instance = new PrivatePileApi();


    private PrivatePileApi() {
    }

    /**
     * Reads the cached value without a network call; it is null until a detail query succeeds or
     * setDetail is called.
     */
    public final PersonalPileDetail getDetail() {
        return detail;
    }

    /**
     * 设置扫码开关
     */
    public final void setScanCode(int scanCode, String deviceCode, ResponseCallback<Object> callback) {
        // The int flag is sent as "codescanChargeFlag" next to "deviceCode"; deviceCode is not
        // null-checked here, unlike in bindPile.
        ChargeRequest<BaseChargeResponse<Object>> request = new ChargeRequest<>("api/charging/privatePile/setPrivatePileScanCode");
        request.addParam("codescanChargeFlag", scanCode)
                .addParam("deviceCode", deviceCode)
                .enqueue(new ScanCodeCallback(callback));
    }

    /**
     * 获取个人桩详情
     */
    public final void queryDetail(ResponseCallback<PersonalPileDetail> callback) {
        ChargeRequest<BaseChargeResponse<PersonalPileDetail>> request = new ChargeRequest<>("api/charging/privatePile/queryPrivatePileDetail");
        // No parameters are needed, so an empty body is set; DetailCallback both caches the result
        // and forwards it.
        request.setBody( new EmptyRequestBody())
                .enqueue(new DetailCallback(callback));
    }

    public static final class DetailCallback extends HttpCallback<BaseChargeResponse<PersonalPileDetail>> {
        /**
         * A raw ResponseCallback, so the unwrapped data reaches the caller without a compile-time
         * type check.
         */
        final ResponseCallback callback;

        DetailCallback(ResponseCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(int code, String res) {
            ResponseCallback responseCallback = callback;
            if (responseCallback != null) {
                responseCallback.onFailure(String.valueOf(code), res);
            }
        }

        @Override
        public void onSuccess(BaseChargeResponse<PersonalPileDetail> resp) {
            PrivatePileApi api = instance;
            // The cache is updated before the caller is notified, so code inside the caller's
            // onSuccess already sees the new value through getDetail. A response whose data is
            // null clears the cache.
            api.setDetail(resp != null ? resp.getData() : null);
            ResponseCallback responseCallback = callback;
            if (responseCallback != null) {
                responseCallback.onSuccess(resp != null ? resp.getData() : null);
            }
        }
    }

    /**
     * Overwrites the shared static value for every user of this class; null is accepted and clears
     * it.
     */
    public final void setDetail(PersonalPileDetail detail) {
        PrivatePileApi.detail = detail;
    }

    /**
     * 绑定个人桩设备编号
     */
    public final void bindPile(String deviceCode, ResponseCallback<Object> callback) {
        // This is the only method here that rejects a null deviceCode, and it throws before any
        // request is made.
        Intrinsics.checkParameterIsNotNull(deviceCode, "deviceCode");
        ChargeRequest<BaseChargeResponse<Object>> request = new ChargeRequest<>("api/charging/privatePile/bindPrivatePile");
        request.addParam("deviceCode", deviceCode)
                .enqueue(new BindPileCallback(callback));

    }

    /**
     * 长期维护个人可充电时间
     *
     * @param deviceCode 设备编码
     * @param flag 可充电标识
     * @param detail 可充电时间
     */
    public final void updateAvailableTime(String deviceCode, Short flag, String detail, ResponseCallback<Object> callback) {
        // The boxed Short flag and the detail string are sent as given under "availableChargeFlag"
        // and "availableTimeDetail"; no format of the time detail is checked here.
        ChargeRequest<BaseChargeResponse<Object>> request = new ChargeRequest<>("api/charging/privatePile/updateUserPileAvailableTime");
        request.addParam("deviceCode",deviceCode)
                .addParam("availableChargeFlag",flag)
                .addParam("availableTimeDetail",detail)
                .enqueue(new UpdateAvailableTimeCallback(callback));
    }

    /**
     * 个人桩新增充电用户
     *
     * @param deviceCode 设备编码
     */
    public final void addUser(String phone,String deviceCode,ResponseCallback<Object> callback) {
        ChargeRequest<BaseChargeResponse<Object>> request = new ChargeRequest<>("api/charging/privatePile/addPileUser");
        // The phone number is sent unvalidated; whether it is accepted, or is already a user, is
        // decided by the server's reply.
        request.addParam("phone",phone)
                .addParam("deviceCode",deviceCode)
                .enqueue(new AddUserCallback(callback));
    }

    /**
     * 查询个人桩授权扫码用户列表
     *
     * @param deviceCode 设备编码
     */
    public final void getScanCodeList(String deviceCode,ResponseCallback<List<PrivatePileMemberInfo>> callback) {
        ChargeRequest<BaseChargeResponse<List<PrivatePileMemberInfo>>> request = new ChargeRequest<>("api/charging/privatePile/getPrivatePileScanCodeList");
        // The caller receives the bare List of PrivatePileMemberInfo from the response, or null
        // when the response is null.
        request.addParam("deviceCode",deviceCode)
                .enqueue(new MemberListCallback(callback));
    }

    /**
     * 删除授权扫码用户
     */
    public final void deleteUser(String phone,String deviceCode,ResponseCallback<Object> callback) {
        ChargeRequest<BaseChargeResponse<Object>> request = new ChargeRequest<>("api/charging/privatePile/deletePileUser");
        // Takes the same phone and deviceCode pair as addUser, so a user is removed by the same
        // identifiers used to add it.
        request.addParam("phone",phone)
                .addParam("deviceCode",deviceCode)
                .enqueue(new DeleteUserCallback(callback));
    }

    /**
     * Forwards the scan-code switch result; the data passed on is whatever Object the server
     * returned, often nothing the caller needs beyond success itself.
     */
    public static final class ScanCodeCallback extends HttpCallback<BaseChargeResponse<Object>> {
        final ResponseCallback callback;

        ScanCodeCallback(ResponseCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(int code, String res) {
            ResponseCallback responseCallback = callback;
            if (responseCallback != null) {
                responseCallback.onFailure(String.valueOf(code), res);
            }
        }

        @Override
        public void onSuccess(BaseChargeResponse<Object> resp) {
            ResponseCallback responseCallback = callback;
            if (responseCallback != null) {
                responseCallback.onSuccess(resp != null ? resp.getData() : null);
            }
        }
    }

    /**
     * Result of bindPile; callers are notified of success but nothing is cached, so getDetail does
     * not reflect the binding until queryDetail runs again.
     */
    public static final class BindPileCallback extends HttpCallback<BaseChargeResponse<Object>> {
        final ResponseCallback callback;

        BindPileCallback(ResponseCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(int code, String res) {
            ResponseCallback responseCallback = callback;
            if (responseCallback != null) {
                responseCallback.onFailure(String.valueOf(code), res);
            }
        }

        @Override
        public void onSuccess(BaseChargeResponse<Object> resp) {
            ResponseCallback responseCallback = callback;
            if (responseCallback != null) {
                responseCallback.onSuccess(resp != null ? resp.getData() : null);
            }
        }
    }

    /**
     * Result of updateAvailableTime, forwarded in the same unwrapped form; the cached detail is
     * not updated by this call.
     */
    public static final class UpdateAvailableTimeCallback extends HttpCallback<BaseChargeResponse<Object>> {
        final ResponseCallback callback;

        UpdateAvailableTimeCallback(ResponseCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(int code, String res) {
            ResponseCallback responseCallback = callback;
            if (responseCallback != null) {
                responseCallback.onFailure(String.valueOf(code), res);
            }
        }

        @Override
        public void onSuccess(BaseChargeResponse<Object> resp) {
            ResponseCallback responseCallback = callback;
            if (responseCallback != null) {
                responseCallback.onSuccess(resp != null ? resp.getData() : null);
            }
        }
    }

    /**
     * Result of addUser; the member list is not refreshed here, so callers must call
     * getScanCodeList again to see the new user.
     */
    public static final class AddUserCallback extends HttpCallback<BaseChargeResponse<Object>> {
        final ResponseCallback callback;

        AddUserCallback(ResponseCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(int code, String res) {
            ResponseCallback responseCallback = callback;
            if (responseCallback != null) {
                responseCallback.onFailure(String.valueOf(code), res);
            }
        }

        @Override
        public void onSuccess(BaseChargeResponse<Object> resp) {
            ResponseCallback responseCallback = callback;
            if (responseCallback != null) {
                responseCallback.onSuccess(resp != null ? resp.getData() : null);
            }
        }
    }

    /**
     * Typed for a list response; a missing response reaches the caller as null, not as an empty
     * list, so callers must check for both.
     */
    public static final class MemberListCallback extends HttpCallback<BaseChargeResponse<List<PrivatePileMemberInfo>>> {
        final ResponseCallback callback;

        MemberListCallback(ResponseCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(int code, String res) {
            ResponseCallback responseCallback = callback;
            if (responseCallback != null) {
                responseCallback.onFailure(String.valueOf(code), res);
            }
        }

        @Override
        public void onSuccess(BaseChargeResponse<List<PrivatePileMemberInfo>> resp) {
            ResponseCallback responseCallback = callback;
            if (responseCallback != null) {
                responseCallback.onSuccess(resp != null ? resp.getData() : null);
            }
        }
    }

    /**
     * Result of deleteUser; like AddUserCallback it changes no local state and leaves refreshing
     * the member list to the caller.
     */
    public static final class DeleteUserCallback extends HttpCallback<BaseChargeResponse<Object>> {
        final ResponseCallback callback;

        DeleteUserCallback(ResponseCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(int code, String res) {
            ResponseCallback responseCallback = callback;
            if (responseCallback != null) {
                responseCallback.onFailure(String.valueOf(code), res);
            }
        }

        @Override
        public void onSuccess(BaseChargeResponse<Object> resp) {
            ResponseCallback responseCallback = callback;
            if (responseCallback != null) {
                responseCallback.onSuccess(resp != null ? resp.getData() : null);
            }
        }
    }
}
