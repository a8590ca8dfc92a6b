/*
 * Stand-in for the modified Volley's StringRequest: the body is the String that getParams()
 * returns (the app sends its parameters as one JSON text); the answer is the body as a String.
 */
package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.nio.charset.StandardCharsets;

public class StringRequest extends Request<String> {

    private final Response.Listener<String> listener;

    public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    protected String getParams() throws AuthFailureError {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=UTF-8";
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        String params = getParams();
        return params == null ? null : params.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected String parseNetworkResponse(NetworkResponse response) {
        return new String(response.data, StandardCharsets.UTF_8);
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
