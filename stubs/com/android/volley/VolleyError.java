/*
 * Stand-in for the modified Volley's VolleyError: besides a message or a cause it takes the
 * server's error code, whose text comes from the message data loaded from the app's context
 * (a string resource named volley_error_<code>; the code itself where there is none).
 */
package com.android.volley;

import android.content.Context;

public class VolleyError extends Exception {

    private static Context messageContext;

    public final NetworkResponse networkResponse;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(String message) {
        super(message);
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        super("HTTP " + response.statusCode);
        networkResponse = response;
    }

    public VolleyError(Throwable cause) {
        super(cause.getMessage(), cause);
        networkResponse = cause instanceof VolleyError ? ((VolleyError) cause).networkResponse : null;
    }

    public VolleyError(int code) {
        this(code, messageOf(code));
    }

    public VolleyError(int code, String message) {
        super(message);
        networkResponse = null;
    }

    public static void loadMessageData(Context context) {
        if (context != null) {
            messageContext = context.getApplicationContext();
        }
    }

    private static String messageOf(int code) {
        if (messageContext != null) {
            int id = messageContext.getResources().getIdentifier("volley_error_" + code, "string", messageContext.getPackageName());
            if (id != 0) {
                return messageContext.getString(id);
            }
        }
        return String.valueOf(code);
    }
}
