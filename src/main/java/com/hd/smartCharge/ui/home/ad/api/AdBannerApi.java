/*
 * Fetches the ad banner list with one empty-body request through the shared singleton and passes
 * the outcome to a ResponseCallback.
 */
package com.hd.smartCharge.ui.home.ad.api;

import cn.alrebex.it.common.http.HttpCallback;

import com.hd.smartCharge.base.net.EmptyRequestBody;
import com.hd.smartCharge.base.net.ResponseCallback;
import com.hd.smartCharge.base.resp.BaseChargeResponse;
import com.hd.smartCharge.base.resp.ChargeRequest;
import com.hd.smartCharge.ui.home.ad.AdBannerBean;

/**
 * 广告位接口
 */
public final class AdBannerApi {

    public static final AdBannerApi INSTANCE = new AdBannerApi();

    private AdBannerApi() {
    }

    /**
     * 查询广告位列表，数据交给回调；失败时回调收到错误码文本
     */
    public void fetchBanners(final ResponseCallback<AdBannerBean> callback) {
        new ChargeRequest<AdBannerBean>("api/charging/advert/queryAdvertList")
                .setBody(new EmptyRequestBody())
                .execute(new HttpCallback<BaseChargeResponse<AdBannerBean>>() {
                    @Override
                    public void onSuccess(BaseChargeResponse<AdBannerBean> response) {
                        // A null callback drops the result; a null response reaches the callback
                        // as null data rather than as a failure.
                        if (callback != null) {
                            callback.onSuccess(response != null ? response.getData() : null);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorInfo) {
                        if (callback != null) {
                            // The numeric error code becomes its decimal text, e.g. 500 arrives as
                            // "500", since the callback takes string codes.
                            callback.onFailure(String.valueOf(errorCode), errorInfo);
                        }
                    }
                });
    }
}
