/*
 * Stand-in for Volley's factory of request queues.
 */
package com.android.volley.toolbox;

import com.android.volley.RequestQueue;

import android.content.Context;

public class Volley {
    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue();
    }
}
