/*
 * Drives the talent-visit screens under Robolectric against a stub server. Each test logs in,
 * registers canned JSON replies per route, opens an activity, clicks views, then checks shown
 * text, toasts, started intents and the parameters the server recorded. Because requests complete
 * after the click, the tests poll with waitFor until the expected calls or views appear. The
 * static helpers (page, tapRow, count, types, pickDateTime) are package-visible so other screen
 * tests can reach pager pages, count route calls and drive the date and time dialogs. The position
 * used for sign-in comes from system properties, which the After hook clears between tests.
 */
package com.draroren.jdpersonnel.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.ServerTest;
import com.draroren.jdpersonnel.photopicker.PhotoPickerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.TreeSet;

import jdpersonnel.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Talent visits: the list and its row actions, starting a visit, results, people and statistics. */
public class VisitsTest extends ServerTest {

    /**
     * Generic success reply (status "1", empty data), reused for every action route that only
     * needs to be accepted.
     */
    private static final String OK = "{\"status\":\"1\",\"info\":\"操作成功\",\"data\":\"\"}";
    /**
     * Five rows with statuses 5, 4, 7, 8 and 9. The list test clicks a different action button on
     * each row in that order (enrol, sign in, cancel enrolment, cancel activity, results), so this
     * row order is what those clicks rely on. The last two rows carry "start":"1".
     */
    private static final String VISITS = "{\"status\":\"1\",\"info\":\"\",\"data\":["
            + "{\"visit_id\":\"31\",\"title\":\"高校人才对接\",\"start_name\":\"王主任\",\"last_time\":\"2030-5-1 09:00\",\"kind\":\"未报名\",\"num\":\"3\",\"none\":\"1\",\"status\":\"5\"},"
            + "{\"visit_id\":\"32\",\"title\":\"企业走访\",\"start_name\":\"李科长\",\"last_time\":\"2030-5-2 09:00\",\"kind\":\"已报名\",\"num\":\"5\",\"none\":\"1\",\"status\":\"4\"},"
            + "{\"visit_id\":\"33\",\"title\":\"园区对接\",\"start_name\":\"赵处长\",\"last_time\":\"2030-5-3 09:00\",\"kind\":\"已报名\",\"num\":\"2\",\"none\":\"1\",\"status\":\"7\"},"
            + "{\"visit_id\":\"34\",\"title\":\"人才座谈\",\"start_name\":\"张三\",\"last_time\":\"2030-5-4 09:00\",\"kind\":\"发起人\",\"num\":\"8\",\"none\":\"1\",\"status\":\"8\",\"start\":\"1\"},"
            + "{\"visit_id\":\"35\",\"title\":\"回访\",\"start_name\":\"张三\",\"last_time\":\"2030-5-5 09:00\",\"kind\":\"已签到\",\"num\":\"8\",\"none\":\"1\",\"status\":\"9\",\"start\":\"1\"}]}";

    /**
     * Runs after every test. A position left set here would let the missing-position check in
     * filtersLevelsAndRefusedRowActions send a sign-in it expects to be blocked.
     */
    @After
    public void clearPosition() {
        System.clearProperty("jdpersonnel.latitude");
        System.clearProperty("jdpersonnel.longitude");
        System.clearProperty("jdpersonnel.address");
    }

