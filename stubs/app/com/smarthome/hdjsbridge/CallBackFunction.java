package com.smarthome.hdjsbridge;

/**
 * Stand-in for the hdjsbridge web bridge (no package of it is served): the answer a handler gives
 * back to the page, or the page's answer to a native call.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
