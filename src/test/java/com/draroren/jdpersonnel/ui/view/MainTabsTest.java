/*
 * Checks MainActivity's bottom tabs: which tabs show for the stored level and is_all, which
 * fragment and title each tab brings up, and the double-back exit. The static helpers are also
 * imported by the other screen tests. shown finds the fragment on screen, opens clicks a view and
 * sums up the intent it started as a string, drain empties the queue of started activities and
 * title reads the title bar.
 */
package com.draroren.jdpersonnel.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.ServerTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainTabsTest extends ServerTest {

    /** The fragment on screen: added and not hidden. */
    static Class<?> shown(MainActivity activity) {
        // Returns the first fragment in the manager's list order that is both added and not
        // hidden, or null while none is, so waits simply keep polling.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isAdded() && !fragment.isHidden()) {
                return fragment.getClass();
            }
        }
        return null;
    }

    /**
     * Clicks a view and describes what it started: the screen's simple name, then the extras the
     * opener put (title and url of a web page, type, position_type); "hidden" for a view the user
     * can't see, "nothing" when the click started nothing.
     */
    static String opens(Activity activity, View view) {
        // isShown is false when the view or any ancestor is not visible, so an entry inside a gone
        // section also counts as hidden.
        if (!view.isShown()) {
            return "hidden";
        }
        view.performClick();
        // getNextStartedActivity consumes the intent; one left over from launch would be reported
        // here unless it was drained first.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) {
            return "nothing";
        }
        // Strips everything up to the last dot, so a fully qualified SettingActivity class becomes
        // "SettingActivity". Extras are then appended in this fixed order, giving e.g.
        // "WebViewActivity title=... url=...".
        String text = next.getComponent().getClassName().replaceFirst(".*\\.", "");
        for (String key : new String[]{"title", "url", "type", "position_type"}) {
            if (next.hasExtra(key)) {
                text += " " + key + "=" + next.getStringExtra(key);
            }
        }
        return text;
    }

    /** Forgets what the screen started so far (MainActivity asks for the call permission). */
    static void drain(Activity activity) {
        // Each call pops one queued intent, and the empty body repeats until the queue is empty.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
    }

    static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.base_layout_title)).getText().toString();
    }

    private static int visibility(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void tabsFollowTheLevelAndTappingATabShowsItsFragment() throws Exception {
        login("2", "1");
        MainActivity activity = open(MainActivity.class, null);
        // Level "2" with is_all "1" shows all four tabs and opens on home; the fragment commit can
        // lag behind setup, hence the wait.
        waitFor(() -> shown(activity) == HomeFragment.class);
        assertEquals(View.VISIBLE, visibility(activity, R.id.rbGroup));
        for (int id : new int[]{R.id.home, R.id.service_guarantee, R.id.think_tank, R.id.mine}) {
            assertEquals(View.VISIBLE, visibility(activity, id));
        }

        activity.findViewById(R.id.service_guarantee).performClick();
        waitFor(() -> shown(activity) == ServiceGuaranteeFragment.class);
        assertEquals("服务保障", title(activity));
        activity.findViewById(R.id.think_tank).performClick();
        waitFor(() -> shown(activity) == ThinkTankFragment.class);
        assertEquals("智库", title(activity));
        activity.findViewById(R.id.mine).performClick();
        waitFor(() -> shown(activity) == MineFragment.class);
        activity.findViewById(R.id.home).performClick();
        waitFor(() -> shown(activity) == HomeFragment.class);

        // level 5 hides the think tank once action.showThinkTankBtn re-applies the tabs
        activity.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putString("level", "5").commit();
        // commit writes level 5 synchronously, so the new value is already stored when the
        // broadcast makes the activity re-check the tabs.
        activity.sendBroadcast(new Intent("action.showThinkTankBtn"));
        waitFor(() -> visibility(activity, R.id.think_tank) == View.GONE);
        assertEquals(View.VISIBLE, visibility(activity, R.id.service_guarantee));
    }

    @Test
    public void withoutIsAllOnlyMineShowsAndThinkTankIsHiddenForLevelFive() throws Exception {
        login("3", "0");
        MainActivity activity = open(MainActivity.class, null);
        // With is_all "0" the screen opens on Mine with its radio button checked, and the other
        // three tabs are gone.
        waitFor(() -> shown(activity) == MineFragment.class);
        assertTrue(((RadioButton) activity.findViewById(R.id.mine)).isChecked());
        for (int id : new int[]{R.id.home, R.id.service_guarantee, R.id.think_tank}) {
            assertEquals(View.GONE, visibility(activity, id));
        }

        login("5", "1");
        MainActivity enterprise = open(MainActivity.class, null);
        // Level 5 with is_all keeps home but drops the think tank, the same rule the broadcast
        // applied in the previous test.
        waitFor(() -> shown(enterprise) == HomeFragment.class);
        assertEquals(View.GONE, visibility(enterprise, R.id.think_tank));
        assertEquals(View.VISIBLE, visibility(enterprise, R.id.home));
    }

    @Test
    public void backTwiceExits() {
        login("2", "1");
        MainActivity activity = open(MainActivity.class, null);
        // The first back only shows the press-again toast; the second one finishes the activity.
        activity.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