    /** The view of a ViewPager page, found by the tag FragmentPagerAdapter gives it. */
    static View page(FragmentActivity activity, int pagerId, int position) {
        // The fragment in base_layout_content holds the ViewPager in its child fragment manager,
        // so the tag is looked up there. If the page fragment has not been created yet,
        // findFragmentByTag returns null and getView throws NullPointerException.
        return activity.getSupportFragmentManager().findFragmentById(R.id.base_layout_content).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + pagerId + ":" + position).getView();
    }

    /** Row of an XListView, past its header row. */



    static void tapRow(ListView list, int position) {
        // The header sits at adapter index 0, so data row 0 is adapter item 1. The same shifted
        // index is used for the item id, so the click listener gets a matching position and id.
        list.performItemClick(row(list, position), position + 1, list.getAdapter().getItemId(position + 1));
    }

    /**
     * Scans every recorded call, so it returns 0 for a route never hit. Tests compare it before
     * and after an action to see a reload, for example Visit/index going from 2 to 4 after an
     * enrol.
     */
    static int count(StubServer server, String route) {
        int n = 0;
        for (StubServer.Call call : server.calls()) {
            n += call.route.equals(route) ? 1 : 0;
        }
        return n;
    }

    /**
     * Instance shortcut bound to this test's own server.
     */
    private int count(String route) {
        return count(server, route);
    }

    /** The sorted types the route was asked for. */
    static String types(StubServer server, String route) {
        // The TreeSet removes duplicates and sorts, so the result is "[1, 2]" however many times
        // or in whatever order the two pages load.
        TreeSet<String> types = new TreeSet<>();
        for (StubServer.Call call : server.calls()) {
            if (call.route.equals(route)) {
                types.add(call.params.get("type"));
            }
        }
        return types.toString();
    }

    /** Picks a date and a time in the dialogs the form opens. */
    static void pickDateTime(int year, int month, int day, int hour, int minute) {
        // Callers pass a 1-based month and DatePicker months are 0-based, so pickDateTime(y, 3, 5,
        // …) selects March 5.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month - 1, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the date opens the time dialog through the main looper. Without this idle,
        // getLatestDialog would still return the date dialog and the cast on the next line would
        // fail.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void visitListShowsRowsAndRowActionsCallTheirRoutes() throws Exception {
        // Login "2" sees the right-hand start button, while login "4" at the end of the filter
        // test does not.
        login("2", "1");
        // The position is set before the activity opens. These exact values are later expected in
        // the Visit/button_chack parameters.
        System.setProperty("jdpersonnel.latitude", "32.43");
        System.setProperty("jdpersonnel.longitude", "119.42");
        System.setProperty("jdpersonnel.address", "江都区龙川路1号");
        answer("Visit/index", VISITS);
        // Each row action is answered with OK, so every click is accepted and the list reloads.
        for (String action : new String[] {"sign", "button_chack", "remove_sign", "remove"}) {
            answer("Visit/" + action, OK);
        }
        TalentVisitsActivity activity = open(TalentVisitsActivity.class, null);
        ListView list = page(activity, R.id.talent_visits_layout_viewpager, 0).findViewById(R.id.talent_visits_list_layout_list);
        // Waiting for two index calls as well as five rows matters. Both pager pages load on open,
        // one with type 1 and one with type 2, and five rows from the first page alone could
        // appear before the second request.
        waitFor(() -> rows(list) == 5 && count("Visit/index") == 2);
        assertEquals("[1, 2]", types(server, "Visit/index"));
        assertEquals("高校人才对接", text(row(list, 0), R.id.talent_visits_item_layout_title));
        // The start_name and num fields are shown with fixed prefixes. The test pins the exact
        // joined text.
        assertEquals("发起人：王主任", text(row(list, 0), R.id.talent_visits_item_layout_start_name));
        assertEquals("报名人数：3", text(row(list, 0), R.id.talent_visits_item_layout_num));
        // Status 5 shows the enrol button and hides sign-in. Rows with other statuses are reached
        // through their own buttons below.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.talent_visits_item_layout_enroll_btn).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.talent_visits_item_layout_sign_in_btn).getVisibility());

        row(list, 0).findViewById(R.id.talent_visits_item_layout_enroll_btn).performClick();
        // An accepted action reloads both pages, so the index count rises from 2 to 4. Only the
        // sign call plus both reloads lets the wait end.
        waitFor(() -> server.last("Visit/sign") != null && count("Visit/index") == 4);
        assertEquals("31", server.last("Visit/sign").params.get("visit_id"));

        row(list, 1).findViewById(R.id.talent_visits_item_layout_sign_in_btn).performClick();
        // Sign-in on the status-4 row sends the row's id and status together with the three
        // position properties.
        waitFor(() -> server.last("Visit/button_chack") != null);
        Map<String, String> chack = server.last("Visit/button_chack").params;
        assertEquals("32", chack.get("visit_id"));
        assertEquals("4", chack.get("status"));
        assertEquals("江都区龙川路1号", chack.get("sign_address"));
        assertEquals("32.43", chack.get("latitude"));
        assertEquals("119.42", chack.get("longitude"));

        // The status-7 row's cancel-enrolment button sends remove_sign with that row's id and
        // status.
        row(list, 2).findViewById(R.id.talent_visits_item_layout_cancel_enroll_btn).performClick();
        waitFor(() -> server.last("Visit/remove_sign") != null);
        assertEquals("33", server.last("Visit/remove_sign").params.get("visit_id"));
        assertEquals("7", server.last("Visit/remove_sign").params.get("status"));

        // The status-8 row with "start":"1" shows cancel-activity, which sends only the visit id
        // that is checked here.
        row(list, 3).findViewById(R.id.talent_visits_item_layout_cancel_activity_btn).performClick();
        waitFor(() -> server.last("Visit/remove") != null);
        assertEquals("34", server.last("Visit/remove").params.get("visit_id"));

        // The results button contacts no route. It starts the result list with the row's visit_id
        // and its start flag, which decides whether that list offers adding a result.
        row(list, 4).findViewById(R.id.talent_visits_item_layout_visit_result_btn).performClick();
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(TalentVisitsResultListActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("35", results.getStringExtra("visit_id"));
        assertEquals("1", results.getStringExtra("start"));

        // Tapping the row body rather than a button opens the detail page. chack_get_location "1"
        // is passed so the page's sign-in handler can use the position.
        tapRow(list, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("32", detail.getStringExtra("id"));
        assertEquals("对接详情", detail.getStringExtra("title"));
        assertEquals("1", detail.getStringExtra("chack_get_location"));
    }

    @Test
    public void filtersLevelsAndRefusedRowActions() throws Exception {
        login("2", "1");
        answer("Visit/index", VISITS);
        // A refusal (status "0") is answered to enrol, so the test can check that the server's
        // info text is what the toast shows.
        answer("Visit/sign", "{\"status\":\"0\",\"info\":\"报名人数已满\",\"data\":\"\"}");
        TalentVisitsActivity activity = open(TalentVisitsActivity.class, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.base_layout_right_txt).getVisibility());
        View all = page(activity, R.id.talent_visits_layout_viewpager, 0);
        View mine = page(activity, R.id.talent_visits_layout_viewpager, 1);
        // The "all" filter layout is hidden on page 0 and shown on page 1 for this login. Login
        // "4" below hides it on page 1 as well.
        assertEquals(View.GONE, all.findViewById(R.id.talent_visits_list_layout_screen_all_layout).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.talent_visits_list_layout_screen_all_layout).getVisibility());
        ListView list = all.findViewById(R.id.talent_visits_list_layout_list);
        waitFor(() -> rows(list) == 5);

        // Without a position, sign-in asks for one and sends nothing.
        row(list, 1).findViewById(R.id.talent_visits_item_layout_sign_in_btn).performClick();
        assertEquals("未获取当前位置信息,请稍后再试", toast());
        assertNull(server.last("Visit/button_chack"));

        // The refusal arrives after the click, hence the wait on the toast rather than a direct
        // assert.
        row(list, 0).findViewById(R.id.talent_visits_item_layout_enroll_btn).performClick();
        waitFor(() -> "报名人数已满".equals(toast()));

        // The result filter reloads page 1 with the chosen result.
        all.findViewById(R.id.talent_visits_list_layout_screen_visit_result_layout).performClick();
        ListView types = all.findViewById(R.id.talent_visits_list_layout_choise_type_listview);
        // Item 4 of the result list is labelled with the success text and reloads with result "3".
        // The item index and the value sent differ by one, so the mapping is pinned rather than
        // assumed.
        types.performItemClick(types.getAdapter().getView(4, null, types), 4, 4);
        assertEquals("成功引进", text(all, R.id.talent_visits_list_layout_screen_layout_visit_result_txt));
        waitFor(() -> "3".equals(server.last("Visit/index").params.get("result")));

        // Re-logging in and opening a new activity checks that the right text and the page-1
        // filter depend on the login in force when the screen opens.
        login("4", "1");
        TalentVisitsActivity other = open(TalentVisitsActivity.class, null);
        assertEquals(View.GONE, other.findViewById(R.id.base_layout_right_txt).getVisibility());
        assertEquals(View.GONE, page(other, R.id.talent_visits_layout_viewpager, 1)
                .findViewById(R.id.talent_visits_list_layout_screen_all_layout).getVisibility());
    }

    /**
     * Computed once at class load from the clock, so form dates are always in the future and pass
     * the past-time check. NEXT_YEAR - 2 is always in the past.
     */
    private static final int NEXT_YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;

    /**
     * Needs a login first. The Visit/start reply supplies the originator name and unit, and the
     * wait on the name proves that reply reached the form before any field is typed.
     */
    private AddTalentVisitsActivity openForm() throws Exception {
        answer("Visit/start", "{\"status\":\"1\",\"info\":\"\",\"data\":{\"name\":\"张三\",\"department\":\"区人才办\"}}");
        TalentVisitsActivity list = open(TalentVisitsActivity.class, null);
        list.findViewById(R.id.base_layout_right_txt).performClick();
        // The right-hand text on the list starts the form. The intent it started is opened as a
        // real activity so the form receives the same extras.
        AddTalentVisitsActivity form = open(AddTalentVisitsActivity.class, shadowOf(list).getNextStartedActivity());
        waitFor(() -> "张三".equals(text(form.getWindow().getDecorView(), R.id.add_talent_visits_layout_originator)));
        assertEquals("区人才办", text(form.getWindow().getDecorView(), R.id.add_talent_visits_layout_originator_unit));
        return form;
    }

    /** Chooses the position the way PositionMapview returns it. */
    private void pickPosition(Activity form, int layoutId) {
        form.findViewById(layoutId).performClick();
        Intent map = shadowOf(form).getNextStartedActivity();
        assertEquals(PositionMapviewActivity.class.getName(), map.getComponent().getClassName());
        // The default of -1 would show if the extra were missing. The form sends latitude 0.0
        // before any position has been chosen.
        assertEquals(0.0, map.getDoubleExtra("latitude", -1), 0);
        // Result code 8 and the extra names latitude, longitude and address_name match what the
        // form reads back. The coordinates reappear in the submit parameters.
        shadowOf(form).receiveResult(map, 8, new Intent().putExtra("latitude", 32.43)
                .putExtra("longitude", 119.42).putExtra("address_name", "江都人才大厦"));
    }

    /**
     * Sets the text directly, without key events. That is enough for fields read at submit or
     * search time.
     */
    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void startAVisitWithPositionTimesAndInvitees() throws Exception {
        login("1", "1");
        answer("Visit/submit", OK);
        // Two town officers, no mayors and two talents. The same reply serves both the town list
        // and the talent search, so each shows two items.
        answer("Visit/select_personnel", "{\"status\":\"1\",\"info\":\"\",\"data\":{"
                + "\"town\":[{\"invite_user_id\":\"11\",\"name\":\"张镇\"},{\"invite_user_id\":\"12\",\"name\":\"李镇\"}],"
                + "\"mayor\":[],\"person\":[{\"invite_user_id\":\"41\",\"name\":\"陈才\"},{\"invite_user_id\":\"42\",\"name\":\"周才\"}]}}");
        // A single tag with id 6, offered after a talent type is chosen.
        answer("Personnel/personnel_tag", "{\"status\":\"1\",\"info\":\"\",\"data\":[{\"id\":\"6\",\"name\":\"高层次人才\"}]}");
        AddTalentVisitsActivity form = openForm();
        type(form, R.id.add_talent_visits_layout_theme, "高校人才对接");
        type(form, R.id.add_talent_visits_layout_content, "洽谈合作");
        type(form, R.id.add_talent_visits_layout_visit_person, "刘教授");
        pickPosition(form, R.id.add_talent_visits_layout_visit_address_layout);
        assertEquals("江都人才大厦", text(form.getWindow().getDecorView(), R.id.add_talent_visits_layout_visit_address));
        form.findViewById(R.id.add_talent_visits_layout_start_time_layout).performClick();
        // Each date and time is chosen in order start, end, then entry close. The close time (day
        // 1) is before the start (day 5), which the form requires.
        pickDateTime(NEXT_YEAR, 3, 5, 9, 7);
        form.findViewById(R.id.add_talent_visits_layout_end_time_layout).performClick();
        pickDateTime(NEXT_YEAR, 3, 5, 17, 30);
        form.findViewById(R.id.add_talent_visits_layout_entry_close_time_layout).performClick();
        pickDateTime(NEXT_YEAR, 3, 1, 12, 0);
        // Month and day are not padded but minutes are: 9:07 on March 5 shows as "<year>-3-5
        // 09:07".
        assertEquals(NEXT_YEAR + "-3-5 09:07", text(form.getWindow().getDecorView(), R.id.add_talent_visits_layout_start_time));
        type(form, R.id.add_talent_visits_layout_participate_num, "20");

        // Invitees: a town officer, and a talent found by type, tag and name.
        form.findViewById(R.id.add_talent_visits_layout_inviting_staff_layout).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        // A copy is opened so that pick stays the untouched request intent later passed to
        // receiveResult.
        Activity staff = open(ChoiseInvitingStaffListActivity.class, new Intent(pick));
        ListView town = staff.findViewById(R.id.choise_inviting_staff_list_layout_town_manager_list);
        waitFor(() -> town.getAdapter().getCount() == 2);
        // Town item 1 has invite_user_id 12, the first id in the joined list sent at submit.
        town.performItemClick(town.getAdapter().getView(1, null, town), 1, 1);
        staff.findViewById(R.id.choise_inviting_staff_list_layout_register_auth_personnel_layout).performClick();
        type(staff, R.id.choise_inviting_staff_list_layout_register_auth_personnel_list_search_edit, "周");
        staff.findViewById(R.id.choise_inviting_staff_list_layout_register_auth_personnel_list_screen_layout).performClick();
        ListView talentTypes = staff.findViewById(R.id.choise_inviting_staff_list_layout_choise_type_one_listview);
        // Talent type item 2 is sent as type "3". The tag list then loads, and the wait ensures
        // tag 0 exists before it is clicked.
        talentTypes.performItemClick(talentTypes.getAdapter().getView(2, null, talentTypes), 2, 2);
        ListView tags = staff.findViewById(R.id.choise_inviting_staff_list_layout_choise_type_two_listview);
        waitFor(() -> tags.getAdapter().getCount() == 1);
        tags.performItemClick(tags.getAdapter().getView(0, null, tags), 0, 0);
        // The filter label joins the chosen type and tag names with a hyphen.
        assertEquals("本土人才-高层次人才", text(staff.getWindow().getDecorView(), R.id.choise_inviting_staff_list_layout_register_auth_personnel_list_screen_txt));
        ListView found = staff.findViewById(R.id.choise_inviting_staff_list_layout_register_auth_personnel_list);
        waitFor(() -> found.getAdapter().getCount() == 2);
        Map<String, String> search = server.last("Visit/select_personnel").params;
        assertEquals("3", search.get("type"));
        assertEquals("6", search.get("tag_id"));
        // The typed search text is sent under the parameter "massage", alongside type and tag_id.
        assertEquals("周", search.get("massage"));
        // Talent item 1 has id 42.
        found.performItemClick(found.getAdapter().getView(1, null, found), 1, 1);
        staff.findViewById(R.id.base_layout_right_txt).performClick();
        // The staff screen's result is handed to the form by hand, because Robolectric does not
        // deliver it between activities.
        shadowOf(form).receiveResult(pick, shadowOf(staff).getResultCode(), shadowOf(staff).getResultIntent());
        assertEquals("已邀请2人", text(form.getWindow().getDecorView(), R.id.add_talent_visits_layout_inviting_staff));

        // An accepted submit finishes the form. Waiting on isFinishing ensures the submit reply
        // has been handled before its params and toast are read.
        form.findViewById(R.id.add_talent_visits_layout_btn_commit).performClick();
        waitFor(() -> form.isFinishing());
        assertEquals("添加成功", toast());
        Map<String, String> sent = server.last("Visit/submit").params;
        assertEquals("高校人才对接", sent.get("title"));
        assertEquals("洽谈合作", sent.get("content"));
        assertEquals("刘教授", sent.get("visit_people"));
        assertEquals("江都人才大厦", sent.get("address"));
        assertEquals("32.43", sent.get("latitude"));
        assertEquals("119.42", sent.get("longitude"));
        assertEquals(NEXT_YEAR + "-3-5 17:30", sent.get("end_time"));
        assertEquals(NEXT_YEAR + "-3-1 12:00", sent.get("last_time"));
        assertEquals("20", sent.get("num"));
        // is_sign and is_see are "2" when no enrolment scope was chosen. Choosing item 0 in the
        // next test sends is_sign "1".
        assertEquals("2", sent.get("is_sign"));
        assertEquals("2", sent.get("is_see"));
        // Chosen ids are joined with commas in the order picked: town 12, then talent 42.
        assertEquals("12,42", sent.get("invite_user_id"));
    }

    @Test
    public void theFormRefusesMissingFieldsAndShowsARefusedSubmit() throws Exception {
        login("3", "1");
        answer("Visit/submit", "{\"status\":\"0\",\"info\":\"对接主题重复\",\"data\":\"\"}");
        AddTalentVisitsActivity form = openForm();
        View commit = form.findViewById(R.id.add_talent_visits_layout_btn_commit);
        // Each commit reports only the first missing field, in the order theme, visited person,
        // address, start time, participant count, invitees. No request is sent until all of them
        // pass.
        commit.performClick();
        assertEquals("请输入对接主题", toast());
        type(form, R.id.add_talent_visits_layout_theme, "高校人才对接");
        commit.performClick();
        assertEquals("请输入被对接人姓名", toast());
        type(form, R.id.add_talent_visits_layout_visit_person, "刘教授");
        commit.performClick();
        assertEquals("请选择对接地址", toast());
        pickPosition(form, R.id.add_talent_visits_layout_visit_address_layout);
        commit.performClick();
        assertEquals("请选择开始时间", toast());
        // The end time cannot be opened before a start time exists.
        form.findViewById(R.id.add_talent_visits_layout_end_time_layout).performClick();
        assertEquals("请先选择开始时间", toast());
        form.findViewById(R.id.add_talent_visits_layout_start_time_layout).performClick();
        // A start two years back is refused and the field stays empty, which is why the start is
        // chosen again.
        pickDateTime(NEXT_YEAR - 2, 3, 5, 9, 0);
        assertEquals("不可选择过去的时间", toast());
        form.findViewById(R.id.add_talent_visits_layout_start_time_layout).performClick();
        pickDateTime(NEXT_YEAR, 3, 5, 9, 0);
        form.findViewById(R.id.add_talent_visits_layout_end_time_layout).performClick();
        // With a start on day 5, an end on day 4 is refused.
        pickDateTime(NEXT_YEAR, 3, 4, 9, 0);
        assertEquals("结束时间不可小于开始时间", toast());
        form.findViewById(R.id.add_talent_visits_layout_end_time_layout).performClick();
        pickDateTime(NEXT_YEAR, 3, 6, 9, 0);
        form.findViewById(R.id.add_talent_visits_layout_entry_close_time_layout).performClick();
        // A close time of day 5 10:00 falls after the 09:00 start and is refused.
        pickDateTime(NEXT_YEAR, 3, 5, 10, 0);
        assertEquals("报名截止时间不可大于开始时间", toast());
        form.findViewById(R.id.add_talent_visits_layout_entry_close_time_layout).performClick();
        pickDateTime(NEXT_YEAR, 3, 1, 10, 0);
        form.findViewById(R.id.add_talent_visits_layout_start_time_layout).performClick();
        // Moving the start to day 7, past the day-6 end, is refused.
        pickDateTime(NEXT_YEAR, 3, 7, 9, 0);
        assertEquals("结束时间不可小于开始时间", toast());
        form.findViewById(R.id.add_talent_visits_layout_start_time_layout).performClick();
        // Moving the start before the day-1 close is refused. The check below shows a refused pick
        // keeps the earlier start of day 5.
        pickDateTime(NEXT_YEAR, 2, 28, 9, 0);
        assertEquals("报名截止时间不可大于开始时间", toast());
        assertEquals(NEXT_YEAR + "-3-5 09:00", text(form.getWindow().getDecorView(), R.id.add_talent_visits_layout_start_time));
        commit.performClick();
        assertEquals("请输入参与名额", toast());
        type(form, R.id.add_talent_visits_layout_participate_num, "20");
        commit.performClick();
        assertEquals("请选择邀请人员", toast());
        assertNull(server.last("Visit/submit"));

        // Enrolment open to every user needs no invitees.
        form.findViewById(R.id.add_talent_visits_layout_can_enrolment_layout).performClick();
        ListView types = form.findViewById(R.id.add_talent_visits_layout_choise_type_listview);
        // Item 0 ("all system users") sets is_sign "1". With it chosen, the invitee check no
        // longer applies and an empty invite_user_id is sent.
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        assertEquals("系统所有用户", text(form.getWindow().getDecorView(), R.id.add_talent_visits_layout_can_enrolment));
        commit.performClick();
        waitFor(() -> "对接主题重复".equals(toast()));
        assertEquals("1", server.last("Visit/submit").params.get("is_sign"));
        assertEquals("", server.last("Visit/submit").params.get("invite_user_id"));
        // A refused submit shows the server's info and leaves the form open.
        assertTrue(!form.isFinishing());
    }

    @Test
    public void resultsListAndAddingAResultWithAPhoto() throws Exception {
        login("3", "1");
        // Two results, with types 1 and 3. The type-3 row is shown with the same success label
        // used by the list filter.
        answer("Visit/visit_result", "{\"status\":\"1\",\"info\":\"\",\"data\":["
                + "{\"type\":\"1\",\"content\":\"双方有意合作\",\"create_time\":\"2030-05-06\",\"image\":\"\"},"
                + "{\"type\":\"3\",\"content\":\"已签约引进\",\"create_time\":\"2030-05-07\",\"image\":\"\"}]}");
        // The upload reply's img_id 55 is what the added result later sends as image.
        answer("File/picture", "{\"status\":\"1\",\"info\":\"\",\"data\":{\"img_id\":\"55\",\"url\":\"http://img.example/55.jpg\"}}");
        answer("Visit/add_result", OK);
        // start "1" shows the right-hand add text. With start "0" in the next test it is hidden.
        TalentVisitsResultListActivity results = open(TalentVisitsResultListActivity.class,
                new Intent().putExtra("visit_id", "35").putExtra("start", "1"));
        ListView list = results.findViewById(R.id.talent_visits_result_list_layout_list);
        waitFor(() -> rows(list) == 2);
        assertEquals("35", server.last("Visit/visit_result").params.get("visit_id"));
        assertEquals("成功引进", text(row(list, 1), R.id.talent_visits_result_item_layout_status));
        assertEquals("对接结果：已签约引进", text(row(list, 1), R.id.talent_visits_result_item_layout_content));

        results.findViewById(R.id.base_layout_right_txt).performClick();
        AddVisitsResultActivity add = open(AddVisitsResultActivity.class, shadowOf(results).getNextStartedActivity());
        add.findViewById(R.id.add_visits_result_layout_visit_img).performClick();
        Intent picker = shadowOf(add).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        // A real 8×8 PNG is written so the picked path points to a decodable image for the upload.
        File photo = data.newFile("photo.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // The picker returns paths under picker_result. Receiving it starts the upload to
        // File/picture.
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", picked));
        View img = add.findViewById(R.id.add_visits_result_layout_visit_img);
        // Glide tags the view it loads the uploaded picture into.
        waitFor(() -> img.getTag() != null);
        // The upload is multipart with a part named "file", plus the user_id field.
        assertTrue(server.last("File/picture").parts.contains("file"));
        assertEquals("7", server.last("File/picture").params.get("user_id"));

        // The success-introduction choice sets type "3" in the submitted result.
        add.findViewById(R.id.add_visits_result_layout_success_introduction).performClick();
        type(add, R.id.add_personal_layout_visit_result, "已签约引进");
        // The load count is taken before commit, so the wait below proves exactly one more list
        // load happened after the accepted add.
        int loads = count("Visit/visit_result");
        add.findViewById(R.id.add_visits_result_layout_commit).performClick();
        waitFor(() -> add.isFinishing() && count("Visit/visit_result") == loads + 1);
        assertEquals("添加成功", toast());
        Map<String, String> sent = server.last("Visit/add_result").params;
        assertEquals("35", sent.get("visit_id"));
        assertEquals("3", sent.get("type"));
        assertEquals("55", sent.get("image"));
        assertEquals("已签约引进", sent.get("content"));
    }

    @Test
    public void aResultNeedsItsTextAndOnlyTheStarterMayAdd() throws Exception {
        login("3", "1");
        answer("Visit/add_result", "{\"status\":\"0\",\"info\":\"对接已结束\",\"data\":\"\"}");
        TalentVisitsResultListActivity results = open(TalentVisitsResultListActivity.class,
                new Intent().putExtra("visit_id", "35").putExtra("start", "0"));
        assertEquals(View.GONE, results.findViewById(R.id.base_layout_right_txt).getVisibility());
        // No Visit/visit_result reply is registered here, and the list ends up showing its no-data
        // view.
        waitFor(() -> results.findViewById(R.id.talent_visits_result_list_layout_nodata).getVisibility() == View.VISIBLE);

        AddVisitsResultActivity add = open(AddVisitsResultActivity.class, new Intent().putExtra("visit_id", "35"));
        add.findViewById(R.id.add_visits_result_layout_commit).performClick();
        // Empty result text is refused on the device and nothing is sent.
        assertEquals("请输入对接结果", toast());
        assertNull(server.last("Visit/add_result"));
        type(add, R.id.add_personal_layout_visit_result, "暂无进展");
        add.findViewById(R.id.add_visits_result_layout_commit).performClick();
        waitFor(() -> "对接已结束".equals(toast()));
        // Without a choice the type defaults to "1". Without a photo, image is sent as an empty
        // string.
        assertEquals("1", server.last("Visit/add_result").params.get("type"));
        assertEquals("", server.last("Visit/add_result").params.get("image"));
        assertTrue(!add.isFinishing());
    }

    @Test
    public void peopleOfAVisitByKind() throws Exception {
        login("2", "1");
        answer("Visit/sign_detail", "{\"status\":\"1\",\"info\":\"\",\"data\":["
                + "{\"name\":\"陈才\",\"tel\":\"13900000001\",\"status\":\"2\",\"type\":\"1\",\"start\":\"1\",\"sign_time\":\"2030-05-01 10:00\",\"check_time\":\"0\"},"
                + "{\"name\":\"周才\",\"tel\":\"\",\"status\":\"3\",\"type\":\"2\",\"start\":\"1\",\"sign_time\":\"2030-05-02 10:00\",\"check_time\":\"2030-05-06 09:00\"}]}");
        String[] titles = {"邀请人员", "报名人员", "签到人员"};
        // Expected name, status text and tel line of row 0 per kind. null means the tel view is
        // hidden: kind 3 shows the not-signed text for check_time "0" and no tel.
        String[][] shown = {{"陈才", "已报名", "联系方式：13900000001"}, {"陈才(邀)", "2030-05-01 10:00", "联系方式：13900000001"}, {"陈才", "未签到", null}};
        for (int kind = 1; kind <= 3; kind++) {
            // A fresh activity per kind. The kind extra is a string and is passed unchanged as the
            // route's kind parameter.
            Activity people = open(TalentsVisitsPersonnelListActivity.class, new Intent().putExtra("visit_id", "35").putExtra("kind", "" + kind));
            ListView list = people.findViewById(R.id.talents_visits_personnel_list_layout_list);
            waitFor(() -> rows(list) == 2);
            assertEquals(titles[kind - 1], text(people.getWindow().getDecorView(), R.id.base_layout_title));
            assertEquals("" + kind, server.last("Visit/sign_detail").params.get("kind"));
            assertEquals("35", server.last("Visit/sign_detail").params.get("visit_id"));
            View row = row(list, 0);
            assertEquals(shown[kind - 1][0], text(row, R.id.talents_visits_personnel_item_layout_name));
            assertEquals(shown[kind - 1][1], text(row, R.id.talents_visits_personnel_item_layout_status));
            View tel = row.findViewById(R.id.talents_visits_personnel_item_layout_tel);
            assertEquals(shown[kind - 1][2] == null ? View.GONE : View.VISIBLE, tel.getVisibility());
        }
        Activity signed = open(TalentsVisitsPersonnelListActivity.class, new Intent().putExtra("visit_id", "35").putExtra("kind", "3"));
        ListView list = signed.findViewById(R.id.talents_visits_personnel_list_layout_list);
        waitFor(() -> rows(list) == 2);
        // Row 1 has a real check_time, so kind 3 shows that time instead of the not-signed text.
        assertEquals("2030-05-06 09:00", text(row(list, 1), R.id.talents_visits_personnel_item_layout_status));
    }

    @Test
    public void statisticsByRegionForTheChosenYear() throws Exception {
        login("1", "1");
        answer("Homepage/visit_details", "{\"status\":\"1\",\"info\":\"\",\"data\":["
                + "{\"address\":\"仙女镇\",\"is_num\":\"3\",\"suc_num\":\"1\",\"all_num\":\"12\"},"
                + "{\"address\":\"\",\"is_num\":\"0\",\"suc_num\":\"0\",\"all_num\":\"2\"}]}");
        // The year is read when the test runs, because the screen requests the current year by
        // default and shows it in the year filter.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        Activity stats = open(TalentVisitsStatisticsListActivity.class, null);
        ListView list = stats.findViewById(R.id.talent_visits_statistics_list_layout_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("" + year, server.last("Homepage/visit_details").params.get("time"));
        assertEquals("" + year, text(stats.getWindow().getDecorView(), R.id.talent_visits_statistics_list_layout_screen_layout_year_txt));
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("仙女镇", text(first, R.id.talent_visits_statistics_item_layout_name));
        assertEquals("有意向合作3", text(first, R.id.talent_visits_statistics_item_layout_is_num));
        assertEquals("成功引进1", text(first, R.id.talent_visits_statistics_item_layout_suc_num));
        assertEquals("共12项对接", text(first, R.id.talent_visits_statistics_item_layout_all_num));
        // An empty address is shown with a placeholder name instead of a blank row.
        assertEquals("暂无名称", text(list.getAdapter().getView(1, null, list), R.id.talent_visits_statistics_item_layout_name));

        stats.findViewById(R.id.talent_visits_statistics_list_layout_screen_year_layout).performClick();
        ListView years = stats.findViewById(R.id.talent_visits_statistics_list_layout_choise_type_listview);
        // Item 6 of the year list is the previous year. Choosing it updates the label, reloads
        // with that year, and closes the choice layout.
        years.performItemClick(years.getAdapter().getView(6, null, years), 6, 6);
        assertEquals("" + (year - 1), text(stats.getWindow().getDecorView(), R.id.talent_visits_statistics_list_layout_screen_layout_year_txt));
        waitFor(() -> ("" + (year - 1)).equals(server.last("Homepage/visit_details").params.get("time")));
        assertEquals(View.GONE, stats.findViewById(R.id.talent_visits_statistics_list_layout_choise_type_layout).getVisibility());
    }
}
