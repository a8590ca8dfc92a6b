/*
 * Stand-in for the modified Volley's MultiPartStringRequest: a POST sends the string parts of
 * getStringUploads() and each file of getFileUploads() (as part "file") as multipart/form-data;
 * other methods send no body. The answer is the body as a String.
 */
package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

public abstract class MultiPartStringRequest extends StringRequest {

    private static final String BOUNDARY = "----jdpersonnel-multipart-boundary";

    public MultiPartStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public List<String> getFileUploads() {
        return null;
    }

    public abstract Map<String, String> getStringUploads();

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (getMethod() != Request.Method.POST) {
            return null;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            Map<String, String> strings = getStringUploads();
            if (strings != null) {
                for (Map.Entry<String, String> entry : strings.entrySet()) {
                    write(body, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n" + entry.getValue() + "\r\n");
                }
            }
            List<String> files = getFileUploads();
            if (files != null) {
                for (String path : files) {
                    File file = new File(path);
                    write(body, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file.getName()
                            + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                    body.write(Files.readAllBytes(file.toPath()));
                    write(body, "\r\n");
                }
            }
            write(body, "--" + BOUNDARY + "--\r\n");
        } catch (IOException e) {
            throw new AuthFailureError(e.getMessage());
        }
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
    }
}
