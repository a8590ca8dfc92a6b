/*
 * Drives the funds screens end to end under Robolectric against the stub server. Each test logs in
 * at a level, primes routes with canned JSON replies and opens an activity. It then waits for rows
 * and checks the rendered text, visibility, the parameters each request carried, and the intents
 * that taps start. The list tests cover the year filter, the detail web page bridge that submits
 * material and reloads the list, paging into an empty page, the level-dependent header and the
 * empty state. The statistics tests cover the area summary pager, its year and project pickers,
 * and how the chosen filter is handed to the funds list.
 */
package com.draroren.jdpersonnel.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.ServerTest;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import java.util.Calendar;
import java.util.Map;

import jdpersonnel.server.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FundsTest extends ServerTest {

    /**
     * Two-fund reply shared by the list tests; openFunds waits for exactly two rows, so it pairs
     * with replies of this size. The three summary strings only reach the header at levels that
     * show the summary, as the third test checks.
     */
    private static final String FUNDS = "{\"status\":\"1\",\"info\":\"\",\"data\":{\"finish_money\":\"已拨付10万\",\"feture_money\":\"待拨付5万\",\"refuse_money\":\"驳回1万\",\"funds\":["
            + "{\"funds_id\":\"11\",\"funds_detail_id\":\"21\",\"project_id\":\"5\",\"title\":\"领军人才项目\",\"sum_money\":\"12.5\",\"free_money\":\"3\",\"year_title\":\"2023年度\",\"status\":\"已拨付\"},"
            + "{\"funds_id\":\"12\",\"funds_detail_id\":\"22\",\"project_id\":\"6\",\"title\":\"青年人才项目\",\"sum_money\":\"2\",\"free_money\":\"1\",\"year_title\":\"2024年度\",\"status\":\"待拨付\"}]}}";

    /**
     * Current and previous calendar year as strings, computed once when the class loads; list and
     * statistics requests default to YEAR, and LAST_YEAR is what picker position 6 selects in
     * these tests.
     */
    private static final String YEAR = Calendar.getInstance().get(Calendar.YEAR) + "";
    private static final String LAST_YEAR = (Calendar.getInstance().get(Calendar.YEAR) - 1) + "";




    /**
     * Counts recorded calls to one route over the whole test, so a caller can take a snapshot and
     * wait for it to grow by one, as the material submit does to detect the list reload; a route
     * never called counts 0.
     */
    private int count(String route) {
        int n = 0;
        for (StubServer.Call call : server.calls()) {
            n += call.route.equals(route) ? 1 : 0;
        }
        return n;
    }

    /**
     * Opens the funds list with the given intent, or null for none, and waits until two rows
     * render; the route must already be answered with a two-fund reply such as FUNDS, or the wait
     * condition is not met.
     */
    private ListView openFunds(Intent intent) throws Exception {
        AppropriationFundsListActivity activity = open(AppropriationFundsListActivity.class, intent);
        ListView list = (ListView) activity.findViewById(R.id.appropriation_funds_list_layout_list);
        waitFor(() -> rows(list) == 2);
        return list;
    }

    // ---------- funds list ----------

    @Test
    public void aTalentFiltersTheFundsByYearAndSubmitsMaterialOnTheDetail() throws Exception {
        login("4", "0");
        answer("Funds/get_funds_list", FUNDS);
        ListView list = openFunds(null);
        Activity activity = (Activity) list.getContext();
        assertEquals("经费拨付", ((TextView) activity.findViewById(R.id.base_layout_title)).getText().toString());
        // The first request carries the current year and empty address_id and type, because no
        // filter was passed in.
        Map<String, String> asked = server.last("Funds/get_funds_list").params;
        assertEquals(YEAR, asked.get("year"));
        assertEquals("", asked.get("address_id"));
        assertEquals("", asked.get("type"));
        // At this level the filter bar shows and the summary header stays hidden, the reverse of
        // what level 2 sees in the third test.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.appropriation_funds_list_layout_screen_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.appropriation_funds_list_layout_year).getVisibility());
        View first = row(list, 0);
        assertEquals("领军人才项目", text(first, R.id.appropriation_funds_item_layout_title));
        // Amounts get a label prefix and a 万 suffix: sum_money 12.5 renders as 已经拨付：12.5万 and
        // free_money 3 as 无偿资助：3万, while year_title is prefixed with 获批项目.
        assertEquals("已经拨付：12.5万", text(first, R.id.appropriation_funds_item_layout_sum_money));
        assertEquals("无偿资助：3万", text(first, R.id.appropriation_funds_item_layout_free_money));
        assertEquals("获批项目：2023年度", text(first, R.id.appropriation_funds_item_layout_project_name));
        assertEquals("已拨付", text(first, R.id.appropriation_funds_item_layout_status));

        // Opening the year picker sets its title; choosing position 6 puts LAST_YEAR in the filter
        // text and sends a new list request with that year.
        activity.findViewById(R.id.appropriation_funds_list_layout_screen_year_layout).performClick();
        assertEquals("请选择拨付年度", text(activity.findViewById(android.R.id.content), R.id.appropriation_funds_list_layout_choise_type_title));
        ((ListView) activity.findViewById(R.id.appropriation_funds_list_layout_choise_type_listview)).performItemClick(null, 6, 6);
        assertEquals(LAST_YEAR, text(activity.findViewById(android.R.id.content), R.id.appropriation_funds_list_layout_screen_layout_year_txt));
        waitFor(() -> LAST_YEAR.equals(server.last("Funds/get_funds_list").params.get("year")));
        // Waits until the reload's dialog has closed and both rows are back before tapping, so the
        // click lands on the reloaded adapter.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && rows(list) == 2);

        // Position 1 with id 0 reaches the first fund, as the extras 21 and 5 show.
        list.performItemClick(row(list, 0), 1, 0);
        Intent intro = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intro.getComponent().getClassName());
        // At this level the id extra is funds_detail_id 21, not funds_id 11, and project_id is
        // sent too; the third test shows that level 2 sends funds_id and no project_id.
        assertEquals("21", intro.getStringExtra("id"));
        assertEquals("5", intro.getStringExtra("project_id"));
        assertEquals("经费拨付", intro.getStringExtra("title"));

        // The detail page asks for its ids, then submits the material; the list reloads.
        answer("Funds/update_material", "{\"status\":\"1\",\"info\":\"提交成功\",\"data\":\"\"}");
        WebViewActivity web = open(WebViewActivity.class, intro);
        BridgeWebView page = (BridgeWebView) web.findViewById(R.id.webview_layout_webview);
        // The getFundIntro bridge handler replies with the ids from the intent. The reply reaches
        // the page inside the last loaded URL as escaped JSON, hence the backslash-quoted match.
        page.call("getFundIntro", "", "cb1");
        // Runs queued main-thread work so the bridge callback has loaded its reply before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        String reply = shadowOf(page).getLastLoadedUrl();
        assertTrue(reply, reply.contains("\\\"funds_detail_id\\\":\\\"21\\\"") && reply.contains("\\\"project_id\\\":\\\"5\\\""));
        // Snapshot of the list request count, so the wait below can tell the reload after
        // submission apart from earlier loads.
        int loads = count("Funds/get_funds_list");
        page.call("setSubMaterial", "{\"funds_detail_id\":\"21\"}", "");
        // Submitting closes the detail page and requests the list exactly one more time; the
        // reload still carries LAST_YEAR, so the chosen filter survives the round trip.
        waitFor(() -> web.isFinishing() && count("Funds/get_funds_list") == loads + 1);
        assertEquals("21", server.last("Funds/update_material").params.get("funds_detail_id"));
        assertEquals(LAST_YEAR, server.last("Funds/get_funds_list").params.get("year"));
    }

    /**
     * A full first page shows the load-more footer; a second page whose data has no funds key
     * hides the footer content and leaves the ten rows as they were.
     */
    @Test
    public void aLaterPageWithoutFundsEndsLoadingMore() throws Exception {
        login("4", "0");
        StringBuilder funds = new StringBuilder();
        // Builds ten minimal funds with ids 1 to 10, putting a comma before every item except the
        // first.
        for (int i = 1; i <= 10; i++) {
            funds.append(i == 1 ? "" : ",").append("{\"funds_id\":\"").append(i).append("\",\"title\":\"项目").append(i).append("\"}");
        }
        answer("Funds/get_funds_list", "{\"status\":\"1\",\"info\":\"\",\"data\":{\"funds\":[" + funds + "]}}");
        AppropriationFundsListActivity activity = open(AppropriationFundsListActivity.class, null);
        ListView list = (ListView) activity.findViewById(R.id.appropriation_funds_list_layout_list);
        waitFor(() -> rows(list) == 10);
        // The view at index 10 follows the ten data rows and is the load-more footer, whose
        // content is visible while more pages may follow.
        View footer = row(list, 10);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());

        answer("Funds/get_funds_list", "{\"status\":\"1\",\"info\":\"\",\"data\":{\"finish_money\":\"已拨付10万\"}}");
        footer.performClick();
        waitFor(() -> footer.findViewById(R.id.xlistview_footer_content).getVisibility() == View.GONE);
        // The footer tap asked for page 2, and the empty answer added no rows.
        assertEquals("2", server.last("Funds/get_funds_list").params.get("page"));
        assertEquals(10, rows(list));
    }

    @Test
    public void otherLevelsSeeTheSummaryOrTheNoticeAndTheFundDetail() throws Exception {
        login("2", "1");
        answer("Funds/get_funds_list", FUNDS);
        ListView list = openFunds(null);
        Activity activity = (Activity) list.getContext();
        // Level 2 sees the three summary strings joined by three spaces and no filter bar.
        assertEquals("已拨付10万   待拨付5万   驳回1万", ((TextView) activity.findViewById(R.id.appropriation_funds_list_layout_year)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.appropriation_funds_list_layout_screen_layout).getVisibility());
        // Position 2 with id 1 reaches the second fund; the intent carries its funds_id 12 and no
        // project_id.
        list.performItemClick(row(list, 1), 2, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("12", detail.getStringExtra("id"));
        assertEquals(null, detail.getStringExtra("project_id"));

        // Level 5 reuses the FUNDS reply still primed for the route and shows an explanatory
        // notice in the header instead of the summary.
        login("5", "0");
        Activity talent = (Activity) openFunds(null).getContext();
        assertTrue(((TextView) talent.findViewById(R.id.appropriation_funds_list_layout_year)).getText().toString().startsWith("对于申报成功的人才项目"));

        // An empty funds array leaves the list empty and shows the no-data view.
        answer("Funds/get_funds_list", "{\"status\":\"1\",\"info\":\"\",\"data\":{\"funds\":[]}}");
        AppropriationFundsListActivity empty = open(AppropriationFundsListActivity.class, null);
        waitFor(() -> empty.findViewById(R.id.appropriation_funds_list_layout_nodata).getVisibility() == View.VISIBLE);
    }

    // ---------- funds statistics ----------

    @Test
    public void fundsStatisticsFilterAndOpenAnAreasFunds() throws Exception {
        login("1", "1");
        answer("Funds/get_area_funds", "{\"status\":\"1\",\"info\":\"\",\"data\":["
                + "{\"address_id\":\"3\",\"address_name\":\"仙女镇\",\"finish_submission_count\":\"4\",\"feture_submission_count\":\"1\",\"finish_pay\":\"20万\",\"feture_pay\":\"5万\"},"
                + "{\"address_id\":\"4\",\"address_name\":\"邵伯镇\",\"finish_submission_count\":\"0\",\"feture_submission_count\":\"2\",\"finish_pay\":\"0万\",\"feture_pay\":\"8万\"}]}");
        answer("Funds/get_son_project", "{\"status\":\"1\",\"info\":\"\",\"data\":[{\"id\":\"31\",\"name\":\"创业类\"},{\"id\":\"32\",\"name\":\"创新类\"}]}");
        AppropriationFundsStatisticsActivity activity = open(AppropriationFundsStatisticsActivity.class, null);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.appropriation_funds_statistics_layout_viewpager);
        // Both pager pages are created up front and each one requests the project list, hence the
        // wait for two get_son_project calls; get_area_funds is likewise asked twice before the
        // first page counts as loaded.
        waitFor(() -> ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView() != null && count("Funds/get_son_project") == 2);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        ListView list = (ListView) page.findViewById(R.id.appropriation_personnel_item_layout_list);
        waitFor(() -> rows(list) == 2 && count("Funds/get_area_funds") == 2);
        assertEquals(YEAR, server.last("Funds/get_area_funds").params.get("year"));
        View first = row(list, 0);
        assertEquals("仙女镇", text(first, R.id.appropriation_funds_statistics_item_layout_name));
        // Counts and amounts get label prefixes, e.g. finish_submission_count 4 shows as 提交材料4 and
        // feture_pay 5万 as 未拨付5万.
        assertEquals("提交材料4", text(first, R.id.appropriation_funds_statistics_item_layout_submission_num));
        assertEquals("未提交1", text(first, R.id.appropriation_funds_statistics_item_layout_notsubmission_num));
        assertEquals("已拨付20万", text(first, R.id.appropriation_funds_statistics_item_layout_finish_pay));
        assertEquals("未拨付5万", text(first, R.id.appropriation_funds_statistics_item_layout_feture_pay));

        // One picker list serves both the year and the project filter; its title shows which one
        // is open.
        ListView picker = (ListView) page.findViewById(R.id.appropriation_personnel_item_layout_choise_type_listview);
        page.findViewById(R.id.appropriation_personnel_item_layout_screen_year_layout).performClick();
        picker.performItemClick(null, 6, 6);
        assertEquals(LAST_YEAR, text(page, R.id.appropriation_personnel_item_layout_screen_layout_year_txt));
        page.findViewById(R.id.appropriation_personnel_item_layout_screen_project_layout).performClick();
        assertEquals("请选择项目", text(page, R.id.appropriation_personnel_item_layout_choise_type_title));
        // Position 1 yields 创业类 with id 31, which the next request sends as project_id together
        // with LAST_YEAR and type 1.
        picker.performItemClick(null, 1, 1);
        assertEquals("创业类", text(page, R.id.appropriation_personnel_item_layout_screen_layout_project_txt));
        waitFor(() -> "31".equals(server.last("Funds/get_area_funds").params.get("project_id")));
        assertEquals(LAST_YEAR, server.last("Funds/get_area_funds").params.get("year"));
        assertEquals("1", server.last("Funds/get_area_funds").params.get("type"));

        waitFor(() -> rows(list) == 2 && !ShadowDialog.getLatestDialog().isShowing());
        // Tapping the second area passes its address_id 4, the filter year and the type on to the
        // funds list.
        list.performItemClick(row(list, 1), 2, 1);
        Intent area = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppropriationFundsListActivity.class.getName(), area.getComponent().getClassName());
        assertEquals("4", area.getStringExtra("address_id"));
        assertEquals(LAST_YEAR, area.getStringExtra("year"));
        assertEquals("1", area.getStringExtra("type"));
        // The mainland-personnel tab moves the pager to its second page.
        activity.findViewById(R.id.appropriation_funds_statistics_layout_mainland_personnel).performClick();
        assertEquals(1, pager.getCurrentItem());

        // Replaying the area intent shows that the list forwards address_id, year and type as
        // request parameters in place of its defaults.
        answer("Funds/get_funds_list", FUNDS);
        openFunds(area);
        Map<String, String> asked = server.last("Funds/get_funds_list").params;
        assertEquals("4", asked.get("address_id"));
        assertEquals(LAST_YEAR, asked.get("year"));
        assertEquals("1", asked.get("type"));
    }

    @Test
    public void fundsStatisticsWithoutAnswersShowNoDataAndNoProjects() throws Exception {
        // No route is primed here, so the first page ends in its no-data view and tapping the
        // project filter shows the 暂无项目 toast instead of a picker.
        login("1", "1");
        AppropriationFundsStatisticsActivity activity = open(AppropriationFundsStatisticsActivity.class, null);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.appropriation_funds_statistics_layout_viewpager);
        waitFor(() -> ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView() != null
                && ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.appropriation_personnel_item_layout_nodata).getVisibility() == View.VISIBLE
                && count("Funds/get_son_project") == 2 && !ShadowDialog.getLatestDialog().isShowing());
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        page.findViewById(R.id.appropriation_personnel_item_layout_screen_project_layout).performClick();
        assertEquals("暂无项目", toast());
    }
}
