/*
 * Robolectric tests that drive the talent pool, personnel maintenance, college, research carrier,
 * mayor regiment and task list screens against canned server answers. Each test logs in, registers
 * a JSON answer per route with answer, opens the activity, waits for the list adapter to fill, and
 * then checks three things: row texts, the params of the last request sent to a route, and the
 * intent started by a tap. The shared fixtures PEOPLE and FAIL give every screen one filled row,
 * one row of empty fields and one failing envelope. The static helpers wrap list lookup, tapping,
 * label reading and started-intent checks so each test reads as a user flow.
 */
package com.draroren.jdpersonnel.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.ServerTest;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The talent and think tank lists. */
public class TalentsTest extends ServerTest {

    /**
     * Two people: the first fills every field and has two mayor units, and the second has an empty
     * tag, major and tel, no unit fields and an empty mayor array. Each screen can therefore show
     * both its formatted text and its fallback text in one load.
     */
    static final String PEOPLE = "[{\"id\":\"21\",\"person_id\":\"121\",\"name\":\"王五\",\"tag_name\":\"高层次人才\",\"major\":\"机械\","
            + "\"arer_unit\":\"仙女镇\",\"town_unit\":\"龙川社区\",\"tel\":\"13900000001\",\"check_time\":\"2030-01-02\","
            + "\"mayor\":[{\"unit\":\"仙女镇政府\"},{\"unit\":\"龙川社区\"}]},"
            + "{\"id\":\"22\",\"person_id\":\"122\",\"name\":\"赵六\",\"tag_name\":\"\",\"major\":\"\",\"tel\":\"\",\"mayor\":[]}]";
    /**
     * A success envelope with two tags; the chooser shows them one place later than their array
     * index, so the chooser's position 2 is the second tag, id 7.
     */
    static final String TAGS = "{\"status\":\"1\",\"info\":\"\",\"data\":[{\"id\":\"3\",\"name\":\"领军人才\"},{\"id\":\"7\",\"name\":\"青年人才\"}]}";
    /**
     * A refused envelope (status "0" with an empty data string); the screens tested here react to
     * it with their no-data view or a toast.
     */
    static final String FAIL = "{\"status\":\"0\",\"info\":\"没有数据\",\"data\":\"\"}";

    /**
     * Wraps a JSON value as the data of a status "1" envelope, e.g. list("[]") answers success
     * with no rows.
     */
    static String list(String data) {
        return "{\"status\":\"1\",\"info\":\"\",\"data\":" + data + "}";
    }

