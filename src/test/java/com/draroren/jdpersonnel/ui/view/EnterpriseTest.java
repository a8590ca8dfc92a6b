/*
 * Robolectric tests drive the enterprise, account, audit, employee, talent and institution screens
 * against a StubServer. Each test logs in, queues canned JSON replies per route with answer, opens
 * an activity and waits for its views to fill. It then clicks, taps, swipes or pulls like a user
 * and checks both the views and the calls the server recorded. The static helpers build those
 * replies, read and click list rows through the adapter, and send raw touch events. In the lists
 * with a header, data rows start at position 1, while the choice lists here put their first entry
 * at position 0.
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
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.ServerTest;

import java.util.ArrayList;

import jdpersonnel.server.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Enterprise info, accounts, audits, employees, talents, enterprises and institutions. */
public class EnterpriseTest extends ServerTest {

    /**
     * A reply with status "0", an info message and empty data. Tests answer a route with it to
     * check that the screen shows the info text as a toast and does not go on as if the call had
     * worked.
     */
    static final String REFUSED = "{\"status\":\"0\",\"info\":\"无权限\",\"data\":\"\"}";

    /**
     * Wraps a JSON fragment in a success envelope with status "1". The data is pasted in raw, so
     * callers must pass valid JSON: ok("\"\"") makes data an empty string, and ok("[...]") makes
     * it an array.
     */
    static String ok(String data) {
        return "{\"status\":\"1\",\"info\":\"操作成功\",\"data\":" + data + "}";
    }


    /**
     * True only for VISIBLE, so INVISIBLE and GONE both count as not shown. An id absent from the
     * layout gives null and a NullPointerException here.
     */
    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Looks the view up by id and casts it. A non-list view fails at the cast.
     */
    static ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    /** Rows of the list, header and footer left out. */

