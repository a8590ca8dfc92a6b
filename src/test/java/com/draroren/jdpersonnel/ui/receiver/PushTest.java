/*
 * Sends the push broadcasts the app's receiver handles and checks which screen each one opens.
 * NOTIFICATION_OPENED carries a JSON extra with a type, an id and a comma-separated level list. If
 * the list holds the user's current level, or is empty, the screen for the type opens at once. If
 * it names another of the user's levels, the server is first asked to switch, and if it names
 * none, only a toast appears. Other actions and unparseable extras open nothing and make no
 * requests.
 */
package com.draroren.jdpersonnel.ui.receiver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.ServerTest;
import com.draroren.jdpersonnel.ui.view.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends ServerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Delivers a broadcast as the push service does. */
    private void push(String action, String extra) {
        // Broadcasts carry the app package as category, and the extra holds the JSON payload.
        Intent intent = new Intent(action).addCategory("com.draroren.jdpersonnel");
        if (extra != null) {
            intent.putExtra("cn.jpush.android.EXTRA", extra);
        }
        app.sendBroadcast(intent);
        // Broadcasts are delivered on the main looper, so idling it lets the receiver run before
        // the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The id is 6 followed by the type, e.g. type 10 gives id 610, so each target line shows which
     * push opened it.
     */
    private void opened(int type, String level) {
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"type\":" + type + ",\"id\":\"6" + type + "\",\"level\":\"" + level + "\"}");
    }

    private String started() {
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) {
            return "nothing";
        }
        // A start from a receiver has no activity task, so every push target must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The greedy match strips everything up to the last dot, leaving the simple class name.
        String text = next.getComponent().getClassName().replaceFirst(".*\\.", "");
        if (next.hasExtra("url")) {
            text += " id=" + next.getStringExtra("id") + " title=" + next.getStringExtra("title") + " url=" + next.getStringExtra("url");
        }
        return text;
    }

    /**
     * Expected target of each type, at index type minus one. Types 2, 4 and 5 open list screens,
     * and the rest open a WebViewActivity.
     */
    private static final String[] TARGETS = {
            "WebViewActivity id=61 title=详情 url=http://detail.example/InfoText",
            "IdentityAuthenticationListActivity",
            "WebViewActivity id=63 title=对接详情 url=http://detail.example/VisitDetail",
            "AppropriationFundsListActivity",
            "TalentTaskListActivity",
            "WebViewActivity id=66 title=申报详情 url=http://detail.example/DriverDetail",
            "WebViewActivity id=67 title=申报详情 url=http://detail.example/ChildDetail",
            "WebViewActivity id=68 title=体检疗养详情 url=http://detail.example/PhysicalDetail",
            "WebViewActivity id=69 title=团队工作详情 url=http://detail.example/TeamWorkDetail",
            "WebViewActivity id=610 title=培训讲座详情 url=http://detail.example/TrainDetail",
            "WebViewActivity id=611 title=申报详情 url=http://detail.example/SubsidyApply",
            "WebViewActivity id=612 title=申报详情 url=http://detail.example/SubsidyTalent",
            "WebViewActivity id=613 title=申报详情 url=http://detail.example/SubsidyUnit",
    };

    @Test
    public void anOpenedNotificationOpensTheScreenItNamesForTheCurrentLevel() {
        // Current level 3 is in every push's list 1,3, so all thirteen types open without a
        // switch.
        login("3", "1");
        String[] seen = new String[13];
        for (int type = 1; type <= 13; type++) {
            opened(type, "1,3");
            seen[type - 1] = started();
        }
        assertArrayEquals(TARGETS, seen);
        // a push without a level is for everybody
        opened(4, "");
        assertEquals("AppropriationFundsListActivity", started());
        // Opening a target needed no request to the server.
        assertTrue(server.calls().isEmpty());
    }

    @Test
    public void aPushForAnotherOfTheUsersLevelsSwitchesTheLevelThenOpens() throws Exception {
        // The user's levels are 2 and 4, and the home index reports level 2 as current.
        answer("Homepage/lists", "{\"status\":\"1\",\"info\":\"\",\"data\":[{\"level\":\"2\",\"level_name\":\"街道工作部\"},{\"level\":\"4\",\"level_name\":\"乡贤参赞\"}]}");
        answer("Homepage/index", "{\"status\":\"1\",\"info\":\"\",\"data\":{\"level\":\"2\",\"level_name\":\"街道工作部\",\"is_all\":\"1\"}}");
        login("2", "1");
        MainActivity main = open(MainActivity.class, null);
        ListView levels = (ListView) main.findViewById(R.id.home_layout_choise_level_level_listview);
        waitFor(() -> levels.getAdapter().getCount() == 2 && "街道工作部".equals(main.getUser_2().getLevel_name()));
        // Drains the activities started during startup, so started() sees only the ones the pushes
        // open.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }

        // none of the push's levels is the user's
        opened(5, "3,5");
        assertEquals("没有相关权限", toast());
        assertEquals("nothing", started());
        // A push outside the user's levels does not even request a switch.
        assertNull(server.last("Homepage/level"));

        // the server refuses the switch: nothing opens, the level stays
        answer("Homepage/level", "{\"status\":\"0\",\"info\":\"切换失败\",\"data\":\"\"}");
        // Level 4 is another of the user's levels, so a switch is requested.
        opened(4, "1,4");
        waitFor(() -> server.last("Homepage/level") != null);
        // Gives the refusal time to come back and be handled on the main looper before checking
        // that nothing opened.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("nothing", started());
        assertEquals("2", main.getUser_2().getLevel());

        answer("Homepage/level", "{\"status\":\"1\",\"info\":\"切换成功\",\"data\":\"\"}");
        answer("Homepage/index", "{\"status\":\"1\",\"info\":\"\",\"data\":{\"level\":\"4\",\"level_name\":\"乡贤参赞\",\"is_all\":\"1\"}}");
        opened(4, "1,4");
        // The switch succeeds, and the reloaded home data makes level 4 current.
        waitFor(() -> "4".equals(main.getUser_2().getLevel()));
        assertEquals("4", server.last("Homepage/level").params.get("level"));
        // The switch is sent as PUT with the target level.
        assertEquals("PUT", server.last("Homepage/level").method);
        assertEquals("乡贤参赞", ((TextView) main.findViewById(R.id.base_layout_title)).getText().toString());
        // Only after the switch does the push open its screen.
        assertEquals("AppropriationFundsListActivity", started());
    }

    @Test
    public void otherPushActionsOpenNothing() {
        login("2", "1");
        // These four broadcasts are only queued. The idle inside the push call below delivers them
        // as well, before the checks.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.REGISTRATION").addCategory("com.draroren.jdpersonnel")
                .putExtra("cn.jpush.android.REGISTRATION_ID", "reg1"));
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory("com.draroren.jdpersonnel")
                .putExtra("cn.jpush.android.MESSAGE", "消息").putExtra("cn.jpush.android.EXTRA", "{\"type\":2}"));
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").addCategory("com.draroren.jdpersonnel")
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 9).putExtra("cn.jpush.android.EXTRA", "{\"type\":2}"));
        app.sendBroadcast(new Intent("cn.jpush.android.intent.CONNECTION").addCategory("com.draroren.jdpersonnel")
                .putExtra("cn.jpush.android.CONNECTION_CHANGE", true));
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "not json");
        assertEquals("nothing", started());
        assertTrue(server.calls().isEmpty());
    }
}
