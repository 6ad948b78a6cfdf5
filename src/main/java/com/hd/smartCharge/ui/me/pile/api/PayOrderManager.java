/*
 * Creates a payment order for a pile application through one shared instance.
 * Companion.getInstance returns that instance from a synchronized lazy delegate, so the
 * constructor runs once, on the first caller's thread. The constructor resolves and stores the
 * public DCIM directory path. createPayOrder rejects null arguments, puts them and a fixed trade
 * type into a parameter map, and enqueues the request with a PayOrderCallback, which unwraps the
 * response so the caller receives a PayOrderBean rather than the response wrapper.
 */
package com.hd.smartCharge.ui.me.pile.api;

import android.os.Environment;

import cn.alrebex.it.common.http.HttpCallback;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.hd.smartCharge.base.net.ResponseCallback;
import com.hd.smartCharge.base.resp.BaseChargeResponse;
import com.hd.smartCharge.base.resp.ChargeRequest;
import com.hd.smartCharge.ui.me.pay.net.PayOrderBean;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
public final class PayOrderManager {
    public static final Companion companion = new Companion((DefaultConstructorMarker) null);
    // shared instance, created on first access
    private static final Lazy instanceDelegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, (Function0<PayOrderManager>) () -> new PayOrderManager());
    /**
     * Holds the absolute path of the public DCIM directory; it is set once in the constructor and
     * never reassigned.
     */
    private String dcimDirectory;
    /**
     * Adapts HttpCallback to ResponseCallback for the pay-order request: failures pass the code as
     * a string, and success passes resp.getData(), or null when resp itself is null.
     */
    public static final class PayOrderCallback extends HttpCallback<BaseChargeResponse<PayOrderBean>> {
        /**
         * A raw ResponseCallback, so the data is passed on without a compile-time check against
         * the caller's declared type; it may be null.
         */
        final ResponseCallback callback;

        PayOrderCallback(ResponseCallback callback) {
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
        public void onSuccess(BaseChargeResponse<PayOrderBean> resp) {
            ResponseCallback responseCallback = callback;
            if (responseCallback != null) {
                responseCallback.onSuccess(resp != null ? resp.getData() : null);
            }
        }
    }
    public static final class Companion {
        static final KProperty[] delegates = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "mInstance", "getMInstance()Lcom/hd/smartCharge/ui/me/pile/manager/PileInfoListManager;"))};

        private Companion() {
        }

        /**
         * Reading the lazy value is what triggers construction on the first call, so a failure in
         * the constructor surfaces here.
         */
        public final PayOrderManager getInstance() {
            Lazy delegate = PayOrderManager.instanceDelegate;
            Companion companion = PayOrderManager.companion;
            KProperty property = delegates[0];
            return (PayOrderManager) delegate.getValue();
        }

        /**
         * Delegates to the private constructor; it lets the static companion field be built while
         * the no-argument constructor stays private.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public PayOrderManager() {
        File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Fails with an exception if the platform returns null, so construction, and with it the
        // first getInstance, fails instead of storing a null path.
        Intrinsics.checkExpressionValueIsNotNull(externalStoragePublicDirectory, "Environment.getExternalS…vironment.DIRECTORY_DCIM)");
        String absolutePath = externalStoragePublicDirectory.getAbsolutePath();
        Intrinsics.checkExpressionValueIsNotNull( absolutePath, "Environment.getExternalS…ECTORY_DCIM).absolutePath");
        this.dcimDirectory = absolutePath;
    }

    /**
     * All four strings must be non-null or the Intrinsics checks throw before any request is
     * built; the callback may be null. Amount is sent as the given text and is not parsed or
     * validated here.
     */
    public final void createPayOrder(String amount, String payWay, String applicationUuid, String subject, ResponseCallback<PayOrderBean> callback) {
        Intrinsics.checkParameterIsNotNull(amount, "amount");
        Intrinsics.checkParameterIsNotNull(payWay, "payWay");
        Intrinsics.checkParameterIsNotNull(applicationUuid, "applicationUuid");
        Intrinsics.checkParameterIsNotNull(subject, "subject");
        Map<String, String> map = new HashMap<>();
        map.put("amount", amount);
        map.put("payWay", payWay);
        map.put("subject", subject);
        // The trade type is fixed to "APP" for every order; callers cannot change it.
        map.put("tradeType", "APP");
        map.put("applicationUuid", applicationUuid);
        ChargeRequest<BaseChargeResponse<PayOrderBean>> request = new ChargeRequest<>("api/charging/buildPile/payApplicationPile");
        request.setParams(map)
                .enqueue(new PayOrderCallback(callback));
    }
}
