/*
 * Blocks ARouter navigation for logged-out users. Every route not sent through greenChannel
 * reaches process, which lets it continue only when LoginManager reports a login and interrupts it
 * otherwise. ARouter then reports the interruption to the route's navigation callback, such as
 * LoginNavigationCallback.
 */
package com.hd.smartCharge.router;

import android.content.Context;

import cn.alrebex.it.logger.Logger;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.hd.smartCharge.usercenter.manager.LoginManager;

/**
 * 登录拦截器
 */
@Interceptor(name = "login_interceptor", priority = 8)
public class LoginInterceptor implements IInterceptor {

    @Override
    public void init(Context context) {
        Logger.log("LoginInterceptor", "init");
    }

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        // With a null argument it returns without calling either method on the callback.
        if (postcard == null || callback == null) {
            return;
        }
        String path = postcard.getPath();
        boolean isLogin = LoginManager.getInstance().isLoggedIn();
        Logger.log("LoginInterceptor", "process path is " + path
                + "@isLogin is " + isLogin);
        if (isLogin) {
            callback.onContinue(postcard);
        } else {
            // The interruption carries no exception, so callbacks act on the postcard alone.
            callback.onInterrupt(null);
        }
    }

}