    /**
     * Casts the view found by id, so the id must name a ListView in this activity's layout.
     */
    static ListView listView(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    /** The row view of the position-th item (the list's header row not counted). */

    /** Taps the position-th item as the list view does: position counts the header row. */
    static void tap(ListView list, int position) {
        // The adapter position is one past the data position, e.g. tap(list, 1) clicks adapter
        // position 2 with the item id of position 2.
        list.performItemClick(row(list, position), position + 1, list.getAdapter().getItemId(position + 1));
    }


    /**
     * Reads a TextView's current text as a String so it can be compared with equals.
     */
    static String label(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Consumes the next started intent from the shadow activity, so repeated calls see successive
     * starts; if nothing was started the returned null makes getComponent throw.
     */
    static Intent next(Activity activity, Class<?> type) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    private void loaded(Activity activity, int list, int rows) throws InterruptedException {
        // The adapter counts two items beyond the data rows, so two talents mean a count of 4;
        // polling is needed because the answer arrives off the main thread.
        waitFor(() -> listView(activity, list).getAdapter().getCount() == rows + 2);
    }

    /**
     * Checks the intent every talent row opens: the web page activity with the given id, the
     * talent-detail title and a url ending in /TalentInfo.
     */
    private void talentPage(Activity activity, String id) {
        Intent detail = next(activity, WebViewActivity.class);
        assertEquals(id, detail.getStringExtra("id"));
        assertEquals("人才详情", detail.getStringExtra("title"));
        assertTrue(detail.getStringExtra("url").endsWith("/TalentInfo"));
    }

    @Test
    public void talentPoolSearchesFiltersByTypeAndTagAndOpensTheDetail() throws Exception {
        // Logs in at level 2, the level used for the pool screen here.
        login("2", "1");
        answer("Personnel/lists", list(PEOPLE));
        answer("Personnel/personnel_tag", TAGS);
        AlenttPoolListActivity activity = open(AlenttPoolListActivity.class, null);
        loaded(activity, R.id.alentt_pool_list_layout_list, 2);
        ListView list = listView(activity, R.id.alentt_pool_list_layout_list);
        assertEquals("王五", text(row(list, 0), R.id.alentt_pool_item_layout_name));
        assertEquals("标签：高层次人才", text(row(list, 0), R.id.alentt_pool_item_layout_tag));
        assertEquals("暂无标签", text(row(list, 1), R.id.alentt_pool_item_layout_tag));
        // The tag label settles to the all-tags text only after the tag answer has been applied.
        waitFor(() -> "全部标签".equals(label(activity, R.id.alentt_pool_list_layout_screen_tag_txt)));
        // The first page request carries page 1 and empty type and tag_id, meaning no filter.
        Map<String, String> sent = server.last("Personnel/lists").params;
        assertEquals("1", sent.get("page"));
        assertEquals("", sent.get("type"));
        assertEquals("", sent.get("tag_id"));

        ((TextView) activity.findViewById(R.id.alentt_pool_list_layout_search_edit)).setText(" 王 ");
        activity.findViewById(R.id.alentt_pool_list_layout_search_btn).performClick();
        waitFor(() -> "王".equals(server.last("Personnel/lists").params.get("name")));

        ListView chooser = listView(activity, R.id.alentt_pool_list_layout_choise_type_listview);
        activity.findViewById(R.id.alentt_pool_list_layout_screen_talent_layout).performClick();
        assertEquals("请选择人才类型", label(activity, R.id.alentt_pool_list_layout_choise_type_title));
        // Chooser position 2 is the type shown as 已引进人才 and sends type "2"; the pick also hides
        // the chooser.
        chooser.performItemClick(null, 2, 2);
        assertEquals(View.GONE, activity.findViewById(R.id.alentt_pool_list_layout_choise_type_layout).getVisibility());
        assertEquals("已引进人才", label(activity, R.id.alentt_pool_list_layout_screen_talent_txt));
        // the tags of the new type come back (their waiting dialog closes) before a tag is picked
        waitFor(() -> "2".equals(server.last("Personnel/lists").params.get("type")) && "2".equals(server.last("Personnel/personnel_tag").params.get("type"))
                && !ShadowDialog.getLatestDialog().isShowing());

        activity.findViewById(R.id.alentt_pool_list_layout_screen_tag_layout).performClick();
        assertEquals("请选择标签", label(activity, R.id.alentt_pool_list_layout_choise_type_title));
        assertEquals("青年人才", ((TextView) chooser.getAdapter().getView(2, null, chooser).findViewById(R.id.choise_type_item_layout_name)).getText().toString());
        chooser.performItemClick(null, 2, 2);
        // Picking position 2 of the tag chooser sends tag id "7", the second tag in TAGS.
        waitFor(() -> "7".equals(server.last("Personnel/lists").params.get("tag_id")));
        // The tag filter keeps the earlier type and name, so all three filters combine in one
        // request.
        sent = server.last("Personnel/lists").params;
        assertEquals("2", sent.get("type"));
        assertEquals("王", sent.get("name"));
        assertEquals("青年人才", label(activity, R.id.alentt_pool_list_layout_screen_tag_txt));

        loaded(activity, R.id.alentt_pool_list_layout_list, 2);
        // Position 1 is the second person, whose page id is its "id" value "22", not its
        // person_id.
        tap(list, 1);
        talentPage(activity, "22");
    }

    @Test
    public void talentPoolWithoutAnswersShowsNoDataAndRefusesTheTagFilter() throws Exception {
        login("2", "1");
        answer("Personnel/lists", FAIL);
        answer("Personnel/personnel_tag", FAIL);
        AlenttPoolListActivity activity = open(AlenttPoolListActivity.class, null);
        // With both routes refused, the list is hidden and the no-data view shown instead.
        waitFor(() -> activity.findViewById(R.id.alentt_pool_list_layout_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.alentt_pool_list_layout_list).getVisibility());
        // With no tags loaded, the tag filter refuses with a toast and the chooser stays hidden.
        activity.findViewById(R.id.alentt_pool_list_layout_screen_tag_layout).performClick();
        assertEquals("暂无人才标签", toast());
        assertEquals(View.GONE, activity.findViewById(R.id.alentt_pool_list_layout_choise_type_layout).getVisibility());
    }

    @Test
    public void personnelMaintenanceListsTalentsOpensOneAndAddsANewOne() throws Exception {
        login("1", "1");
        answer("Myself/maintain_lists", list(PEOPLE));
        PersonnelMaintenanceListActivity activity = open(PersonnelMaintenanceListActivity.class, null);
        loaded(activity, R.id.personnel_maintenance_list_layout_list, 2);
        // The list request carries the token set up by login.
        assertEquals("tok", server.last("Myself/maintain_lists").params.get("user_token"));
        ListView list = listView(activity, R.id.personnel_maintenance_list_layout_list);
        View first = row(list, 0);
        assertEquals("王五", text(first, R.id.personnel_maintenance_item_layout_name));
        // The unit line joins the town and community fields under fixed labels with two spaces
        // between them.
        assertEquals("所属镇：仙女镇  居委会：龙川社区", text(first, R.id.personnel_maintenance_item_layout_unit));
        assertEquals("联系方式：13900000001", text(first, R.id.personnel_maintenance_item_layout_tel));
        // The second person's empty tel gives the no-contact fallback text.
        assertEquals("暂无联系方式", text(row(list, 1), R.id.personnel_maintenance_item_layout_tel));
        tap(list, 0);
        talentPage(activity, "21");

        assertEquals("新增", label(activity, R.id.base_layout_right_txt));
        activity.findViewById(R.id.base_layout_right_txt).performClick();
        // The add button opens the personal form with type "2", the value this screen passes.
        assertEquals("2", next(activity, AddPersonalActivity.class).getStringExtra("type"));
    }

    @Test
    public void collegesSearchShowTheDetailAndListTheirTalents() throws Exception {
        login("2", "1");
        answer("UniversityManage/university_list", list("[{\"id\":\"5\",\"name\":\"扬州大学\",\"address_detail\":\"大学南路88号\",\"advantage\":\"农学\",\"achievement\":\"\"},"
                + "{\"id\":\"6\",\"name\":\"南京大学\",\"address_detail\":\"\"}]"));
        answer("UniversityManage/unversity_person_list", list(PEOPLE));
        CollegeInstituteListActivity activity = open(CollegeInstituteListActivity.class, null);
        loaded(activity, R.id.college_institute_list_layout_list, 2);
        ListView list = listView(activity, R.id.college_institute_list_layout_list);
        assertEquals("地址：大学南路88号", text(row(list, 0), R.id.college_institute_item_layout_address));
        // An empty address keeps the label but shows the 暂无 fallback in place of a value.
        assertEquals("地址：暂无", text(row(list, 1), R.id.college_institute_item_layout_address));

        // The detail button of a row fills and shows the overlay panel with that college's fields.
        row(list, 0).findViewById(R.id.college_institute_item_layout_detail).performClick();
        View detail = activity.findViewById(R.id.college_institute_list_layout_college_detail_layout);
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertEquals("扬州大学", text(detail, R.id.college_institute_list_layout_college_detail_name));
        assertEquals("大学南路88号", text(detail, R.id.college_institute_list_layout_college_detail_address));
        assertEquals("农学", text(detail, R.id.college_institute_list_layout_college_detail_first_class));
        // An empty achievement shows 暂无 in the panel too.
        assertEquals("暂无", text(detail, R.id.college_institute_list_layout_college_detail_chievementsa_converted));
        // Tapping the panel itself hides it again.
        detail.performClick();
        assertEquals(View.GONE, detail.getVisibility());

        ((TextView) activity.findViewById(R.id.college_institute_list_layout_search_edit)).setText("扬州");
        activity.findViewById(R.id.college_institute_list_layout_search_btn).performClick();
        // The college search sends its text under the param "search".
        waitFor(() -> "扬州".equals(server.last("UniversityManage/university_list").params.get("search")));
        loaded(activity, R.id.college_institute_list_layout_list, 2);

        tap(list, 0);
        // A college row opens its personnel list with the college id and its name as the title
        // extra.
        Intent people = next(activity, CollegeInstitutePersonnelListActivity.class);
        assertEquals("5", people.getStringExtra("id"));
        assertEquals("扬州大学", people.getStringExtra("title"));
        CollegeInstitutePersonnelListActivity talents = open(CollegeInstitutePersonnelListActivity.class, people);
        loaded(talents, R.id.college_institute_personnel_list_layout_list, 2);
        // The personnel list shows the title extra as its window title and sends the id extra to
        // the route.
        assertEquals("扬州大学", MainTabsTest.title(talents));
        assertEquals("5", server.last("UniversityManage/unversity_person_list").params.get("id"));
        ListView personnel = listView(talents, R.id.college_institute_personnel_list_layout_list);
        assertEquals("专业：机械", text(row(personnel, 0), R.id.college_institute_personnel_item_layout_major));
        // An empty major gives the no-major fallback text.
        assertEquals("暂无专业", text(row(personnel, 1), R.id.college_institute_personnel_item_layout_major));
        tap(personnel, 1);
        // College personnel rows open the detail by person_id, so the second row gives "122".
        talentPage(talents, "122");
    }

    @Test
    public void researchCarriersFilterByTypeAndOpenTheirPage() throws Exception {
        login("2", "1");
        // Carrier classes use carrier_id as their key; the second class has id "8".
        answer("ResearchManage/get_research_class", list("[{\"carrier_id\":\"4\",\"name\":\"重点实验室\"},{\"carrier_id\":\"8\",\"name\":\"工程中心\"}]"));
        answer("ResearchManage/research_lsit", list("[{\"id\":\"41\",\"name\":\"智能装备实验室\"},{\"id\":\"42\",\"name\":\"新材料中心\"}]"));
        ScientificResearchCarrierListActivity activity = open(ScientificResearchCarrierListActivity.class, null);
        loaded(activity, R.id.scientific_research_carrier_list_layout_list, 2);
        ListView list = listView(activity, R.id.scientific_research_carrier_list_layout_list);
        assertEquals("新材料中心", text(row(list, 1), R.id.scientific_research_carrier_item_layout_name));
        // The first load sends an empty carrier_id, meaning no class filter.
        assertEquals("", server.last("ResearchManage/research_lsit").params.get("carrier_id"));

        ListView types = listView(activity, R.id.scientific_research_carrier_list_layout_choise_type_listview);
        // The chooser counts one entry more than the two classes, so position 2 is the second
        // class, carrier_id "8".
        waitFor(() -> types.getAdapter().getCount() == 3);
        activity.findViewById(R.id.scientific_research_carrier_list_layout_screen_layout).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scientific_research_carrier_list_layout_choise_type_layout).getVisibility());
        types.performItemClick(null, 2, 2);
        assertEquals("工程中心", label(activity, R.id.scientific_research_carrier_list_layout_screen_layout_txt));
        ((TextView) activity.findViewById(R.id.scientific_research_carrier_list_layout_search_edit)).setText("智能");
        activity.findViewById(R.id.scientific_research_carrier_list_layout_search_btn).performClick();
        waitFor(() -> "智能".equals(server.last("ResearchManage/research_lsit").params.get("search")));
        // The search request keeps the carrier_id picked before, so both filters are sent
        // together.
        assertEquals("8", server.last("ResearchManage/research_lsit").params.get("carrier_id"));
        loaded(activity, R.id.scientific_research_carrier_list_layout_list, 2);

        tap(list, 0);
        Intent page = next(activity, WebViewActivity.class);
        assertEquals("41", page.getStringExtra("id"));
        assertEquals("智能装备实验室", page.getStringExtra("title"));
        // A carrier row opens the web page with its id, its name as title and the technology
        // detail url.
        assertEquals("http://web.example/TechDetail", page.getStringExtra("url"));
    }

