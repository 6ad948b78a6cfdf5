package com.hd.smartCharge.ui.start.data;

/**
 * Holds the pile number a smartcharge://scan deep link carried, until the scan flow starts the
 * charge with it or clears it.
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
