/*
 * Drives the driving licence transfer screens against a scripted server: the yearly statistics by
 * town, the per-town list, the web detail page with its bridge handlers, and the add and edit
 * forms. Each test logs in, sets the replies for the routes it will hit, opens an activity, waits
 * for the asynchronous load, then asserts both what the screen shows and the parameters the app
 * sent. The private helpers share one pattern: they act on an activity and then idle the main
 * looper, so posted work has run before the next assertion. Replies must be set before the action
 * that triggers the request, because requests fire during activity start-up or a click.
 */
package com.draroren.jdpersonnel.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.ServerTest;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Driving licence transfers: list, add, edit and statistics. */
public class DrivingTest extends ServerTest {

    private static final String OK = "{\"status\":\"1\",\"info\":\"操作成功\",\"data\":\"\"}";
    private static final String FAIL = "{\"status\":\"0\",\"info\":\"已提交过申请\",\"data\":\"\"}";
    private static final String APPLICANT = "{\"status\":\"1\",\"info\":\"\",\"data\":{\"name\":\"张三\",\"identity_card\":\"321000198001010011\",\"tel\":\"13800000000\","
            + "\"unit_name\":\"扬帆科技\",\"grade\":\"本科\",\"address\":\"9\",\"address_name\":\"仙女镇\"}}";



    /** The row at this index, as the list shows it (position 0 is XListView's header). */

    private Intent next(Activity activity, Class<?> type) {
        // Consumes the next started intent and checks that it targets type; if nothing was
        // started, Robolectric returns null and the getComponent call fails the test with a
        // NullPointerException.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private BridgeWebView web(Activity activity) {
        // Both the intro and detail pages host their bridge in this one view, so every page-side
        // call goes through it.
        return (BridgeWebView) activity.findViewById(R.id.webview_layout_webview);
    }

