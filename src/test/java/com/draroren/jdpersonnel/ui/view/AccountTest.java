/*
 * Drives the account screens under Robolectric against replies queued through answer. Each test
 * then checks what a screen sent to the server, what it toasted, which screen it opened and what
 * it left in the user_info preferences. Screens are built with start, which records every
 * controller so destroyScreens can tear them down after each test. next clicks a view and pops the
 * intent that click started, and that intent is fed back into start to open the following screen.
 * A reply must be queued before the click that sends its request, and waitFor polls for results
 * that arrive off the main thread.
 */
package com.draroren.jdpersonnel.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.widget.EditText;

import cn.smssdk.SMSSDK;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.ServerTest;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Register, forget password, change password / phone, feedback, setting. */
public class AccountTest extends ServerTest {

    /**
     * Success reply shared by the password and phone change tests; its info text is the toast both
     * screens show once they finish.
     */
    private static final String OK = "{\"status\":\"1\",\"info\":\"修改成功\",\"data\":\"\"}";
    /**
     * Controllers built by start, in opening order. JUnit makes a fresh instance for each test, so
     * the list holds only the current test's screens.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Destroys what a test opened, so no screen keeps listening to the SMS stand-in. */
    @After
    public void destroyScreens() {
        for (ActivityController<?> controller : opened) {
            // Walks each screen back through the lifecycle in Android's order, pause before stop
            // before destroy.
            controller.pause().stop().destroy();
        }
    }

    /**
     * Opens the screen named by the intent's component, so one helper serves intents built here
     * and intents popped from a previous screen by next. setup runs the create, start and resume
     * steps, so the views exist before the test types into them. T is inferred from the
     * assignment; if it does not match the component class, a ClassCastException is thrown there.
     */
    private <T extends Activity> T start(Intent intent) {
        // Unchecked because Class.forName yields Class<?>; nothing here checks that the class is
        // an Activity or matches T.
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) classOf(intent);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Turns a missing class into an AssertionError, so callers fail with the class name and need
     * no checked exception. An intent without a component fails with a NullPointerException before
     * the lookup.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks a view of the screen and returns the intent it started, checking its screen. */
    private Intent next(Activity activity, int id, Class<?> expected) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // screen can be taken only once. If the click started nothing, the intent is null and the
        // assertion below throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }


