/*
 * Stand-in for the JS bridge's BridgeHandler: Java code the page calls by name.
 */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