    /** Acts as the page: calls a bridge handler. */
    private void page(Activity activity, String handler, String data) {
        // Invokes the named handler as if the web page had called it, then drains the main looper
        // so work the handler posts has run before the caller asserts on it.
        web(activity).call(handler, data, "cb");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WebViewActivity openPage(String... extras) {
        Intent intent = new Intent();
        // Extras come as key, value pairs: ("id","52","url","u") puts id=52 and url=u; an odd
        // count reads past the end and throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        WebViewActivity activity = open(WebViewActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void statisticsPickAYearAndOpenTheTownListWhoseRowOpensTheDetail() throws Exception {
        login("1", "1");
        // The screen's default filter is the current year, and the first request must carry it as
        // the time parameter.
        String year = "" + Calendar.getInstance().get(Calendar.YEAR);
        // The second town has an empty address_name, which the row renders as the placeholder
        // asserted below.
        answer("Drive/all_lists", "{\"status\":\"1\",\"info\":\"\",\"data\":[{\"address\":\"9\",\"address_name\":\"仙女镇\",\"all_num\":\"4\",\"suc_num\":\"1\"},"
                + "{\"address\":\"10\",\"address_name\":\"\",\"all_num\":\"2\",\"suc_num\":\"0\"}]}");
        DrivingPermitMigrationStatisticsActivity statistics = open(DrivingPermitMigrationStatisticsActivity.class, null);
        ListView towns = (ListView) statistics.findViewById(R.id.driving_permit_migration_statistics_layout_list);
        // Two towns come back, yet the wait is for a count of 4; the adapter holds two entries
        // beyond the data rows, which is also why row 0 is clicked at position 1 further down.
        waitFor(() -> towns.getAdapter().getCount() == 4);
        assertEquals("驾驶证迁入统计", text(statistics, R.id.base_layout_title));
        assertEquals(year, server.last("Drive/all_lists").params.get("time"));
        assertEquals("仙女镇", text(row(towns, 0), R.id.driving_permit_migration_statistics_item_layout_name));
        assertEquals("共4人申请", text(row(towns, 0), R.id.driving_permit_migration_statistics_item_layout_all_num));
        assertEquals("暂无名称", text(row(towns, 1), R.id.driving_permit_migration_statistics_item_layout_name));

        statistics.findViewById(R.id.driving_permit_migration_statistics_layout_screen_year_layout).performClick();
        assertEquals(View.VISIBLE, statistics.findViewById(R.id.driving_permit_migration_statistics_layout_choise_type_layout).getVisibility());
        // The test expects picker position 3 to select the current year plus two, e.g. 2026 when
        // run in 2024; that year must be both sent and shown.
        String later = "" + (Integer.parseInt(year) + 2);
        ((ListView) statistics.findViewById(R.id.driving_permit_migration_statistics_layout_choise_type_listview)).performItemClick(null, 3, 3);
        waitFor(() -> later.equals(server.last("Drive/all_lists").params.get("time")));
        assertEquals(later, text(statistics, R.id.driving_permit_migration_statistics_layout_screen_layout_year_txt));
        waitFor(() -> towns.getAdapter().getCount() == 4);

        // Adapter position 1 is the first town (address 9); the opened list receives the picked
        // year and that address id as extras.
        towns.performItemClick(row(towns, 0), 1, 0);
        Intent opened = next(statistics, DrivingPermitMigrationListActivity.class);
        assertEquals(later, opened.getStringExtra("year"));
        assertEquals("9", opened.getStringExtra("address_id"));

        // is_butt drives the status text: "0" shows the waiting label and "1" the docked label, as
        // the next assertions check.
        answer("Drive/lists", "{\"status\":\"1\",\"info\":\"\",\"data\":[{\"driving_id\":\"51\",\"address_name\":\"仙女镇\",\"massge\":\"李四申请驾驶证迁入\",\"create_time\":\"2030-04-01\",\"is_butt\":\"0\"},"
                + "{\"driving_id\":\"52\",\"address_name\":\"仙女镇\",\"massge\":\"王五申请驾驶证迁入\",\"create_time\":\"2030-04-02\",\"is_butt\":\"1\"}]}");
        DrivingPermitMigrationListActivity listScreen = open(DrivingPermitMigrationListActivity.class, opened);
        ListView list = (ListView) listScreen.findViewById(R.id.driving_permit_migration_list_layout_list);
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("驾驶证迁入", text(listScreen, R.id.base_layout_title));
        Map<String, String> sent = server.last("Drive/lists").params;
        assertEquals(later, sent.get("time"));
        assertEquals("9", sent.get("address"));
        assertEquals("李四申请驾驶证迁入", text(row(list, 0), R.id.driving_permit_migration_item_layout_summary));
        assertEquals("等待对接", text(row(list, 0), R.id.driving_permit_migration_item_layout_status));
        assertEquals("已对接", text(row(list, 1), R.id.driving_permit_migration_item_layout_status));

        // Position 2 is the second data row, so the detail opens for driving_id 52 with a fixed
        // title and detail URL.
        list.performItemClick(row(list, 1), 2, 1);
        Intent detail = next(listScreen, WebViewActivity.class);
        assertEquals("52", detail.getStringExtra("id"));
        assertEquals("申报详情", detail.getStringExtra("title"));
        assertEquals("http://web.example/DriverDetail", detail.getStringExtra("url"));

        // the detail page: its id, 确认对接 (reloading the list), then 删除 after asking
        WebViewActivity page = open(WebViewActivity.class, detail);
        // Lets the page finish starting before the bridge is used.
        shadowOf(Looper.getMainLooper()).idle();
        page(page, "getDriverDetail", "");
        // The reply to getDriverDetail reaches the page through a loaded URL, so the id shows up
        // there as JSON with escaped quotes.
        assertTrue(shadowOf(web(page)).getLastLoadedUrl().contains("\\\"driving_id\\\":\\\"52\\\""));
        // The call count is snapshotted so the wait below only accepts a list request made after
        // the confirm, proving that confirm reloads the list.
        int calls = server.calls().size();
        answer("Drive/butt", OK);
        page(page, "setDriverConfirm", "{\"driving_id\":\"52\"}");
        waitFor(() -> server.calls().stream().skip(calls).anyMatch(c -> c.route.equals("Drive/lists")));
        assertEquals("52", server.last("Drive/butt").params.get("driving_id"));
        // The first delete is refused: after the dialog's positive button, the FAIL info text is
        // toasted and the page stays open; only the OK reply finishes it.
        answer("Drive/delete", FAIL);
        page(page, "setDriverDel", "{\"driving_id\":\"52\"}");
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "已提交过申请".equals(toast()));
        assertFalse(page.isFinishing());
        answer("Drive/delete", OK);
        page(page, "setDriverDel", "{\"driving_id\":\"52\"}");
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(page::isFinishing);
        assertEquals("52", server.last("Drive/delete").params.get("driving_id"));
    }

