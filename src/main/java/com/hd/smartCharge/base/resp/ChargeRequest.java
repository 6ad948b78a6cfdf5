/*
 * Sets up requests the same way as ChargeApiRequest, with two differences. The three-argument
 * constructor is public, so callers can supply another base URL and HTTP method. The
 * terminalVersion header is a fixed literal rather than a value read from AppInfo. Headers, the
 * token and the unionId parameter are all fixed at construction.
 */
package com.hd.smartCharge.base.resp;

import cn.alrebex.it.common.http.HttpConfig;
import cn.alrebex.it.common.http.request.BaseRequest;

import com.hd.smartCharge.base.RequestIdGenerator;
import com.hd.smartCharge.base.module.ModuleRouter;

public class ChargeRequest<T> extends BaseRequest<BaseChargeResponse<T>> {

    private final String path;

    private final String baseUrl;

    private final String method;

    public ChargeRequest(String path) {
        // Defaults to the router-supplied base URL and the post method.
        this(path, ModuleRouter.getInstance().invoke(2000, 2001),"post");
    }

    public ChargeRequest(String path, String baseUrl, String method) {
        this.path = path;
        this.baseUrl = baseUrl;
        this.method = method;
        initHeaders();
    }

    private void initHeaders(){
        String token = ModuleRouter.getInstance().invoke(3000, 3003);
        // A traceId is built once per instance from unionId, so reusing an instance resends the
        // same traceId.
        String unionId = ModuleRouter.getInstance().invoke(3000, 3004);
        HttpConfig config = HttpConfig.create(false);
        config.addHeader("FrontType","egc-mobile-ui").addHeader("Content-Type","application/json")
                .addHeader("terminalType","android").
                addHeader("terminalVersion","1.13.0").
                addHeader("traceId", RequestIdGenerator.buildRequestId(unionId)).
                addHeader("Authorization",token);
        setHttpConfig(config);

        addParam("unionId",unionId);
    }

    @Override protected String getPath() {
        return path;
    }

    @Override protected String getBaseUrl() {
        return baseUrl;
    }

    @Override protected String getMethod() {
        return method;
    }
}
