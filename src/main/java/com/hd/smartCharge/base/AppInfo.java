/*
 * Process-wide holder of the Application, used to read this app's own version name and version
 * code from the package manager. init must run before getApplication or either version getter is
 * used. Until then application is null, and getVersionName and getVersionCode throw a
 * NullPointerException when they ask it for the package name. The private helpers take any package
 * name but are only reached with this app's own name.
 */
package com.hd.smartCharge.base;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfo {

    private Application application;

    private static final AppInfo INSTANCE = new AppInfo();

    private AppInfo() {
    }

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        setApplication(application);
    }

    public Application getApplication() {
        return application;
    }

    private String getVersionNameOf(String packageName) {
        // A blank name returns null without asking the package manager.
        if (isBlank(packageName)) {
            return null;
        }

        try {
            PackageInfo packageInfo = application.getPackageManager().getPackageInfo(packageName, 0);
            // null stands for a blank name, an unknown package or no package info alike, so
            // callers cannot tell these apart.
            return packageInfo != null ? packageInfo.versionName : null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    private int getVersionCodeOf(String packageName) {
        if (isBlank(packageName)) {
            return -1;
        }

        try {
            PackageInfo packageInfo = application.getPackageManager().getPackageInfo(packageName, 0);
            // -1 is the shared "not available" value for a blank name, an unknown package or
            // missing info.
            return packageInfo != null ? packageInfo.versionCode : -1;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return -1;
    }

    private void setApplication(Application application) {
        this.application = application;
    }

    /**
     * Returns true for null, empty or all-whitespace input. For example, "  " scans both spaces
     * and returns true, while " a" returns false at index 1.
     */
    private boolean isBlank(String str) {
        if (str == null) {
            return true;
        }

        int length = str.length();

        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    public String getVersionName() {
        return getVersionNameOf(this.application.getPackageName());
    }

    public int getVersionCode() {
        return getVersionCodeOf(this.application.getPackageName());
    }
}
