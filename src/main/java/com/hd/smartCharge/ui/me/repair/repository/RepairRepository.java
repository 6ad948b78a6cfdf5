/*
 * Calls two backend endpoints for repair records: a paged list of the user's repairs and adding a
 * rating comment. One instance is created lazily by RepositoryInitializer, and callers reach it
 * through Companion.getRepository. Each method builds a request body, posts it with ChargeRequest,
 * and adapts the HttpCallback result to the caller's ResponseCallback. On failure the int code is
 * turned into a string. On success the data is taken out of the BaseChargeResponse envelope, and
 * when the caller's callback is null the result is dropped.
 */
package com.hd.smartCharge.ui.me.repair.repository;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import cn.alrebex.it.common.http.HttpCallback;

import com.hd.smartCharge.base.net.ResponseCallback;
import com.hd.smartCharge.base.resp.BaseChargeResponse;
import com.hd.smartCharge.base.resp.ChargeRequest;
import com.hd.smartCharge.ui.me.repair.net.request.RepairCommentRequest;
import com.hd.smartCharge.ui.me.repair.net.request.RepairListRequest;
import com.hd.smartCharge.ui.me.repair.net.response.RepairCommentBean;
import com.hd.smartCharge.ui.me.repair.net.response.RepairRootBean;

/**
 * 充电报修Repository
 */
public final class RepairRepository {
    public static final Companion Companion = new Companion(null);
    /**
     * With SYNCHRONIZED mode, threads that ask at the same moment still cause exactly one
     * RepairRepository to be created.
     */
    private static final Lazy instance$delegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, (Function0) RepositoryInitializer.INSTANCE);

    // Lazy holder of the shared instance
    public static final Lazy getInstance() {
        // Returns the Lazy holder, not the repository; Companion.getRepository unwraps it.
        return instance$delegate;
    }

    /**
     * 报修列表
     *
     * @param pageNum  当前页
     * @param pageSize 每页条数
     * @param callback 数据回调
     */
    public final void loadRepairList(int pageNum, int pageSize, final ResponseCallback<RepairRootBean> callback) {
        // pageNum and pageSize go into the request body, not the URL.
        RepairListRequest request = new RepairListRequest(pageNum, pageSize);
        // The path is relative, and the typed response is read as the envelope around
        // RepairRootBean.
        new ChargeRequest<RepairRootBean>("api/charging/repair/getUserRepairList")
                .setBody(request)
                .execute(new RepairListCallback(callback));
    }

    public static final class RepairListCallback extends HttpCallback<BaseChargeResponse<RepairRootBean>> {
        /**
         * Caller's callback; each result method checks it for null before use.
         */
        final ResponseCallback<RepairRootBean> callback;

        RepairListCallback(ResponseCallback<RepairRootBean> callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(int code, String message) {
            ResponseCallback<RepairRootBean> $this$let = this.callback;
            if ($this$let != null) {
                // The numeric code is turned into text to fit ResponseCallback, for example 500
                // becomes "500".
                $this$let.onFailure(String.valueOf(code), message);
            }
        }

        @Override
        public void onSuccess(BaseChargeResponse<RepairRootBean> t) {
            ResponseCallback responseCallback = this.callback;
            if (responseCallback != null) {
                // A null envelope is passed on as null data, which the presenter shows as an empty
                // list with no more pages.
                responseCallback.onSuccess(t != null ? t.getData() : null);
            }
        }
    }


    /**
     * 添加评论
     *
     * @param callback 数据回调
     */
    public final void addRepairComment(String uuid, Integer level, String comment, final ResponseCallback<RepairCommentBean> callback) {
        // Only uuid is checked; level and comment may be null and go into the request body
        // unchanged.
        Intrinsics.checkParameterIsNotNull(uuid, "uuid");
        RepairCommentRequest request = new RepairCommentRequest(uuid, level, comment);
        new ChargeRequest<RepairCommentBean>("api/charging/repair/addRepairAppraise")
                .setBody(request)
                .execute(new RepairCommentCallback(callback));
    }

    public static final class RepairCommentCallback extends HttpCallback<BaseChargeResponse<RepairCommentBean>> {
        final ResponseCallback<RepairCommentBean> callback;

        RepairCommentCallback(ResponseCallback<RepairCommentBean> callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(int code, String message) {
            ResponseCallback<RepairCommentBean> $this$let = this.callback;
            if ($this$let != null) {
                $this$let.onFailure(String.valueOf(code), message);
            }
        }

        @Override
        public void onSuccess(BaseChargeResponse<RepairCommentBean> t) {
            ResponseCallback responseCallback = this.callback;
            if (responseCallback != null) {
                // As with the list, a missing envelope becomes null data.
                responseCallback.onSuccess(t != null ? t.getData() : null);
            }
        }
    }


        /**
         * Function0 handed to the lazy delegate; it runs at most once, on the first getRepository
         * call.
         */
        static final class RepositoryInitializer extends Lambda implements Function0 {
        public static final RepairRepository.RepositoryInitializer INSTANCE = new RepairRepository.RepositoryInitializer();

        RepositoryInitializer() {
            super(0);
        }

        public final RepairRepository createRepository() {
            return new RepairRepository();
        }

        @Override
        public Object invoke() {
            return createRepository();
        }
    }

        public static final class Companion {
        static final KProperty[] $$delegatedProperties = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(RepairRepository.Companion.class), "mInstance", "getMInstance()Lcom/hd/smartCharge/ui/me/repair/manager/RepairManager;"))};

        private Companion() {

        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The first call creates the instance; later calls return the same object.
         */
        public final RepairRepository getRepository() {
            Lazy lazy = RepairRepository.getInstance();
            Companion companion = RepairRepository.Companion;
            KProperty property = $$delegatedProperties[0];
            return (RepairRepository) lazy.getValue();
        }
    }
}