    @Test
    public void listFromTheHomeTileShowsNoDataWhenRefused() throws Exception {
        login("2", "1");
        // A refused list reply must hide the list and show the empty-state view instead of rows.
        answer("Drive/lists", FAIL);
        DrivingPermitMigrationListActivity activity = open(DrivingPermitMigrationListActivity.class, null);
        View noData = activity.findViewById(R.id.driving_permit_migration_list_layout_nodata);
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.driving_permit_migration_list_layout_list).getVisibility());
        // Opened with no extras, the list still sends time and address, both as empty strings.
        assertEquals("", server.last("Drive/lists").params.get("time"));
        assertEquals("", server.last("Drive/lists").params.get("address"));
    }

    @Test
    public void addATransferFromTheIntroPage() throws Exception {
        login("3", "1");
        WebViewActivity intro = openPage("title", "驾驶证迁入", "url", "http://web.example/DriverIntro");
        // setDriverSub on the intro page is what starts the add form, taken from the next started
        // intent below.
        page(intro, "setDriverSub", "{}");
        // Set before the form opens because the applicant is requested during start-up; the form
        // fills from this reply.
        answer("Drive/apply", APPLICANT);
        AddDrivingPermitMigrationActivity activity = open(AddDrivingPermitMigrationActivity.class, next(intro, AddDrivingPermitMigrationActivity.class));
        waitFor(() -> text(activity, R.id.add_driving_permit_migration_layout_name).equals("张三"));
        assertEquals("新增驾驶证迁入", text(activity, R.id.base_layout_title));
        // The town field shows address_name, while the submit later sends the numeric address "9".
        assertEquals("仙女镇", text(activity, R.id.add_driving_permit_migration_layout_belong_towns));
        assertEquals("13800000000", text(activity, R.id.add_driving_permit_migration_layout_tel));

        // Validation runs synchronously before any request: the toast is already there without
        // waiting, and nothing reaches submit_apply.
        activity.findViewById(R.id.add_driving_permit_migration_layout_btn_commit).performClick();
        assertEquals("请输入迁出地", toast());
        assertNull(server.last("Drive/submit_apply"));
        ((EditText) activity.findViewById(R.id.add_driving_permit_migration_layout_area_origin)).setText("南京市鼓楼区");
        // A refused submit toasts the reply's info and keeps the form open; only the later OK
        // finishes it with its own success toast.
        answer("Drive/submit_apply", FAIL);
        activity.findViewById(R.id.add_driving_permit_migration_layout_btn_commit).performClick();
        waitFor(() -> "已提交过申请".equals(toast()));
        assertFalse(activity.isFinishing());
        answer("Drive/submit_apply", OK);
        activity.findViewById(R.id.add_driving_permit_migration_layout_btn_commit).performClick();
        waitFor(activity::isFinishing);
        assertEquals("添加成功", toast());
        Map<String, String> sent = server.last("Drive/submit_apply").params;
        assertEquals("南京市鼓楼区", sent.get("move_address"));
        assertEquals("9", sent.get("address"));
    }

    @Test
    public void submittingBeforeTheApplicantLoadedLoadsItInstead() throws Exception {
        login("3", "1");
        WebViewActivity intro = openPage("title", "驾驶证迁入", "url", "http://web.example/DriverIntro");
        page(intro, "setDriverSub", "{}");
        AddDrivingPermitMigrationActivity activity = open(AddDrivingPermitMigrationActivity.class, next(intro, AddDrivingPermitMigrationActivity.class));
        // No reply is set for Drive/apply, so the start-up load comes back without an applicant;
        // the wait ensures that request was made and its progress dialog has closed.
        waitFor(() -> server.last("Drive/apply") != null && !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) activity.findViewById(R.id.add_driving_permit_migration_layout_area_origin)).setText("南京市鼓楼区");
        answer("Drive/apply", APPLICANT);
        // With no applicant loaded, commit requests the applicant again instead of submitting, so
        // the name fills in and submit_apply is never called.
        activity.findViewById(R.id.add_driving_permit_migration_layout_btn_commit).performClick();
        waitFor(() -> text(activity, R.id.add_driving_permit_migration_layout_name).equals("张三"));
        assertNull(server.last("Drive/submit_apply"));
    }

    @Test
    public void editATransferFromItsDetailPage() throws Exception {
        login("3", "1");
        WebViewActivity detail = openPage("id", "52", "title", "申报详情", "url", "http://web.example/DriverDetail");
        page(detail, "setDriverEdit", "{\"driving_id\":\"52\"}");
        // The detail reply carries grade "1" and the town by name; the form must show grade "1" as
        // the education label asserted below.
        answer("Drive/details", "{\"status\":\"1\",\"info\":\"\",\"data\":{\"driving_id\":\"52\",\"name\":\"张三\",\"identity_card\":\"321000198001010011\","
                + "\"tel\":\"13800000000\",\"unit_name\":\"扬帆科技\",\"grade\":\"1\",\"address\":\"仙女镇\",\"move_address\":\"南京市鼓楼区\"}}");
        EditDrivingPermitMigrationActivity activity = open(EditDrivingPermitMigrationActivity.class, next(detail, EditDrivingPermitMigrationActivity.class));
        EditText origin = (EditText) activity.findViewById(R.id.edit_driving_permit_migration_layout_area_origin);
        waitFor(() -> origin.getText().toString().equals("南京市鼓楼区"));
        assertEquals("52", server.last("Drive/details").params.get("driving_id"));
        assertEquals("修改驾驶证迁入", text(activity, R.id.base_layout_title));
        assertEquals("本科", text(activity, R.id.edit_driving_permit_migration_layout_education));

        // Blank-only input counts as empty, so the origin is trimmed before validation.
        origin.setText("  ");
        activity.findViewById(R.id.edit_driving_permit_migration_layout_btn_commit).performClick();
        assertEquals("请输入迁出地", toast());
        origin.setText("苏州市姑苏区");
        answer("Drive/submit_edit", FAIL);
        activity.findViewById(R.id.edit_driving_permit_migration_layout_btn_commit).performClick();
        waitFor(() -> "已提交过申请".equals(toast()));
        answer("Drive/submit_edit", OK);
        activity.findViewById(R.id.edit_driving_permit_migration_layout_btn_commit).performClick();
        waitFor(activity::isFinishing);
        assertEquals("修改成功", toast());
        Map<String, String> sent = server.last("Drive/submit_edit").params;
        assertEquals("52", sent.get("driving_id"));
        assertEquals("苏州市姑苏区", sent.get("move_address"));
        // After a successful edit the form broadcasts action.refreshWebData so the detail page can
        // reload.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "action.refreshWebData".equals(i.getAction())));
    }
}
