/*
 * Wraps the billing endpoints. Each public method builds a request object, sends it to a fixed
 * path through ChargeRequest, and adapts the HttpCallback result to a ResponseCallback. The
 * adaptation is the same in every method: a failure's integer code becomes a string, and a success
 * hands the caller only the data of the BaseChargeResponse envelope, or null when the envelope is
 * null. The only state is the singleton reference, so calls need no ordering, and a null callback
 * just means nobody hears the result.
 */
package com.hd.smartCharge.ui.me.bill.api;

import cn.alrebex.it.common.http.HttpCallback;
import com.hd.smartCharge.base.net.ResponseCallback;
import com.hd.smartCharge.base.resp.BaseChargeResponse;
import com.hd.smartCharge.base.resp.ChargeRequest;
import com.hd.smartCharge.ui.me.bill.net.request.BillDetailRequest;
import com.hd.smartCharge.ui.me.bill.net.request.BillInfoHistoryRequest;
import com.hd.smartCharge.ui.me.bill.net.request.RechargeInfoRequest;
import com.hd.smartCharge.ui.me.bill.net.response.BillBean;
import com.hd.smartCharge.ui.me.bill.net.response.BuildPileBillDetailBean;
import com.hd.smartCharge.ui.me.bill.net.response.ConsumeBillBean;
import com.hd.smartCharge.ui.me.bill.net.response.ReChargeBean;

/**
 * 账单相关接口
 */
public class BillApi {
    /**
     * Lazily created shared instance, read outside the lock by the first null check in
     * getInstance.
     */
    private static BillApi instance;
    /**
     * Zero-length array used only as the monitor for creating the instance.
     */
    private static final byte[] lock = new byte[0];

    private BillApi() {}

    /**
     * Double-checked creation: the outer check skips locking once the instance exists, and the
     * inner check under the lock stops two threads that both saw null from each building an
     * instance.
     */
    public static BillApi getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new BillApi();
                }
            }
        }
        return instance;
    }

    //消费账单概览
    public void queryConsumeOverview(int currentPage, int pageSize, final ResponseCallback<ConsumeBillBean> callback) {
        // Paging values go into the request unchanged; ConsumeBillCallback compares the returned
        // row count with the same pageSize to decide whether more pages exist.
        BillInfoHistoryRequest request = new BillInfoHistoryRequest(currentPage, pageSize);
        new ChargeRequest<BaseChargeResponse<ConsumeBillBean>>("api/charging/consumeOverviewList")
                .setParams(request).execute(new HttpCallback<BaseChargeResponse<ConsumeBillBean>>() {
                    @Override
                    public void onFailure(int i, String s) {
                        if(callback != null){
                            callback.onFailure(String.valueOf(i), s);
                        }
                    }

                    @Override
                    public void onSuccess(BaseChargeResponse<ConsumeBillBean> baseChargeResponse) {
                        if(callback != null){
                            // Strips the envelope, so the callback must cope with null both when
                            // the envelope is null and when getData() yields null.
                            callback.onSuccess(baseChargeResponse != null?baseChargeResponse.getData():null);
                        }
                    }
                });
    }

    //查询账单详情
    public void queryBillDetail(String orderNo, int billType, final ResponseCallback<BillBean> callback) {
        // Sends a leading 1 with orderNo and the caller's billType; queryBuildPileBillDetail uses
        // the same path with 2 and a fixed 1, so only these values tell the two queries apart.
        BillDetailRequest request = new BillDetailRequest(1, orderNo, billType);
        new ChargeRequest<BaseChargeResponse<BillBean>>("api/charging/queryBillInfo")
                .setParams(request).execute(new HttpCallback<BaseChargeResponse<BillBean>>() {
            @Override
            public void onFailure(int i, String s) {
                if(callback != null){
                    callback.onFailure(String.valueOf(i), s);
                }
            }

            @Override
            public void onSuccess(BaseChargeResponse<BillBean> baseChargeResponse) {
                if(callback != null){
                    callback.onSuccess(baseChargeResponse != null?baseChargeResponse.getData():null);
                }
            }
        });
    }

    //查询建桩账单详情
    public void queryBuildPileBillDetail(String billId, final ResponseCallback<BuildPileBillDetailBean> callback) {
        // Same queryBillInfo path as queryBillDetail, but the payload is read as
        // BuildPileBillDetailBean instead of BillBean.
        BillDetailRequest request = new BillDetailRequest(2, billId, 1);
        new ChargeRequest<BaseChargeResponse<BuildPileBillDetailBean>>("api/charging/queryBillInfo")
                .setParams(request).execute(new HttpCallback<BaseChargeResponse<BuildPileBillDetailBean>>() {
            @Override
            public void onFailure(int i, String s) {
                if(callback != null){
                    callback.onFailure(String.valueOf(i), s);
                }
            }

            @Override
            public void onSuccess(BaseChargeResponse<BuildPileBillDetailBean> baseChargeResponse) {
                if(callback != null){
                    callback.onSuccess(baseChargeResponse != null?baseChargeResponse.getData():null);
                }
            }
        });
    }

    /**
     * 充值历史列表
     */
    public void queryRechargeList(int currentPage, int pageSize, final ResponseCallback<ReChargeBean> callback) {
        // Own request type but the same paging contract as the consume overview;
        // RechargeBillCallback judges hasMore against this pageSize.
        RechargeInfoRequest request = new RechargeInfoRequest(currentPage, pageSize);
        new ChargeRequest<BaseChargeResponse<ReChargeBean>>("api/charging/rechargeList")
                .setParams(request).execute(new HttpCallback<BaseChargeResponse<ReChargeBean>>() {
            @Override
            public void onFailure(int i, String s) {
                if(callback != null){
                    callback.onFailure(String.valueOf(i), s);
                }
            }

            @Override
            public void onSuccess(BaseChargeResponse<ReChargeBean> baseChargeResponse) {
                if(callback != null){
                    callback.onSuccess(baseChargeResponse != null?baseChargeResponse.getData():null);
                }
            }
        });
    }

}
