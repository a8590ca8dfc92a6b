/*
 * Stand-in for Volley's AuthFailureError, which a request's body methods may throw.
 */
package com.android.volley;

public class AuthFailureError extends VolleyError {
    public AuthFailureError(String message) {
        super(message);
    }
}
