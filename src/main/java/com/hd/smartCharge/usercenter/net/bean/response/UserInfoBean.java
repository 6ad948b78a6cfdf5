package com.hd.smartCharge.usercenter.net.bean.response;

import com.hd.smartCharge.base.bean.IBaseBean;

/**
 * The profile shown on the profile page, kept by LoginStorage as the owner info.
 */
public class UserInfoBean implements IBaseBean {

    private String nickName;
    private String avaterUrl;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvaterUrl() {
        return avaterUrl;
    }

    public void setAvaterUrl(String avaterUrl) {
        this.avaterUrl = avaterUrl;
    }
}