    /** The text of a view in the row at the given position (the XListView header counts). */
    static String row(ListView list, int position, int id) {
        // Builds a fresh row view from the adapter with no view to recycle, so the row need not be
        // on screen and nothing already displayed is changed.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    static void click(ListView list, int position) {
        // Fires the list's item-click handling with a freshly built row view and the adapter's id
        // for that position. No touch events are sent, so a view lying over the list does not
        // block it.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    /** A finger tap on the view where it shows in its window (the tap goes to whatever takes it there). */
    static void tap(View view) {
        // Runs pending main-thread work first, so layout is done and getLocationInWindow reports
        // where the view is now.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Aims at the centre: a view at (20, 500) sized 100 by 40 is tapped at (70, 520).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // Dispatching to the root instead of the view lets the normal hit test choose the
        // receiver. A view covered by another one therefore gets no tap, which is what lets these
        // tests check overlays.
        View window = view.getRootView();
        // Down and up share one timestamp, so the gesture reads as an instant tap and not a long
        // press.
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
        // Idling again runs the click handlers the up event posted, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the list down from its top and lets go: the pull-to-refresh gesture. */
    static void pullDown(ListView list) {
        // Flushes pending layout before the drag, so the list's touch handling sees its current
        // state.
        shadowOf(Looper.getMainLooper()).idle();
        long time = SystemClock.uptimeMillis();
        // Starts near the top edge at y 10 and moves down in 20 px steps from 30 to 390, then
        // lifts at 400, a drag of 390 px. No idle follows, so callers wait for the reload with
        // waitFor.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 400; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 400, 0));
    }


    /**
     * Checks that the intent names WebViewActivity and carries the given id, title and url extras.
     * An intent without a component throws before the extras are compared.
     */
    static void assertWebPage(Intent intent, String id, String title, String url) {
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("id"));
        assertEquals(title, intent.getStringExtra("title"));
        assertEquals(url, intent.getStringExtra("url"));
    }

    /**
     * Counts every recorded call on the route, whatever its method or params, so tests can check
     * how many times a screen fetched.
     */
    private int count(String route) {
        return (int) server.calls().stream().filter(call -> call.route.equals(route)).count();
    }

    // ---------------------------------------------------------------- enterprise info

    @Test
    public void enterpriseInfoIsShownEditedWithATownAndSubmitted() throws Exception {
        // All three replies are queued before the activity opens, because its fetches start on
        // open.
        login("4", "0");
        answer("Index/lists", ok("[{\"id\":\"1\",\"name\":\"仙女镇\"},{\"id\":\"2\",\"name\":\"邵伯镇\"}]"));
        answer("Myself/enterprise_detail", ok("{\"id\":\"9\",\"name\":\"扬州某公司\",\"credit\":\"91321000\",\"tag_name\":\"高新企业\","
                + "\"address\":\"1\",\"address_name\":\"仙女镇\",\"address_detail\":\"文昌路1号\",\"legal\":\"李四\",\"service\":\"机械\","
                + "\"lists\":[{\"name\":\"王五\",\"tel\":\"13900000001\"}]}"));
        answer("Myself/enterprise_edit", ok("\"\""));
        EnterpriseInfoActivity activity = open(EnterpriseInfoActivity.class, null);
        // The company name appearing is the sign that the detail reply has been bound; the other
        // fields are read only after it.
        waitFor(() -> "扬州某公司".equals(text(activity, R.id.enterprise_info_layout_enterprise_name)));
        assertEquals("企业信息", text(activity, R.id.base_layout_title));
        assertEquals("高新企业", text(activity, R.id.enterprise_info_layout_tag));
        assertEquals("仙女镇", text(activity, R.id.enterprise_info_layout_belong_towns));
        assertEquals("文昌路1号", text(activity, R.id.enterprise_info_layout_enterprise_address));
        ListView contacts = list(activity, R.id.enterprise_info_layout_contact_info_listview);
        // Position 0 is the only contact, so this list has no header row before its data.
        assertEquals("联系方式：13900000001", row(contacts, 0, R.id.enterprise_contact_info_item_layout_tel));

        activity.findViewById(R.id.enterprise_info_layout_belong_towns_layout).performClick();
        assertEquals("请选择所属乡镇", text(activity, R.id.enterprise_info_layout_choise_type_title));
        // Cancel is reached by touch dispatch rather than performClick, so it must be the topmost
        // view at that point in the window.
        tap(activity.findViewById(R.id.enterprise_info_layout_choise_type_cancel));
        assertFalse(shown(activity, R.id.enterprise_info_layout_choise_type_layout));
        // The chooser is reopened to pick a town. Position 1 is the second town, id 2, and that id
        // is what is later sent as address.
        activity.findViewById(R.id.enterprise_info_layout_belong_towns_layout).performClick();
        ListView towns = list(activity, R.id.enterprise_info_layout_choise_type_listview);
        assertEquals("邵伯镇", row(towns, 1, R.id.choise_type_item_layout_name));
        click(towns, 1);
        assertFalse(shown(activity, R.id.enterprise_info_layout_choise_type_layout));
        assertEquals("邵伯镇", text(activity, R.id.enterprise_info_layout_belong_towns));
        ((EditText) activity.findViewById(R.id.enterprise_info_layout_legal_person)).setText("赵六");
        // Submitting sends a PUT with the detail's id, the chosen town id, the edited legal person
        // and the untouched service. On success the activity finishes.
        activity.findViewById(R.id.enterprise_info_layout_btn_commit).performClick();
        waitFor(activity::isFinishing);
        assertEquals("修改成功", toast());
        StubServer.Call call = server.last("Myself/enterprise_edit");
        assertEquals("PUT", call.method);
        assertEquals("9", call.params.get("id"));
        assertEquals("2", call.params.get("address"));
        assertEquals("赵六", call.params.get("legal"));
        assertEquals("机械", call.params.get("service"));
    }

    /**
     * No Index/lists reply is queued here, so opening the town chooser only toasts that there are
     * no towns. An empty address then stops submission before any edit call is made.
     */
    @Test
    public void enterpriseInfoWantsATownAndShowsARefusal() throws Exception {
        login("4", "0");
        answer("Myself/enterprise_detail", ok("{\"id\":\"9\",\"name\":\"扬州某公司\",\"address\":\"\"}"));
        EnterpriseInfoActivity first = open(EnterpriseInfoActivity.class, null);
        waitFor(() -> "扬州某公司".equals(text(first, R.id.enterprise_info_layout_enterprise_name)));
        first.findViewById(R.id.enterprise_info_layout_belong_towns_layout).performClick();
        assertEquals("暂无乡镇列表", toast());
        first.findViewById(R.id.enterprise_info_layout_btn_commit).performClick();
        assertEquals("请选择所属乡镇", toast());
        assertNull(server.last("Myself/enterprise_edit"));

        // This newer detail, with town 1 set, is the one the second activity receives, and its
        // edit is answered with REFUSED.
        answer("Myself/enterprise_detail", ok("{\"id\":\"9\",\"name\":\"扬州某公司\",\"address\":\"1\",\"address_name\":\"仙女镇\"}"));
        answer("Myself/enterprise_edit", REFUSED);
        EnterpriseInfoActivity second = open(EnterpriseInfoActivity.class, null);
        waitFor(() -> "仙女镇".equals(text(second, R.id.enterprise_info_layout_belong_towns)));
        second.findViewById(R.id.enterprise_info_layout_btn_commit).performClick();
        waitFor(() -> "无权限".equals(toast()));
        // After a refusal the form stays open, so the user can submit again.
        assertFalse(second.isFinishing());
    }

    // ---------------------------------------------------------------- accounts

    @Test
    public void accountsOfACompanyAreDeletedAndResetBehindADialog() throws Exception {
        // Two companies and a shared member list are queued; deletion and reset both answer with
        // an empty success.
        login("1", "1");
        answer("Myself/company_lists", ok("[{\"id\":\"31\",\"unit_name\":\"甲公司\",\"num\":\"2\"},{\"id\":\"32\",\"unit_name\":\"乙公司\",\"num\":\"1\"}]"));
        answer("Myself/company_member", ok("[{\"id\":\"71\",\"name\":\"王五\",\"tel\":\"13900000001\"},{\"id\":\"72\",\"name\":\"赵六\",\"tel\":\"13900000002\"}]"));
        answer("Myself/register_reject", ok("\"\""));
        answer("Myself/password", ok("\"\""));
        EnterpriseAccountManageListActivity companies = open(EnterpriseAccountManageListActivity.class, null);
        ListView companyList = list(companies, R.id.enterprise_account_manage_list_layout_list);
        waitFor(() -> rows(companyList) == 2);
        // Row 1 is the first company because the header takes position 0; its num of 2 fills the
        // count label.
        assertEquals("已认证账号2个", row(companyList, 1, R.id.enterprise_account_manage_item_layout_num));
        // Position 2 is the second company, id 32, which is passed on as the id extra.
        click(companyList, 2);
        Intent intent = next(companies);
        assertEquals(EnterpriseAccountListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("32", intent.getStringExtra("id"));

        // The started intent is opened here by hand, and the member fetch must carry its id.
        EnterpriseAccountListActivity accounts = open(EnterpriseAccountListActivity.class, intent);
        ListView accountList = list(accounts, R.id.enterprise_account_list_layout_list);
        waitFor(() -> rows(accountList) == 2);
        assertEquals("32", server.last("Myself/company_member").params.get("id"));
        assertEquals("联系方式：13900000002", row(accountList, 2, R.id.enterprise_account_item_layout_tel));

        // Row 2 is the second member, id 72. Swiping it reveals the delete item, and confirming
        // the dialog sends a DELETE with that id.
        menu(accountList, 2, "删除角色").performClick();
        assertEquals("您确认要删除当前账号吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The totals include the fetches made on opening, one of each. A successful delete
        // therefore adds one company-list fetch and two member fetches.
        waitFor(() -> count("Myself/company_lists") == 2 && count("Myself/company_member") == 3);
        StubServer.Call delete = server.last("Myself/register_reject");
        assertEquals("DELETE", delete.method);
        assertEquals("72", delete.params.get("id"));

        // Row 1 is the first member. Its reset again adds one company fetch and two member
        // fetches, bringing the totals to 3 and 5, and sends the member's phone as tel.
        menu(accountList, 1, "重置密码").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> count("Myself/company_lists") == 3 && count("Myself/company_member") == 5);
        assertEquals("13900000001", server.last("Myself/password").params.get("tel"));
    }

    /**
     * Swipes the row at the list position to the left and returns its menu item of that title, now on screen
     * (swiping again if a list reload arriving meanwhile closed the row).
     */
    private static View menu(ListView list, int position, String title) {
        // Tries up to five swipes. On the fifth, assertTrue fails if the menu is still off screen.
        for (int tries = 1; ; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getChildAt takes an index among the views on screen, so the adapter position is
            // shifted by the first visible one. A row scrolled out of view gives null.
            View row = list.getChildAt(position - list.getFirstVisiblePosition());
            float y = (row.getTop() + row.getBottom()) / 2f;
            long time = SystemClock.uptimeMillis();
            // The swipe starts 10 px inside the right edge and moves left in 20 px steps while x
            // stays above 0, then lifts at x 10. On a 480 px list the moves run 450, 430 and so on
            // down to 10.
            list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
            for (int x = list.getWidth() - 30; x > 0; x -= 20) {
                list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 10, y, 0));
            // Idling lets the row settle into its open or closed state before it is measured.
            shadowOf(Looper.getMainLooper()).idle();
            ArrayList<View> found = new ArrayList<>();
            row.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
            // The menu item's parent ending within the list width means the menu has slid into
            // view. found.get(0) throws if no view in the row shows that title.
            boolean open = ((View) found.get(0).getParent()).getRight() <= list.getWidth();
            if (open || tries == 5) {
                assertTrue(open);
                return found.get(0);
            }
        }
    }

    /**
     * Cancelling the first dialog sends nothing, and confirming the second gets REFUSED. So there
     * is exactly one password call, and the member list is not fetched again after the refusal.
     */
    @Test
    public void aRefusedAccountActionShowsItsInfo() throws Exception {
        login("1", "1");
        answer("Myself/company_member", ok("[{\"id\":\"71\",\"name\":\"王五\",\"tel\":\"13900000001\"}]"));
        answer("Myself/password", REFUSED);
        // Opened directly with a company id extra, without going through the company list.
        EnterpriseAccountListActivity accounts = open(EnterpriseAccountListActivity.class, new Intent().putExtra("id", "31"));
        ListView accountList = list(accounts, R.id.enterprise_account_list_layout_list);
        waitFor(() -> rows(accountList) == 1);
        menu(accountList, 1, "重置密码").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        menu(accountList, 1, "重置密码").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "无权限".equals(toast()));
        assertEquals(1, count("Myself/password"));
        assertEquals(1, count("Myself/company_member"));
    }

