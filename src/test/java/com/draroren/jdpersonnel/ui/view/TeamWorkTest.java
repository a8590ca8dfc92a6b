/*
 * Robolectric tests for the team work screens: the two-page list with row buttons that each post
 * to a TeamWork route, and the start form with its validation order. They also cover the result
 * list with a photo upload and the personnel lists by kind. Positions come from the jdpersonnel.*
 * system properties, which one test sets and the After method clears. The others run with no
 * position. Paging, date picking, row tapping and request counting come from VisitsTest, and
 * openForm, chooseType and pickPositionAndTimes build the form state shared by two tests.
 */
package com.draroren.jdpersonnel.ui.view;

import static com.draroren.jdpersonnel.ui.view.VisitsTest.page;
import static com.draroren.jdpersonnel.ui.view.VisitsTest.pickDateTime;
import static com.draroren.jdpersonnel.ui.view.VisitsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

import org.junit.After;
import org.junit.Test;

/** Team work: the list and its row actions, starting team work, results and people. */
public class TeamWorkTest extends ServerTest {

    /**
     * A success envelope with an empty data string, answered for routes whose result only needs
     * status and info.
     */
    private static final String OK = "{\"status\":\"1\",\"info\":\"操作成功\",\"data\":\"\"}";
    /**
     * Five rows whose status, kind and start values each make a different row button visible. The
     * buttons are enroll on row 0, sign in on row 1, cancel enrolment on row 2, cancel activity on
     * row 3 and visit result on row 4.
     */
    private static final String TEAMS = "{\"status\":\"1\",\"info\":\"\",\"data\":["
            + "{\"team_id\":\"51\",\"type\":\"工作例会\",\"title\":\"月度例会\",\"start_name\":\"王主任\",\"last_time\":\"2030-5-1 09:00\",\"kind\":\"未报名\",\"num\":\"3\",\"none\":\"1\",\"status\":\"5\"},"
            + "{\"team_id\":\"52\",\"type\":\"企业调研\",\"title\":\"园区调研\",\"start_name\":\"李科长\",\"last_time\":\"2030-5-2 09:00\",\"kind\":\"已报名\",\"num\":\"5\",\"none\":\"1\",\"status\":\"4\"},"
            + "{\"team_id\":\"53\",\"type\":\"党支部活动\",\"title\":\"主题党日\",\"start_name\":\"赵处长\",\"last_time\":\"2030-5-3 09:00\",\"kind\":\"已报名\",\"num\":\"2\",\"none\":\"1\",\"status\":\"7\"},"
            + "{\"team_id\":\"54\",\"type\":\"其他\",\"title\":\"座谈\",\"start_name\":\"张三\",\"last_time\":\"2030-5-4 09:00\",\"kind\":\"发起人\",\"num\":\"8\",\"none\":\"1\",\"status\":\"8\",\"start\":\"1\"},"
            + "{\"team_id\":\"55\",\"type\":\"人才对接\",\"title\":\"人才回访\",\"start_name\":\"张三\",\"last_time\":\"2030-5-5 09:00\",\"kind\":\"已签到\",\"num\":\"8\",\"none\":\"1\",\"status\":\"9\",\"start\":\"1\"}]}";
    /**
     * Form times are picked in the next calendar year, so they lie after the run date whenever the
     * tests run.
     */
    private static final int NEXT_YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;

    /**
     * System properties are global to the JVM, so clearing them keeps one test's position from
     * reaching the next; filtersLevelsAndRefusedRowActions expects no position.
     */
    @After
    public void clearPosition() {
        System.clearProperty("jdpersonnel.latitude");
        System.clearProperty("jdpersonnel.longitude");
        System.clearProperty("jdpersonnel.address");
    }

