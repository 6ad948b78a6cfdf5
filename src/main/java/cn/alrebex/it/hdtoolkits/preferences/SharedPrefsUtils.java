/*
 * Reads and writes key-value pairs in Android shared preferences through one application context
 * captured at class load. Each public method resolves the store through getPreferences, where a
 * null name selects the default preferences. When the context or the store is missing, a method
 * returns a fixed fallback: 0, false or an empty string. Writes go through an editor and are
 * committed synchronously, and each returns whether the commit succeeded.
 */
package cn.alrebex.it.hdtoolkits.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.alrebex.it.hdtoolkits.app.ContextHolder;

/**
 * 本地数据操作
 */
public class SharedPrefsUtils {
    private static final Context appContext = ContextHolder.getContext();

    public static int getInt(String prefName, String key, int defaultValue) {
        // These fallbacks ignore defaultValue: a missing context yields 0, not the caller's
        // default.
        if(appContext == null)
            return 0;
        SharedPreferences sp = getPreferences(prefName);
        if(sp == null)
            return 0;
        // defaultValue is returned only when the key is absent; a key holding another type makes
        // getInt throw ClassCastException.
        return sp.getInt(key, defaultValue);
    }

    public static Boolean getBoolean(String prefName, String key, Boolean defaultValue) {
        if(appContext == null)
            return false;
        SharedPreferences sp = getPreferences(prefName);
        if(sp == null)
            return false;
        return sp.getBoolean(key, defaultValue);
    }

    public static String getString(String prefName, String key, String defaultValue) {
        if(appContext == null)
            return "";
        SharedPreferences sp = getPreferences(prefName);
        if(sp == null)
            return "";
        return sp.getString(key, defaultValue);
    }

    public static boolean clear(String name) {
        if(appContext == null)
            return false;
        SharedPreferences sp = getPreferences(name);
        if(sp == null)
            return false;
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        return editor.commit();
    }

    public static boolean remove(String name, String key) {
        if(appContext == null)
            return false;
        SharedPreferences sp = getPreferences(name);
        if(sp == null)
            return false;
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        return editor.commit();
    }
    /**
     * The runtime type picks the editor call. Null is stored as an empty string, and unknown types
     * are stored as their toString text. A Double is stored as its raw long bits, for example 1.0
     * becomes 4607182418800017408, so it is read back with getLong and Double.longBitsToDouble.
     */
    public static boolean put(String name, String key, Object object) {
        if(appContext == null)
            return false;
        SharedPreferences sp = getPreferences(name);
        if(sp == null)
            return false;
        SharedPreferences.Editor editor = sp.edit();
        Object value;
        if(object == null){
            value = "";
        }else{
            value = object;
        }
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Double) {
            editor.putLong(key, Double.doubleToLongBits((Double) value));
        } else {
            editor.putString(key, value.toString());
        }
        // commit writes synchronously and returns false if the write failed.
        return editor.commit();
    }
    private static SharedPreferences getPreferences(String prefName) {
        Context context = appContext;
        if(context == null)
            return null;
        // A null name selects the app's default preferences file instead of a named one.
        if(prefName == null)
            return PreferenceManager.getDefaultSharedPreferences(context);
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }
}
