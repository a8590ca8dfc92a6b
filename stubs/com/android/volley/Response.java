/*
 * Stand-in for Volley's Response: the listener interfaces a request reports to.
 */
package com.android.volley;

public class Response<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
