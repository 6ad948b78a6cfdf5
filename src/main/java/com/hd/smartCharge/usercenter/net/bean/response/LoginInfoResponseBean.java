/*
 * Login result holding the token, registration flag, phone and union id, plus a local flag that
 * starts false.
 */
package com.hd.smartCharge.usercenter.net.bean.response;

import com.hd.smartCharge.base.bean.IBaseBean;

public class LoginInfoResponseBean implements IBaseBean {

    public String access_token;
    public int is_register;
    public String phone;
    public String union_id;


    public boolean hasQueryUUCUserInfo = false; // 是否已经调用服务查询过用户详情

    /**
     * Prints only union_id and access_token; is_register, phone and the flag are left out.
     */
    @Override
    public String toString() {
        return "LoginInfoResponseBean{" +
                "union_id='" + union_id + '\'' +
                ", access_token='" + access_token + '\'' +
                '}';
    }
}
