/*
 * Stand-in for the Baidu map SDK's initializer: it keeps the context the app gives it.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;

    public static void initialize(Context appContext) {
        context = appContext;
    }

    /** The context given to initialize, read by the SDK's own classes. */
    public static Context getContext() {
        return context;
    }
}
