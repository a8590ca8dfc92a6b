/*
 * Drives the service guarantee tab of MainActivity under Robolectric against the stub server from
 * ServerTest. serviceTab logs in at a given level, opens MainActivity and clicks the tab. It waits
 * until ServiceGuaranteeFragment is the shown fragment, so the tests read that tab's views. One
 * test feeds a two-row lecture list and checks the rendered row, the request's user id and the
 * intents started by a row click and by the more link. Another registers no lecture reply and
 * expects the empty view. The last walks levels 1 to 5 and compares what every tile opens against
 * a table.
 */
package com.draroren.jdpersonnel.ui.view;

import static com.draroren.jdpersonnel.ui.view.MainTabsTest.drain;
import static com.draroren.jdpersonnel.ui.view.MainTabsTest.opens;
import static com.draroren.jdpersonnel.ui.view.MainTabsTest.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.ServerTest;

import org.junit.Test;

public class ServiceGuaranteeTest extends ServerTest {

    /**
     * The level is the first login argument, and the second is "1" in every test here. drain is
     * called only after the wait has seen ServiceGuaranteeFragment shown, so callers get the
     * activity with that tab already in place.
     */
    private MainActivity serviceTab(String level) throws Exception {
        login(level, "1");
        MainActivity activity = open(MainActivity.class, null);
        activity.findViewById(R.id.service_guarantee).performClick();
        waitFor(() -> shown(activity) == ServiceGuaranteeFragment.class);
        drain(activity);
        return activity;
    }


    @Test
    public void lecturesShowAndOpen() throws Exception {
        // The reply is registered before serviceTab, so the fragment's first Train/lists request
        // gets these two rows. The assertions below read the second row, at index 1, with train_id
        // 32.
        answer("Train/lists", "{\"status\":\"1\",\"info\":\"\",\"data\":["
                + "{\"train_id\":\"31\",\"title\":\"讲座甲\",\"start_name\":\"李四\",\"last_time\":\"2024-05-01\",\"num\":\"8\"},"
                + "{\"train_id\":\"32\",\"title\":\"讲座乙\",\"start_name\":\"王五\",\"last_time\":\"2024-06-01\",\"num\":\"3\"}]}");
        MainActivity activity = serviceTab("3");
        ListView lectures = (ListView) activity.findViewById(R.id.service_guarantee_layout_training_lecture_listview);
        waitFor(() -> lectures.getAdapter().getCount() == 2);
        // The expected user_id of 7 is passed nowhere in this file and comes from the ServerTest
        // login. SubsidyTest expects the same value after a level 4 login.
        assertEquals("7", server.last("Train/lists").params.get("user_id"));
        assertEquals(View.VISIBLE, lectures.getVisibility());
        // getView with a null convertView builds a fresh row for position 1, so the checked texts
        // are exactly what the adapter binds, label prefixes included.
        View row = lectures.getAdapter().getView(1, null, lectures);
        assertEquals("讲座乙", text(row, R.id.service_training_lecture_item_layout_title));
        assertEquals("发起人：王五", text(row, R.id.service_training_lecture_item_layout_start_name));
        assertEquals("报名人数：3", text(row, R.id.service_training_lecture_item_layout_num));
        // Clicking position 1 must start an intent with that row's train_id 32, not the first
        // row's 31.
        lectures.performItemClick(row, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("32", next.getStringExtra("id"));
        assertEquals("培训讲座详情", next.getStringExtra("title"));
        assertEquals("http://web.example/TrainDetail", next.getStringExtra("url"));
        // opens clicks the more link and reports what it started, here the bare name of the
        // lecture list activity.
        assertEquals("TrainingLectureActivity", opens(activity, activity.findViewById(R.id.service_guarantee_layout_training_lecture_more)));
    }

    @Test
    public void aFailedLectureListShowsNoData() throws Exception {
        // No Train/lists reply is registered, so the lecture request does not succeed and the
        // fragment hides the list in favour of the nodata view.
        MainActivity activity = serviceTab("3");
        waitFor(() -> activity.findViewById(R.id.service_guarantee_layout_training_lecture_listview).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.service_guarantee_layout_training_lecture_nodata).getVisibility());
    }

    /**
     * Tile view ids in the column order of TILE_TARGETS: column i of every row describes TILES[i].
     */
    private static final int[] TILES = {R.id.service_guarantee_layout_project_declaration,
            R.id.service_guarantee_layout_project_introduction, R.id.service_guarantee_layout_appropriation_funds,
            R.id.service_guarantee_layout_subsidy_award, R.id.service_guarantee_layout_medical_convalescence,
            R.id.service_guarantee_layout_children_school, R.id.service_guarantee_layout_driving_permit_migration};

    /**
     * Expected opens results for tiles that load a web page; they name the title and url instead
     * of a bare activity.
     */
    private static final String CHILD = "WebViewActivity title=子女就学 url=http://web.example/ChildIntro";
    private static final String DRIVER = "WebViewActivity title=驾驶证迁入 url=http://web.example/DriverIntro";

    /**
     * One row per login level, with row 0 for level 1. Each entry is what opens reports for the
     * tile in the same column, and "hidden" marks a tile that level cannot use. For example, row 3
     * for level 4 expects only the introduction, funds and subsidy tiles to open anything.
     */
    private static final String[][] TILE_TARGETS = {
            {"ProjectDeclarationStatisticsActivity", "hidden", "AppropriationFundsStatisticsActivity", "SubsidyAwardStatisticsActivity",
                    "MedicalConvalescenceActivity", "ChildrenSchoolStatisticsActivity", "DrivingPermitMigrationStatisticsActivity"},
            {"DeclarationProjectListActivity", "hidden", "AppropriationFundsListActivity", "SubsidyAwardStatisticsActivity",
                    "MedicalConvalescenceActivity", "ChildrenSchoolListActivity", "DrivingPermitMigrationListActivity"},
            {"hidden", "DeclarationProjectListActivity", "AppropriationFundsListActivity", "SubsidyAwardStatisticsActivity",
                    "MedicalConvalescenceActivity", CHILD, DRIVER},
            {"hidden", "DeclarationProjectListActivity", "AppropriationFundsListActivity", "SubsidyAwardListActivity",
                    "hidden", "hidden", "hidden"},
            {"hidden", "DeclarationProjectListActivity", "AppropriationFundsListActivity", "SubsidyAwardListActivity",
                    "MedicalConvalescenceActivity", CHILD, DRIVER},
    };

    @Test
    public void eachTileOpensItsScreenAsTheLevelAllows() throws Exception {
        // Each level gets its own login and a fresh MainActivity. The assertion message names the
        // level, so a mismatch shows which row differed.
        for (int level = 1; level <= 5; level++) {
            MainActivity activity = serviceTab(String.valueOf(level));
            String[] seen = new String[TILES.length];
            for (int i = 0; i < TILES.length; i++) {
                seen[i] = opens(activity, activity.findViewById(TILES[i]));
            }
            assertArrayEquals("level " + level, TILE_TARGETS[level - 1], seen);
        }
    }
}
