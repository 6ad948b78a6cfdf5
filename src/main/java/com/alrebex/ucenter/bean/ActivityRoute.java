/*
 * A route into another app's activity: the RouteBean fields, passed up to the parent, plus the
 * package and class naming the component.
 */
package com.alrebex.ucenter.bean;

public class ActivityRoute extends RouteBean {
    private String packageName;
    private String className;

    public ActivityRoute(String appId, String token, String unionId, String h5Url, String packageName, String className) {
        super(appId, token, unionId, h5Url);
        this.packageName = packageName;
        this.className = className;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }
}
