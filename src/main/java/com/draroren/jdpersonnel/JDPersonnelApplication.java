/*
 * Application object for the whole process. On creation it stores itself in a static field, starts
 * the Baidu map SDK, and then hands out one shared Volley request queue. The queue is built lazily
 * by getRequestQueue, which addToRequestQueue calls, so cancelPendingRequests does nothing until a
 * first request has been queued.
 */
package com.draroren.jdpersonnel;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;

public class JDPersonnelApplication extends Application {

    public static final String TAG = JDPersonnelApplication.class.getSimpleName();

    /**
     * Assigned in onCreate, so getInstance returns null if it is called before the Application has
     * been created.
     */
    private static JDPersonnelApplication mInstance;

    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        SDKInitializer.initialize(this);
    }

    public static synchronized JDPersonnelApplication getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so cancelPendingRequests(TAG) also reaches every
        // request that was queued without a tag.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
