/*
 * Stand-in for the com.smarthome.hdjsbridge web bridge library (no package serves it): a native
 * handler the page calls by name.
 */
package com.smarthome.hdjsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