    // ---------------------------------------------------------------- audits

    @Test
    public void auditListsOpenTheirAuditPages() throws Exception {
        // One reply serves both audit routes. Its second row has an empty unit name and tel, so
        // the placeholders can be checked.
        login("1", "1");
        String rows = ok("[{\"id\":\"41\",\"unit_name\":\"甲公司\",\"name\":\"王五\",\"tel\":\"13900000001\",\"create_time\":\"2024-05-01\"},"
                + "{\"id\":\"42\",\"unit_name\":\"\",\"name\":\"赵六\",\"tel\":\"\"}]");
        answer("Myself/account_lists", rows);
        answer("Myself/register_lists", rows);
        EnterpriseAccountAuditListActivity accounts = open(EnterpriseAccountAuditListActivity.class, null);
        ListView accountList = list(accounts, R.id.enterprise_account_audit_list_layout_list);
        waitFor(() -> rows(accountList) == 2);
        assertEquals("企业账号审核", text(accounts, R.id.base_layout_title));
        assertEquals("操作人：王五", row(accountList, 1, R.id.enterprise_account_audit_item_layout_name));
        // An empty unit_name shows placeholder text instead of a blank.
        assertEquals("暂无名称", row(accountList, 2, R.id.enterprise_account_audit_item_layout_unit_name));
        click(accountList, 2);
        // Position 2 is the second row, id 42. Each audit list opens its own web page title and
        // url.
        assertWebPage(next(accounts), "42", "企业账号审核详情", "http://web.example/AccountAudit");

        EnterpriseRegisterAuditListActivity registers = open(EnterpriseRegisterAuditListActivity.class, null);
        ListView registerList = list(registers, R.id.enterprise_register_audit_list_layout_list);
        waitFor(() -> rows(registerList) == 2);
        assertEquals("企业登记审核", text(registers, R.id.base_layout_title));
        assertEquals("联系方式：13900000001", row(registerList, 1, R.id.enterprise_register_audit_item_layout_tel));
        click(registerList, 1);
        assertWebPage(next(registers), "41", "企业登记审核详情", "http://web.example/LoginAudit");
        // The first load asks for page 1.
        assertEquals("1", server.last("Myself/register_lists").params.get("page"));
    }

