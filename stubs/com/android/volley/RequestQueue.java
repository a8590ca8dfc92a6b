/*
 * Stand-in for Volley's RequestQueue: sends each request with HttpURLConnection on one worker
 * thread and delivers the answer or the error on the main thread; cancel by tag.
 * The setting: when the system property jdpersonnel.server is set (for example
 * http://127.0.0.1:8765), every request goes to that origin, keeping its path and query.
 */
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Unlike Volley's queue, this one has no cache, no retry policy and a single network thread rather
 * than a pool of dispatchers.
 */
public class RequestQueue {

    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};

    private final Set<Request<?>> pending = ConcurrentHashMap.newKeySet();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "volley-worker");
        thread.setDaemon(true);
        return thread;
    });

    public <T> Request<T> add(final Request<T> request) {
        pending.add(request);
        worker.execute(() -> {
            try {
                final T result = request.parseNetworkResponse(perform(request));
                deliver(request, () -> request.deliverResponse(result));
            } catch (final VolleyError error) {
                deliver(request, () -> request.deliverError(error));
            } catch (final IOException | RuntimeException e) {
                deliver(request, () -> request.deliverError(new VolleyError(e)));
            }
        });
        return request;
    }

    public void cancelAll(Object tag) {
        for (Request<?> request : pending) {
            // A null tag throws NullPointerException here, whereas Volley's cancelAll rejects a
            // null tag with IllegalArgumentException.
            if (tag.equals(request.getTag())) {
                request.cancel();
            }
        }
    }

    private void deliver(final Request<?> request, final Runnable delivery) {
        mainHandler.post(() -> {
            pending.remove(request);
            if (!request.isCanceled()) {
                delivery.run();
            }
        });
    }

    private NetworkResponse perform(Request<?> request) throws IOException, VolleyError {
        HttpURLConnection connection = (HttpURLConnection) new URL(target(request.getUrl())).openConnection();
        connection.setRequestMethod(METHODS[Math.max(request.getMethod(), 0)]);
        byte[] body = request.getBody();
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", request.getBodyContentType());
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                stream.transferTo(data);
            }
        }
        connection.disconnect();
        NetworkResponse response = new NetworkResponse(status, data.toByteArray());
        // Any status below 400, 3xx included, counts as success here, whereas Volley treats every
        // status outside 200–299 as an error.
        if (status >= 400) {
            throw new VolleyError(response);
        }
        return response;
    }

    private static String target(String url) throws IOException {
        String server = System.getProperty("jdpersonnel.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        return server.replaceAll("/+$", "") + new URL(url).getFile();
    }
}
