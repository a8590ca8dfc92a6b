/*
 * Exercises the company demand screens against a scripted server: a company's own demand list with
 * its status filters, adding and editing a demand through a field picker, and the per-area demand
 * statistics that open a field-filtered demand list. The type extra selects technical ("1") or
 * talent ("2") demands and flows into titles and request parameters. The field picker depends on
 * an asynchronous field list, so tests poll until it can open. Counts of list requests serve as
 * proof that closing the add or edit form reloads the list. Helpers from EnterpriseTest are reused
 * for row text, clicks, visibility and the expected web page intent.
 */
package com.draroren.jdpersonnel.ui.view;

import static com.draroren.jdpersonnel.ui.view.EnterpriseTest.REFUSED;
import static com.draroren.jdpersonnel.ui.view.EnterpriseTest.assertWebPage;
import static com.draroren.jdpersonnel.ui.view.EnterpriseTest.click;
import static com.draroren.jdpersonnel.ui.view.EnterpriseTest.list;
import static com.draroren.jdpersonnel.ui.view.EnterpriseTest.ok;
import static com.draroren.jdpersonnel.ui.view.EnterpriseTest.shown;
import static com.draroren.jdpersonnel.ui.view.EnterpriseTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.ServerTest;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import jdpersonnel.server.StubServer;

import org.junit.Test;

/** A company's own demands (add, edit) and the demands by area and field. */
public class EnterpriseDemandTest extends ServerTest {

    /**
     * Two fields: the add picker's position 1 is id 22, while the filter list puts an "all" entry
     * first, so there position 2 is id 22.
     */
    static final String DOMAINS = "[{\"domain_id\":\"21\",\"name\":\"机械制造\"},{\"domain_id\":\"22\",\"name\":\"电子信息\"}]";

    /**
     * The second demand has an empty name and status "2", so it shows the name placeholder and the
     * revoked status; status "1" shows as published.
     */
    static final String DEMANDS = "[{\"id\":\"51\",\"name\":\"数控工程师\",\"price\":\"8000\",\"unit_name\":\"甲公司\",\"create_time\":\"2024-05-01\",\"status\":\"1\"},"
            + "{\"id\":\"52\",\"name\":\"\",\"price\":\"6000\",\"status\":\"2\"}]";

