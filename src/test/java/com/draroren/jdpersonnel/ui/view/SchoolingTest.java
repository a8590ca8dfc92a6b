/*
 * Tests the children's schooling screens: statistics with its year picker, the area list and its
 * detail web page, and the add and edit forms with their school and grade pickers. The tests act
 * as the web page by calling BridgeWebView handlers through page. pick drives a picker end to end,
 * and next checks the class of the next started screen and returns its intent so the test can open
 * it. Replies are set with answer before the step that requests them. OK and FAIL are the success
 * and refusal replies the tests share.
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
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Children's schooling: list, add, edit and statistics. */
public class SchoolingTest extends ServerTest {

    private static final String OK = "{\"status\":\"1\",\"info\":\"操作成功\",\"data\":\"\"}";
    /**
     * Status "0"; its info is the toast the tests wait for after a refused action.
     */
    private static final String FAIL = "{\"status\":\"0\",\"info\":\"名额已满\",\"data\":\"\"}";
    /**
     * The parent details the add form loads. Their address "9" is sent back later as the
     * application's address.
     */
    private static final String PARENT = "{\"status\":\"1\",\"info\":\"\",\"data\":{\"name\":\"张三\",\"identity_card\":\"321000198001010011\","
            + "\"tel\":\"13800000000\",\"unit_name\":\"扬帆科技\",\"grade\":\"2\",\"address\":\"9\",\"address_name\":\"仙女镇\"}}";



    /** The row at this index, as the list shows it (position 0 is XListView's header). */

    private Intent next(Activity activity, Class<?> type) {
        // Consumes the next started intent and fails if it targets another class.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private BridgeWebView web(Activity activity) {
        return (BridgeWebView) activity.findViewById(R.id.webview_layout_webview);
    }