    /**
     * A REFUSED reply for the list swaps the list view for the no-data view.
     */
    @Test
    public void aRefusedListShowsTheNoDataView() throws Exception {
        login("1", "1");
        answer("Myself/register_lists", REFUSED);
        EnterpriseRegisterAuditListActivity registers = open(EnterpriseRegisterAuditListActivity.class, null);
        waitFor(() -> shown(registers, R.id.enterprise_register_audit_list_layout_nodata));
        assertFalse(shown(registers, R.id.enterprise_register_audit_list_layout_list));
    }

    // ---------------------------------------------------------------- employee certification

    @Test
    public void employeeCertificationsHaveThreeTabsWithCounts() throws Exception {
        // The reply carries the three tab counts beside the rows. Status 1 and status 2 select
        // different row labels.
        login("4", "0");
        answer("Myself/staff_lists", ok("{\"all_num\":\"3\",\"no_examine\":\"1\",\"examine\":\"2\",\"lists\":["
                + "{\"id\":\"81\",\"name\":\"王五\",\"tel\":\"13900000001\",\"status\":\"1\"},{\"id\":\"82\",\"name\":\"赵六\",\"status\":\"2\"}]}"));
        EmployeeCertificationListActivity activity = open(EmployeeCertificationListActivity.class, null);
        ListView listView = list(activity, R.id.employee_certification_list_layout_list);
        waitFor(() -> rows(listView) == 2);
        // Type 3 is sent on the first load, under the all tab.
        assertEquals("3", server.last("Myself/staff_lists").params.get("type"));
        assertEquals("全部(3)", text(activity, R.id.employee_certification_list_layout_all));
        assertEquals("待审核(1)", text(activity, R.id.employee_certification_list_layout_audit));
        assertEquals("已认证(2)", text(activity, R.id.employee_certification_list_layout_certified));
        assertEquals("待审核", row(listView, 1, R.id.employee_certification_item_layout_status));
        assertEquals("已认证", row(listView, 2, R.id.employee_certification_item_layout_status));
        click(listView, 2);
        assertWebPage(next(activity), "82", "员工认证", "http://web.example/EmployeeVerify");

        // Switching tabs fetches again, with type 1 for the pending tab and 2 for the certified
        // tab. Each waitFor watches only the last call, so it passes once that tab's fetch is
        // recorded.
        activity.findViewById(R.id.employee_certification_list_layout_audit_layout).performClick();
        waitFor(() -> "1".equals(server.last("Myself/staff_lists").params.get("type")));
        activity.findViewById(R.id.employee_certification_list_layout_certified_layout).performClick();
        waitFor(() -> "2".equals(server.last("Myself/staff_lists").params.get("type")));
        // The empty reply is queued before going back to the all tab, so that fetch shows the
        // no-data view and a zero count.
        answer("Myself/staff_lists", ok("{\"all_num\":\"0\",\"no_examine\":\"0\",\"examine\":\"0\",\"lists\":[]}"));
        activity.findViewById(R.id.employee_certification_list_layout_all_layout).performClick();
        waitFor(() -> shown(activity, R.id.employee_certification_list_layout_nodata));
        assertEquals("全部(0)", text(activity, R.id.employee_certification_list_layout_all));
        assertEquals("3", server.last("Myself/staff_lists").params.get("type"));
    }

