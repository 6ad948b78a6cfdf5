/*
 * Reads and writes the selected server environment index under key "environment" in the "setting"
 * preferences, defaulting to 0 when unset.
 */
package com.hd.smartCharge.ui.me.setting;

import cn.alrebex.it.hdtoolkits.preferences.SharedPrefsUtils;

public class EnvironmentSetting {

    public static int getEnvironment() {
        return SharedPrefsUtils.getInt("setting", "environment", 0);
    }

    public static void setEnvironment(final int environment) {
        SharedPrefsUtils.put("setting", "environment", environment);
    }

}
