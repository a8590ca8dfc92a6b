/*
 * Drives the training lecture screens against a StubServer: each test registers canned answers per
 * route with answer before opening a screen, acts on the views, then checks the params the server
 * recorded, the toasts and the views. View ids are looked up by name at runtime from the prefix
 * fields rather than through R, so the fields alone decide which screens and routes every lookup
 * hits. The list loads once per page (type "2" for the all page at index 0, type "1" for the
 * enrolled page at index 1), so one full load is two index calls and a reload makes four. The
 * sign-in position comes from system properties, which clearPosition removes after each test.
 */
package com.draroren.jdpersonnel.ui.view;

import static com.draroren.jdpersonnel.ui.view.VisitsTest.count;
import static com.draroren.jdpersonnel.ui.view.VisitsTest.page;
import static com.draroren.jdpersonnel.ui.view.VisitsTest.pickDateTime;
import static com.draroren.jdpersonnel.ui.view.VisitsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.ServerTest;
import com.draroren.jdpersonnel.core.entity.PersonnelEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;

import jdpersonnel.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Training lectures: the list with its filters and row actions, starting a lecture, its people.
 * ConvalescenceTest runs the same jobs on the convalescence screens, which differ only in what the
 * fields below name.
 */
public class TrainingLectureTest extends ServerTest {

    /**
     * Instance fields rather than constants; every screen, route and view lookup below reads them,
     * none hard-codes a training name.
     */
    Class<? extends FragmentActivity> listScreen = TrainingLectureActivity.class;
    Class<? extends Activity> addScreen = AddTrainingLectureActivity.class;
    Class<? extends Activity> peopleScreen = TrainingLecturePersonnelListActivity.class;
    /** The route module, the key of an item's id, the prefix of the screens' and rows' view ids. */
    String module = "Train", key = "train_id", screen = "training_lecture", item = "train_lecture_item";
    /**
     * What the intent to the detail web page must carry when a list row is tapped.
     */
    String detailTitle = "培训讲座详情", detailUrl = "http://web.example/TrainDetail";
    /** A level that may start one (sees "发起") and one that may not. */
    String starter = "1", nonStarter = "2";

    /**
     * The success envelope: status "1" with empty data; failed builds the same shape with status
     * "0" and its info, which the tests expect back as a toast, or as the empty view on the list.
     */
    private static final String OK = "{\"status\":\"1\",\"info\":\"操作成功\",\"data\":\"\"}";
    /**
     * Read once when the class loads; the year filter and all picked times are relative to it, so
     * no assertion depends on the calendar year.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * Two people: the first has a phone, status "2", a sign time and type "1"; the second has an
     * empty phone and a real check time while the first's check_time is "0", which the people
     * tests read as enrolled, invited, unsigned and signed.
     */
    private static final String PEOPLE = "{\"status\":\"1\",\"info\":\"\",\"data\":["
            + "{\"name\":\"钱七\",\"tel\":\"13900000001\",\"status\":\"2\",\"sign_time\":\"2030-05-02 10:00\",\"type\":\"1\",\"start\":\"1\",\"check_time\":\"0\"},"
            + "{\"name\":\"孙八\",\"tel\":\"\",\"status\":\"3\",\"type\":\"2\",\"start\":\"0\",\"check_time\":\"2030-05-20 09:10\"}]}";

    /**
     * Only the sign-in test sets these; clearing after every test keeps each later test starting
     * without a position.
     */
    @After
    public void clearPosition() {
        System.clearProperty("jdpersonnel.latitude");
        System.clearProperty("jdpersonnel.longitude");
        System.clearProperty("jdpersonnel.address");
    }

    private static String failed(String info) {
        return "{\"status\":\"0\",\"info\":\"" + info + "\",\"data\":\"\"}";
    }

    /** The view id of this name. */
    private static int id(String name) {
        // getIdentifier returns 0 when no id of that name exists in the package, so a wrong prefix
        // shows up as a missing view.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.draroren.jdpersonnel");
    }

    private static ListView list(View root, int id) {
        return (ListView) root.findViewById(id);
    }