    // ---------------------------------------------------------------- enterprise talents

    @Test
    public void enterpriseTalentsAreFilteredByType() throws Exception {
        // The first row has a tag and the second has none, so both the prefixed label and the
        // placeholder get checked.
        login("4", "0");
        answer("Myself/enterprise_lists", ok("[{\"id\":\"91\",\"name\":\"王五\",\"tag_name\":\"技能人才\"},{\"id\":\"92\",\"name\":\"赵六\"}]"));
        EnterpriseTalentsListActivity activity = open(EnterpriseTalentsListActivity.class, null);
        ListView listView = list(activity, R.id.enterprise_talents_list_layout_list);
        waitFor(() -> rows(listView) == 2);
        // Before any filter is picked, type is sent as an empty string.
        assertEquals("", server.last("Myself/enterprise_lists").params.get("type"));
        assertEquals("标签：技能人才", row(listView, 1, R.id.enterprise_talents_item_layout_tag));
        assertEquals("暂无标签", row(listView, 2, R.id.enterprise_talents_item_layout_tag));

        activity.findViewById(R.id.enterprise_talents_list_layout_screen_talent_layout).performClick();
        tap(activity.findViewById(R.id.enterprise_talents_list_layout_choise_type_cancel));
        assertFalse(shown(activity, R.id.enterprise_talents_list_layout_choise_type_layout));
        activity.findViewById(R.id.enterprise_talents_list_layout_screen_talent_layout).performClick();
        ListView types = list(activity, R.id.enterprise_talents_list_layout_choise_type_listview);
        // In this chooser the position equals the type value sent: position 3 is the
        // skilled-talent entry and it sends type 3.
        assertEquals("技能人才", row(types, 3, R.id.choise_type_item_layout_name));
        click(types, 3);
        waitFor(() -> "3".equals(server.last("Myself/enterprise_lists").params.get("type")));
        assertEquals("技能人才", text(activity, R.id.enterprise_talents_list_layout_screen_layout_talent_txt));
        assertFalse(shown(activity, R.id.enterprise_talents_list_layout_choise_type_layout));
        // The list is waited on again because the filtered reload rebinds it.
        waitFor(() -> rows(listView) == 2);
        click(listView, 1);
        assertWebPage(next(activity), "91", "人才详情", "http://web.example/TalentInfo");
    }