    /** Acts as the page: calls a bridge handler. */
    private void page(Activity activity, String handler, String data) {
        // Calls the named handler with data and callback id "cb", then idles so the handler's work
        // and its reply have run.
        web(activity).call(handler, data, "cb");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void statisticsPickAYearAndOpenTheAreaListWhoseRowOpensTheDetail() throws Exception {
        login("1", "1");
        // The statistics screen defaults to the current year and sends it as time.
        String year = "" + Calendar.getInstance().get(Calendar.YEAR);
        answer("School/all_lists", "{\"status\":\"1\",\"info\":\"\",\"data\":[{\"address\":\"9\",\"address_name\":\"仙女镇\",\"all_num\":\"5\",\"suc_num\":\"2\"},"
                + "{\"address\":\"10\",\"address_name\":\"邵伯镇\",\"all_num\":\"3\",\"suc_num\":\"1\"}]}");
        ChildrenSchoolStatisticsActivity statistics = open(ChildrenSchoolStatisticsActivity.class, null);
        ListView areas = (ListView) statistics.findViewById(R.id.children_school_statistics_layout_list);
        // Two areas give four adapter positions; the list adds two positions beyond its rows.
        waitFor(() -> areas.getAdapter().getCount() == 4);
        assertEquals("子女就学统计", text(statistics, R.id.base_layout_title));
        assertEquals(year, server.last("School/all_lists").params.get("time"));
        assertEquals(year, text(statistics, R.id.children_school_statistics_layout_screen_layout_year_txt));
        // Index 1 is the second area, whose address is "10".
        View second = row(areas, 1);
        assertEquals("邵伯镇", text(second, R.id.children_school_statistics_item_layout_name));
        // suc_num is shown as the connected count and all_num as the applicant total.
        assertEquals("已对接1", text(second, R.id.children_school_statistics_item_layout_suc_num));
        assertEquals("共3人申请", text(second, R.id.children_school_statistics_item_layout_all_num));

        // the year picker: years from five ahead, newest first
        statistics.findViewById(R.id.children_school_statistics_layout_screen_year_layout).performClick();
        assertEquals("请选择申报年度", text(statistics, R.id.children_school_statistics_layout_choise_type_title));
        // The years run from five ahead down to earlier ones, so position 5 is this year and
        // position 6, clicked below, is last year. Picking reloads with that year and hides the
        // picker.
        String earlier = "" + (Integer.parseInt(year) - 1);
        ((ListView) statistics.findViewById(R.id.children_school_statistics_layout_choise_type_listview)).performItemClick(null, 6, 6);
        waitFor(() -> earlier.equals(server.last("School/all_lists").params.get("time")));
        assertEquals(earlier, text(statistics, R.id.children_school_statistics_layout_screen_layout_year_txt));
        assertEquals(View.GONE, statistics.findViewById(R.id.children_school_statistics_layout_choise_type_layout).getVisibility());
        waitFor(() -> areas.getAdapter().getCount() == 4);

        // Position 2 is the second area, because position 0 is the header. The area list opens
        // with the chosen year and that area's address as address_id.
        areas.performItemClick(row(areas, 1), 2, 1);
        Intent opened = next(statistics, ChildrenSchoolListActivity.class);
        assertEquals(earlier, opened.getStringExtra("year"));
        assertEquals("10", opened.getStringExtra("address_id"));

        answer("School/lists", "{\"status\":\"1\",\"info\":\"\",\"data\":[{\"school_id\":\"21\",\"name\":\"李四\",\"massge\":\"申请子女入学\",\"create_time\":\"2030-03-01\",\"is_butt\":\"1\"},"
                + "{\"school_id\":\"22\",\"name\":\"王五\",\"massge\":\"申请子女入学\",\"create_time\":\"2030-03-02\",\"is_butt\":\"0\"}]}");
        ChildrenSchoolListActivity listScreen = open(ChildrenSchoolListActivity.class, opened);
        ListView list = (ListView) listScreen.findViewById(R.id.children_school_list_layout_list);
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("子女就学", text(listScreen, R.id.base_layout_title));
        // The list sends the year as time and the area as address, starting at page 1.
        Map<String, String> sent = server.last("School/lists").params;
        assertEquals(earlier, sent.get("time"));
        assertEquals("10", sent.get("address"));
        assertEquals("1", sent.get("page"));
        assertEquals("李四", text(row(list, 0), R.id.children_school_item_layout_title));
        // is_butt "1" shows the connected status and "0" the waiting one.
        assertEquals("已对接", text(row(list, 0), R.id.children_school_item_layout_status));
        assertEquals("王五", text(row(list, 1), R.id.children_school_item_layout_title));
        assertEquals("等待对接", text(row(list, 1), R.id.children_school_item_layout_status));
        assertEquals("2030-03-02", text(row(list, 1), R.id.children_school_item_layout_time));

        // The second row opens the detail page with its school_id as id.
        list.performItemClick(row(list, 1), 2, 1);
        Intent detail = next(listScreen, WebViewActivity.class);
        assertEquals("22", detail.getStringExtra("id"));
        assertEquals("申报详情", detail.getStringExtra("title"));
        assertEquals("http://web.example/ChildDetail", detail.getStringExtra("url"));
    }

    @Test
    public void detailPageConfirmsReloadingTheListAndDeletesClosingThePage() throws Exception {
        login("2", "1");
        StringBuilder rows = new StringBuilder();
        // Ten rows with ids 21 to 30 make a full page.
        for (int i = 21; i < 31; i++) {
            rows.append(i > 21 ? "," : "").append("{\"school_id\":\"").append(i).append("\",\"name\":\"李四\",\"is_butt\":\"0\"}");
        }
        answer("School/lists", "{\"status\":\"1\",\"info\":\"\",\"data\":[" + rows + "]}");
        // the Home tile of level 2 opens the list with no extras; a full page lets the footer load the next
        ChildrenSchoolListActivity listScreen = open(ChildrenSchoolListActivity.class, null);
        ListView list = (ListView) listScreen.findViewById(R.id.children_school_list_layout_list);
        // Ten rows plus the two extra positions.
        waitFor(() -> list.getAdapter().getCount() == 12);
        // Opened without extras, the list sends an empty time and address.
        assertEquals("", server.last("School/lists").params.get("time"));
        assertEquals("", server.last("School/lists").params.get("address"));
        // Position 11 is the footer after ten rows; clicking it requests page 2 and appends
        // another ten rows.
        list.getAdapter().getView(11, null, list).performClick();
        waitFor(() -> list.getAdapter().getCount() == 22);
        assertEquals("2", server.last("School/lists").params.get("page"));
        // Position 1 is row 0, school 21.
        list.performItemClick(row(list, 0), 1, 0);
        WebViewActivity detail = open(WebViewActivity.class, next(listScreen, WebViewActivity.class));
        shadowOf(Looper.getMainLooper()).idle();

        page(detail, "getChildDetail", "");
        // The handler's answer reaches the page through the web view's last loaded URL with its
        // JSON quotes backslash-escaped, so the check looks for the escaped form.
        String reply = shadowOf(web(detail)).getLastLoadedUrl();
        assertTrue(reply, reply.contains("\\\"school_id\\\":\\\"21\\\""));

        // 确认对接: a refusal shows its info, a success reloads the list and the page
        answer("School/butt", FAIL);
        page(detail, "setChildConfirm", "{\"school_id\":\"21\"}");
        waitFor(() -> "名额已满".equals(toast()));
        // Counting calls here lets the wait below look only at requests made after the successful
        // confirm.
        int lists = server.calls().size();
        answer("School/butt", OK);
        page(detail, "setChildConfirm", "{\"school_id\":\"21\"}");
        waitFor(() -> server.calls().stream().skip(lists).anyMatch(c -> c.route.equals("School/lists")));
        assertEquals("21", server.last("School/butt").params.get("school_id"));
        // On success the detail page is reloaded, so its last loaded URL is the page URL again.
        assertEquals("http://web.example/ChildDetail", shadowOf(web(detail)).getLastLoadedUrl());

        // 删除 asks first, then closes the page
        answer("School/delete", OK);
        page(detail, "setChildDel", "{\"school_id\":\"21\"}");
        // Nothing is deleted until the dialog's positive button is clicked.
        assertNull(server.last("School/delete"));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(detail::isFinishing);
        assertEquals("21", server.last("School/delete").params.get("school_id"));

    }

    /** Opens the picker the tap starts for a result, picks the row at index and hands its result back. */
    private void pick(Activity parent, int tap, Class<? extends Activity> type, int listId, int index) throws Exception {
        // Precondition: the picker's reply must already be set with exactly two rows, since the
        // wait below expects four positions.
        parent.findViewById(tap).performClick();
        Intent started = shadowOf(parent).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), started.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(type, started).setup().get();
        ListView list = (ListView) picker.findViewById(listId);
        waitFor(() -> list.getAdapter().getCount() == 4);
        // The position is index + 1 because of the header. The click must finish the picker, whose
        // result code and intent are then delivered to the parent as if it had returned.
        list.performItemClick(row(list, index), index + 1, index);
        assertTrue(picker.isFinishing());
        shadowOf(parent).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private String commit(Activity activity) {
        // Returns the latest toast, which is the validation message when the form refuses;
        // accepted submits finish asynchronously, so callers wait instead.
        activity.findViewById(R.id.add_children_school_layout_btn_commit).performClick();
        return toast();
    }

    @Test
    public void addAnApplicationPickingSchoolThenGrade() throws Exception {
        login("3", "1");
        // The intro page is a WebViewActivity, and its setChildSub handler starts the add form.
        WebViewActivity intro = open(WebViewActivity.class, new Intent().putExtra("title", "子女就学").putExtra("url", "http://web.example/ChildIntro"));
        shadowOf(Looper.getMainLooper()).idle();
        page(intro, "setChildSub", "{}");
        // Set after the bridge call but before open, because the form requests School/apply only
        // once it is built.
        answer("School/apply", PARENT);
        AddChildrenSchoolActivity activity = open(AddChildrenSchoolActivity.class, next(intro, AddChildrenSchoolActivity.class));
        waitFor(() -> text(activity, R.id.add_children_school_layout_parent_name).equals("张三"));
        assertEquals("新增子女就学", text(activity, R.id.base_layout_title));
        assertEquals("扬帆科技", text(activity, R.id.add_children_school_layout_service_unit));
        assertEquals("仙女镇", text(activity, R.id.add_children_school_layout_belong_towns));

        // Commit checks the child's name, then the id card, then the school, then the grade, and
        // stops at the first one missing.
        assertEquals("请输入子女姓名", commit(activity));
        ((EditText) activity.findViewById(R.id.add_children_school_layout_children_name)).setText("张小三");
        assertEquals("请输入子女身份证号", commit(activity));
        ((EditText) activity.findViewById(R.id.add_children_school_layout_cardnum)).setText("321000201801010011");
        assertEquals("请选择欲入学校", commit(activity));
        // A grade cannot be picked before a school: the tap shows a toast and starts nothing.
        activity.findViewById(R.id.add_children_school_layout_want_level_layout).performClick();
        assertEquals("请先选择欲入学校", toast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        answer("School/school", "{\"status\":\"1\",\"info\":\"\",\"data\":[{\"school_id\":\"31\",\"name\":\"实验小学\"},{\"school_id\":\"32\",\"name\":\"育才小学\"}]}");
        answer("School/grade", "{\"status\":\"1\",\"info\":\"\",\"data\":[{\"grade_id\":\"41\",\"name\":\"一年级\"},{\"grade_id\":\"42\",\"name\":\"二年级\"}]}");
        // A grade picked for another school is dropped when the school changes.
        pick(activity, R.id.add_children_school_layout_want_school_layout, ChoiseChildrenSchoolListActivity.class, R.id.choise_children_school_list_layout_list, 0);
        // Grade 42 of school 31 is picked here only to be cleared by the next school pick.
        pick(activity, R.id.add_children_school_layout_want_level_layout, ChoiseChildrenGradeListActivity.class, R.id.choise_children_grade_list_layout_list, 1);
        pick(activity, R.id.add_children_school_layout_want_school_layout, ChoiseChildrenSchoolListActivity.class, R.id.choise_children_school_list_layout_list, 1);
        assertEquals("育才小学", text(activity, R.id.add_children_school_layout_want_school));
        assertEquals("请选择", text(activity, R.id.add_children_school_layout_want_level));
        assertEquals("请选择欲入年级", commit(activity));

        pick(activity, R.id.add_children_school_layout_want_level_layout, ChoiseChildrenGradeListActivity.class, R.id.choise_children_grade_list_layout_list, 0);
        // The grade list is requested for the school now chosen, 32.
        assertEquals("32", server.last("School/grade").params.get("school_id"));
        assertEquals("一年级", text(activity, R.id.add_children_school_layout_want_level));
        // Picking never submits; only the commit button does.
        assertNull(server.last("School/submit_add"));

        answer("School/submit_add", FAIL);
        commit(activity);
        waitFor(() -> "名额已满".equals(toast()));
        // A refusal keeps the form open and shows the reply's info.
        assertFalse(activity.isFinishing());
        answer("School/submit_add", OK);
        commit(activity);
        waitFor(activity::isFinishing);
        assertEquals("添加成功", toast());
        // Sent: the child's name and id card, the parent's address "9", school 32 and grade 41,
        // row 0 of the grade list.
        Map<String, String> sent = server.last("School/submit_add").params;
        assertEquals("张小三", sent.get("name"));
        assertEquals("321000201801010011", sent.get("identity_card"));
        assertEquals("9", sent.get("address"));
        assertEquals("32", sent.get("school_id"));
        assertEquals("41", sent.get("grade_id"));
    }

    @Test
    public void editAnApplicationKeepsTheRecordIdAndSendsTheNewSchool() throws Exception {
        login("3", "1");
        WebViewActivity detail = open(WebViewActivity.class, new Intent().putExtra("id", "21").putExtra("title", "申报详情").putExtra("url", "http://web.example/ChildDetail"));
        shadowOf(Looper.getMainLooper()).idle();
        // setChildEdit starts the edit form, which requests the details with school_id 21.
        page(detail, "setChildEdit", "{\"school_id\":\"21\"}");
        answer("School/details", "{\"status\":\"1\",\"info\":\"\",\"data\":{\"school_id\":\"21\",\"name\":\"张三\",\"tel\":\"13800000000\",\"unit_name\":\"扬帆科技\","
                + "\"grade\":\"3\",\"address\":\"9\",\"child_name\":\"张小三\",\"child_identity_card\":\"321000201801010011\",\"child_school_id\":\"31\","
                + "\"school_name\":\"实验小学\",\"grade_id\":\"41\",\"grade_name\":\"一年级\"}}");
        EditChildrenSchoolActivity activity = open(EditChildrenSchoolActivity.class, next(detail, EditChildrenSchoolActivity.class));
        waitFor(() -> text(activity, R.id.add_children_school_layout_children_name).equals("张小三"));
        assertEquals("21", server.last("School/details").params.get("school_id"));
        assertEquals("编辑子女就学", text(activity, R.id.base_layout_title));
        // The parent's grade "3" from the details is shown as this education text.
        assertEquals("博士", text(activity, R.id.add_children_school_layout_education));
        assertEquals("实验小学", text(activity, R.id.add_children_school_layout_want_school));
        assertEquals("一年级", text(activity, R.id.add_children_school_layout_want_level));

        ((EditText) activity.findViewById(R.id.add_children_school_layout_cardnum)).setText(" ");
        // A card number of only a space counts as missing.
        assertEquals("请输入子女身份证号", commit(activity));
        ((EditText) activity.findViewById(R.id.add_children_school_layout_cardnum)).setText("321000201801010022");
        answer("School/school", "{\"status\":\"1\",\"info\":\"\",\"data\":[{\"school_id\":\"31\",\"name\":\"实验小学\"},{\"school_id\":\"32\",\"name\":\"育才小学\"}]}");
        pick(activity, R.id.add_children_school_layout_want_school_layout, ChoiseChildrenSchoolListActivity.class, R.id.choise_children_school_list_layout_list, 1);
        // Changing the school to 32 clears grade 41 loaded from the details.
        assertEquals("请选择", text(activity, R.id.add_children_school_layout_want_level));
        assertEquals("请选择欲入年级", commit(activity));
        answer("School/grade", "{\"status\":\"1\",\"info\":\"\",\"data\":[{\"grade_id\":\"51\",\"name\":\"一年级\"},{\"grade_id\":\"52\",\"name\":\"二年级\"}]}");
        // Row 1 of the new grade list gives grade 52.
        pick(activity, R.id.add_children_school_layout_want_level_layout, ChoiseChildrenGradeListActivity.class, R.id.choise_children_grade_list_layout_list, 1);

        answer("School/submit_edit", FAIL);
        commit(activity);
        waitFor(() -> "名额已满".equals(toast()));
        answer("School/submit_edit", OK);
        commit(activity);
        waitFor(activity::isFinishing);
        assertEquals("修改成功", toast());
        // The record keeps school_id 21, while the chosen school goes as child_school_id, unlike
        // the add form's school_id.
        Map<String, String> sent = server.last("School/submit_edit").params;
        assertEquals("21", sent.get("school_id"));
        assertEquals("32", sent.get("child_school_id"));
        assertEquals("52", sent.get("grade_id"));
        assertEquals("321000201801010022", sent.get("identity_card"));
        assertEquals("9", sent.get("address"));
        // A successful edit also broadcasts action.refreshWebData.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "action.refreshWebData".equals(i.getAction())));
    }
}
