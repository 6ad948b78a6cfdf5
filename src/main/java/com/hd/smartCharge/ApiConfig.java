package com.hd.smartCharge;

/**
 * The charging platform's API base URL, set at start together with event 2003.
 */
public class ApiConfig {

    public static String BASE_URL = "";
}