    // ---------------------------------------------------------------- enterprises and institutions

    @Test
    public void enterprisesAreSearchedFilteredAndOpenTheirPersonnel() throws Exception {
        // Queues town and tag choices and two enterprises: the first has tags and an address, the
        // second only an id and name.
        login("1", "1");
        answer("Index/lists", ok("[{\"id\":\"1\",\"name\":\"仙女镇\"}]"));
        answer("Personnel/company_tag", ok("[{\"id\":\"5\",\"name\":\"高新企业\"}]"));
        answer("Personnel/unit_lists", ok("[{\"id\":\"61\",\"name\":\"甲公司\",\"tag_name\":\"高新企业\",\"tag_names\":\"高新企业,瞪羚企业\","
                + "\"address_detail\":\"文昌路1号\"},{\"id\":\"62\",\"name\":\"乙公司\"}]"));
        answer("Personnel/unit_index", ok("[{\"id\":\"95\",\"name\":\"王五\"}]"));
        EnterprisesListActivity activity = open(EnterprisesListActivity.class, null);
        ListView listView = list(activity, R.id.enterprises_list_layout_list);
        waitFor(() -> rows(listView) == 2);
        // With no tag picked, the tag filter shows its all-tags label.
        assertEquals("全部标签", text(activity, R.id.enterprises_list_layout_screen_tag_txt));

        ((EditText) activity.findViewById(R.id.enterprises_list_layout_search_edit)).setText("甲");
        activity.findViewById(R.id.enterprises_list_layout_search_btn).performClick();
        waitFor(() -> "甲".equals(server.last("Personnel/unit_lists").params.get("name")));
        // Town and tag choices share one chooser list. Position 0 is the all-towns entry, so town
        // id 1 sits at position 1.
        activity.findViewById(R.id.enterprises_list_layout_screen_town_layout).performClick();
        ListView types = list(activity, R.id.enterprises_list_layout_choise_type_listview);
        assertEquals("全部镇（园区）", row(types, 0, R.id.choise_type_item_layout_name));
        click(types, 1);
        waitFor(() -> "1".equals(server.last("Personnel/unit_lists").params.get("address")));
        assertEquals("仙女镇", text(activity, R.id.enterprises_list_layout_screen_town_txt));
        activity.findViewById(R.id.enterprises_list_layout_screen_tag_layout).performClick();
        assertEquals("请选择标签", text(activity, R.id.enterprises_list_layout_choise_type_title));
        // Cancel is tapped through touch dispatch, so it must be the topmost view at its place.
        tap(activity.findViewById(R.id.enterprises_list_layout_choise_type_cancel));
        assertFalse(shown(activity, R.id.enterprises_list_layout_choise_type_layout));
        activity.findViewById(R.id.enterprises_list_layout_screen_tag_layout).performClick();
        click(types, 1);
        // Filters add up: picking a tag keeps the earlier town and search text in the same
        // request.
        waitFor(() -> "5".equals(server.last("Personnel/unit_lists").params.get("tag_id")));
        assertEquals("1", server.last("Personnel/unit_lists").params.get("address"));
        assertEquals("甲", server.last("Personnel/unit_lists").params.get("name"));
        waitFor(() -> rows(listView) == 2);

        // The detail button inside row 1 opens an overlay showing that enterprise's full
        // tag_names. main_business is absent from the reply, so its placeholder shows.
        listView.getAdapter().getView(1, null, listView).findViewById(R.id.enterprises_item_layout_detail).performClick();
        assertTrue(shown(activity, R.id.enterprises_list_layout_enterprises_detail_layout));
        assertEquals("高新企业,瞪羚企业", text(activity, R.id.enterprises_list_layout_enterprises_detail_tag));
        assertEquals("暂无", text(activity, R.id.enterprises_list_layout_enterprises_detail_main_business));
        // Clicking the overlay itself closes it.
        activity.findViewById(R.id.enterprises_list_layout_enterprises_detail_layout).performClick();
        assertFalse(shown(activity, R.id.enterprises_list_layout_enterprises_detail_layout));

        // A plain row click, unlike the detail button, opens the personnel screen for id 61.
        click(listView, 1);
        Intent intent = next(activity);
        assertEquals(EnterprisesPersonnelListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("61", intent.getStringExtra("id"));
        EnterprisesPersonnelListActivity personnel = open(EnterprisesPersonnelListActivity.class, intent);
        ListView personnelList = list(personnel, R.id.enterprises_personnel_list_layout_list);
        waitFor(() -> rows(personnelList) == 1);
        // The personnel screen is titled with the enterprise's name.
        assertEquals("甲公司", text(personnel, R.id.base_layout_title));
        assertEquals("61", server.last("Personnel/unit_index").params.get("id"));
        // Tabs are paired by index with the type each one sends: 1, 2 and 3, then an empty type
        // for the all tab.
        int[] tabs = {R.id.enterprises_personnel_list_layout_entrepreneur_layout, R.id.enterprises_personnel_list_layout_introduction_personnel_layout,
                R.id.enterprises_personnel_list_layout_skilled_talents_layout, R.id.enterprises_personnel_list_layout_all_layout};
        String[] types4 = {"1", "2", "3", ""};
        for (int i = 0; i < tabs.length; i++) {
            // Copied into a local on each pass, so the lambda captures an effectively final value.
            String type = types4[i];
            personnel.findViewById(tabs[i]).performClick();
            waitFor(() -> type.equals(server.last("Personnel/unit_index").params.get("type")));
        }
        waitFor(() -> rows(personnelList) == 1);
        click(personnelList, 1);
        // Personnel rows open a talent page whose url differs from the web pages opened above.
        assertWebPage(next(personnel), "95", "人才详情", "http://talent.example/TalentInfo");
    }

    /**
     * Institutions are searched, paged and refreshed, and then the combined screen must load both
     * its lists.
     */
    @Test
    public void institutionsAreSearchedPagedAndRefreshedAndBothPagesOfEnterprisesAndInstitutionsLoad() throws Exception {
        login("1", "1");
        // Builds a reply of ten institutions with ids 10 to 19. Only the first has an address and
        // phone; the others have just id and name.
        StringBuilder ten = new StringBuilder("[{\"id\":\"10\",\"name\":\"人社局\",\"address_name\":\"文昌路2号\",\"tel\":\"0514-1\"}");
        // i runs from 11 to 19, adding nine rows after the first, ten in all.
        for (int i = 11; i < 20; i++) {
            ten.append(",{\"id\":\"").append(i).append("\",\"name\":\"单位\"}");
        }
        answer("Personnel/institution_lists", ok(ten + "]"));
        answer("Personnel/unit_lists", ok("[{\"id\":\"61\",\"name\":\"甲公司\"}]"));
        InstitutionListActivity institutions = open(InstitutionListActivity.class, null);
        ListView listView = list(institutions, R.id.institution_list_layout_list);
        waitFor(() -> rows(listView) == 10);
        assertEquals("机关单位", text(institutions, R.id.base_layout_title));
        assertEquals("地址：文昌路2号", row(listView, 1, R.id.institution_item_layout_address));
        // The reply has no working time, so the placeholder shows.
        assertEquals("暂无工作时间", row(listView, 1, R.id.institution_item_layout_time));
        ((EditText) institutions.findViewById(R.id.institution_list_layout_search_edit)).setText("人社");
        institutions.findViewById(R.id.institution_list_layout_search_btn).performClick();
        waitFor(() -> "人社".equals(server.last("Personnel/institution_lists").params.get("name")));
        // The last adapter position is the footer. Clicking it loads page 2, and the same ten-row
        // reply comes back, so the list grows to 20.
        listView.getAdapter().getView(listView.getAdapter().getCount() - 1, null, listView).performClick();
        waitFor(() -> rows(listView) == 20);
        assertEquals("2", server.last("Personnel/institution_lists").params.get("page"));
        // Paging keeps the search text in the request.
        assertEquals("人社", server.last("Personnel/institution_lists").params.get("name"));
        // Pull-to-refresh asks for page 1 again and replaces the rows, bringing the list back to
        // 10.
        pullDown(listView);
        waitFor(() -> rows(listView) == 10);
        assertEquals("1", server.last("Personnel/institution_lists").params.get("page"));

        // The combined screen loads both lists in one ViewPager. Its two header buttons move the
        // pager to page 1 for institutions and page 0 for enterprises.
        EnterprisesInstitutionsActivity both = open(EnterprisesInstitutionsActivity.class, null);
        waitFor(() -> rows(list(both, R.id.enterprises_list_layout_list)) == 1 && rows(list(both, R.id.institution_list_layout_list)) == 10);
        ViewPager pager = (ViewPager) both.findViewById(R.id.enterprises_institutions_layout_viewpager);
        both.findViewById(R.id.enterprises_institutions_layout_institution).performClick();
        assertEquals(1, pager.getCurrentItem());
        both.findViewById(R.id.enterprises_institutions_layout_enterprise).performClick();
        assertEquals(0, pager.getCurrentItem());
    }
}
