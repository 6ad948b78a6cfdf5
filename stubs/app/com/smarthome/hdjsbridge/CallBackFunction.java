/*
 * Stand-in for the com.smarthome.hdjsbridge web bridge library (no package serves it): the answer
 * a native handler gives back to the page.
 */
package com.smarthome.hdjsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
