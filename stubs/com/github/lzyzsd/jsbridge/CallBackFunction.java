/*
 * Stand-in for the JS bridge's CallBackFunction: the reply to a call across the bridge.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
