/*
 * Tests the system notification list reached from the home screen's message icon. It covers the
 * rows and the screen each of the thirteen notice types opens, swipe-to-delete behind a confirm
 * dialog, clear-all with a refused and then an accepted delete, and the no-data view when loading
 * fails. notices builds a Myself/information reply, fromHome opens the list through MainActivity,
 * and touch, find and confirm drive the swipe menu and the dialogs. Replies are set before the
 * action that requests them, because a reload after a delete reads whichever reply is current.
 */
package com.draroren.jdpersonnel.ui.view;

import static com.draroren.jdpersonnel.ui.view.MainTabsTest.drain;
import static com.draroren.jdpersonnel.ui.view.MainTabsTest.shown;
import static com.draroren.jdpersonnel.ui.view.MainTabsTest.title;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.ServerTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class NotificationTest extends ServerTest {

    /**
     * Each type t yields id "4t", detail_id "5t", a title and content ending in t, and a time
     * whose last digit is t % 10. For example, type 3 gives id "43" and detail_id "53", and type
     * 13 gives "413" and "513" and repeats type 3's digit. No types gives an empty data array.
     */
    private static String notices(int... types) {
        StringBuilder data = new StringBuilder();
        for (int type : types) {
            data.append(data.length() == 0 ? "" : ",").append("{\"id\":\"4").append(type).append("\",\"type\":").append(type)
                    .append(",\"detail_id\":\"5").append(type).append("\",\"title\":\"通知").append(type)
                    .append("\",\"content\":\"内容").append(type).append("\",\"create_time\":\"2024-05-0").append(type % 10).append("\"}");
        }
        return "{\"status\":\"1\",\"info\":\"\",\"data\":[" + data + "]}";
    }

    /** Opens the list from the home screen's message icon, as the user does. */
    private SystemNotificationListActivity fromHome() throws Exception {
        // Level 3 with is_all opens on the home fragment, whose title bar carries the message
        // icon.
        login("3", "1");
        MainActivity main = open(MainActivity.class, null);
        waitFor(() -> shown(main) == HomeFragment.class);
        // Draining first leaves the icon's intent as the only one to read.
        drain(main);
        main.findViewById(R.id.base_layout_right_img).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SystemNotificationListActivity.class.getName(), intent.getComponent().getClassName());
        // The list activity is built from the intent the icon actually started, so any extras it
        // carries are kept.
        return open(SystemNotificationListActivity.class, intent);
    }



    private static TextView find(View view, String text) {
        // Depth-first, children in index order: returns the first TextView whose whole text equals
        // text, or null when none matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void touch(ListView list, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the final 0 is the meta state. The event
        // comes from MotionEvent's pool, so it is recycled after dispatch, and idling lets the
        // list's posted work run.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm() {
        // Acts on the newest alert dialog, so it must be called after the action that shows one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Entry i is what notice type i + 1 opens; web pages are written with their title and url, as
     * the loop below builds them.
     */
    private static final String[] TARGETS = {
            "WebViewActivity title=详情 url=http://portal.example/InfoText",
            "IdentityAuthenticationListActivity",
            "WebViewActivity title=对接详情 url=http://portal.example/VisitDetail",
            "AppropriationFundsListActivity",
            "TalentTaskListActivity",
            "WebViewActivity title=申报详情 url=http://portal.example/DriverDetail",
            "WebViewActivity title=申报详情 url=http://portal.example/ChildDetail",
            "WebViewActivity title=体检疗养详情 url=http://portal.example/PhysicalDetail",
            "WebViewActivity title=团队工作详情 url=http://portal.example/TeamWorkDetail",
            "WebViewActivity title=培训讲座详情 url=http://portal.example/TrainDetail",
            "WebViewActivity title=申报详情 url=http://portal.example/SubsidyApply",
            "WebViewActivity title=申报详情 url=http://portal.example/SubsidyTalent",
            "WebViewActivity title=申报详情 url=http://portal.example/SubsidyUnit",
    };

    @Test
    public void theListShowsNoticesAndEachOpensItsTarget() throws Exception {
        answer("Myself/information", notices(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13));
        SystemNotificationListActivity activity = fromHome();
        ListView list = (ListView) activity.findViewById(R.id.system_notification_list_layout_list);
        // Thirteen notices; adapter position 0 holds no notice, so position p shows type p, as
        // getView(3) below shows notice 3.
        waitFor(() -> rows(list) == 13);
        assertEquals("1", server.last("Myself/information").params.get("page"));
        assertEquals("系统通知", title(activity));
        assertEquals("清空", text(activity.getWindow().getDecorView(), R.id.base_layout_right_txt));
        View row = list.getAdapter().getView(3, null, list);
        assertEquals("通知3", text(row, R.id.system_notification_item_layout_title));
        assertEquals("内容3", text(row, R.id.system_notification_item_layout_content));
        assertEquals("2024-05-03", text(row, R.id.system_notification_item_layout_time));

        String[] seen = new String[13];
        for (int i = 0; i < 13; i++) {
            // Position i + 1 is notice type i + 1; each intent is consumed at once, so the next
            // iteration reads its own.
            list.performItemClick(list.getAdapter().getView(i + 1, null, list), i + 1, list.getAdapter().getItemId(i + 1));
            Intent next = shadowOf(activity).getNextStartedActivity();
            seen[i] = next.getComponent().getClassName().replaceFirst(".*\\.", "")
                    + (next.hasExtra("title") ? " title=" + next.getStringExtra("title") + " url=" + next.getStringExtra("url") : "");
            // Targets that take an id get the notice's detail_id, e.g. "54" for type 4, not its
            // own id "44".
            if (next.hasExtra("id")) {
                assertEquals("5" + (i + 1), next.getStringExtra("id"));
            }
        }
        assertArrayEquals(TARGETS, seen);
    }

    @Test
    public void swipingARowAndConfirmingDeletesItThenTheListReloads() throws Exception {
        answer("Myself/information", notices(1, 3));
        SystemNotificationListActivity activity = fromHome();
        ListView list = (ListView) activity.findViewById(R.id.system_notification_list_layout_list);
        // Child 0 is the list header, so once both rows are laid out child 2 is the second notice,
        // type 3 with id "43".
        waitFor(() -> rows(list) == 2 && list.getChildCount() > 2);
        View row = list.getChildAt(2);
        float y = row.getTop() + row.getHeight() / 2f;
        // The swipe starts 10 px inside the right edge, moves left in ten 40 px steps to 400 px
        // and lifts there; every event idles the looper.
        float right = list.getWidth() - 10;
        touch(list, MotionEvent.ACTION_DOWN, right, y);
        for (int dx = 40; dx <= 400; dx += 40) {
            touch(list, MotionEvent.ACTION_MOVE, right - dx, y);
        }
        touch(list, MotionEvent.ACTION_UP, right - 400, y);
        TextView delete = find(row, "删除");
        View menu = (View) delete.getParent();
        // the swipe slid the menu into the row
        assertEquals(row.getWidth() - menu.getWidth(), menu.getLeft());
        // Replies are swapped before the click, so the reload after the deletion returns only
        // notice 1.
        answer("Myself/information", notices(1));
        answer("Myself/information_del", "{\"status\":\"1\",\"info\":\"删除成功\",\"data\":\"\"}");
        delete.performClick();
        assertEquals("您确认要删除当前系统通知吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        waitFor(() -> rows(list) == 1);
        // The request carries the swiped row's own id, not its detail_id, and goes as a PUT; the
        // reload starts again at page 1.
        assertEquals("43", server.last("Myself/information_del").params.get("id"));
        assertEquals("PUT", server.last("Myself/information_del").method);
        assertEquals("1", server.last("Myself/information").params.get("page"));
    }

    @Test
    public void clearAllEmptiesTheListAndARefusedDeleteShowsTheInfo() throws Exception {
        answer("Myself/information", notices(1, 3));
        SystemNotificationListActivity activity = fromHome();
        ListView list = (ListView) activity.findViewById(R.id.system_notification_list_layout_list);
        waitFor(() -> rows(list) == 2);

        answer("Myself/information_del", "{\"status\":\"0\",\"info\":\"删除失败\",\"data\":\"\"}");
        activity.findViewById(R.id.base_layout_right_txt).performClick();
        assertEquals("您确认要清空系统通知吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        waitFor(() -> "删除失败".equals(toast()));
        // A refused clear shows the reply's info and leaves both rows in place.
        assertEquals(2, rows(list));

        answer("Myself/information_del", "{\"status\":\"1\",\"info\":\"删除成功\",\"data\":\"\"}");
        answer("Myself/information", "{\"status\":\"1\",\"info\":\"\",\"data\":[]}");
        activity.findViewById(R.id.base_layout_right_txt).performClick();
        confirm();
        waitFor(() -> rows(list) == 0);
        // Clearing everything uses the same delete route, with an empty id instead of a row's id.
        assertEquals("", server.last("Myself/information_del").params.get("id"));
    }

    @Test
    public void aFailedListShowsNoData() throws Exception {
        // No reply is set for the list route here; the screen shows its no-data view and hides the
        // list.
        SystemNotificationListActivity activity = fromHome();
        waitFor(() -> activity.findViewById(R.id.system_notification_list_layout_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.system_notification_list_layout_list).getVisibility());
    }
}
