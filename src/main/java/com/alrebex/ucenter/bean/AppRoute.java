/*
 * A route into another app by package, with the RouteBean fields passed up to the parent.
 */
package com.alrebex.ucenter.bean;

public class AppRoute extends RouteBean {
    private String packageName;

    public AppRoute(String appId, String token, String unionId, String h5Url, String packageName) {
        super(appId, token, unionId, h5Url);
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
