package com.hd.smartCharge;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.hd.smartCharge.base.AppInfo;

import java.util.Arrays;
import java.util.List;

/**
 * The server environments, by the position stored in the environment setting and shown in the
 * about page's switcher (0 production, 1 test, 2 pre-release, 3 production with debugging; the
 * same positions as the user centre's EnvironmentConfig).
 * <p>
 * The base URL of an environment is read from the Java system property
 * {@code smartcharge.server.<position>}, else from {@code smartcharge.server}; the start command
 * and the tests set it to the server stand-in's URL. The web pages' base URL is
 * {@code smartcharge.web} when set, else the same base URL.
 */
public class ServerEnvironment {

    public static final String SERVER_PROPERTY = "smartcharge.server";

    /**
     * The environment in use, set at start from the environment setting.
     */
    public static int current;

    private static final List<String> NAMES = Arrays.asList("生产环境", "测试环境", "预发布环境", "生产调试环境");

    public static List<String> getNames() {
        return NAMES;
    }

    public static String getBaseUrl(int position) {
        return System.getProperty(SERVER_PROPERTY + "." + position, System.getProperty(SERVER_PROPERTY, ""));
    }

    public static String getWebUrl(int position) {
        return System.getProperty("smartcharge.web", getBaseUrl(position));
    }

    /**
     * The switcher is offered in debuggable builds only.
     */
    public static boolean isSwitchable() {
        Application application = AppInfo.getInstance().getApplication();
        return application != null
                && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