    @Test
    public void mayorRegimentMembersShowTheirUnitsByBatch() throws Exception {
        login("1", "1");
        // Batches list sort keys with display names; the first batch is loaded without a pick.
        answer("Personnel/sort_lists", list("[{\"sort\":\"1\",\"sort_name\":\"第一批\"},{\"sort\":\"2\",\"sort_name\":\"第二批\"}]"));
        // The member answer wraps its rows in a "lists" field beside the batch key and name.
        answer("Personnel/mayor_lists", list("{\"sort\":\"1\",\"sort_name\":\"第一批\",\"lists\":" + PEOPLE + "}"));
        MayorRegimentMemberListActivity activity = open(MayorRegimentMemberListActivity.class, null);
        loaded(activity, R.id.mayor_regiment_member_list_layout_list, 2);
        // Opening the screen requests the first batch's sort "1" and labels the filter with its
        // name.
        assertEquals("1", server.last("Personnel/mayor_lists").params.get("sort"));
        assertEquals("第一批", label(activity, R.id.mayor_regiment_member_list_layout_screen_layout_txt));
        ListView list = listView(activity, R.id.mayor_regiment_member_list_layout_list);
        View first = row(list, 0);
        assertEquals("王五", text(first, R.id.mayor_regiment_member_item_layout_name));
        // One TextView is added per mayor entry, in answer order: two units give two children.
        ViewGroup units = (ViewGroup) first.findViewById(R.id.mayor_regiment_member_item_layout_mayor_unit_layout);
        assertEquals(2, units.getChildCount());
        assertEquals("仙女镇政府", ((TextView) units.getChildAt(0)).getText().toString());
        assertEquals("龙川社区", ((TextView) units.getChildAt(1)).getText().toString());
        View second = row(list, 1);
        // An empty mayor array hides the unit layout and shows the no-unit fallback text instead.
        assertEquals(View.GONE, second.findViewById(R.id.mayor_regiment_member_item_layout_mayor_unit_layout).getVisibility());
        assertEquals("暂无挂职单位", text(second, R.id.mayor_regiment_member_item_layout_mayor_unit));

        // The answer is replaced before the pick so the reload for the second batch returns no
        // rows.
        answer("Personnel/mayor_lists", list("{\"sort\":\"2\",\"sort_name\":\"第二批\",\"lists\":[]}"));
        activity.findViewById(R.id.mayor_regiment_member_list_layout_screen_layout).performClick();
        // Here the chooser position equals the batch index: position 1 is the second batch, sort
        // "2".
        listView(activity, R.id.mayor_regiment_member_list_layout_choise_type_listview).performItemClick(null, 1, 1);
        // An empty member list shows the no-data view.
        waitFor(() -> activity.findViewById(R.id.mayor_regiment_member_list_layout_nodata).getVisibility() == View.VISIBLE);
        assertEquals("2", server.last("Personnel/mayor_lists").params.get("sort"));
        assertEquals("第二批", label(activity, R.id.mayor_regiment_member_list_layout_screen_layout_txt));
    }

