/*
 * Builds a request to the user-center service. Every instance targets service 100002 with the
 * configured app key and base URL, and sends JSON headers and a fixed terminal version. When a
 * user is logged in, it also adds the access token and union id as parameters. The caller supplies
 * the path, and the public constructor always uses post.
 */
package com.hd.smartCharge.usercenter.net;

import cn.alrebex.it.common.http.HttpConfig;
import cn.alrebex.it.common.http.request.BaseRequest;

import com.hd.smartCharge.usercenter.EnvironmentConfig;
import com.hd.smartCharge.usercenter.manager.LoginManager;

/**
 * 请求服务ID：100002
 */
public class UucRequest<T> extends BaseRequest<UUCBaseResponse<T>> {

    private final String path;
    private final String method;

    public UucRequest(String path) {
        this(path, "post");
    }

    private UucRequest(String path, String method) {
        this.path = path;
        this.method = method;
        applyCommonHeaders();
    }

    /**
     * Login state is read once, at construction, so a request built before login carries no token
     * even if it is sent afterwards.
     */
    private void applyCommonHeaders() {
        this.serviceId = 100002;
        this.appKey = EnvironmentConfig.appKey;
        HttpConfig config = HttpConfig.create(false);
        config.addHeader("Content-Type", "application/json");
        config.addHeader("terminalVersion", "1.13.0");
        this.setHttpConfig(config);
        if (LoginManager.getInstance().isLoggedIn()) {
            addParam("access_token", LoginManager.getInstance().getAccessToken());
            addParam("union_id", LoginManager.getInstance().getUnionId());
        }

    }

    @Override
    protected String getPath() {
        return path;
    }

    @Override
    protected String getBaseUrl() {
        return EnvironmentConfig.baseUrl;
    }


    @Override
    protected String getMethod() {
        return this.method;
    }

}
