/*
 * Stand-in for the JS bridge's BridgeWebView: a WebView whose page and Java call each other.
 * The view adds itself as the JavaScript interface "JavaBridge"; the page (or a test acting as
 * the page) calls:
 *   JavaBridge.call(handlerName, data, callbackId): runs the handler registered under that name
 *     (the default handler when the name is empty) on the main thread; its reply goes to the page
 *     as javascript:window.bridgeReply(callbackId, data) (no reply when callbackId is empty).
 *   JavaBridge.reply(callbackId, data): answers a callHandler call; the Java callback kept under
 *     that id gets data on the main thread.
 * callHandler(name, data, callback) keeps the callback under a new id and sends
 * javascript:window.bridgeCall(name, data, callbackId) to the page.
 * Arguments in the javascript: URLs are JSON string literals.
 */
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler;
    private int lastCallbackId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "JavaBridge");
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        String callbackId = "java_cb_" + (++lastCallbackId);
        callbacks.put(callbackId, callback);
        loadUrl("javascript:window.bridgeCall(" + JSONObject.quote(handlerName) + ","
                + JSONObject.quote(data) + "," + JSONObject.quote(callbackId) + ")");
    }

    /** The page calls a Java handler by name (the default handler for an empty name). */
    @JavascriptInterface
    public void call(final String handlerName, final String data, final String callbackId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BridgeHandler handler = handlerName == null || handlerName.isEmpty()
                        ? defaultHandler : handlers.get(handlerName);
                if (handler == null) {
                    return;
                }
                handler.handler(data, new CallBackFunction() {
                    @Override
                    public void onCallBack(String reply) {
                        if (callbackId != null && !callbackId.isEmpty()) {
                            loadUrl("javascript:window.bridgeReply(" + JSONObject.quote(callbackId) + ","
                                    + JSONObject.quote(reply) + ")");
                        }
                    }
                });
            }
        });
    }

    /** The page answers a callHandler call. */
    @JavascriptInterface
    public void reply(final String callbackId, final String data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                CallBackFunction callback = callbacks.remove(callbackId);
                if (callback != null) {
                    callback.onCallBack(data);
                }
            }
        });
    }
}