    @Test
    public void mayorRegimentWithoutBatchesLoadsNoMembers() throws Exception {
        login("1", "1");
        // With batches refused, the filter has nothing to choose from.
        answer("Personnel/sort_lists", FAIL);
        MayorRegimentMemberListActivity activity = open(MayorRegimentMemberListActivity.class, null);
        // Waiting for the batch request ensures its failure has been handled before the filter is
        // tapped.
        waitFor(() -> server.last("Personnel/sort_lists") != null);
        activity.findViewById(R.id.mayor_regiment_member_list_layout_screen_layout).performClick();
        assertEquals("暂无批次", toast());
        // No member request is made without a batch key.
        assertNull(server.last("Personnel/mayor_lists"));
    }

    /**
     * A format template: %s fills mayor_id, so one string gives both a town id "9" and an empty
     * one. The totals sit beside two rows, and the second row has an empty address_name and no
     * check_time.
     */
    private static final String TASKS = list("{\"mayor_id\":\"%s\",\"num_all\":\"12\",\"num_rate\":\"50\",\"num_success\":\"6\",\"lists\":"
            + "[{\"id\":\"61\",\"address_name\":\"仙女镇\",\"num_all\":\"8\",\"num_rate\":\"50\",\"num_success\":\"4\",\"name\":\"王五\",\"check_time\":\"2030-01-02\"},"
            + "{\"id\":\"62\",\"address_name\":\"\",\"num_all\":\"4\",\"num_rate\":\"50\",\"num_success\":\"2\",\"name\":\"赵六\"}]}");

