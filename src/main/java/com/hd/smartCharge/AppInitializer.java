/*
 * Runs the main process's start-up in a fixed order from one shared instance. The context holder
 * and app info come first, then the ARouter route tables and init, then the server environment and
 * everything that depends on its URLs. The environment position read from the setting is copied
 * into ServerEnvironment.current and EnvironmentConfig. The API and web URLs derived from it are
 * handed to the module router before the user centre and the SDK start.
 */
package com.hd.smartCharge;

import android.app.Application;
import android.util.Log;

import cn.alrebex.it.hdtoolkits.app.ContextHolder;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hd.smartCharge.base.AppInfo;
import com.hd.smartCharge.base.module.ModuleRouter;
import com.hd.smartCharge.ui.charge.ChargeEventHandler;
import com.hd.smartCharge.ui.charge.data.UserActivityTracker;
import com.hd.smartCharge.ui.me.setting.EnvironmentSetting;
import com.hd.smartCharge.usercenter.EnvironmentConfig;
import com.hd.smartCharge.usercenter.UserCenterModule;
import com.hd.smartCharge.usercenter.sdk.HDSdkManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Start-up work of the main process: application info, routes, the module handlers and the
 * server base URLs.
 */
public class AppInitializer {

    /**
     * The route tables, registered the way ARouter's register plugin does, since its scan of the
     * installed dex files finds nothing where the app doesn't run from a dex file.
     */
    private static final String[] ROUTE_CLASSES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Interceptors$$app"};

    private static final AppInitializer INSTANCE = new AppInitializer();

    private AppInitializer() {
    }

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        ContextHolder.setContext(application);
        AppInfo.getInstance().init(application);
        // Route tables are registered before ARouter.init, so routing is complete once init
        // returns.
        registerRoutes();
        ARouter.init(application);

        // The environment must be set in ServerEnvironment, EnvironmentConfig and ApiConfig before
        // the handlers below register and before the module router call, which passes
        // ApiConfig.BASE_URL as it stands at this point.
        int environment = EnvironmentSetting.getEnvironment();
        ServerEnvironment.current = environment;
        EnvironmentConfig.switchEnvironment(environment);
        ApiConfig.BASE_URL = ServerEnvironment.getBaseUrl(environment);
        new ChargeEventHandler().register();
        application.registerActivityLifecycleCallbacks(UserActivityTracker.getInstance());
        // Passes the API base URL and the web URL for this environment. Both come from system
        // properties and are empty strings when none is set.
        ModuleRouter.getInstance().invokeWithArgs(2000, 2003, 0,
                ApiConfig.BASE_URL, ServerEnvironment.getWebUrl(environment));
        new UserCenterModule().register();
        HDSdkManager.Companion.getInstance().init(application, environment);
    }

    private static void registerRoutes() {
        try {
            // LogisticsCenter's register method is looked up by reflection and made accessible. If
            // it can't be found or accessed, start-up fails with IllegalStateException instead of
            // running without routes.
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String className : ROUTE_CLASSES) {
                try {
                    // register is static, so the receiver is null. A table whose registration
                    // throws is logged and skipped, and the remaining tables are still registered.
                    register.invoke(null, className);
                } catch (InvocationTargetException e) {
                    // A table that isn't in the build
                    Log.w("AppInitializer", "route table " + className + " not registered", e.getCause());
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
