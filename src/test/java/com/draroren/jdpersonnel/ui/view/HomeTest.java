/*
 * Checks the home screen of MainActivity under Robolectric against stub server replies. It covers
 * switching identity through the title picker, the advert carousel, the visit summary and list,
 * and which screen each feature tile opens at every login level. The helpers log in, open the
 * activity and wait until the home fragment shows. reshow returns to home through the tabs, so
 * home's reload requests run again against freshly primed replies. Intents started by taps are
 * read back through helpers shared with MainTabsTest.
 */
package com.draroren.jdpersonnel.ui.view;

import static com.draroren.jdpersonnel.ui.view.MainTabsTest.drain;
import static com.draroren.jdpersonnel.ui.view.MainTabsTest.opens;
import static com.draroren.jdpersonnel.ui.view.MainTabsTest.shown;
import static com.draroren.jdpersonnel.ui.view.MainTabsTest.title;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.ServerTest;
import com.draroren.jdpersonnel.ui.widget.ViewFlow;

import org.junit.Test;

public class HomeTest extends ServerTest {

    /**
     * Identity list with two entries, levels 2 and 5, so row 1 of the picker is 企业.
     */
    private static final String LEVELS = "{\"status\":\"1\",\"info\":\"\",\"data\":[{\"level\":\"2\",\"level_name\":\"街道工作部\"},{\"level\":\"5\",\"level_name\":\"企业\"}]}";

    /**
     * Builds a Homepage/index reply for one level with fixed flags is_all 1, is_per 0 and is_en 1;
     * the switch test reads is_en back from the preferences.
     */
    private static String identity(String level, String name) {
        return "{\"status\":\"1\",\"info\":\"\",\"data\":{\"level\":\"" + level + "\",\"level_name\":\"" + name + "\",\"is_all\":\"1\",\"is_per\":\"0\",\"is_en\":\"1\"}}";
    }

    /**
     * Logs in at the given level, opens a fresh MainActivity and waits until HomeFragment is the
     * fragment shown, so callers always start on home.
     */
    private MainActivity home(String level) throws Exception {
        login(level, "1");
        MainActivity activity = open(MainActivity.class, null);
        waitFor(() -> shown(activity) == HomeFragment.class);
        drain(activity);
        return activity;
    }


