/*
 * Reads one top-level field from any object by converting it to a fastjson JSONObject. Any
 * exception, including one from an object that doesn't convert to a JSONObject, is logged and
 * returns the default: an empty string or 0.
 */
package com.hd.smartCharge.base.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import cn.alrebex.it.logger.Logger;

public class JsonUtil {

    public static String getJsonString(Object object, String key) {
        String result = "";
        try {
            JSONObject json = (JSONObject) JSON.toJSON(object);
            // A missing key gives null here, not the empty-string default.
            result = json.getString(key);
        } catch (Exception e) {
            Logger.logError(e.toString());
        }
        return result;
    }

    public static int getJsonInt(Object object, String key) {
        int result = 0;
        try {
            JSONObject json = (JSONObject) JSON.toJSON(object);
            // A missing key gives 0, the same as the failure default.
            result = json.getIntValue(key);
        } catch (Exception e) {
            Logger.logError(e.toString());
        }
        return result;
    }

}
