/*
 * Routing contract: every method reports through RouteCallback; four take a RouteBean, and one
 * startH5Page overload takes only the H5 URL.
 */
package com.alrebex.ucenter.interfaces.sdk;

import com.alrebex.ucenter.bean.RouteBean;
import com.alrebex.ucenter.interfaces.callback.RouteCallback;

public interface IHDRouter {
    void startApp(RouteCallback callback, RouteBean bean);

    void startAppActivity(RouteCallback callback, RouteBean bean);

    void startAppPage(RouteCallback callback, RouteBean bean);

    void startH5Page(RouteCallback callback, RouteBean bean);

    void startH5Page(RouteCallback callback, String h5Url);
}
