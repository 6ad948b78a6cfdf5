/*
 * Persists login data in the shared preference file "charge_sp_login_file" as JSON strings via
 * Gson. It stores the login info, the owner info, a most-recent-first list of account names and a
 * real-name status int. The two bean save methods remove their key when given null. The loaders
 * return null, an empty string or 0 when nothing is stored.
 */
package com.hd.smartCharge.usercenter.storage;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hd.smartCharge.usercenter.net.bean.response.LoginInfoResponseBean;
import com.hd.smartCharge.usercenter.net.bean.response.UserInfoBean;

import cn.alrebex.it.hdtoolkits.preferences.SharedPrefsUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginStorage {

    /**
     * Passing null deletes the stored entry instead of writing a value.
     */
    public static void saveLoginInfo(LoginInfoResponseBean loginInfo) {
        if (loginInfo == null) {
            SharedPrefsUtils.remove("charge_sp_login_file", "login_user_info");
        } else {
            String jsonString = new Gson().toJson(loginInfo, LoginInfoResponseBean.class);
            SharedPrefsUtils.put("charge_sp_login_file", "login_user_info", jsonString);
        }
    }

    /**
     * Returns null when nothing is stored. A non-empty string is parsed with Gson, which throws if
     * the string is not valid JSON.
     */
    public static LoginInfoResponseBean loadLoginInfo() {
        String loginInfoJsonStr = SharedPrefsUtils.getString("charge_sp_login_file", "login_user_info", "");
        if (!TextUtils.isEmpty(loginInfoJsonStr)) {
            LoginInfoResponseBean loginInfo = new Gson().fromJson(loginInfoJsonStr, LoginInfoResponseBean.class);
            return loginInfo;
        }

        return null;
    }

    // 最近登录的账号移到列表首位
    public static void addLoginAccount(String account) {
        String jsonStr = SharedPrefsUtils.getString("charge_sp_login_file", "login_account_list", "");
        TypeToken<ArrayList<String>> listType = new TypeToken<ArrayList<String>>() {
        };
        Gson gson = new Gson();
        // Gson returns null for the empty default string, hence the fallback to a new list.
        List<String> accountList = gson.fromJson(jsonStr, listType.getType());
        if (null == accountList) {
            accountList = new ArrayList<>();
        }
        // Removing first keeps each account only once: [a, b, c] with b added becomes [b, a, c],
        // and a new d gives [d, a, b, c].
        accountList.remove(account);
        accountList.add(0, account);

        jsonStr = gson.toJson(accountList);
        SharedPrefsUtils.put("charge_sp_login_file", "login_account_list", jsonStr);
    }

    /**
     * Returns the first entry, which is the most recently added account, or an empty string when
     * the list is missing or empty.
     */
    public static String getLastAccount() {
        String jsonStr = SharedPrefsUtils.getString("charge_sp_login_file", "login_account_list", "");
        TypeToken<ArrayList<String>> listType = new TypeToken<ArrayList<String>>() {
        };
        Gson gson = new Gson();
        List<String> accountList = gson.fromJson(jsonStr, listType.getType());
        if (null != accountList && accountList.size() > 0) {
            return accountList.get(0);
        }
        return "";
    }


    /**
     * Same pattern as saveLoginInfo, under the sc_owner_info key.
     */
    public static void saveOwnerInfo(UserInfoBean ownerInfo) {
        if (ownerInfo == null) {
            SharedPrefsUtils.remove("charge_sp_login_file", "sc_owner_info");
        } else {
            String jsonString = new Gson().toJson(ownerInfo, UserInfoBean.class);
            SharedPrefsUtils.put("charge_sp_login_file", "sc_owner_info", jsonString);
        }
    }

    public static UserInfoBean loadOwnerInfo() {
        String loginInfoJsonStr = SharedPrefsUtils.getString("charge_sp_login_file", "sc_owner_info", "");
        if (!TextUtils.isEmpty(loginInfoJsonStr)) {
            UserInfoBean loginInfo = new Gson().fromJson(loginInfoJsonStr, UserInfoBean.class);
            return loginInfo;
        }
        return null;
    }

    /**
     * Reads 0 when the key is unset.
     */
    public static int getRealNameAuth() {
        return SharedPrefsUtils.getInt("charge_sp_login_file", "real_name_auth", 0);
    }

    /**
     * Stores the status as an int; getRealNameAuth reads 0 until this is called.
     */
    public static void saveRealNameAuth(int status) {
        SharedPrefsUtils.put("charge_sp_login_file", "real_name_auth", status);
    }

}