    private int count(String route) {
        // Counts the requests the server recorded for the route, used to wait for reloads.
        return VisitsTest.count(server, route);
    }

    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void pick(ListView list, int position) {
        // Builds the row view and passes the position as both position and id; unlike
        // TalentsTest.tap there is no header offset.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void teamWorkListShowsRowsAndRowActionsCallTheirRoutes() throws Exception {
        login("1", "1");
        System.setProperty("jdpersonnel.latitude", "32.43");
        System.setProperty("jdpersonnel.longitude", "119.42");
        System.setProperty("jdpersonnel.address", "江都区龙川路1号");
        // Every row action route answers success, so each button press is followed by a list
        // reload.
        answer("TeamWork/index", TEAMS);
        for (String action : new String[] {"sign", "button_chack", "remove_sign", "remove"}) {
            answer("TeamWork/" + action, OK);
        }
        TeamWorkActivity activity = open(TeamWorkActivity.class, null);
        ListView list = page(activity, R.id.team_work_layout_viewpager, 0).findViewById(R.id.team_work_list_layout_list);
        // Both pages request the index once each, with type 1 and type 2, before any button is
        // pressed.
        waitFor(() -> rows(list) == 5 && count("TeamWork/index") == 2);
        assertEquals("[1, 2]", VisitsTest.types(server, "TeamWork/index"));
        assertEquals("工作例会", text(row(list, 0), R.id.team_work_item_layout_type));
        assertEquals("月度例会", text(row(list, 0), R.id.team_work_item_layout_title));
        assertEquals("参与状态：未报名", text(row(list, 0), R.id.team_work_item_layout_status));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.team_work_item_layout_enroll_btn).getVisibility());

        row(list, 0).findViewById(R.id.team_work_item_layout_enroll_btn).performClick();
        // A successful enroll reloads both pages, raising the index count from 2 to 4.
        waitFor(() -> server.last("TeamWork/sign") != null && count("TeamWork/index") == 4);
        assertEquals("51", server.last("TeamWork/sign").params.get("team_id"));

        row(list, 1).findViewById(R.id.team_work_item_layout_sign_in_btn).performClick();
        waitFor(() -> server.last("TeamWork/button_chack") != null);
        // Sign in posts the row's team_id and status together with the address and coordinates
        // read from the properties.
        Map<String, String> chack = server.last("TeamWork/button_chack").params;
        assertEquals("52", chack.get("team_id"));
        assertEquals("4", chack.get("status"));
        assertEquals("江都区龙川路1号", chack.get("sign_address"));
        assertEquals("32.43", chack.get("latitude"));

        row(list, 2).findViewById(R.id.team_work_item_layout_cancel_enroll_btn).performClick();
        waitFor(() -> server.last("TeamWork/remove_sign") != null);
        assertEquals("53", server.last("TeamWork/remove_sign").params.get("team_id"));
        // Cancelling enrolment also sends the row's status.
        assertEquals("7", server.last("TeamWork/remove_sign").params.get("status"));

        row(list, 3).findViewById(R.id.team_work_item_layout_cancel_activity_btn).performClick();
        waitFor(() -> server.last("TeamWork/remove") != null);
        assertEquals("54", server.last("TeamWork/remove").params.get("team_id"));

        row(list, 4).findViewById(R.id.team_work_item_layout_visit_result_btn).performClick();
        // The result button opens the result list with the row's team_id and its start flag.
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeamWorkResultListActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("55", results.getStringExtra("team_id"));
        assertEquals("1", results.getStringExtra("start"));

        tapRow(list, 2);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("53", detail.getStringExtra("id"));
        assertEquals("团队工作详情", detail.getStringExtra("title"));
        // A row tap opens the detail page with the team id, a fixed title and chack_get_location
        // "1".
        assertEquals("1", detail.getStringExtra("chack_get_location"));
    }

    @Test
    public void filtersLevelsAndRefusedRowActions() throws Exception {
        login("2", "1");
        answer("TeamWork/index", TEAMS);
        answer("TeamWork/sign", "{\"status\":\"0\",\"info\":\"报名已截止\",\"data\":\"\"}");
        TeamWorkActivity activity = open(TeamWorkActivity.class, null);
        // At level 2 the add button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.base_layout_right_txt).getVisibility());
        View all = page(activity, R.id.team_work_layout_viewpager, 0);
        View mine = page(activity, R.id.team_work_layout_viewpager, 1);
        assertEquals("全部", text(all, R.id.team_work_list_layout_screen_layout_year_txt));
        // The all page labels its year filter 全部 and hides the initiator filter; the mine page
        // shows 年度 and the filter.
        assertEquals(View.GONE, all.findViewById(R.id.team_work_list_layout_screen_all_layout).getVisibility());
        assertEquals("年度", text(mine, R.id.team_work_list_layout_screen_layout_year_txt));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.team_work_list_layout_screen_all_layout).getVisibility());
        ListView list = all.findViewById(R.id.team_work_list_layout_list);
        waitFor(() -> rows(list) == 5);

        row(list, 1).findViewById(R.id.team_work_item_layout_sign_in_btn).performClick();
        // With no position the sign in is refused locally and no request is sent.
        assertEquals("未获取当前位置信息,请稍后再试", toast());
        assertNull(server.last("TeamWork/button_chack"));
        row(list, 0).findViewById(R.id.team_work_item_layout_enroll_btn).performClick();
        // A refused enroll shows the server's info text as a toast.
        waitFor(() -> "报名已截止".equals(toast()));

        // The initiator filter of "mine" reloads page 1 with start "1".
        mine.findViewById(R.id.team_work_list_layout_screen_all_layout).performClick();
        pick(mine.findViewById(R.id.team_work_list_layout_choise_type_listview), 1);
        assertEquals("我发起的", text(mine, R.id.team_work_list_layout_screen_layout_all_txt));
        waitFor(() -> "1".equals(server.last("TeamWork/index").params.get("start")));
        // The reload keeps type "1", since start is added to the page's existing filter.
        assertEquals("1", server.last("TeamWork/index").params.get("type"));

        login("3", "1");
        TeamWorkActivity talent = open(TeamWorkActivity.class, null);
        // Level 3 shows the add button.
        assertEquals(View.VISIBLE, talent.findViewById(R.id.base_layout_right_txt).getVisibility());
    }

    /**
     * The caller must log in first; Visit/start fills the originator, and waiting for its name
     * makes the form ready for input.
     */
    private AddTeamWorkActivity openForm() throws Exception {
        answer("Visit/start", "{\"status\":\"1\",\"info\":\"\",\"data\":{\"name\":\"张三\",\"department\":\"区人才办\"}}");
        TeamWorkActivity list = open(TeamWorkActivity.class, null);
        list.findViewById(R.id.base_layout_right_txt).performClick();
        AddTeamWorkActivity form = open(AddTeamWorkActivity.class, shadowOf(list).getNextStartedActivity());
        waitFor(() -> "张三".equals(text(form.getWindow().getDecorView(), R.id.add_team_work_layout_originator)));
        return form;
    }

    private void chooseType(AddTeamWorkActivity form, int position) {
        form.findViewById(R.id.add_team_work_layout_team_type_layout).performClick();
        // Position 0 is the work meeting type and sends type "1"; position 3 is 人才对接 and sends
        // type "4", the type that also needs a visited person.
        pick(form.findViewById(R.id.add_team_work_layout_choise_type_listview), position);
    }

    private void pickPositionAndTimes(AddTeamWorkActivity form) {
        form.findViewById(R.id.add_team_work_layout_visit_address_layout).performClick();
        Intent map = shadowOf(form).getNextStartedActivity();
        assertEquals(PositionMapviewActivity.class.getName(), map.getComponent().getClassName());
        // The map result carries latitude, longitude and address name as extras.
        shadowOf(form).receiveResult(map, 8, new Intent().putExtra("latitude", 32.43)
                .putExtra("longitude", 119.42).putExtra("address_name", "江都人才大厦"));
        form.findViewById(R.id.add_team_work_layout_start_time_layout).performClick();
        // The start is 14:00, the end is 17:00 on the same day and the deadline is 12:00 the day
        // before, an order the form accepts.
        pickDateTime(NEXT_YEAR, 4, 8, 14, 0);
        form.findViewById(R.id.add_team_work_layout_end_time_layout).performClick();
        pickDateTime(NEXT_YEAR, 4, 8, 17, 0);
        form.findViewById(R.id.add_team_work_layout_entry_close_time_layout).performClick();
        pickDateTime(NEXT_YEAR, 4, 7, 12, 0);
    }

    @Test
    public void startTalentDockingTeamWorkWithInvitees() throws Exception {
        login("3", "1");
        answer("TeamWork/submit", OK);
        answer("Visit/select_personnel", "{\"status\":\"1\",\"info\":\"\",\"data\":{"
                + "\"town\":[{\"invite_user_id\":\"11\",\"name\":\"张镇\"}],\"mayor\":[{\"invite_user_id\":\"21\",\"name\":\"王盟\"}],\"person\":[]}}");
        AddTeamWorkActivity form = openForm();
        View visitPerson = form.findViewById(R.id.add_team_work_layout_visit_person_layout);
        View visibility = form.findViewById(R.id.add_team_work_layout_can_visit_result_layout);
        assertEquals(View.GONE, visitPerson.getVisibility());
        // Choosing type 3 reveals both the visited-person field and the result-visibility option.
        chooseType(form, 3);
        assertEquals("人才对接", text(form.getWindow().getDecorView(), R.id.add_team_work_layout_team_type));
        assertEquals(View.VISIBLE, visitPerson.getVisibility());
        assertEquals(View.VISIBLE, visibility.getVisibility());
        type(form, R.id.add_team_work_layout_theme, "人才回访");
        type(form, R.id.add_team_work_layout_content, "回访引进人才");
        type(form, R.id.add_team_work_layout_visit_person, "刘博士");
        pickPositionAndTimes(form);
        type(form, R.id.add_team_work_layout_participate_num, "6");
        form.findViewById(R.id.add_team_work_layout_can_visit_result_layout).performClick();
        // Position 0 of the visibility chooser sends is_see "1".
        pick(form.findViewById(R.id.add_team_work_layout_choise_type_listview), 0);

        form.findViewById(R.id.add_team_work_layout_inviting_staff_layout).performClick();
        Intent choose = shadowOf(form).getNextStartedActivity();
        // The chooser activity is opened with a copy of the started intent so its result can be
        // fed back to the form.
        Activity staff = open(ChoiseInvitingStaffListActivity.class, new Intent(choose));
        ListView mayor = staff.findViewById(R.id.choise_inviting_staff_list_layout_mayor_league_list);
        waitFor(() -> mayor.getAdapter().getCount() == 1);
        pick(mayor, 0);
        staff.findViewById(R.id.base_layout_right_txt).performClick();
        // The form receives the chooser's result code and intent as if the chooser had finished.
        shadowOf(form).receiveResult(choose, shadowOf(staff).getResultCode(), shadowOf(staff).getResultIntent());
        // One invited mayor gives an invite count of 1.
        assertEquals("已邀请1人", text(form.getWindow().getDecorView(), R.id.add_team_work_layout_inviting_staff));

        form.findViewById(R.id.add_team_work_layout_btn_commit).performClick();
        waitFor(() -> form.isFinishing());
        assertEquals("添加成功", toast());
        Map<String, String> sent = server.last("TeamWork/submit").params;
        assertEquals("4", sent.get("type"));
        assertEquals("人才回访", sent.get("title"));
        assertEquals("刘博士", sent.get("visit_people"));
        assertEquals("江都人才大厦", sent.get("address"));
        assertEquals("119.42", sent.get("longitude"));
        // Times are sent without zero padding for month and day, e.g. month 4 and day 8 give "-4-8
        // 14:00".
        assertEquals(NEXT_YEAR + "-4-8 14:00", sent.get("start_time"));
        // last_time holds the enrolment deadline, not the end time.
        assertEquals(NEXT_YEAR + "-4-7 12:00", sent.get("last_time"));
        assertEquals("6", sent.get("num"));
        // With the enrolment option left unpicked the form sends is_sign "2".
        assertEquals("2", sent.get("is_sign"));
        assertEquals("1", sent.get("is_see"));
        assertEquals("21", sent.get("invite_user_id"));
    }

    @Test
    public void theFormRefusesByTypeAndShowsARefusedSubmit() throws Exception {
        login("1", "1");
        answer("TeamWork/submit", "{\"status\":\"0\",\"info\":\"时间冲突\",\"data\":\"\"}");
        AddTeamWorkActivity form = openForm();
        View commit = form.findViewById(R.id.add_team_work_layout_btn_commit);
        // The form checks fields in a fixed order, and each commit reports only the first one
        // missing: type, theme, address, visited person for type 4, times, quota, then invitees.
        commit.performClick();
        assertEquals("请选择类型", toast());
        chooseType(form, 0);
        assertEquals(View.GONE, form.findViewById(R.id.add_team_work_layout_visit_person_layout).getVisibility());
        commit.performClick();
        assertEquals("请输入主题", toast());
        type(form, R.id.add_team_work_layout_theme, "月度例会");
        commit.performClick();
        assertEquals("请选择地址", toast());
        chooseType(form, 3);
        commit.performClick();
        assertEquals("请输入被对接人姓名", toast());
        // Returning to type 0 drops the visited-person requirement.
        chooseType(form, 0);
        form.findViewById(R.id.add_team_work_layout_entry_close_time_layout).performClick();
        // The deadline picker refuses to open before a start time exists.
        assertEquals("请先选择开始时间", toast());
        pickPositionAndTimes(form);
        // A new start is checked against the end and the deadline already picked.
        form.findViewById(R.id.add_team_work_layout_start_time_layout).performClick();
        // A start of 18:00 falls after the 17:00 end and is refused.
        pickDateTime(NEXT_YEAR, 4, 8, 18, 0);
        assertEquals("结束时间不可小于开始时间", toast());
        form.findViewById(R.id.add_team_work_layout_start_time_layout).performClick();
        // A start of 09:00 the day before falls before the 12:00 deadline and is refused.
        pickDateTime(NEXT_YEAR, 4, 7, 9, 0);
        assertEquals("报名截止时间不可大于开始时间", toast());
        // Both refusals leave the start at its earlier valid value.
        assertEquals(NEXT_YEAR + "-4-8 14:00", text(form.getWindow().getDecorView(), R.id.add_team_work_layout_start_time));
        commit.performClick();
        assertEquals("请输入参与名额", toast());
        type(form, R.id.add_team_work_layout_participate_num, "10");
        commit.performClick();
        assertEquals("请选择邀请人员", toast());
        assertNull(server.last("TeamWork/submit"));

        form.findViewById(R.id.add_team_work_layout_can_enrolment_layout).performClick();
        // Picking position 0 for enrolment sends is_sign "1"; after it no invitee is required and
        // the submit goes out.
        pick(form.findViewById(R.id.add_team_work_layout_choise_type_listview), 0);
        commit.performClick();
        // A refused submit shows the server's info and leaves the form open.
        waitFor(() -> "时间冲突".equals(toast()));
        assertEquals("1", server.last("TeamWork/submit").params.get("type"));
        assertEquals("1", server.last("TeamWork/submit").params.get("is_sign"));
        assertTrue(!form.isFinishing());
    }

    @Test
    public void resultsListAndAddingAResultWithAPhoto() throws Exception {
        login("3", "1");
        answer("TeamWork/visit_result", "{\"status\":\"1\",\"info\":\"\",\"data\":["
                + "{\"type\":\"2\",\"content\":\"暂无合作意向\",\"create_time\":\"2030-05-06\",\"image\":\"\"}]}");
        answer("File/picture", "{\"status\":\"1\",\"info\":\"\",\"data\":{\"img_id\":\"66\",\"url\":\"http://img.example/66.jpg\"}}");
        answer("TeamWork/add_result", OK);
        TeamWorkResultListActivity results = open(TeamWorkResultListActivity.class,
                new Intent().putExtra("team_id", "55").putExtra("start", "1"));
        ListView list = results.findViewById(R.id.team_work_result_list_layout_list);
        waitFor(() -> rows(list) == 1);
        assertEquals("55", server.last("TeamWork/visit_result").params.get("team_id"));
        // Type "2" is shown as 无意向合作, and content gets the result label prefix.
        assertEquals("无意向合作", text(row(list, 0), R.id.team_visits_result_item_layout_status));
        assertEquals("对接结果：暂无合作意向", text(row(list, 0), R.id.team_visits_result_item_layout_content));

        results.findViewById(R.id.base_layout_right_txt).performClick();
        AddTeamVisitsResultActivity add = open(AddTeamVisitsResultActivity.class, shadowOf(results).getNextStartedActivity());
        add.findViewById(R.id.add_visits_result_layout_visit_img).performClick();
        Intent picker = shadowOf(add).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        File photo = data.newFile("photo.png");
        // Writes a real 8 by 8 PNG so the photo can be decoded and uploaded.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // The picker returns its chosen paths in the picker_result string list.
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", picked));
        View img = add.findViewById(R.id.add_visits_result_layout_visit_img);
        // The image view gets a tag once the upload answers, which the commit then sends as the
        // image id.
        waitFor(() -> img.getTag() != null);
        // The photo goes out as a multipart part named "file".
        assertTrue(server.last("File/picture").parts.contains("file"));

        add.findViewById(R.id.add_visits_result_layout_commit).performClick();
        // Commit without a result text is refused locally.
        assertEquals("请输入对接结果", toast());
        assertNull(server.last("TeamWork/add_result"));
        add.findViewById(R.id.add_visits_result_layout_nointentional_cooperation).performClick();
        type(add, R.id.add_personal_layout_visit_result, "暂无合作意向");
        add.findViewById(R.id.add_visits_result_layout_commit).performClick();
        // A successful add closes the form and reloads the result list, raising its request count
        // to 2.
        waitFor(() -> add.isFinishing() && count("TeamWork/visit_result") == 2);
        assertEquals("添加成功", toast());
        Map<String, String> sent = server.last("TeamWork/add_result").params;
        assertEquals("55", sent.get("team_id"));
        assertEquals("2", sent.get("type"));
        // The image param is the img_id "66" from the upload answer, not its url.
        assertEquals("66", sent.get("image"));
        assertEquals("暂无合作意向", sent.get("content"));

        TeamWorkResultListActivity notMine = open(TeamWorkResultListActivity.class,
                new Intent().putExtra("team_id", "55").putExtra("start", "0"));
        // Opening with start "0" hides the add button.
        assertEquals(View.GONE, notMine.findViewById(R.id.base_layout_right_txt).getVisibility());
    }

    @Test
    public void peopleOfATeamWorkByKind() throws Exception {
        login("2", "1");
        answer("TeamWork/sign_detail", "{\"status\":\"1\",\"info\":\"\",\"data\":["
                + "{\"name\":\"陈才\",\"tel\":\"13900000001\",\"status\":\"4\",\"type\":\"1\",\"start\":\"0\",\"sign_time\":\"2030-05-01 10:00\",\"check_time\":\"2030-05-06 09:00\"}]}");
        String[] titles = {"邀请人员", "报名人员", "签到人员"};
        // The same record shows per kind: invitees show 待报名, enrollees show the name marked (邀)
        // with sign_time, and signed-in people show check_time.
        String[][] shown = {{"陈才", "待报名"}, {"陈才(邀)", "2030-05-01 10:00"}, {"陈才", "2030-05-06 09:00"}};
        // Only the invitee list shows the phone view.
        int[] tel = {View.VISIBLE, View.GONE, View.GONE};
        for (int kind = 1; kind <= 3; kind++) {
            // Each kind opens a fresh activity whose request and title follow the kind extra.
            Activity people = open(TeamWorkPersonnelListActivity.class, new Intent().putExtra("team_id", "55").putExtra("kind", "" + kind));
            ListView list = people.findViewById(R.id.team_work_personnel_list_layout_list);
            waitFor(() -> rows(list) == 1);
            assertEquals(titles[kind - 1], text(people.getWindow().getDecorView(), R.id.base_layout_title));
            assertEquals("" + kind, server.last("TeamWork/sign_detail").params.get("kind"));
            assertEquals("55", server.last("TeamWork/sign_detail").params.get("team_id"));
            View row = row(list, 0);
            assertEquals(shown[kind - 1][0], text(row, R.id.team_work_personnel_item_layout_name));
            assertEquals(shown[kind - 1][1], text(row, R.id.team_work_personnel_item_layout_status));
            assertEquals(tel[kind - 1], row.findViewById(R.id.team_work_personnel_item_layout_tel).getVisibility());
        }
    }
}
