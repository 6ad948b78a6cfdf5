/*
 * Navigation callback used by login-checked routes in ChargeRouter. It logs each stage of an
 * ARouter navigation by path. When an interceptor interrupts a route, it opens the user center SDK
 * with that route's path and extras, reusing the context the route was started from. Every method
 * ignores a null postcard.
 */
package com.hd.smartCharge.router;

import android.content.Context;

import cn.alrebex.it.logger.Logger;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;

class LoginNavigationCallback implements NavigationCallback {

    /**
     * Context used to start the user center login when navigation is interrupted.
     */
    private final Context hostContext;

    LoginNavigationCallback(Context hostContext) {
        this.hostContext = hostContext;
    }

    @Override
    public void onArrival(Postcard postcard) {
        // A null postcard is ignored so logging never dereferences it.
        if (postcard == null) {
            return;
        }
        Logger.log("LoginNavigationCallback", "onArrival "
                + postcard.getPath());
    }

    @Override
    public void onFound(Postcard postcard) {
        if (postcard == null) {
            return;
        }
        Logger.log("LoginNavigationCallback", "onFound "
                + postcard.getPath());
    }

    @Override
    public void onInterrupt(Postcard postcard) {
        if (postcard == null) {
            return;
        }
        Logger.log("LoginNavigationCallback", "onInterrupt "
                + postcard.getPath());
        // The blocked path and its extras go into the LoginParam, so the user center receives
        // which route was refused.
        ChargeRouter.launchUserCenterSdk(
                hostContext, postcard.getPath(), postcard.getExtras());
    }

    @Override
    public void onLost(Postcard postcard) {
        if (postcard == null) {
            return;
        }
        Logger.log("LoginNavigationCallback", "onLost "
                + postcard.getPath());
    }

}
