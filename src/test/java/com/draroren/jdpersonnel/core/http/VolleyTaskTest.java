/*
 * Drives VolleyTask through StubServer. Each test writes the answer file for a route, sends
 * through DataTask, and waits until a callback has filled its success or failure field. It then
 * checks those fields and the calls the server recorded. JUnit builds a new instance per test, so
 * each test gets its own host activity.
 */
package com.draroren.jdpersonnel.core.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.GlobalConstants;
import com.draroren.jdpersonnel.ServerTest;

import java.util.HashMap;
import java.util.Map;

import jdpersonnel.server.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class VolleyTaskTest extends ServerTest {

    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    /** A task of the project's kind: parses "data", keeps what reached onSuccess or onFailed. */
    private class DataTask extends VolleyTask<String> {
        String success;
        String failure;

        DataTask(boolean showDialog) {
            super(host, "", true, showDialog);
        }

        @Override
        public String parJson(JSONObject o) {
            return o.optString("data");
        }

        @Override
        public void onSuccess(String o) {
            success = o;
        }

        @Override
        public void onFailed(VolleyError e) {
            failure = e.getMessage();
        }
    }

    /**
     * Always sends tel with the given method and no wait dialog.
     */
    private DataTask send(String url, int method) {
        Map<String, Object> map = new HashMap<>();
        map.put("tel", "13800000000");
        DataTask task = new DataTask(false);
        task.getJsonObjectRequest(url, map, method);
        return task;
    }

    @Test
    public void getAndPostReachTheServerAndDeliverTheData() throws Exception {
        answer("Index/login", "{\"status\":\"1\",\"info\":\"\",\"data\":{\"user_id\":\"7\"}}");
        DataTask get = send(GlobalConstants.URLConnect.LOGIN, Request.Method.GET);
        waitFor(() -> get.success != null);
        assertEquals("{\"user_id\":\"7\"}", get.success);
        StubServer.Call call = server.last("Index/login");
        assertEquals("GET", call.method);
        assertEquals("13800000000", call.params.get("tel"));
        // platform is not in the caller's map, so the request path adds it.
        assertEquals("android", call.params.get("platform"));

        DataTask post = send(GlobalConstants.URLConnect.LOGIN, Request.Method.POST);
        waitFor(() -> post.success != null);
        call = server.last("Index/login");
        assertEquals("POST", call.method);
        assertEquals("13800000000", call.params.get("tel"));
        // The POST is expected to carry a 32-character sig alongside tel.
        assertEquals(32, call.params.get("sig").length());
        assertNull(post.failure);
    }

    @Test
    public void aFailedAnswerReachesOnFailedWithItsInfo() throws Exception {
        // Status 0 reaches onFailed with the answer's info as the error message.
        answer("Index/login", "{\"status\":\"0\",\"info\":\"密码错误\",\"data\":\"\"}");
        DataTask task = send(GlobalConstants.URLConnect.LOGIN, Request.Method.POST);
        waitFor(() -> task.failure != null);
        assertEquals("密码错误", task.failure);
        assertNull(task.success);
    }

    @Test
    public void cancellingTheWaitDialogDropsThisTasksAnswerOnly() throws Exception {
        answer("Index/login", "{\"status\":\"1\",\"info\":\"\",\"data\":\"7\"}");
        // Sent first, so its answer comes before the cancelled one's.
        DataTask other = send(GlobalConstants.URLConnect.LOGIN, Request.Method.POST);
        DataTask waiting = new DataTask(true);
        waiting.getJsonObjectRequest(GlobalConstants.URLConnect.LOGIN, new HashMap<>(), Request.Method.GET);
        // Cancels the waiting task's dialog while its GET is still pending.
        ShadowDialog.getLatestDialog().cancel();
        // Answers come in the order sent, so once a later request is answered the cancelled one would have been too.
        DataTask later = send(GlobalConstants.URLConnect.LOGIN, Request.Method.POST);
        waitFor(() -> later.success != null);
        assertEquals("7", other.success);
        assertNull(waiting.success);
        // The second recorded call is that GET, so the cancelled request still reached the server
        // and only its answer was dropped.
        assertEquals("GET", server.calls().get(1).method);
    }
}
