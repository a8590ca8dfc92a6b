/*
 * Drives the login screen under Robolectric against the stubbed server. The type helper fills both
 * fields and clicks the login button. Each test then checks what reached the server, which toast
 * appeared, which screen was started next and whether the login screen finishes. open builds a
 * fresh activity for every test, so the toasts and started intents a test reads come from its own
 * clicks.
 */
package com.draroren.jdpersonnel.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import jdpersonnel.server.StubServer;

public class LoginTest extends ServerTest {

    /**
     * setup() runs create, start and resume, so the layout's views exist before type looks them
     * up.
     */
    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Sets both fields before clicking, so each call submits exactly the pair given; validation
     * toasts can be read right after it returns.
     */
    private void type(LoginActivity activity, String tel, String pass) {
        ((EditText) activity.findViewById(R.id.login_layout_user)).setText(tel);
        ((EditText) activity.findViewById(R.id.login_layout_pass)).setText(pass);
        activity.findViewById(R.id.login_layout_btn_login).performClick();
    }

    @Test
    public void logInSavesTheUserAndOpensMain() throws Exception {
        answer("Index/login", "{\"status\":\"1\",\"info\":\"\",\"data\":{\"user_id\":\"7\",\"user_token\":\"tok\",\"level\":\"2\",\"is_all\":\"1\"}}");
        LoginActivity activity = open();
        type(activity, "13800000000", "123456");
        // The request completes asynchronously, so the test waits for the next screen instead of
        // reading it at once; peek leaves the intent queued for the getNext call below.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        StubServer.Call call = server.last("Index/login");
        assertEquals("13800000000", call.params.get("tel"));
        // The password parameter is not the typed 123456 but this fixed string, so the activity
        // transforms the password before sending it.
        assertEquals("e14fcd72fc01736928c70c08a0328de5", call.params.get("password"));
        // getUser_2 holds the reply's user_id together with the phone that was typed, not a phone
        // taken from the reply.
        assertEquals("7", activity.getUser_2().getUser_id());
        assertEquals("13800000000", activity.getUser_2().getTel());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void badInputIsRefusedAndSendsNothing() {
        LoginActivity activity = open();
        type(activity, "", "123456");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(activity, "1380000", "123456");
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
        type(activity, "13800000000", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // All three refusals happen before any request is made, so the server logged no call at
        // all.
        assertTrue(server.calls().isEmpty());
    }

    @Test
    public void aRefusedLoginShowsTheServersInfo() throws Exception {
        answer("Index/login", "{\"status\":\"0\",\"info\":\"密码错误\",\"data\":\"\"}");
        LoginActivity activity = open();
        type(activity, "13800000000", "123456");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A status of "0" shows the reply's info as a toast and starts no next screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backOnceShowsTheToastAndTwiceExits() {
        LoginActivity activity = open();
        activity.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