    @Test
    public void taskStatisticsOpenARowsTasksWithoutTheAddButton() throws Exception {
        login("1", "1");
        answer("Personnel/task_lists", String.format(TASKS, ""));
        answer("Personnel/task_member", String.format(TASKS, "9"));
        TalentTaskStatisticsListActivity activity = open(TalentTaskStatisticsListActivity.class, null);
        loaded(activity, R.id.talent_task_statistics_list_layout_list, 2);
        // The three totals are joined by six spaces each in one label.
        assertEquals("12      50      6", label(activity, R.id.talent_task_statistics_list_layout_statistics));
        ListView list = listView(activity, R.id.talent_task_statistics_list_layout_list);
        View first = row(list, 0);
        assertEquals("仙女镇", text(first, R.id.talent_task_statistics_item_layout_name));
        assertEquals("访问总次数8", text(first, R.id.talent_task_statistics_item_layout_num_all));
        assertEquals("通过概率50%", text(first, R.id.talent_task_statistics_item_layout_num_rate));
        assertEquals("访问成功4", text(first, R.id.talent_task_statistics_item_layout_num_success));
        // An empty address_name gives the no-name fallback text.
        assertEquals("暂无名称", text(row(list, 1), R.id.talent_task_statistics_item_layout_name));

        tap(list, 1);
        // A statistics row opens the task list with its own id "62".
        Intent tasks = next(activity, TalentTaskListActivity.class);
        assertEquals("62", tasks.getStringExtra("id"));
        TalentTaskListActivity taskList = open(TalentTaskListActivity.class, tasks);
        loaded(taskList, R.id.talent_task_list_layout_list, 2);
        assertEquals("62", server.last("Personnel/task_member").params.get("id"));
        // A task list opened from a statistics row hides the add button.
        assertEquals(View.GONE, taskList.findViewById(R.id.base_layout_right_txt).getVisibility());
    }