    /** The params of the last request to the route that asked for this list type. */
    private static Map<String, String> sent(StubServer server, String route, String type) {
        Map<String, String> params = null;
        for (StubServer.Call call : server.calls()) {
            // type sits on the left so a call without a type param compares false instead of
            // throwing.
            if (call.route.equals(route) && type.equals(call.params.get("type"))) {
                params = call.params;
            }
        }
        return params;
    }

    /**
     * Every "ID" in the text becomes the key field, e.g. train_id for the defaults; the statuses
     * 5, 7, 4 and 8 give rows 0 to 3 the enroll, cancel enroll, sign in and cancel activity
     * buttons the tests tap.
     */
    private String rows4() {
        return ("{\"status\":\"1\",\"info\":\"\",\"data\":["
                + "{\"ID\":\"11\",\"title\":\"人才政策讲座\",\"start_name\":\"李四\",\"last_time\":\"2030-05-01 09:00\",\"kind\":\"未报名\",\"num\":\"3\",\"none\":\"1\",\"status\":\"5\"},"
                + "{\"ID\":\"12\",\"none\":\"1\",\"status\":\"7\"},{\"ID\":\"13\",\"none\":\"1\",\"status\":\"4\"},"
                + "{\"ID\":\"14\",\"none\":\"1\",\"status\":\"8\"}]}").replace("ID", key);
    }

    private View tab(Activity activity, int index) {
        // Index 0 is the all page, 1 the enrolled page.
        return page((FragmentActivity) activity, id(screen + "_layout_viewpager"), index);
    }

    private ListView rowsOf(Activity activity, int index) {
        return list(tab(activity, index), id(screen + "_list_layout_list"));
    }

    /**
     * One answer serves both pages, so each gets the same four rows; returning only when both hold
     * four means the two initial index calls are done.
     */
    private FragmentActivity openList() throws Exception {
        answer(module + "/index", rows4());
        FragmentActivity activity = open(listScreen, null);
        waitFor(() -> rows(rowsOf(activity, 0)) == 4 && rows(rowsOf(activity, 1)) == 4);
        return activity;
    }

    @Test
    public void listShowsRowsFiltersThemAndOpensTheDetail() throws Exception {
        login("1", "1");
        FragmentActivity activity = openList();
        View all = tab(activity, 0);
        String route = module + "/index";
        // First loads: the all page asks for every year (empty time), the enrolled page for page
        // 1.
        assertEquals("", sent(server, route, "2").get("time"));
        assertEquals("1", sent(server, route, "1").get("page"));
        View first = row(rowsOf(activity, 0), 0);
        assertEquals("人才政策讲座", text(first, id(item + "_layout_title")));
        assertEquals("发起人：李四", text(first, id(item + "_layout_start_name")));
        assertEquals("报名截止：2030-05-01 09:00", text(first, id(item + "_layout_time")));
        assertEquals("参与状态：未报名", text(first, id(item + "_layout_status")));
        // Row 0 has status 5: it offers enroll and hides sign in.
        assertEquals(View.VISIBLE, first.findViewById(id(item + "_layout_enroll_btn")).getVisibility());
        assertEquals(View.GONE, first.findViewById(id(item + "_layout_sign_in_btn")).getVisibility());

        // Row 1 carries id 12, which must reach the detail page together with the title, url and a
        // location flag of "1".
        tapRow(rowsOf(activity, 0), 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("12", detail.getStringExtra("id"));
        assertEquals(detailTitle, detail.getStringExtra("title"));
        assertEquals("1", detail.getStringExtra("chack_get_location"));
        assertEquals(detailUrl, detail.getStringExtra("url"));

        View yearFilter = all.findViewById(id(screen + "_list_layout_screen_year_layout"));
        yearFilter.performClick();
        assertEquals("请选择年度", text(all, id(screen + "_list_layout_choise_type_title")));
        ListView years = list(all, id(screen + "_list_layout_choise_type_listview"));
        // Position 2 in the year list stands for YEAR + 4: it is sent as time, shown in the label,
        // and the choice panel closes.
        years.performItemClick(null, 2, 2);
        waitFor(() -> String.valueOf(YEAR + 4).equals(sent(server, route, "2").get("time")));
        assertEquals(String.valueOf(YEAR + 4), text(all, id(screen + "_list_layout_screen_layout_year_txt")));
        assertEquals(View.GONE, all.findViewById(id(screen + "_list_layout_choise_type_layout")).getVisibility());

        // The initiator filter is on the enrolled page only.
        activity.findViewById(id(screen + "_layout_enrolment")).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(id(screen + "_layout_viewpager"))).getCurrentItem());
        View enrolled = tab(activity, 1);
        // The all page hides the initiator filter.
        assertEquals(View.GONE, all.findViewById(id(screen + "_list_layout_screen_all_layout")).getVisibility());
        enrolled.findViewById(id(screen + "_list_layout_screen_all_layout")).performClick();
        assertEquals("请选择发起人", text(enrolled, id(screen + "_list_layout_choise_type_title")));
        // Position 1 sends start=1 and labels the filter with the "mine" text.
        list(enrolled, id(screen + "_list_layout_choise_type_listview")).performItemClick(null, 1, 1);
        waitFor(() -> "1".equals(sent(server, route, "1").get("start")));
        assertEquals("我发起的", text(enrolled, id(screen + "_list_layout_screen_layout_all_txt")));

