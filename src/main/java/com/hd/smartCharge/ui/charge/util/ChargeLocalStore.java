/*
 * Keeps the build-pile application per gun, the charge account and a BLE token as strings in one
 * shared-preferences file. Gson converts the objects to and from JSON. Every key goes through
 * buildKey, which appends the logged-in user's union id, so each user's entries are kept apart.
 */
package com.hd.smartCharge.ui.charge.util;

import com.google.gson.Gson;
import com.hd.smartCharge.ui.charge.net.response.ChargeAccountBean;
import com.hd.smartCharge.ui.me.pile.bean.ApplyBuildPileRequest;
import com.hd.smartCharge.usercenter.manager.LoginManager;

import cn.alrebex.it.hdtoolkits.preferences.SharedPrefsUtils;

public class ChargeLocalStore {

    public static final String SP_NAME = "charge_sp_info_file";

    /**
     * 申请建桩的参数
     */
    public static void saveBuildPileRequest(ApplyBuildPileRequest request, int gunId) {
        String json = new Gson().toJson(request);
        SharedPrefsUtils.put(SP_NAME, buildKey("apply_build_pile_info_" + gunId), json);
    }

    public static ApplyBuildPileRequest loadBuildPileRequest(int gunId) {
        // A missing entry passes the empty default to Gson, which yields null.
        String json = SharedPrefsUtils.getString(SP_NAME, buildKey("apply_build_pile_info_" + gunId), "");
        return new Gson().fromJson(json, ApplyBuildPileRequest.class);
    }

    public static void removeBuildPileRequest(int gunId) {
        SharedPrefsUtils.remove(SP_NAME, buildKey("apply_build_pile_info_" + gunId));
    }

    /**
     * 充电的账号
     */
    public static void saveAccount(ChargeAccountBean request) {
        String json = new Gson().toJson(request);
        SharedPrefsUtils.put(SP_NAME, buildKey("account_data"), json);
    }

    public static ChargeAccountBean loadAccount() {
        String json = SharedPrefsUtils.getString(SP_NAME, buildKey("account_data"), "");
        return new Gson().fromJson(json, ChargeAccountBean.class);
    }

    /**
     * Clears the whole file, including entries saved under other users' union ids.
     */
    public static void clearAll() {
        SharedPrefsUtils.clear(SP_NAME);
    }

    public static void saveBleToken(String bleToken) {
        SharedPrefsUtils.put(SP_NAME, buildKey("ble_token"), bleToken);
    }

    public static String loadBleToken() {
        return SharedPrefsUtils.getString(SP_NAME, buildKey("ble_token"), "");
    }

    /**
     * The union id is read at call time, so a save and a later load only match while the same user
     * is logged in.
     */
    private static String buildKey(String key) {
        return key + LoginManager.getInstance().getUnionId();
    }
}