    @Test
    public void talentTasksShowTotalsAndLevelThreeAddsATalentToItsTown() throws Exception {
        login("3", "1");
        answer("Personnel/task_member", String.format(TASKS, "9"));
        // Opened without an intent, the task list sends an empty id.
        TalentTaskListActivity activity = open(TalentTaskListActivity.class, null);
        loaded(activity, R.id.talent_task_list_layout_list, 2);
        assertEquals("", server.last("Personnel/task_member").params.get("id"));
        assertEquals("12      50      6", label(activity, R.id.talent_task_list_layout_statistics));
        ListView list = listView(activity, R.id.talent_task_list_layout_list);
        assertEquals("下发时间：2030-01-02", text(row(list, 0), R.id.talent_task_item_layout_time));
        // A row without check_time shows the no-time fallback text.
        assertEquals("暂无下发时间", text(row(list, 1), R.id.talent_task_item_layout_time));
        tap(list, 0);
        // Task rows open the talent detail by their id, here "61".
        talentPage(activity, "61");

        activity.findViewById(R.id.base_layout_right_txt).performClick();
        Intent add = next(activity, AddPersonalActivity.class);
        // The add form gets the answer's mayor_id "9" and type "1".
        assertEquals("9", add.getStringExtra("mayor_id"));
        assertEquals("1", add.getStringExtra("type"));

        // no town id in the answer: the add button refuses
        answer("Personnel/task_member", String.format(TASKS, ""));
        // A fresh activity reloads with an empty mayor_id, so the add button has no town id to
        // pass on.
        TalentTaskListActivity other = open(TalentTaskListActivity.class, null);
        loaded(other, R.id.talent_task_list_layout_list, 2);
        other.findViewById(R.id.base_layout_right_txt).performClick();
        assertEquals("暂无镇级id，不可添加", toast());
        // The refused add starts no activity.
        assertNull(shadowOf(other).getNextStartedActivity());
    }
}
