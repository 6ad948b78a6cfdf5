package com.alrebex.ucenter.bean;

/**
 * Where to route: the target app id, the caller's token and union id, and an H5 fallback URL.
 */
public class RouteBean {
    private String appId;
    private String token;
    private String unionId;
    private String h5Url;

    public RouteBean(String appId, String token, String unionId, String h5Url) {
        this.appId = appId;
        this.token = token;
        this.unionId = unionId;
        this.h5Url = h5Url;
    }

    public String getAppId() {
        return appId;
    }

    public String getToken() {
        return token;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getH5Url() {
        return h5Url;
    }
}