    private static void type(android.app.Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** Taps the field row until the field list has come and the picker shows. */
    private static boolean openPicker(AddEnterpriseDemandActivity add) {
        // Clicks only while the picker is hidden, so repeated polls from waitFor do not click
        // again once it is up; it returns true only after the field list has loaded and the picker
        // shows.
        if (!shown(add, R.id.add_enterprise_demand_layout_choise_type_layout)) {
            add.findViewById(R.id.add_enterprise_demand_layout_industry_field_layout).performClick();
        }
        return shown(add, R.id.add_enterprise_demand_layout_choise_type_layout);
    }

    private int count(String route) {
        // Counts every recorded request to the route; comparing it with an earlier snapshot shows
        // whether a screen reloaded.
        return (int) server.calls().stream().filter(call -> call.route.equals(route)).count();
    }

    // ---------------------------------------------------------------- own demands

    @Test
    public void aCompanyAddsAndEditsItsDemandsAndTheListRefreshes() throws Exception {
        login("4", "0");
        answer("DemandManage/unit_lists", ok(DEMANDS));
        answer("DemandManage/get_domain", ok(DOMAINS));
        answer("DemandManage/add_demand", ok("\"\""));
        answer("DemandManage/demand_detail", ok("{\"id\":\"51\",\"name\":\"数控工程师\",\"type_name\":\"技术需求\",\"domian_id\":\"21\","
                + "\"domain_name\":\"机械制造\",\"price\":\"8000\",\"linkman\":\"王五\",\"tel\":\"13900000001\",\"content\":\"五年经验\"}"));
        answer("DemandManage/edit_demand", ok("\"\""));
        // Type "1" picks the technical title and is sent as the list's type parameter.
        EnterpriseDemandCompanyListActivity demands = open(EnterpriseDemandCompanyListActivity.class, new Intent().putExtra("type", "1"));
        ListView listView = list(demands, R.id.enterprise_demand_company_list_layout_list);
        waitFor(() -> rows(listView) == 2);
        assertEquals("技术需求", text(demands, R.id.base_layout_title));
        assertEquals("1", server.last("DemandManage/unit_lists").params.get("type"));
        // In this list the two demands sit at positions 1 and 2.
        assertEquals("已发布", EnterpriseTest.row(listView, 1, R.id.enterprise_demand_company_item_layout_status));
        assertEquals("已撤销", EnterpriseTest.row(listView, 2, R.id.enterprise_demand_company_item_layout_status));
        assertEquals("暂无名称", EnterpriseTest.row(listView, 2, R.id.enterprise_demand_company_item_layout_name));
        // The three tabs send status "1", "2" and then an empty string for all; each click
        // triggers a new request.
        demands.findViewById(R.id.enterprise_demand_company_list_layout_release_layout).performClick();
        waitFor(() -> "1".equals(server.last("DemandManage/unit_lists").params.get("status")));
        demands.findViewById(R.id.enterprise_demand_company_list_layout_revoke_layout).performClick();
        waitFor(() -> "2".equals(server.last("DemandManage/unit_lists").params.get("status")));
        demands.findViewById(R.id.enterprise_demand_company_list_layout_all_layout).performClick();
        waitFor(() -> "".equals(server.last("DemandManage/unit_lists").params.get("status")) && rows(listView) == 2);
        // Snapshot taken after the filters, so the waits below expect exactly one reload after the
        // add and one more after the edit.
        int loads = count("DemandManage/unit_lists");

        // The title bar's right text opens the add form and forwards the type.
        demands.findViewById(R.id.base_layout_right_txt).performClick();
        Intent intent = next(demands);
        assertEquals(AddEnterpriseDemandActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("type"));
        AddEnterpriseDemandActivity add = open(AddEnterpriseDemandActivity.class, intent);
        assertEquals("添加技术需求", text(add, R.id.base_layout_title));
        waitFor(() -> openPicker(add));
        // Cancel must close the picker without choosing a field.
        tap(add.findViewById(R.id.add_enterprise_demand_layout_choise_type_cancel));
        assertFalse(shown(add, R.id.add_enterprise_demand_layout_choise_type_layout));
        add.findViewById(R.id.add_enterprise_demand_layout_industry_field_layout).performClick();
        // Position 1 selects the second field, which is later sent as domian_id "22".
        click(list(add, R.id.add_enterprise_demand_layout_choise_type_listview), 1);
        assertEquals("电子信息", text(add, R.id.add_enterprise_demand_layout_industry_field));
        type(add, R.id.add_enterprise_demand_layout_title, "嵌入式工程师");
        type(add, R.id.add_enterprise_demand_layout_price, "9000");
        type(add, R.id.add_enterprise_demand_layout_contact, "王五");
        type(add, R.id.add_enterprise_demand_layout_contact_tel, "13900000001");
        type(add, R.id.add_enterprise_demand_layout_content, "三年经验");
        // The add request is sent as POST with every typed value; on success the form finishes and
        // the list reloads once.
        add.findViewById(R.id.add_enterprise_demand_layout_btn_commit).performClick();
        waitFor(add::isFinishing);
        assertEquals("添加成功", toast());
        StubServer.Call added = server.last("DemandManage/add_demand");
        assertEquals("POST", added.method);
        assertEquals("22", added.params.get("domian_id"));
        assertEquals("1", added.params.get("type"));
        assertEquals("嵌入式工程师", added.params.get("name"));
        assertEquals("13900000001", added.params.get("tel"));
        waitFor(() -> count("DemandManage/unit_lists") == loads + 1);

        waitFor(() -> rows(listView) == 2);
        // Position 1 is the first demand, so its detail page opens with id 51.
        click(listView, 1);
        Intent page = next(demands);
        assertWebPage(page, "51", "需求详情", "http://web.example/CompNeedDetail");
        WebViewActivity web = open(WebViewActivity.class, page);
        ((BridgeWebView) web.findViewById(R.id.webview_layout_webview)).call("setNeedsEdit", "{\"id\":\"51\"}", "");
        waitFor(() -> org.robolectric.Shadows.shadowOf(web).peekNextStartedActivity() != null);
        Intent edit = next(web);
        assertEquals(EditEnterpriseDemandActivity.class.getName(), edit.getComponent().getClassName());
        EditEnterpriseDemandActivity editor = open(EditEnterpriseDemandActivity.class, edit);
        // The editor fills from demand_detail, taking the field label from domain_name and keeping
        // domian_id "21".
        waitFor(() -> "数控工程师".equals(text(editor, R.id.edit_enterprise_demand_layout_title)));
        assertEquals("修改技术需求", text(editor, R.id.base_layout_title));
        assertEquals("机械制造", text(editor, R.id.edit_enterprise_demand_layout_industry_field));
        assertEquals("51", server.last("DemandManage/demand_detail").params.get("id"));
        editor.findViewById(R.id.edit_enterprise_demand_layout_industry_field_layout).performClick();
        // Cancelling the picker leaves the loaded field, so the edit still sends domian_id "21"
        // alongside the new price.
        tap(editor.findViewById(R.id.edit_enterprise_demand_layout_choise_type_cancel));
        assertFalse(shown(editor, R.id.edit_enterprise_demand_layout_choise_type_layout));
        type(editor, R.id.edit_enterprise_demand_layout_price, "10000");
        editor.findViewById(R.id.edit_enterprise_demand_layout_btn_commit).performClick();
        waitFor(editor::isFinishing);
        assertEquals("修改成功", toast());
        StubServer.Call edited = server.last("DemandManage/edit_demand");
        // Edits go out as PUT with the demand id.
        assertEquals("PUT", edited.method);
        assertEquals("51", edited.params.get("id"));
        assertEquals("21", edited.params.get("domian_id"));
        assertEquals("10000", edited.params.get("price"));
        waitFor(() -> count("DemandManage/unit_lists") == loads + 2);
    }

    @Test
    public void aDemandNeedsItsFieldsAndARefusalIsShown() throws Exception {
        login("4", "0");
        // The add is refused; its info text must appear as a toast and the form must stay open.
        answer("DemandManage/add_demand", REFUSED);
        AddEnterpriseDemandActivity add = open(AddEnterpriseDemandActivity.class, new Intent().putExtra("type", "2"));
        assertEquals("添加人才需求", text(add, R.id.base_layout_title));
        // No field reply is set, so the list comes back empty: opening the picker toasts that no
        // fields exist, and commit is refused first for the missing field.
        waitFor(() -> server.last("DemandManage/get_domain") != null);
        add.findViewById(R.id.add_enterprise_demand_layout_industry_field_layout).performClick();
        waitFor(() -> "暂无行业领域".equals(toast()));
        add.findViewById(R.id.add_enterprise_demand_layout_btn_commit).performClick();
        assertEquals("请选择行业领域", toast());

        answer("DemandManage/get_domain", ok(DOMAINS));
        AddEnterpriseDemandActivity second = open(AddEnterpriseDemandActivity.class, new Intent().putExtra("type", "2"));
        waitFor(() -> openPicker(second));
        click(list(second, R.id.add_enterprise_demand_layout_choise_type_listview), 0);
        // Each commit reports the first empty field in this order (title, contact, phone,
        // description); the loop then fills that field and tries again.
        int[] fields = {R.id.add_enterprise_demand_layout_title, R.id.add_enterprise_demand_layout_contact,
                R.id.add_enterprise_demand_layout_contact_tel, R.id.add_enterprise_demand_layout_content};
        String[] refusals = {"请输入需求标题", "请输入联系人", "请输入联系电话", "请输入内容描述"};
        for (int i = 0; i < fields.length; i++) {
            second.findViewById(R.id.add_enterprise_demand_layout_btn_commit).performClick();
            assertEquals(refusals[i], toast());
            type(second, fields[i], "有");
        }
        // No add request may be sent while any required field is empty.
        assertNull(server.last("DemandManage/add_demand"));
        second.findViewById(R.id.add_enterprise_demand_layout_btn_commit).performClick();
        waitFor(() -> "无权限".equals(toast()));
        assertEquals("2", server.last("DemandManage/add_demand").params.get("type"));
        // Price is optional: left untouched it is sent as an empty string.
        assertEquals("", server.last("DemandManage/add_demand").params.get("price"));
        assertFalse(second.isFinishing());
    }

    // ---------------------------------------------------------------- demands by field

    @Test
    public void statisticsOpenAnAreasDemandsFilteredByField() throws Exception {
        login("2", "1");
        // The areas reply fixes ids 3 and 4; the first area's total renders as the "共4项需求" text.
        answer("DemandManage/demand_lists", ok("[{\"id\":\"3\",\"name\":\"仙女镇\",\"all_num\":\"4\"},{\"id\":\"4\",\"name\":\"邵伯镇\",\"all_num\":\"0\"}]"));
        answer("DemandManage/get_domain", ok(DOMAINS));
        answer("DemandManage/lists", ok(DEMANDS));
        EnterpriseDemandStatisticsActivity statistics = open(EnterpriseDemandStatisticsActivity.class, new Intent().putExtra("type", "2"));
        ListView areas = list(statistics, R.id.enterprise_demand_statistics_layout_list);
        waitFor(() -> rows(areas) == 2);
        assertEquals("人才需求", text(statistics, R.id.base_layout_title));
        assertEquals("2", server.last("DemandManage/demand_lists").params.get("type"));
        assertEquals("共4项需求", EnterpriseTest.row(areas, 0, R.id.enterprise_demand_statistics_item_layout_all_num));
        // Clicking area 0 opens the demand list for address id 3, with the type passed along.
        click(areas, 0);
        Intent intent = next(statistics);
        assertEquals(EnterpriseDemandListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("address_id"));
        assertEquals("2", intent.getStringExtra("type"));

        EnterpriseDemandListActivity demands = open(EnterpriseDemandListActivity.class, intent);
        ListView listView = list(demands, R.id.enterprise_demand_list_layout_list);
        // The filter label starts as the "all" entry, and the first request sends an empty
        // domian_id.
        waitFor(() -> rows(listView) == 2 && "全部".equals(text(demands, R.id.enterprise_demand_list_layout_screen_layout_txt)));
        assertEquals("人才需求", text(demands, R.id.base_layout_title));
        StubServer.Call first = server.last("DemandManage/lists");
        assertEquals("3", first.params.get("address"));
        assertEquals("2", first.params.get("type"));
        assertEquals("", first.params.get("domian_id"));
        assertEquals("薪资：8000", EnterpriseTest.row(listView, 1, R.id.enterprise_demand_item_layout_price));
        demands.findViewById(R.id.enterprise_demand_list_layout_screen_layout).performClick();
        tap(demands.findViewById(R.id.enterprise_demand_list_layout_choise_type_cancel));
        assertFalse(shown(demands, R.id.enterprise_demand_list_layout_choise_type_layout));
        demands.findViewById(R.id.enterprise_demand_list_layout_screen_layout).performClick();
        ListView fields = list(demands, R.id.enterprise_demand_list_layout_choise_type_listview);
        // The filter list starts with the "all" entry at position 0, so position 2 is the second
        // field, id 22; picking it resends the request with the same address.
        assertEquals("全部", EnterpriseTest.row(fields, 0, R.id.choise_type_item_layout_name));
        click(fields, 2);
        waitFor(() -> "22".equals(server.last("DemandManage/lists").params.get("domian_id")));
        assertEquals("电子信息", text(demands, R.id.enterprise_demand_list_layout_screen_layout_txt));
        assertEquals("3", server.last("DemandManage/lists").params.get("address"));
        waitFor(() -> rows(listView) == 2);
        // Position 2 here is the second demand, so the web detail opens for id 52.
        click(listView, 2);
        assertWebPage(next(demands), "52", "需求详情", "http://web.example/CompNeedDetail");
    }

    @Test
    public void technicalDemandsOfALevelFiveUserAndARefusedStatistics() throws Exception {
        // This login gives no address extra, so the list request sends address as an empty string.
        login("5", "0");
        // A refused list reply shows the empty-state view.
        answer("DemandManage/lists", REFUSED);
        EnterpriseDemandListActivity demands = open(EnterpriseDemandListActivity.class, new Intent().putExtra("type", "1"));
        waitFor(() -> shown(demands, R.id.enterprise_demand_list_layout_nodata));
        assertEquals("技术需求", text(demands, R.id.base_layout_title));
        assertEquals("1", server.last("DemandManage/lists").params.get("type"));
        assertEquals("", server.last("DemandManage/lists").params.get("address"));

        answer("DemandManage/demand_lists", REFUSED);
        // A refused statistics reply also shows the empty-state view and keeps the area list
        // hidden.
        EnterpriseDemandStatisticsActivity statistics = open(EnterpriseDemandStatisticsActivity.class, new Intent().putExtra("type", "1"));
        waitFor(() -> shown(statistics, R.id.enterprise_demand_statistics_layout_nodata));
        assertEquals("技术需求", text(statistics, R.id.base_layout_title));
        assertTrue(!shown(statistics, R.id.enterprise_demand_statistics_layout_list));
    }
}
