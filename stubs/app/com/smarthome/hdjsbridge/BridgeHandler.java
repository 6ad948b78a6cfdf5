package com.smarthome.hdjsbridge;

/**
 * Stand-in for the hdjsbridge web bridge (no package of it is served): native code the page calls
 * by name.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
