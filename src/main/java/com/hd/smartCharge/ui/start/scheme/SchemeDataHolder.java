package com.hd.smartCharge.ui.start.scheme;

/**
 * The pile number a deep link (smartcharge://scan?smartChargingNum=...) brought, kept until the
 * scan flow or the login after it takes it.
 */
public class SchemeDataHolder {

    private static final SchemeDataHolder INSTANCE = new SchemeDataHolder();

    private String scheme;

    private SchemeDataHolder() {
    }

    public static SchemeDataHolder getInstance() {
        return INSTANCE;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }
}
