/*
 * Calls the refund endpoints and, unlike BillApi, passes the whole BaseChargeResponse envelope to
 * the caller on success, leaving the unwrapping to the presenter callbacks. The two list queries
 * share one static parameter map that carries a pageSize of 20. Each call overwrites currentPage
 * in that map before sending, so callers choose only the page and never its size. applyRefund
 * sends the caller's request object as given. Failure codes are turned into strings, and a null
 * callback is skipped.
 */
package com.hd.smartCharge.ui.me.bill.api;

import cn.alrebex.it.common.http.HttpCallback;
import com.hd.smartCharge.base.net.ResponseCallback;
import com.hd.smartCharge.base.resp.BaseChargeResponse;
import com.hd.smartCharge.base.resp.ChargeRequest;
import com.hd.smartCharge.ui.me.bill.net.request.RefundApplyRequest;
import com.hd.smartCharge.ui.me.bill.net.response.ApplyResponseBean;
import com.hd.smartCharge.ui.me.bill.net.response.RefundFilterInfo;
import com.hd.smartCharge.ui.me.bill.net.response.RefundRecordInfo;

import java.util.HashMap;
import java.util.Map;

public class RefundApi {

    /**
     * Shared by both list queries across all calls; the static block sets pageSize once, and the
     * methods only replace the currentPage entry.
     */
    private static final Map<String, String> pageParams = new HashMap<>();

    static {
        pageParams.put("pageSize", String.valueOf(20));
    }

    /**
     * 获取退款记录
     */
    public static void queryRefundList(int currentPage, final ResponseCallback<BaseChargeResponse<RefundFilterInfo>> callback) {
        // Replaces the previous call's page number; after queryRefundList(3, cb) the map holds
        // pageSize "20" and currentPage "3".
        pageParams.put("currentPage",String.valueOf(currentPage));
        new ChargeRequest<BaseChargeResponse<RefundFilterInfo>>("api/charging/getRefundList")
                .setParams(pageParams).execute(new HttpCallback<BaseChargeResponse<RefundFilterInfo>>() {
            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(String.valueOf(code), msg);
                }
            }

            @Override
            public void onSuccess(BaseChargeResponse<RefundFilterInfo> refundFilterInfoBaseChargeResponse) {
                if (callback != null) {
                    // The whole envelope is forwarded, so RefundFilterCallback reads getData()
                    // itself.
                    callback.onSuccess(refundFilterInfoBaseChargeResponse);
                }
            }
        });
    }


    /**
     * 获取退款记录详情
     */
    public static void queryRefundDetailList(long currentPage, final ResponseCallback<BaseChargeResponse<RefundRecordInfo>> callback) {
        // Takes a long page number but writes it to the same map key as queryRefundList, then
        // calls a different path.
        pageParams.put("currentPage",String.valueOf(currentPage));
        new ChargeRequest<BaseChargeResponse<RefundRecordInfo>>("api/charging/getRefundDetailList")
                .setParams(pageParams).execute(new HttpCallback<BaseChargeResponse<RefundRecordInfo>>() {
            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(String.valueOf(code), msg);
                }
            }

            @Override
            public void onSuccess(BaseChargeResponse<RefundRecordInfo> refundFilterInfoBaseChargeResponse) {
                if (callback != null) {
                    callback.onSuccess(refundFilterInfoBaseChargeResponse);
                }
            }
        });
    }


    /**
     * 申请退款
     */
    public static void applyRefund(RefundApplyRequest params, final ResponseCallback<BaseChargeResponse<ApplyResponseBean>> callback) {
        new ChargeRequest<BaseChargeResponse<ApplyResponseBean>>("api/charging/applyRefund")
                .setParams(params).execute(new HttpCallback<BaseChargeResponse<ApplyResponseBean>>() {
            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(String.valueOf(code), msg);
                }
            }

            @Override
            public void onSuccess(BaseChargeResponse<ApplyResponseBean> refundApiBaseChargeResponse) {
                if (callback != null) {
                    callback.onSuccess(refundApiBaseChargeResponse);
                }
            }
        });
    }
}