    private SharedPreferences user() {
        // The same preferences file the screens write the user to; tests read user_id, tel and
        // pass from it and seed pass before opening the password screen.
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    /**
     * Builds an Index/tel reply whose inner status decides the outcome. In these tests "1" lets
     * registration and phone change send a code while forget password refuses it, and "0" does the
     * reverse; telStatus("0") yields a reply whose data.status is "0".
     */
    private static String telStatus(String status) {
        return "{\"status\":\"1\",\"info\":\"\",\"data\":{\"status\":\"" + status + "\"}}";
    }

    /** Asks for the SMS code of the typed phone and waits until it is issued. */
    private String requestCode(Activity activity, int telId, int sendId, String tel) throws Exception {
        // The number is typed first because the send button reads it when clicked.
        type(activity, telId, tel);
        activity.findViewById(sendId).performClick();
        // The first wait ends once SMSSDK holds a code for the number. The second waits until the
        // button text ends with the seconds suffix, so the countdown has started before the caller
        // goes on.
        waitFor(() -> SMSSDK.getLastCode(tel) != null);
        waitFor(() -> text(activity, sendId).endsWith("秒"));
        return SMSSDK.getLastCode(tel);
    }

    @Test
    public void registerSendsTheSmsCodeThenRegistersAndOpensMain() throws Exception {
        // Both replies are queued before any screen opens, since the code request and the
        // registration both happen in this test.
        answer("Index/tel", telStatus("1"));
        answer("Index/register", "{\"status\":\"1\",\"info\":\"\",\"data\":{\"user_id\":\"9\",\"user_token\":\"t9\",\"level\":\"5\",\"is_all\":\"0\"}}");
        LoginActivity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // The intent from the login screen's register button is the one used to open the register
        // screen, so the navigation is covered too.
        Intent opener = next(login, R.id.login_layout_btn_register, RegisterActivity.class);
        RegisterActivity activity = start(opener);
        assertEquals("注册", text(activity, R.id.base_layout_title));

        String code = requestCode(activity, R.id.register_layout_tel, R.id.register_layout_send_verify_code, "13811110001");
        assertEquals("13811110001", server.last("Index/tel").params.get("tel"));
        type(activity, R.id.register_layout_verify_code, code);
        type(activity, R.id.register_layout_pass, "abc123");
        type(activity, R.id.register_layout_repass, "abc123");
        activity.findViewById(R.id.register_layout_btn_confirm).performClick();
        // peek leaves the intent queued, so it can still be popped for the assertion below.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The password never goes out as typed: both password params carry its MD5, and that same
        // hash is stored as pass.
        assertEquals(StringUtils.md5("abc123"), server.last("Index/register").params.get("password"));
        assertEquals(StringUtils.md5("abc123"), server.last("Index/register").params.get("confirm_password"));
        assertEquals("13811110001", server.last("Index/register").params.get("tel"));
        assertEquals("9", user().getString("user_id", ""));
        assertEquals("13811110001", user().getString("tel", ""));
        assertEquals(StringUtils.md5("abc123"), user().getString("pass", ""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registerRefusesBadInputATakenPhoneAndAWrongCode() throws Exception {
        RegisterActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        type(activity, R.id.register_layout_tel, "1381111");
        activity.findViewById(R.id.register_layout_send_verify_code).performClick();
        assertEquals("请输入11位手机号码", toast());
        // A seven-digit number is refused locally, so no request has been made at all.
        assertTrue(server.calls().isEmpty());

        answer("Index/tel", telStatus("0"));
        type(activity, R.id.register_layout_tel, "13811110002");
        activity.findViewById(R.id.register_layout_send_verify_code).performClick();
        waitFor(() -> "电话号已存在".equals(toast()));
        // A taken number, status "0", gets a toast and no code is issued.
        assertNull(SMSSDK.getLastCode("13811110002"));

        // The confirm checks run in order: empty code, then password length (three characters is
        // too short), then a repeat that does not match. Each case stops at its own toast.
        type(activity, R.id.register_layout_verify_code, "");
        activity.findViewById(R.id.register_layout_btn_confirm).performClick();
        assertEquals("请输入验证码", toast());
        type(activity, R.id.register_layout_verify_code, "1234");
        type(activity, R.id.register_layout_pass, "abc");
        activity.findViewById(R.id.register_layout_btn_confirm).performClick();
        assertEquals("请输入6~16位密码", toast());
        type(activity, R.id.register_layout_pass, "abc123");
        type(activity, R.id.register_layout_repass, "abc124");
        activity.findViewById(R.id.register_layout_btn_confirm).performClick();
        assertEquals("密码与确认密码不一致", toast());

        answer("Index/tel", telStatus("1"));
        String code = requestCode(activity, R.id.register_layout_tel, R.id.register_layout_send_verify_code, "13811110003");
        // Types a code that cannot match the issued one: if the issued code is "0000" it types
        // "1111", otherwise "0000".
        type(activity, R.id.register_layout_verify_code, code.equals("0000") ? "1111" : "0000");
        type(activity, R.id.register_layout_repass, "abc123");
        activity.findViewById(R.id.register_layout_btn_confirm).performClick();
        // Runs pending main-thread work, so a wrong code would have had its chance to reach
        // Index/register before the test asserts it did not.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(server.last("Index/register"));

        // With the right code the local checks pass, and the server's refusal is shown from its
        // info text with no screen started.
        answer("Index/register", "{\"status\":\"0\",\"info\":\"注册失败\",\"data\":\"\"}");
        type(activity, R.id.register_layout_verify_code, code);
        activity.findViewById(R.id.register_layout_btn_confirm).performClick();
        waitFor(() -> "注册失败".equals(toast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void forgetPasswordSendsTheCodeToARegisteredPhoneAndSetsTheNewPassword() throws Exception {
        // Forget password needs a number that already exists, so the tel check answers "0" here.
        answer("Index/tel", telStatus("0"));
        answer("Index/password", "{\"status\":\"1\",\"info\":\"密码修改成功\",\"data\":\"\"}");
        LoginActivity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ForgetPassActivity activity = start(next(login, R.id.login_layout_btn_forget_pass, ForgetPassActivity.class));
        assertEquals("找回密码", text(activity, R.id.base_layout_title));

        String code = requestCode(activity, R.id.forget_pass_layout_tel, R.id.forget_pass_layout_send_verify_code, "13811110004");
        type(activity, R.id.forget_pass_layout_verify_code, code);
        type(activity, R.id.forget_pass_layout_pass, "newpass1");
        type(activity, R.id.forget_pass_layout_repass, "newpass1");
        activity.findViewById(R.id.forget_pass_layout_btn_confirm).performClick();
        waitFor(() -> "密码修改成功".equals(toast()));

        assertEquals("13811110004", server.last("Index/password").params.get("tel"));
        // Same hashing rule as registration: both password params are the MD5 of the new password.
        assertEquals(StringUtils.md5("newpass1"), server.last("Index/password").params.get("password"));
        assertEquals(StringUtils.md5("newpass1"), server.last("Index/password").params.get("confirm_password"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forgetPasswordSendsNoCodeToAnUnknownPhone() throws Exception {
        // "1" marks the number as free, which forget password refuses with a toast and no code.
        answer("Index/tel", telStatus("1"));
        ForgetPassActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), ForgetPassActivity.class));
        type(activity, R.id.forget_pass_layout_tel, "13811110005");
        activity.findViewById(R.id.forget_pass_layout_send_verify_code).performClick();
        waitFor(() -> "电话号不存在".equals(toast()));
        assertNull(SMSSDK.getLastCode("13811110005"));
    }

    @Test
    public void changePasswordChecksTheOldOneAndSendsTheNewOne() throws Exception {
        login("2", "1");
        // The old password is checked locally against this stored hash. A wrong old password is
        // refused with no request, and so is a repeat that does not match.
        user().edit().putString("pass", StringUtils.md5("oldpass")).commit();
        SettingActivity setting = start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        UpdatePassActivity activity = start(next(setting, R.id.setting_layout_update_pass, UpdatePassActivity.class));

        type(activity, R.id.update_pass_layout_old_pass, "wrongpass");
        activity.findViewById(R.id.update_pass_layout_btn_confirm).performClick();
        assertEquals("原密码错误", toast());
        type(activity, R.id.update_pass_layout_old_pass, "oldpass");
        type(activity, R.id.update_pass_layout_pass, "newpass");
        type(activity, R.id.update_pass_layout_repass, "newpas2");
        activity.findViewById(R.id.update_pass_layout_btn_confirm).performClick();
        assertEquals("密码与确认密码不一致", toast());
        assertTrue(server.calls().isEmpty());

        // The server can still refuse; the stored hash then stays the old one.
        answer("Index/edit_password", "{\"status\":\"0\",\"info\":\"原密码不正确\",\"data\":\"\"}");
        type(activity, R.id.update_pass_layout_repass, "newpass");
        activity.findViewById(R.id.update_pass_layout_btn_confirm).performClick();
        waitFor(() -> "原密码不正确".equals(toast()));
        assertEquals(StringUtils.md5("oldpass"), user().getString("pass", ""));

        answer("Index/edit_password", OK);
        // The fields still hold the old password and the matching new one, so only the reply
        // differs between the two clicks.
        activity.findViewById(R.id.update_pass_layout_btn_confirm).performClick();
        waitFor(() -> activity.isFinishing());
        assertEquals("修改成功", toast());
        assertEquals("7", server.last("Index/edit_password").params.get("user_id"));
        // Old and new passwords are both sent as MD5 hashes, and after success the stored hash
        // becomes the new one.
        assertEquals(StringUtils.md5("oldpass"), server.last("Index/edit_password").params.get("old_password"));
        assertEquals(StringUtils.md5("newpass"), server.last("Index/edit_password").params.get("password"));
        assertEquals(StringUtils.md5("newpass"), user().getString("pass", ""));
    }

    @Test
    public void changePhoneChecksTheNumberSendsTheCodeAndSavesIt() throws Exception {
        login("2", "1");
        SettingActivity setting = start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        UpdateTelActivity activity = start(next(setting, R.id.setting_layout_update_tel, UpdateTelActivity.class));

        // For a phone change a taken number ("0") is refused before any code is sent.
        answer("Index/tel", telStatus("0"));
        type(activity, R.id.update_tel_layout_tel, "13811110006");
        activity.findViewById(R.id.update_tel_layout_send_verify_code).performClick();
        waitFor(() -> "电话号已存在".equals(toast()));
        assertNull(SMSSDK.getLastCode("13811110006"));

        answer("Index/tel", telStatus("1"));
        answer("Myself/edit_tel", OK);
        String code = requestCode(activity, R.id.update_tel_layout_tel, R.id.update_tel_layout_send_verify_code, "13811110007");
        // The code field is still empty, so confirm is refused locally even though a code was
        // issued.
        activity.findViewById(R.id.update_tel_layout_btn_confirm).performClick();
        assertEquals("请输入验证码", toast());
        type(activity, R.id.update_tel_layout_verify_code, code);
        activity.findViewById(R.id.update_tel_layout_btn_confirm).performClick();
        waitFor(() -> activity.isFinishing());

        assertEquals("修改成功", toast());
        assertEquals("13811110007", server.last("Myself/edit_tel").params.get("tel"));
        // The change goes out with the user token, and after success the new number replaces tel
        // in the preferences.
        assertEquals("tok", server.last("Myself/edit_tel").params.get("user_token"));
        assertEquals("13811110007", user().getString("tel", ""));
    }

    @Test
    public void feedbackSendsTheTextAndShowsTheAnswer() throws Exception {
        login("2", "1");
        SettingActivity setting = start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        FeedbackActivity activity = start(next(setting, R.id.setting_layout_feedback, FeedbackActivity.class));

        // Blank content trims to empty and is refused without a request. For real content the
        // surrounding spaces are trimmed before sending.
        type(activity, R.id.feedback_layout_content, "   ");
        activity.findViewById(R.id.feedback_layout_btn_commit).performClick();
        assertEquals("请输入意见反馈内容", toast());
        assertTrue(server.calls().isEmpty());

        answer("Myself/opinion", "{\"status\":\"0\",\"info\":\"提交太频繁\",\"data\":\"\"}");
        type(activity, R.id.feedback_layout_content, " 希望增加夜间模式 ");
        activity.findViewById(R.id.feedback_layout_btn_commit).performClick();
        // A refusal keeps the screen open with the text still in place, so the next click resends
        // it unchanged.
        waitFor(() -> "提交太频繁".equals(toast()));

        answer("Myself/opinion", "{\"status\":\"1\",\"info\":\"感谢您的反馈\",\"data\":\"\"}");
        activity.findViewById(R.id.feedback_layout_btn_commit).performClick();
        waitFor(() -> activity.isFinishing());
        assertEquals("感谢您的反馈", toast());
        assertEquals("希望增加夜间模式", server.last("Myself/opinion").params.get("content"));
        // version is the same value the settings screen shows, and phone_model is the device's
        // Build.MODEL.
        assertEquals("1.0", server.last("Myself/opinion").params.get("version"));
        assertEquals(Build.MODEL, server.last("Myself/opinion").params.get("phone_model"));
    }

    @Test
    public void settingOpensThePagesChecksTheVersionAndLogsOut() throws Exception {
        login("2", "1");
        // The reply's version equals the one shown, so the first check finds nothing newer.
        answer("Myself/version_update", "{\"status\":\"1\",\"info\":\"\",\"data\":{\"version_code\":\"1.0\",\"url\":\"http://127.0.0.1/a.apk\",\"content\":\"\"}}");
        SettingActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        assertEquals("设置", text(activity, R.id.base_layout_title));
        assertEquals("V1.0", text(activity, R.id.setting_layout_version_update_version));

        // Each info row opens the web screen with a title and a url extra, and next pops one
        // intent per click.
        Intent about = next(activity, R.id.setting_layout_about_us, WebViewActivity.class);
        assertEquals("关于我们", about.getStringExtra("title"));
        assertEquals("http://web.example/AboutUs", about.getStringExtra("url"));
        Intent privacy = next(activity, R.id.setting_layout_privacy_policy, WebViewActivity.class);
        assertEquals("隐私政策", privacy.getStringExtra("title"));
        assertEquals("http://web.example/PrivacyPolicy", privacy.getStringExtra("url"));

        activity.findViewById(R.id.setting_layout_version_update).performClick();
        waitFor(() -> "当前已是最新版本".equals(toast()));
        // A higher version opens a dialog built from version_code and content; its positive button
        // queues a DownloadManager request for the url.
        answer("Myself/version_update", "{\"status\":\"1\",\"info\":\"\",\"data\":{\"version_code\":\"1.2\",\"url\":\"http://127.0.0.1/a.apk\",\"content\":\"修复问题\"}}");
        activity.findViewById(R.id.setting_layout_version_update).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("发现新版本 V1.2", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("修复问题", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("正在下载新版本", toast());
        // Robolectric's DownloadManager shadow keeps the requests it receives, and index 0 is the
        // first one queued in this test.
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("http://127.0.0.1/a.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        // A fresh settings screen shows the newer version, so the checked version outlives the
        // screen that fetched it.
        SettingActivity again = start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        assertEquals("V1.2", text(again, R.id.setting_layout_version_update_version));

        // A failed check toasts the reply's info text.
        answer("Myself/version_update", "{\"status\":\"0\",\"info\":\"网络繁忙\",\"data\":\"\"}");
        activity.findViewById(R.id.setting_layout_version_update).performClick();
        waitFor(() -> "网络繁忙".equals(toast()));

        // Logout asks first; only the dialog's positive button starts the login screen.
        activity.findViewById(R.id.setting_layout_logout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要注销登录吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The screens opened while logged in are closed with the task, so back does not return to them.
        int task = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(task, login.getFlags() & task);
        // user_id is cleared from the preferences and the settings screen finishes.
        assertEquals("", user().getString("user_id", ""));
        assertTrue(activity.isFinishing());
    }
}
