/*
 * Exercises XListView's pull-to-refresh header and tap-to-load footer inside a bare Activity by
 * counting listener calls. showList builds a three-row list with refresh enabled and a listener
 * that only counts calls. touch() sends a synthetic event at x 100 and then idles the main looper,
 * so posted work runs before each assertion. Refresh is driven by drag gestures and loading by
 * footer clicks.
 */
package com.draroren.jdpersonnel.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

    /**
     * Counts of onRefresh and onLoadMore calls; JUnit makes a new instance for each test, so both
     * start at zero.
     */
    private XListView listView;
    private int refreshes;
    private int loads;

    @Before
    public void showList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        listView = new XListView(activity, null);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[]{"甲", "乙", "丙"}));
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        activity.setContentView(listView);
        // Idling lets the first layout finish, so the header and footer views exist before any
        // touch or getChildAt.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Only y changes between calls, and down and event time are both the current uptime.
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        listView.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullingTheHeaderDownAndReleasingRefreshes() {
        touch(MotionEvent.ACTION_DOWN, 20);
        // Moves from 60 to 500 in steps of 40, a drag far longer than the short pull in the next
        // test.
        for (int y = 60; y <= 500; y += 40) {
            touch(MotionEvent.ACTION_MOVE, y);
        }
        // No refresh happens during the drag; it fires only on release.
        assertEquals(0, refreshes);
        touch(MotionEvent.ACTION_UP, 500);
        assertEquals(1, refreshes);
        TextView hint = (TextView) listView.findViewById(R.id.xlistview_header_hint_textview);
        assertEquals("正在加载…", hint.getText().toString());

        // stopRefresh puts the header hint back to its pull text.
        listView.stopRefresh();
        assertEquals("下拉刷新", hint.getText().toString());
    }

    @Test
    public void aShortPullDoesNotRefresh() {
        // A drag of only 20 pixels, which must not trigger a refresh on release.
        touch(MotionEvent.ACTION_DOWN, 20);
        touch(MotionEvent.ACTION_MOVE, 40);
        touch(MotionEvent.ACTION_UP, 40);
        assertEquals(0, refreshes);
    }

    @Test
    public void tappingTheFooterLoadsMoreOnlyWhenEnabled() {
        // After layout the footer is the list's last child view.
        View footer = listView.getChildAt(listView.getChildCount() - 1);
        TextView hint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
        // While loading is disabled, a footer click calls no listener.
        listView.setPullLoadEnable(false);
        footer.performClick();
        assertEquals(0, loads);

        listView.setPullLoadEnable(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("查看更多", hint.getText().toString());
        footer.performClick();
        assertEquals(1, loads);
        // A second click while a load is pending is ignored; only after stopLoadMore does the next
        // click load again.
        footer.performClick();
        assertEquals(1, loads);

        listView.stopLoadMore();
        footer.performClick();
        assertEquals(2, loads);
    }
}
