/*
 * Stores and reads a few app values in the charge_sp_app_file preferences file through
 * SharedPrefsUtils: the version name, an upgrade red-point flag, and a per-account report value.
 * Reads default to an empty string for strings and false for the flag.
 */
package com.hd.smartCharge.base.util;

import cn.alrebex.it.hdtoolkits.preferences.SharedPrefsUtils;

public class PrefsUtil {

    public static void setVersionName(String versionName) {
        SharedPrefsUtils.put("charge_sp_app_file", "version_name", versionName);
    }

    public static void setReportDate(String account, String reportType) {
        // Stores reportType under report_date_ plus the account, so each account keeps its own
        // value; a null account gives the key report_date_null.
        SharedPrefsUtils.put("charge_sp_app_file", "report_date_" + account, reportType);
    }

    public static void setUpgradeRedPoint(boolean redPoint) {
        SharedPrefsUtils.put("charge_sp_app_file", "upgrade_red_point_data", redPoint);
    }

    public static boolean getUpgradeRedPoint() {
        return SharedPrefsUtils.getBoolean("charge_sp_app_file", "upgrade_red_point_data", false);
    }

    public static String getVersionName() {
        return SharedPrefsUtils.getString("charge_sp_app_file", "version_name", "");
    }

    public static String getReportDate(String account) {
        return SharedPrefsUtils.getString("charge_sp_app_file", "report_date_" + account, "");
    }
}
