/*
 * Builds a POST request for the charge backend whose response is parsed as BaseChargeResponse<T>.
 * The only public constructor takes a path, gets the base URL from ModuleRouter and fixes the
 * method to post. Construction immediately builds the header set and adds unionId as a request
 * parameter, so the headers reflect the token and unionId as they were at construction time.
 */
package com.hd.smartCharge.base.resp;

import cn.alrebex.it.common.http.HttpConfig;
import cn.alrebex.it.common.http.request.BaseRequest;

import com.hd.smartCharge.base.AppInfo;
import com.hd.smartCharge.base.RequestIdGenerator;
import com.hd.smartCharge.base.module.ModuleRouter;

public class ChargeApiRequest<T> extends BaseRequest<BaseChargeResponse<T>> {

    private final String path;

    private final String baseUrl;

    private final String method;

    public ChargeApiRequest(String path) {
        this(path, ModuleRouter.getInstance().invoke(2000, 2001),"post");
    }

    private ChargeApiRequest(String path, String baseUrl, String method) {
        this.path = path;
        this.baseUrl = baseUrl;
        this.method = method;
        // Headers are captured here, once, so a token that changes later is not picked up by an
        // existing instance.
        initHeaders();
    }

    private void initHeaders(){
        String token = ModuleRouter.getInstance().invoke(3000, 3003);
        // The same unionId feeds both the traceId header and the unionId parameter.
        String unionId = ModuleRouter.getInstance().invoke(3000, 3004);
        HttpConfig config = HttpConfig.create(false);
        config.addHeader("FrontType","egc-mobile-ui").addHeader("Content-Type","application/json")
                .addHeader("terminalType","android")
                .addHeader("terminalVersion",AppInfo.getInstance().getVersionName())
                .addHeader("traceId", RequestIdGenerator.buildRequestId(unionId))
                .addHeader("Authorization",token);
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