    private static int visibility(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** Re-shows home through the tabs, as the user does; showView reloads visits and adverts. */
    private void reshow(MainActivity activity) throws Exception {
        // Switching to MineFragment first means home is shown anew rather than already being the
        // current tab.
        activity.findViewById(R.id.mine).performClick();
        waitFor(() -> shown(activity) == MineFragment.class);
        activity.findViewById(R.id.home).performClick();
        waitFor(() -> shown(activity) == HomeFragment.class);
    }

    @Test
    public void switchingIdentitySavesTheNewLevel() throws Exception {
        answer("Homepage/lists", LEVELS);
        answer("Homepage/index", identity("2", "街道工作部"));
        MainActivity activity = home("2");
        ListView levels = (ListView) activity.findViewById(R.id.home_layout_choise_level_level_listview);
        // Waits for both the index reply, seen through the title, and the identity list before
        // opening the picker.
        waitFor(() -> "街道工作部".equals(title(activity)) && levels.getAdapter().getCount() == 2);
        answer("Homepage/index", identity("5", "企业"));
        answer("Homepage/level", "{\"status\":\"1\",\"info\":\"切换成功\",\"data\":\"\"}");

        // Tapping the title opens the level picker; picking row 1 closes it at once, before the
        // server has replied.
        activity.findViewById(R.id.base_layout_title_layout).performClick();
        assertEquals(View.VISIBLE, visibility(activity, R.id.home_layout_choise_level_layout));
        View row = levels.getAdapter().getView(1, null, levels);
        assertEquals("企业", text(row, R.id.choise_level_list_item_layout_name));
        levels.performItemClick(row, 1, 1);
        assertEquals(View.GONE, visibility(activity, R.id.home_layout_choise_level_layout));

        waitFor(() -> "企业".equals(title(activity)));
        // The switch posts level 5, home is then fetched again with the login token, and the new
        // level, name and is_en flag are stored in the user_info preferences.
        assertEquals("5", server.last("Homepage/level").params.get("level"));
        assertEquals("tok", server.last("Homepage/index").params.get("user_token"));
        SharedPreferences user = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        assertEquals("5", user.getString("level", ""));
        assertEquals("企业", user.getString("level_name", ""));
        assertEquals("1", user.getString("is_en", ""));
        // the new level re-applies the tiles and the tabs: level 5 has no think tank
        assertEquals(View.VISIBLE, visibility(activity, R.id.home_layout_enterprise_demand_layout));
        waitFor(() -> visibility(activity, R.id.think_tank) == View.GONE);
    }

    @Test
    public void withoutIdentitiesThePickerStaysClosedAndARefusedSwitchKeepsTheLevel() throws Exception {
        // An empty identity list makes the title tap show a toast instead of opening the picker.
        answer("Homepage/lists", "{\"status\":\"1\",\"info\":\"\",\"data\":[]}");
        MainActivity activity = home("2");
        waitFor(() -> server.last("Homepage/lists") != null);
        activity.findViewById(R.id.base_layout_title_layout).performClick();
        assertEquals("您当前没有可供选择的身份，请联系管理员确认", toast());
        assertEquals(View.GONE, visibility(activity, R.id.home_layout_choise_level_layout));

        answer("Homepage/lists", LEVELS);
        // Status 0 marks the switch as refused: the user's level stays 2 and the level route is
        // called exactly once.
        answer("Homepage/level", "{\"status\":\"0\",\"info\":\"切换失败\",\"data\":\"\"}");
        MainActivity again = home("2");
        ListView levels = (ListView) again.findViewById(R.id.home_layout_choise_level_level_listview);
        waitFor(() -> levels.getAdapter().getCount() == 2);
        again.findViewById(R.id.base_layout_title_layout).performClick();
        levels.performItemClick(levels.getAdapter().getView(1, null, levels), 1, 1);
        waitFor(() -> server.last("Homepage/level") != null);
        // Lets the reply's main-thread handling run before the level is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", again.getUser_2().getLevel());
        assertEquals(1, server.calls().stream().filter(c -> c.route.equals("Homepage/level")).count());
    }

    @Test
    public void advertsShowInTheCarouselAndOpenTheirPage() throws Exception {
        // With no rotation reply primed, the fallback image shows and the carousel stays hidden.
        MainActivity activity = home("2");
        waitFor(() -> server.last("Homepage/rotation") != null && visibility(activity, R.id.home_layout_adv_image) == View.VISIBLE);
        assertEquals(View.GONE, visibility(activity, R.id.home_layout_adv_layout));

        // Advert data that is not a list is a parse error, and home stays as it was.
        answer("Homepage/rotation", "{\"status\":\"1\",\"info\":\"\",\"data\":{\"id\":\"11\"}}");
        reshow(activity);
        // Waits for the second rotation request, then idles so its failed parse has been handled
        // before checking that nothing changed.
        waitFor(() -> server.calls().stream().filter(c -> c.route.equals("Homepage/rotation")).count() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, visibility(activity, R.id.home_layout_adv_layout));

        // Two adverts replace the fallback image with the carousel; the selected page is the first
        // advert, and tapping it opens the web page with that advert's id, its title and the
        // InfoText URL.
        answer("Homepage/rotation", "{\"status\":\"1\",\"info\":\"\",\"data\":[{\"id\":\"11\",\"title\":\"人才新政\",\"img_url\":\"http://img.example/a.png\"},{\"id\":\"12\",\"title\":\"招聘会\",\"img_url\":\"http://img.example/b.png\"}]}");
        reshow(activity);
        waitFor(() -> visibility(activity, R.id.home_layout_adv_layout) == View.VISIBLE);
        assertEquals(View.GONE, visibility(activity, R.id.home_layout_adv_image));
        ViewFlow flow = (ViewFlow) activity.findViewById(R.id.viewflow);
        View page = flow.getSelectedView();
        assertEquals("人才新政", text(page, R.id.view_flow_title));
        page.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("11", next.getStringExtra("id"));
        assertEquals("人才新政", next.getStringExtra("title"));
        assertEquals("http://h5.example/InfoText", next.getStringExtra("url"));
    }

    @Test
    public void visitTotalsAndListShowAndOpen() throws Exception {
        // start 1 turns the statistics block on; all_num, is_num and suc_num fill the three
        // totals, and detail fills the list.
        answer("Homepage/visit", "{\"status\":\"1\",\"info\":\"\",\"data\":{\"start\":\"1\",\"all_num\":\"30\",\"is_num\":\"12\",\"suc_num\":\"5\",\"detail\":["
                + "{\"id\":\"21\",\"title\":\"走访甲\",\"start_name\":\"李四\",\"last_time\":\"2024-05-01\"},"
                + "{\"id\":\"22\",\"title\":\"走访乙\",\"start_name\":\"王五\",\"last_time\":\"2024-06-01\"}]}}");
        MainActivity activity = home("2");
        waitFor(() -> "30".equals(text(activity.getWindow().getDecorView(), R.id.home_layout_visit_num)));
        View root = activity.getWindow().getDecorView();
        assertEquals("12", text(root, R.id.home_layout_intentional_cooperation));
        assertEquals("5", text(root, R.id.home_layout_success_introduction));
        assertEquals(View.VISIBLE, visibility(activity, R.id.home_layout_talent_visits_statistics_layout));
        ListView visits = (ListView) activity.findViewById(R.id.home_layout_visit_listview);
        assertEquals(View.VISIBLE, visits.getVisibility());
        View row = visits.getAdapter().getView(1, null, visits);
        assertEquals("走访乙", text(row, R.id.home_visit_item_layout_title));
        // Rows prefix the initiator and the deadline, e.g. start_name 王五 shows as 发起人：王五.
        assertEquals("发起人：王五", text(row, R.id.home_visit_item_layout_start_name));
        assertEquals("报名截止：2024-06-01", text(row, R.id.home_visit_item_layout_time));
        visits.performItemClick(row, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("22", next.getStringExtra("id"));
        assertEquals("对接详情", next.getStringExtra("title"));
        assertEquals("http://h5.example/VisitDetail", next.getStringExtra("url"));
        // All three totals open the same statistics list, while the more link opens the visits
        // screen.
        for (int id : new int[]{R.id.home_layout_intentional_cooperation_layout, R.id.home_layout_success_introduction_layout, R.id.home_layout_visit_num_layout}) {
            assertEquals("TalentVisitsStatisticsListActivity", opens(activity, activity.findViewById(id)));
        }
        assertEquals("TalentVisitsActivity", opens(activity, activity.findViewById(R.id.home_layout_talent_visit_more)));

        // statistics off and no visits: the block hides and the no-data text shows
        answer("Homepage/visit", "{\"status\":\"1\",\"info\":\"\",\"data\":{\"start\":\"0\",\"detail\":[]}}");
        reshow(activity);
        waitFor(() -> visibility(activity, R.id.home_layout_talent_visits_statistics_layout) == View.GONE);
        assertEquals(View.VISIBLE, visibility(activity, R.id.home_layout_visit_nodata));
        assertEquals(View.GONE, visits.getVisibility());
    }

    /**
     * Tile ids, in the order used by every row of TILE_TARGETS.
     */
    private static final int[] TILES = {R.id.home_layout_project_declaration, R.id.home_layout_project_introduction,
            R.id.home_layout_appropriation_funds, R.id.home_layout_subsidy_award, R.id.home_layout_medical_convalescence,
            R.id.home_layout_children_school, R.id.home_layout_driving_permit_migration, R.id.home_layout_daily_punch,
            R.id.home_layout_attendance_statistics, R.id.home_layout_talent_task, R.id.home_layout_team_work,
            R.id.home_layout_talent_demand, R.id.home_layout_skill_demand,
            R.id.home_layout_science_technology_mayor_regiment_layout_view_members};

    /**
     * Shared expected strings for tiles that open a web page, written as the target class followed
     * by its title and url extras.
     */
    private static final String CHILD = "WebViewActivity title=子女就学 url=http://h5.example/ChildIntro";
    private static final String DRIVER = "WebViewActivity title=驾驶证迁入 url=http://h5.example/DriverIntro";
    private static final String PUNCH_COUNT = "WebViewActivity title=考勤统计 url=http://h5.example/PunchCount";

    /**
     * One row per login level 1 to 5 and one entry per tile in TILES. hidden and nothing are
     * compared as plain strings against what opens reports; every other entry names the started
     * activity and its extras. For example, level 4's talent demand tile opens
     * EnterpriseDemandCompanyListActivity with type 2.
     */
    private static final String[][] TILE_TARGETS = {
            {"ProjectDeclarationStatisticsActivity", "hidden", "AppropriationFundsStatisticsActivity", "SubsidyAwardStatisticsActivity",
                    "MedicalConvalescenceActivity", "ChildrenSchoolStatisticsActivity", "DrivingPermitMigrationStatisticsActivity", "hidden",
                    PUNCH_COUNT, "TalentTaskStatisticsListActivity", "TeamWorkActivity", "hidden", "hidden", "MayorRegimentMemberListActivity"},
            {"DeclarationProjectListActivity", "hidden", "AppropriationFundsListActivity", "SubsidyAwardStatisticsActivity",
                    "MedicalConvalescenceActivity", "ChildrenSchoolListActivity", "DrivingPermitMigrationListActivity", "hidden",
                    PUNCH_COUNT, "TalentTaskStatisticsListActivity", "TeamWorkActivity", "hidden", "hidden", "MayorRegimentMemberListActivity"},
            {"hidden", "DeclarationProjectListActivity", "AppropriationFundsListActivity", "SubsidyAwardStatisticsActivity",
                    "MedicalConvalescenceActivity", CHILD, DRIVER, "WebViewActivity title=每日打卡 url=http://h5.example/DailyPunch position_type=1",
                    "hidden", "TalentTaskListActivity", "TeamWorkActivity", "hidden", "hidden", "MayorRegimentMemberListActivity"},
            {"hidden", "DeclarationProjectListActivity", "AppropriationFundsListActivity", "SubsidyAwardListActivity",
                    "hidden", "hidden", "hidden", "hidden", "hidden", "nothing", "TeamWorkActivity",
                    "EnterpriseDemandCompanyListActivity type=2", "EnterpriseDemandCompanyListActivity type=1", "hidden"},
            {"hidden", "DeclarationProjectListActivity", "AppropriationFundsListActivity", "SubsidyAwardListActivity",
                    "MedicalConvalescenceActivity", CHILD, DRIVER, "hidden", "hidden", "nothing", "TeamWorkActivity",
                    "EnterpriseDemandListActivity type=2", "EnterpriseDemandListActivity type=1", "hidden"},
    };

    @Test
    public void eachTileOpensItsScreenAsTheLevelAllows() throws Exception {
        // Each level gets a fresh login and activity. The whole row is compared at once, labelled
        // with its level, so a failure shows every tile for that level.
        for (int level = 1; level <= 5; level++) {
            MainActivity activity = home(String.valueOf(level));
            String[] seen = new String[TILES.length];
            for (int i = 0; i < TILES.length; i++) {
                seen[i] = opens(activity, activity.findViewById(TILES[i]));
            }
            assertArrayEquals("level " + level, TILE_TARGETS[level - 1], seen);
        }
    }
}
