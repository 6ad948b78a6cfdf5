package com.hd.smartCharge.usercenter;

import com.hd.smartCharge.usercenter.manager.LoginManager;
import com.hd.smartCharge.usercenter.net.bean.response.LoginInfoResponseBean;

/** A sign-in stored as the app's own sign-in keeps it (token, union id, phone), for the tests and the start command. */
public final class SignedIn {

    private SignedIn() {
    }

    public static void store(String phone, String token, String unionId) {
        LoginInfoResponseBean info = new LoginInfoResponseBean();
        info.access_token = token;
        info.union_id = unionId;
        info.phone = phone;
        LoginManager.getInstance().setLoginInfo(info);
    }
}
