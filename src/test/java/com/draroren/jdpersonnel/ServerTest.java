package com.draroren.jdpersonnel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import jdpersonnel.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Runs each test against the server stand-in, answering from data files the test writes. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    protected StubServer server;

    @Before
    public void startServer() throws IOException {
        server = new StubServer(data.getRoot());
        System.setProperty("jdpersonnel.server", server.start());
    }

    @After
    public void stopServer() {
        // Answers still on their way belong to this test: dropped, not delivered in the next one.
        JDPersonnelApplication.getInstance().cancelPendingRequests("json_obj_req");
        JDPersonnelApplication.getInstance().cancelPendingRequests("file_obj_req");
        server.stop();
        System.clearProperty("jdpersonnel.server");
    }

    /** Writes the answer of a route such as "Index/login". */
    protected void answer(String route, String json) throws IOException {
        File file = new File(data.getRoot(), route + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Saves a logged-in user (id "7", token "tok") of the given level and is_all, as login does. */
    protected void login(String level, String isAll) {
        RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putString("user_id", "7").putString("user_token", "tok").putString("tel", "13800000000")
                .putString("name", "张三").putString("level", level).putString("is_all", isAll).commit();
    }

    /** Starts an activity the way its opener does: with the opener's intent (extras included). */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent == null ? new Intent(RuntimeEnvironment.getApplication(), type) : intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** A data row of a list (after its header rows) as its adapter shows it. */
    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    protected static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Lets the main looper and the request worker run until the condition holds. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