        // A full page (ten rows) lets the list's foot load the next page, which is added below.
        answer(route, "{\"status\":\"1\",\"info\":\"\",\"data\":[" + String.join(",", Collections.nCopies(10, "{\"title\":\"15\"}")) + "]}");
        yearFilter.performClick();
        years.performItemClick(null, 2, 2);
        // Re-picking the year reloads the all page with the ten-row answer; ten rows count as a
        // full page.
        ListView rows = rowsOf(activity, 0);
        waitFor(() -> rows(rows) == 10);
        // The view at adapter position 11 is taken as the foot; clicking it asks for page 2 and
        // the same ten rows are appended, 10 then 20.
        rows.getAdapter().getView(11, null, rows).performClick();
        waitFor(() -> rows(rows) == 20);
        assertEquals("2", sent(server, route, "2").get("page"));

        // A refusal on a reload, with position 0 meaning every year again (empty time), leaves the
        // all page showing its empty view.
        answer(route, failed("暂无数据"));
        yearFilter.performClick();
        years.performItemClick(null, 0, 0);
        waitFor(() -> all.findViewById(id(screen + "_list_layout_nodata")).getVisibility() == View.VISIBLE);
        assertEquals("", sent(server, route, "2").get("time"));
    }

    @Test
    public void rowActionsReachTheServerAndReloadTheList() throws Exception {
        // At level 4 even the enrolled page hides the initiator filter, and the year label starts
        // at its all-years text.
        login("4", "0");
        answer(module + "/sign", OK);
        answer(module + "/remove_sign", OK);
        answer(module + "/remove", OK);
        answer(module + "/button_chack", failed("不在签到范围内"));
        FragmentActivity activity = openList();
        ListView all = rowsOf(activity, 0);
        View enrolled = tab(activity, 1);
        assertEquals(View.GONE, enrolled.findViewById(id(screen + "_list_layout_screen_all_layout")).getVisibility());
        assertEquals("全部", text(enrolled, id(screen + "_list_layout_screen_layout_year_txt")));

        // A done action reloads both pages.
        row(all, 0).findViewById(id(item + "_layout_enroll_btn")).performClick();
        // Two initial index calls plus one reload of both pages make four.
        waitFor(() -> count(server, module + "/index") == 4);
        assertEquals("11", server.last(module + "/sign").params.get(key));

        row(all, 1).findViewById(id(item + "_layout_cancel_enroll_btn")).performClick();
        waitFor(() -> server.last(module + "/remove_sign") != null);
        // Cancelling an enrolment also sends the row's own status, 7 for row 1.
        assertEquals("12", server.last(module + "/remove_sign").params.get(key));
        assertEquals("7", server.last(module + "/remove_sign").params.get("status"));

        row(all, 3).findViewById(id(item + "_layout_cancel_activity_btn")).performClick();
        waitFor(() -> server.last(module + "/remove") != null);
        // Row 3 (status 8) is the one that can cancel the activity; its id 14 is sent.
        assertEquals("14", server.last(module + "/remove").params.get(key));

        // Signing in needs a position: without one nothing is sent and the position is asked again.
        View signIn = row(all, 2).findViewById(id(item + "_layout_sign_in_btn"));
        // With no position properties set, only a toast appears and the request is not sent.
        signIn.performClick();
        assertEquals("未获取当前位置信息,请稍后再试", toast());
        assertNull(server.last(module + "/button_chack"));
        System.setProperty("jdpersonnel.latitude", "32.43");
        System.setProperty("jdpersonnel.longitude", "119.42");
        System.setProperty("jdpersonnel.address", "江都区文昌东路");
        // Tap, drain the main looper, tap again; the request is awaited only after the second tap.
        signIn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        signIn.performClick();
        // The server's refusal info comes back as the toast.
        waitFor(() -> "不在签到范围内".equals(toast()));
        // Row 2 (status 4) sends its id and status, the address as sign_address, and latitude and
        // longitude exactly as the property strings.
        Map<String, String> sent = server.last(module + "/button_chack").params;
        assertEquals("13", sent.get(key));
        assertEquals("4", sent.get("status"));
        assertEquals("江都区文昌东路", sent.get("sign_address"));
        assertEquals("32.43", sent.get("latitude"));
        assertEquals("119.42", sent.get("longitude"));
    }

    /** The add form's view of this name. */
    private View form(Activity activity, String name) {
        return activity.findViewById(id("add_" + screen + "_layout_" + name));
    }

    private String formText(Activity activity, String name) {
        return text(activity, id("add_" + screen + "_layout_" + name));
    }

    /** Taps a time row and picks 20 May of the year at the hour, half past. */
    private void pickTime(Activity activity, String row, int year, int hour) {
        form(activity, row).performClick();
        pickDateTime(year, 5, 20, hour, 30);
        // Runs the work posted to the main thread by the pick, so the toast or field is updated
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the address row and answers as the position picker does (result code 8). */
    private void pickPosition(Activity activity) {
        form(activity, "visit_address_layout").performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(PositionMapviewActivity.class.getName(), map.getComponent().getClassName());
        // Latitude and longitude go back as doubles and are later submitted as "32.43" and
        // "119.42".
        shadowOf(activity).receiveResult(map, 8, new Intent().putExtra("latitude", 32.43).putExtra("longitude", 119.42).putExtra("address_name", "江都区人才市场"));
        assertEquals("江都区人才市场", formText(activity, "visit_address"));
    }

    private Activity openAdd() throws Exception {
        // The add screen fills its originator name and unit from the Visit/start route, not the
        // module's, and the wait ends when the name appears.
        answer("Visit/start", "{\"status\":\"1\",\"info\":\"\",\"data\":{\"name\":\"张三\",\"department\":\"区人才办\"}}");
        Activity activity = open(addScreen, null);
        waitFor(() -> "张三".equals(formText(activity, "originator")));
        assertEquals("区人才办", formText(activity, "originator_unit"));
        return activity;
    }

    @Test
    public void aStarterLevelStartsOneAndTheListReloads() throws Exception {
        login(starter, "1");
        FragmentActivity list = openList();
        // A starter level sees the right-hand title text, which opens the add screen.
        list.findViewById(R.id.base_layout_right_txt).performClick();
        assertEquals(addScreen.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        answer(module + "/submit", OK);
        Activity activity = openAdd();
        ((EditText) form(activity, "theme")).setText("人才政策讲座");
        ((EditText) form(activity, "content")).setText("政策解读");
        pickPosition(activity);
        // The invitee picker answers with result code 7; opened again, it gets the people picked.
        form(activity, "inviting_staff_layout").performClick();
        Intent staff = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChoiseInvitingStaffListActivity.class.getName(), staff.getComponent().getClassName());
        ArrayList<PersonnelEntity> invited = new ArrayList<PersonnelEntity>();
        for (String id : new String[] {"21", "22"}) {
            PersonnelEntity person = new PersonnelEntity();
            person.setInvite_user_id(id);
            invited.add(person);
        }
        // The same list goes under both keys; two people give the "invited 2" text, and reopening
        // the picker hands personnel_list back equal to it.
        Bundle back = new Bundle();
        back.putSerializable("all_list", invited);
        back.putSerializable("personnel_list", invited);
        shadowOf(activity).receiveResult(staff, 7, new Intent().putExtras(back));
        assertEquals("已邀请2人", formText(activity, "inviting_staff"));
        form(activity, "inviting_staff_layout").performClick();
        assertEquals(invited, shadowOf(activity).getNextStartedActivity().getSerializableExtra("personnel_list"));
        // Start at half past 9, end at half past 11, enrolment closes at half past 8, so the close
        // is before the start and the end after it.
        pickTime(activity, "start_time_layout", YEAR + 1, 9);
        pickTime(activity, "end_time_layout", YEAR + 1, 11);
        pickTime(activity, "entry_close_time_layout", YEAR + 1, 8);
        ((EditText) form(activity, "participate_num")).setText("30");
        form(activity, "btn_commit").performClick();
        waitFor(activity::isFinishing);
        assertEquals("添加成功", toast());
        Map<String, String> sent = server.last(module + "/submit").params;
        assertEquals("人才政策讲座", sent.get("title"));
        assertEquals("政策解读", sent.get("content"));
        assertEquals((YEAR + 1) + "-5-20 09:30", sent.get("start_time"));
        assertEquals((YEAR + 1) + "-5-20 11:30", sent.get("end_time"));
        assertEquals((YEAR + 1) + "-5-20 08:30", sent.get("last_time"));
        assertEquals("江都区人才市场", sent.get("address"));
        assertEquals("32.43", sent.get("latitude"));
        assertEquals("119.42", sent.get("longitude"));
        assertEquals("30", sent.get("num"));
        // is_sign "2" goes with chosen invitees, whose ids are joined with commas as "21,22".
        assertEquals("2", sent.get("is_sign"));
        assertEquals("21,22", sent.get("invite_user_id"));
        // The list heard the refresh broadcast: both pages load again.
        waitFor(() -> count(server, module + "/index") == 4);
    }

    @Test
    public void theFormRefusesMissingOrWrongFieldsAndShowsARefusal() throws Exception {
        // The non-starter cannot reach the add screen from the list, but opened directly the form
        // still runs its checks.
        login(nonStarter, "1");
        FragmentActivity list = openList();
        assertEquals(View.GONE, list.findViewById(R.id.base_layout_right_txt).getVisibility());

        answer(module + "/submit", failed("主题重复"));
        Activity activity = openAdd();
        View commit = form(activity, "btn_commit");
        // The checks run in a fixed order, one toast per commit: theme, address, times, places,
        // invitees.
        commit.performClick();
        assertEquals("请输入主题", toast());
        ((EditText) form(activity, "theme")).setText("人才政策讲座");
        commit.performClick();
        assertEquals("请选地址", toast());
        // The end time cannot be picked before a start time, nor the close time before an end
        // time.
        form(activity, "end_time_layout").performClick();
        assertEquals("请先选择开始时间", toast());
        // A start in YEAR - 1 is refused as past; an end at 8:30 before a 9:30 start is refused,
        // as is a close at 10:30 after the 9:30 start.
        pickTime(activity, "start_time_layout", YEAR - 1, 9);
        assertEquals("不可选择过去的时间", toast());
        pickTime(activity, "start_time_layout", YEAR + 1, 9);
        pickTime(activity, "end_time_layout", YEAR + 1, 8);
        assertEquals("结束时间不可小于开始时间", toast());
        form(activity, "entry_close_time_layout").performClick();
        assertEquals("请先选择结束时间", toast());
        pickTime(activity, "end_time_layout", YEAR + 1, 11);
        pickTime(activity, "entry_close_time_layout", YEAR + 1, 10);
        assertEquals("报名截止时间不可大于开始时间", toast());
        pickTime(activity, "entry_close_time_layout", YEAR + 1, 8);
        pickPosition(activity);
        commit.performClick();
        assertEquals("请输入参与名额", toast());
        ((EditText) form(activity, "participate_num")).setText("30");
        commit.performClick();
        assertEquals("请选择邀请人员", toast());
        // None of the refusals above reached the server.
        assertNull(server.last(module + "/submit"));

        // Open to every user, no invitee is needed; the server's refusal is shown and the form stays.
        form(activity, "can_enrolment_layout").performClick();
        assertEquals("请设置报名权限", formText(activity, "choise_type_title"));
        ((ListView) form(activity, "choise_type_listview")).performItemClick(null, 0, 0);
        assertEquals("系统所有用户", formText(activity, "can_enrolment"));
        commit.performClick();
        waitFor(() -> "主题重复".equals(toast()));
        assertEquals("1", server.last(module + "/submit").params.get("is_sign"));
        assertEquals("", server.last(module + "/submit").params.get("invite_user_id"));
        assertFalse(activity.isFinishing());
    }

    /** Opens the people list as the detail page does (setTrainPersonList / setPhysicalPersonList). */
    private ListView openPeople(String itemId, String kind, String title) throws Exception {
        Activity activity = open(peopleScreen, new Intent().putExtra(key, itemId).putExtra("kind", kind));
        assertEquals(title, text(activity, R.id.base_layout_title));
        ListView people = list(activity.getWindow().getDecorView(), id(screen + "_personnel_list_layout_list"));
        waitFor(() -> rows(people) == 2 || people.getVisibility() == View.GONE);
        return people;
    }

    private String person(ListView people, int position, String view) {
        return text(row(people, position), id(screen + "_personnel_item_layout_" + view));
    }

    @Test
    public void invitedPeopleShowTheirStatus() throws Exception {
        login("1", "1");
        answer(module + "/sign_detail", PEOPLE);
        // Kind "1" is titled as invitees; the item id and kind are both sent to sign_detail.
        ListView people = openPeople("11", "1", "邀请人员");
        assertEquals("11", server.last(module + "/sign_detail").params.get(key));
        assertEquals("1", server.last(module + "/sign_detail").params.get("kind"));
        assertEquals("钱七", person(people, 0, "name"));
        assertEquals("联系方式：13900000001", person(people, 0, "tel"));
        // Status "2" reads as enrolled; the empty phone of the second person shows the no-contact
        // text.
        assertEquals("已报名", person(people, 0, "status"));
        assertEquals("暂无联系方式", person(people, 1, "tel"));
    }

    @Test
    public void enrolledAndSignedPeopleShowTheirTimes() throws Exception {
        login("1", "1");
        answer(module + "/sign_detail", PEOPLE);
        ListView enrolled = openPeople("11", "2", "报名人员");
        // In kind "2" a type "1" person gets "(邀)" after the name and the status column shows the
        // sign time.
        assertEquals("钱七(邀)", person(enrolled, 0, "name"));
        assertEquals("2030-05-02 10:00", person(enrolled, 0, "status"));
        // Here an empty phone hides the phone view instead of showing the no-contact text used in
        // kind "1".
        assertEquals(View.GONE, row(enrolled, 1).findViewById(id(screen + "_personnel_item_layout_tel")).getVisibility());

        ListView signed = openPeople("11", "3", "签到人员");
        // In kind "3" a check_time of "0" reads as not signed; any other value is shown as the
        // time.
        assertEquals("未签到", person(signed, 0, "status"));
        assertEquals("2030-05-20 09:10", person(signed, 1, "status"));

        // A refused sign_detail hides the people list.
        answer(module + "/sign_detail", failed("活动不存在"));
        assertEquals(View.GONE, openPeople("99", "1", "邀请人员").getVisibility());
    }
}
