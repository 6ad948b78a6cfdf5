/*
 * Fetches coupon pages and recharge activity info over HTTP and passes the results to a presenter
 * callback. Both queries build a ChargeRequest for a relative API path, attach their inputs, and
 * adapt the HttpCallback. A failure's int code is turned into a string, and on success only the
 * inner data of the BaseChargeResponse is passed on.
 */
package com.hd.smartCharge.ui.me.coupon.repository;

import cn.alrebex.it.common.http.HttpCallback;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.resp.BaseChargeResponse;
import com.hd.smartCharge.base.resp.ChargeRequest;
import com.hd.smartCharge.ui.me.coupon.net.CouponListBean;
import com.hd.smartCharge.ui.me.coupon.net.CouponListRequest;
import com.hd.smartCharge.ui.me.coupon.net.RechargeActivityBean;

/**
 * 优惠券和充值活动数据仓库类
 */
public class CouponRepository {
    
    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private static volatile CouponRepository instance;
    
    private CouponRepository() {}
    
    /**
     * Creates the single instance lazily. The second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static CouponRepository getInstance() {
        if (instance == null) {
            synchronized (CouponRepository.class) {
                if (instance == null) {
                    instance = new CouponRepository();
                }
            }
        }
        return instance;
    }
    
    /**
     * 查询优惠券列表
     * @param useType 使用类型
     * @param pageSize 页面大小
     * @param currentPage 当前页
     * @param callback 回调
     */
    public void queryCouponList(int useType, int pageSize, int currentPage, 
                                final BasePresenter.PresenterCallback callback) {
        // Sends use type, page size and page number as a CouponListRequest body; none of them is
        // range-checked here.
        new ChargeRequest<CouponListBean>("api/charging/activity/queryActCouponList")
                .setBody(new CouponListRequest(useType, pageSize, currentPage))
                .execute(new HttpCallback<BaseChargeResponse<CouponListBean>>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        if (callback != null) {
                            callback.onFailure(String.valueOf(code), msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseChargeResponse<CouponListBean> data) {
                        // A null response is dropped without any callback, so the caller hears
                        // neither success nor failure. Whatever data.getData() returns is passed
                        // on without a null check.
                        if (data != null && callback != null) {
                            callback.onSuccess(data.getData());
                        }
                    }
                });
    }
    
    /**
     * 查询活动信息
     * @param entrance 入口类型
     * @param callback 回调
     */
    public void queryActivityInfo(int entrance, final BasePresenter.PresenterCallback callback) {
        // The entrance type travels as a request parameter through addParam, not as a body.
        new ChargeRequest<RechargeActivityBean>("api/charging/activity/queryActInfo")
                .addParam("entrance", entrance)
                .execute(new HttpCallback<BaseChargeResponse<RechargeActivityBean>>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        if (callback != null) {
                            callback.onFailure(String.valueOf(code), msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseChargeResponse<RechargeActivityBean> data) {
                        if (data != null && callback != null) {
                            callback.onSuccess(data.getData());
                        }
                    }
                });
    }
}
