/*
 * Request body for updating the owner's profile. The access token is set on construction, and
 * avatar, gender, nickname and phone are optional fields set one by one.
 */
package com.hd.smartCharge.usercenter.net.bean.request;

import com.hd.smartCharge.base.net.ChargeRequestBody;

public class UpdateOwnerInfoRequestBean extends ChargeRequestBody {

    private String avatar; // 头像地址
    /**
     * Boxed, so it stays null until setGender is called, unlike the int gender in the response
     * bean.
     */
    private Integer gender;// 性别
    private String nickname; // 姓名
    private String phone; // 手机号

    private String access_token;


    public UpdateOwnerInfoRequestBean(String accesstoken) {
        this.access_token = accesstoken;
    }


    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Writes the nickname field; getName reads the same field.
     */
    public void setName(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Integer getGender() {
        return gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }


    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getAccess_token() {
        return access_token;
    }

}
