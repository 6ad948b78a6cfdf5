package com.hd.smartCharge.usercenter.activity;

import com.google.gson.reflect.TypeToken;
import com.hd.smartCharge.usercenter.net.UUCBaseResponse;
import com.hd.smartCharge.usercenter.net.bean.response.LoginInfoResponseBean;

/**
 * 解析登录响应所用的 Gson 类型
 */
final class LoginResponseTypeToken extends TypeToken<UUCBaseResponse<LoginInfoResponseBean>> {
}
