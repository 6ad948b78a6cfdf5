/*
 * Holds the signed-in account in one process-wide instance. It is loaded from LoginStorage when
 * the instance is first created, and every change is written back, so a login outlives the
 * process. The getters return an empty string instead of null. isLoggedIn needs both the token and
 * the union id. Setting the phone or the whole login also adds a non-empty phone to the stored
 * account list.
 */
package com.hd.smartCharge.usercenter.manager;

import android.text.TextUtils;

import com.hd.smartCharge.usercenter.net.bean.response.LoginInfoResponseBean;
import com.hd.smartCharge.usercenter.storage.LoginStorage;

/**
 * The signed-in user-centre account: access token, union id and phone, kept in LoginStorage so
 * that a login outlives the process.
 */
public class LoginManager {

    /**
     * volatile so that the double-checked creation in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile LoginManager instance;

    /**
     * null while signed out; every method that reads or writes it after construction holds this
     * object's lock.
     */
    private LoginInfoResponseBean loginInfo;

    private LoginManager() {
        loginInfo = LoginStorage.loadLoginInfo();
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    public synchronized boolean isLoggedIn() {
        return loginInfo != null && !TextUtils.isEmpty(loginInfo.access_token)
                && !TextUtils.isEmpty(loginInfo.union_id);
    }

    public synchronized String getAccessToken() {
        return loginInfo == null || loginInfo.access_token == null ? "" : loginInfo.access_token;
    }

    public synchronized String getUnionId() {
        return loginInfo == null || loginInfo.union_id == null ? "" : loginInfo.union_id;
    }

    public synchronized String getUserPhone() {
        return loginInfo == null || loginInfo.phone == null ? "" : loginInfo.phone;
    }

    /**
     * The phone of the signed-in account; it also becomes the last account the login page offers.
     */
    public synchronized void setUserPhone(String phone) {
        // With no stored login the phone has nowhere to go, so it is dropped without touching
        // storage.
        if (loginInfo == null) {
            return;
        }
        loginInfo.phone = phone;
        LoginStorage.saveLoginInfo(loginInfo);
        if (!TextUtils.isEmpty(phone)) {
            LoginStorage.addLoginAccount(phone);
        }
    }

    public synchronized void setLoginInfo(LoginInfoResponseBean info) {
        loginInfo = info;
        LoginStorage.saveLoginInfo(info);
        if (info != null && !TextUtils.isEmpty(info.phone)) {
            LoginStorage.addLoginAccount(info.phone);
        }
    }

    public synchronized void clearLoginInfo() {
        loginInfo = null;
        LoginStorage.saveLoginInfo(null);
    }

    /**
     * 1 once the real-name certification succeeded.
     */
    public int getRealNameAuthStatus() {
        return LoginStorage.getRealNameAuth();
    }
}
