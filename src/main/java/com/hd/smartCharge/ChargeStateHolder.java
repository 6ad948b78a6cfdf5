package com.hd.smartCharge;

/**
 * The base URLs the charging module answers for events 2001 (API) and 2002 (web pages); event 2003
 * sets both.
 */
public class ChargeStateHolder {

    public static String firstState = "";

    public static String secondState = "";
}
