/*
 * Stand-in for the Baidu map SDK's internal holder of the context the app gave SDKInitializer;
 * the first commit's ScreenMetrics reads it through a().
 */
package com.baidu.platform.comapi.wnplatform.o.b;

import android.content.Context;

import com.baidu.mapapi.SDKInitializer;

public class a_2 {
    public static Context a() {
        return SDKInitializer.getContext();
    }
}
