package com.hd.smartCharge.base.presenter;

import cn.alrebex.it.logger.Logger;

import com.hd.smartCharge.base.net.ResponseCallback;

/**
 * 特定业务的 Presenter
 *
 */
public class BasePresenter<V extends BaseView> extends cn.alrebex.it.common.ui.mvp.BasePresenter<V> {

    /**
     * Every failure is logged and passed to handleFailure. Codes 499, 401 and 11255 are then also
     * forwarded to the view.
     */
    public abstract class PresenterCallback<T> implements ResponseCallback<T> {

        @Override
        public void onFailure(final String code, final String message) {
            Logger.log("BaseChargePresenter",
                    "IHttpCallback onError code is " + code + "@message is " + message);
            handleFailure(code, message);
            // Forwarding is skipped when no view is attached; handleFailure has already run either
            // way.
            if (view != null && ("499".equals(code) || "401".equals(code) || "11255".equals(code))) {
                view.postMessage(code);
            }
        }

        public abstract void handleFailure(String code, String message);
    }

}
