/*
 * Exercises WebViewActivity's JS bridge by acting as the page. A handler is called on the
 * BridgeWebView, the main looper is idled, and the reply is parsed from the last loaded
 * javascript: URL. The tests cover getters that reply with the opener's ids and the user token,
 * openers that start other screens, actions that post to server routes and then reload, refresh or
 * close the page, and location handlers fed by system properties and a places file. They also
 * cover the recertify button, offline refresh, and a sweep that calls every registered handler
 * with a full payload. An After hook clears the location properties after each test.
 */
package com.draroren.jdpersonnel.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.ServerTest;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class WebViewTest extends ServerTest {

    /**
     * Generic success reply for every route these tests expect to be accepted.
     */
    private static final String OK = "{\"status\":\"1\",\"info\":\"操作成功\",\"data\":\"\"}";

    @After
    public void clearLocation() {
        // Clears all five keys, including the path of the places file.
        for (String key : new String[]{"latitude", "longitude", "address", "city", "places"}) {
            System.clearProperty("jdpersonnel." + key);
        }
    }

    /** Opens the page with the opener's extras (key, value pairs). */
    private WebViewActivity web(String... extras) {
        // Logs in as "2" on every open. Extras must come in key, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException at i + 1.
        login("2", "1");
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        WebViewActivity activity = open(WebViewActivity.class, intent);
        // Idling lets the initial load and any posted page calls finish before callers inspect the
        // last URL.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private BridgeWebView view(WebViewActivity activity) {
        return (BridgeWebView) activity.findViewById(R.id.webview_layout_webview);
    }

    private String last(WebViewActivity activity) {
        // Holds both page loads and javascript: bridge calls, whichever came last. It is null when
        // nothing was loaded, as in the offline case.
        return shadowOf(view(activity)).getLastLoadedUrl();
    }

    /**
     * Gives every bridge call its own callback id (cb1, cb2, …), so an older reply left as the
     * last URL is never taken for the current one.
     */
    private int calls;

    /** Acts as the page: calls a handler and returns the arguments of its reply (null when none). */
    private JSONArray page(WebViewActivity activity, String handler, String data) throws Exception {
        String id = "cb" + (++calls);
        view(activity).call(handler, data, id);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the handler did not reply, or when it loaded something else
        // afterwards, such as a page reload.
        return last(activity).startsWith("javascript:window.bridgeReply(\"" + id + "\"") ? js(last(activity)) : null;
    }

    private JSONArray js(String url) throws Exception {
        // Takes the text between the first '(' and the last ')' and wraps it in brackets.
        // javascript:window.bridgeReply("cb3","{…}") becomes ["cb3","{…}"], so index 1 is the
        // reply data. For native-to-page calls, index 0 is the handler name.
        return new JSONArray("[" + url.substring(url.indexOf('(') + 1, url.lastIndexOf(')')) + "]");
    }

    private Intent next(WebViewActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Idling after the click lets the confirmed request be sent.
     */
    private void confirmDialog() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gettersCallBackTheUserAndTheIdOfThePage() throws Exception {
        // AppropriationFundsList opens the fund intro with the detail id and the project id
        WebViewActivity activity = web("id", "12", "project_id", "3", "title", "经费拨付", "url", "http://portal.example/FundIntro");
        assertEquals("http://portal.example/FundIntro", last(activity));
        assertEquals("经费拨付", ((TextView) activity.findViewById(R.id.base_layout_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.base_layout_right_txt).getVisibility());
        // Pairs each getter with the key its reply carries the id under. Keys named user_id carry
        // the logged-in user's 7, all others the opener's id 12.
        String[][] getters = {{"getInfoText", "id"}, {"getTechDetail", "id"}, {"getTalentInfo", "person_id"},
                {"getNowCompany", "personnel_id"}, {"getServeUnit", "personnel_id"}, {"getEmployeeVerify", "id"},
                {"getLoginAudit", "id"}, {"getAccountAudit", "id"}, {"getProjectDetail", "id"}, {"getProjectIntro", "id"},
                {"getVisitDetail", "visit_id"}, {"getCompNeedDetail", "id"}, {"getChildDetail", "school_id"},
                {"getDriverDetail", "driving_id"}, {"getPhysicalDetail", "convalesce_id"}, {"getTrainDetail", "train_id"},
                {"getTeamWorkDetail", "team_id"}, {"getSubsidyIntro", "id"}, {"getSubsidyTalent", "subsidy_id"},
                {"getSubsidyApply", "subsidy_id"}, {"getSubsidyUnit", "subsidy_id"}, {"getFundDetail", "funds_id"},
                {"getFundIntro", "funds_detail_id"}, {"getPunchCount", "user_id"}, {"getDailyPunch", "user_id"},
                {"getChildIntro", "user_id"}, {"getDriverIntro", "user_id"}};
        for (String[] getter : getters) {
            JSONArray reply = page(activity, getter[0], "");
            JSONObject json = new JSONObject(reply.getString(1));
            // The getter name is the assertion message, so a failure names the handler.
            assertEquals(getter[0], getter[1].equals("user_id") ? "7" : "12", json.getString(getter[1]));
            assertEquals("tok", json.getString("user_token"));
            assertEquals("android", json.getString("platform"));
        }
        assertEquals("3", new JSONObject(page(activity, "getFundIntro", "").getString(1)).getString("project_id"));
        // An empty handler name reaches the default handler, which replies with a fixed text
        // instead of ids.
        assertEquals("DefaultHandler收到Web发来的数据，回传数据给你", page(activity, "", "hi").getString(1));
    }

    /** Calls an opener and checks the screen it starts and its extras (key, value pairs). */
    private void opens(WebViewActivity activity, String handler, String data, Class<?> screen, String... extras) throws Exception {
        // The reply, if any, is ignored. Only the started intent and its string extras are
        // checked.
        page(activity, handler, data);
        Intent intent = next(activity);
        assertEquals(handler, screen.getName(), intent.getComponent().getClassName());
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(handler + " " + extras[i], extras[i + 1], intent.getStringExtra(extras[i]));
        }
    }

    @Test
    public void openersStartTheirScreenWithTheirExtras() throws Exception {
        WebViewActivity activity = web("id", "12", "title", "人才详情", "url", "http://web.example/TalentInfo");
        opens(activity, "setToServeCompany", "{\"id\":\"5\"}", WebViewActivity.class, "id", "5", "title", "服务单位", "url", "http://pages.example/ServeUnit");
        opens(activity, "jumpTalentNowComp", "{\"person_id\":\"6\"}", WebViewActivity.class, "id", "6", "title", "挂职单位", "url", "http://pages.example/NowCompany");
        opens(activity, "setApplyUploadPic", "{\"report_id\":\"1\",\"material_name\":\"学历\",\"material_id\":\"2\",\"project_material_id\":\"3\"}",
                UpdateDeclarationMaterialPictureActivity.class, "report_id", "1", "material_name", "学历", "material_id", "2", "project_material_id", "3");
        opens(activity, "setAddProApply", "{\"id\":\"4\",\"name\":\"人才项目\",\"address\":\"9\",\"address_name\":\"仙女镇\"}",
                AddProjectDeclarationActivity.class, "id", "4", "pro_name", "人才项目", "address_id", "9", "address_name", "仙女镇");
        opens(activity, "setVisitPersonList", "{\"visit_id\":\"8\",\"kind\":\"2\"}", TalentsVisitsPersonnelListActivity.class, "visit_id", "8", "kind", "2");
        opens(activity, "setVisitBtn", "{\"visit_id\":\"8\",\"status\":\"9\",\"start\":\"1\"}", TalentVisitsResultListActivity.class, "visit_id", "8", "start", "1");
        opens(activity, "setTeamWorkPersonList", "{\"team_id\":\"8\",\"kind\":\"1\"}", TeamWorkPersonnelListActivity.class, "team_id", "8", "kind", "1");
        opens(activity, "setTeamWorkBtn", "{\"team_id\":\"8\",\"status\":\"9\",\"start\":\"2\"}", TeamWorkResultListActivity.class, "team_id", "8", "start", "2");
        opens(activity, "setTrainPersonList", "{\"train_id\":\"8\",\"kind\":\"3\"}", TrainingLecturePersonnelListActivity.class, "train_id", "8", "kind", "3");
        opens(activity, "setPhysicalPersonList", "{\"convalesce_id\":\"8\",\"kind\":\"1\"}", MedicalConvalescencePersonnelListActivity.class, "convalesce_id", "8", "kind", "1");
        // setSubsidyApply chooses the screen by sign: 1, 2 and 4 each start a different form. Only
        // sign 4 forwards sort.
        opens(activity, "setSubsidyApply", "{\"id\":\"5\",\"sign\":\"1\"}", AddSubsidyAwardEnterpriseActivity.class, "id", "5");
        opens(activity, "setSubsidyApply", "{\"id\":\"5\",\"sign\":\"2\"}", AddSubsidyAwardPersonnelDockActivity.class, "id", "5");
        opens(activity, "setSubsidyApply", "{\"id\":\"5\",\"sign\":\"4\",\"sort\":\"2\"}", AddSubsidyAwardPersonnelApplyActivity.class, "id", "5", "sort", "2");
        // setReAssign starts the same form as sign 4 but passes subsidy_id instead of id.
        opens(activity, "setReAssign", "{\"subsidy_id\":\"6\"}", AddSubsidyAwardPersonnelApplyActivity.class, "subsidy_id", "6");
        opens(activity, "setNeedsEdit", "{\"id\":\"7\"}", EditEnterpriseDemandActivity.class, "id", "7");
        opens(activity, "setChildEdit", "{\"school_id\":\"7\"}", EditChildrenSchoolActivity.class, "school_id", "7");
        opens(activity, "setChildLook", "{}", ChildrenSchoolListActivity.class);
        opens(activity, "setChildSub", "{}", AddChildrenSchoolActivity.class);
        opens(activity, "setDriverEdit", "{\"driving_id\":\"7\"}", EditDrivingPermitMigrationActivity.class, "driving_id", "7");
        opens(activity, "setDriverLook", "{}", DrivingPermitMigrationListActivity.class);
        opens(activity, "setDriverSub", "{}", AddDrivingPermitMigrationActivity.class);
    }

    /** Calls a route caller (confirming its dialog when it asks) and returns what the route received. */
    private Map<String, String> sends(WebViewActivity activity, String handler, String data, String route, boolean dialog) throws Exception {
        page(activity, handler, data);
        if (dialog) {
            confirmDialog();
        }
        // The wait ends once the route has any recorded call. A route already hit earlier passes
        // at once, which is why the reject case below waits on per_id itself.
        waitFor(() -> server.last(route) != null);
        Map<String, String> params = server.last(route).params;
        // Every route reached from the page also receives the logged-in user's id, 7.
        assertEquals("7", params.get("user_id"));
        return params;
    }

    private boolean refreshed() {
        // Checks every broadcast sent to the application so far, so once true it stays true for
        // the rest of the test.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "action.refreshList".equals(i.getAction()));
    }

    @Test
    public void routeCallersSendTheirRequestAndRefreshOrClose() throws Exception {
        // Four modules share one pattern: their button handler, the id key their payload uses, and
        // their route prefix. Status 5 sends sign, 7 sends remove_sign and 8 sends remove.
        String[][] modules = {{"setVisitBtn", "visit_id", "Visit"}, {"setTeamWorkBtn", "team_id", "TeamWork"},
                {"setTrainBtn", "train_id", "Train"}, {"setPhysicalBtn", "convalesce_id", "Convalesce"}};
        for (String[] m : modules) {
            for (String action : new String[]{"sign", "remove_sign", "remove"}) {
                answer(m[2] + "/" + action, OK);
            }
            WebViewActivity activity = web("id", "8", "title", "详情", "url", "http://web.example/Detail");
            // 签到 and 取消报到 tell the lists and reload the page
            page(activity, "getInfoText", "");
            assertEquals("8", sends(activity, m[0], "{\"" + m[1] + "\":\"8\",\"status\":\"5\"}", m[2] + "/sign", false).get(m[1]));
            waitFor(() -> "http://web.example/Detail".equals(last(activity)));
            assertTrue(refreshed());
            // remove_sign carries the row status "7" through to the route.
            assertEquals("7", sends(activity, m[0], "{\"" + m[1] + "\":\"8\",\"status\":\"7\"}", m[2] + "/remove_sign", false).get("status"));
            // 删除活动 closes the page
            assertEquals("8", sends(activity, m[0], "{\"" + m[1] + "\":\"8\",\"status\":\"8\"}", m[2] + "/remove", false).get(m[1]));
            // remove finishes the page, so the next module opens a fresh activity.
            waitFor(activity::isFinishing);
        }
        WebViewActivity activity = web("id", "12", "title", "员工认证", "url", "http://web.example/EmployeeVerify");
        assertEquals("3", sends(activity, "setPassBtn", "{\"per_id\":\"3\"}", "Myself/staff_pass", false).get("per_id"));
        // Type "0" sends reject without a dialog, with type "1". Type "1" asks for confirmation
        // and then sends reject without any type, as the next three lines show.
        assertEquals("1", sends(activity, "setOperateBtn", "{\"per_id\":\"3\",\"type\":\"0\"}", "Myself/reject", false).get("type"));
        sends(activity, "setOperateBtn", "{\"per_id\":\"4\",\"type\":\"1\"}", "Myself/reject", true);
        waitFor(() -> "4".equals(server.last("Myself/reject").params.get("per_id")));
        assertNull(server.last("Myself/reject").params.get("type"));
        assertEquals("13900000000", sends(activity, "setResetBtn", "{\"tel\":\"13900000000\"}", "Myself/password", true).get("tel"));
        assertEquals("5", sends(activity, "setAccountPass", "{\"id\":\"5\"}", "Myself/account_pass", false).get("id"));
        assertEquals("5", sends(activity, "setLoginPass", "{\"id\":\"5\"}", "Myself/register_pass", false).get("id"));
        assertEquals("2", sends(activity, "setCompanyReject", "{\"id\":\"5\",\"type\":\"2\"}", "Myself/register_reject", false).get("type"));
        assertEquals("6", sends(activity, "setSubMaterial", "{\"funds_detail_id\":\"6\"}", "Funds/update_material", false).get("funds_detail_id"));
        assertEquals("1", sends(activity, "setNeedsPAC", "{\"id\":\"7\",\"status\":\"1\"}", "DemandManage/update_demand", false).get("status"));
        assertEquals("7", sends(activity, "setNeedsDel", "{\"id\":\"7\"}", "DemandManage/del", true).get("id"));
        assertEquals("9", sends(activity, "setChildConfirm", "{\"school_id\":\"9\"}", "School/butt", false).get("school_id"));
        assertEquals("9", sends(activity, "setChildDel", "{\"school_id\":\"9\"}", "School/delete", true).get("school_id"));
        assertEquals("9", sends(activity, "setDriverConfirm", "{\"driving_id\":\"9\"}", "Drive/butt", false).get("driving_id"));
        assertEquals("9", sends(activity, "setDriverDel", "{\"driving_id\":\"9\"}", "Drive/delete", true).get("driving_id"));
        // none answered: each refusal shows the server's info and the page stays
        waitFor(() -> "no answer for Drive/delete".equals(toast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void locationHandlersUseTheFixAndTellThePage() throws Exception {
        // TalentVisitsList opens a visit with chack_get_location; 报到 needs the fix
        WebViewActivity noFix = web("id", "8", "title", "对接详情", "chack_get_location", "1", "url", "http://visits.example/VisitDetail");
        // No position properties are set yet, so sign-in only shows the toast and sends nothing.
        page(noFix, "setVisitBtn", "{\"visit_id\":\"8\",\"status\":\"4\"}");
        assertEquals("未获取当前位置信息,请稍后再试", toast());
        assertNull(server.last("Visit/button_chack"));
        System.setProperty("jdpersonnel.latitude", "32.43");
        System.setProperty("jdpersonnel.longitude", "119.57");
        System.setProperty("jdpersonnel.address", "中心路1号");
        System.setProperty("jdpersonnel.city", "示例市");
        File places = data.newFile("places.txt");
        // Each line is name|address|city|latitude|longitude. The property points the app at this
        // file.
        Files.write(places.toPath(), "市民中心|中心路1号|示例市|32.4300|119.5700\n人才大厦|人民路8号|示例市|32.4400|119.5800\n".getBytes(StandardCharsets.UTF_8));
        System.setProperty("jdpersonnel.places", places.getPath());
        answer("Visit/button_chack", OK);
        WebViewActivity visit = web("id", "8", "title", "对接详情", "chack_get_location", "1", "url", "http://visits.example/VisitDetail");
        // Same trick as in the module loop: a reply URL first, so the reload after sign-in is
        // visible.
        page(visit, "getVisitDetail", "");
        Map<String, String> check = sends(visit, "setVisitBtn", "{\"visit_id\":\"8\",\"status\":\"4\"}", "Visit/button_chack", false);
        assertEquals("中心路1号", check.get("sign_address"));
        assertEquals("32.43", check.get("latitude"));
        assertEquals("119.57", check.get("longitude"));
        assertEquals("4", check.get("status"));
        waitFor(() -> "http://visits.example/VisitDetail".equals(last(visit)));

        // Home's 每日打卡 (position_type 1): the fix goes to the page, then a chosen nearby place
        answer("AttendancePuch/check", OK);
        WebViewActivity punch = web("title", "每日打卡", "position_type", "1", "url", "http://h5.example/DailyPunch");
        // With position_type "1", the page is called on load with callCurAddress. That call
        // carries the current address from the properties.
        JSONArray call = js(shadowOf(view(punch)).getLastLoadedUrl());
        assertEquals("callCurAddress", call.getString(0));
        assertEquals("中心路1号", new JSONObject(call.getString(1)).getString("address"));
        page(punch, "setSelectAddress", "{}");
        View choose = punch.findViewById(R.id.webview_layout_choise_type_layout);
        assertEquals(View.VISIBLE, choose.getVisibility());
        ListView list = (ListView) punch.findViewById(R.id.webview_layout_choise_type_listview);
        // Three entries for the file's two places. Item 2 turns out to be the file's second line.
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        JSONObject chosen = new JSONObject(js(last(punch)).getString(1));
        assertEquals("人才大厦", chosen.getString("address"));
        // The chosen place is sent to the page with latitude_data as a number, 32.44 parsed from
        // "32.4400".
        assertEquals(32.44, chosen.getDouble("latitude_data"), 1e-9);
        assertEquals(View.GONE, choose.getVisibility());
        Map<String, String> sent = sends(punch, "setPunchBtn", "{\"address\":\"人才大厦\",\"latitude_data\":\"32.44\",\"longitude_data\":\"119.58\"}", "AttendancePuch/check", false);
        // The punch button sends the page's address under "keyword" and passes the coordinates
        // through unchanged.
        assertEquals("人才大厦", sent.get("keyword"));
        assertEquals("32.44", sent.get("latitude_data"));
        assertEquals("119.58", sent.get("longitude_data"));
        waitFor(() -> "http://h5.example/DailyPunch".equals(last(punch)));
    }

    @Test
    public void rightTextRecertifiesAndBroadcastsRefreshThePage() throws Exception {
        // PersonalInfo opens the service unit page with right_type 1
        answer("Myself/my_again", OK);
        WebViewActivity activity = web("id", "5", "title", "服务单位", "right_type", "1", "url", "http://portal.example/ServeUnit");
        page(activity, "getServeUnit", "");
        // The refreshWebData broadcast reloads the page, replacing the getter reply as the last
        // URL.
        activity.sendBroadcast(new Intent("action.refreshWebData"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://portal.example/ServeUnit", last(activity));
        TextView right = (TextView) activity.findViewById(R.id.base_layout_right_txt);
        assertEquals("重新认证", right.getText().toString());
        // Recertifying needs a confirmation. It then posts my_again with the user token, finishes,
        // starts the name check screen and broadcasts action.finishActivity.
        right.performClick();
        confirmDialog();
        waitFor(activity::isFinishing);
        assertEquals("tok", server.last("Myself/my_again").params.get("user_token"));
        assertEquals(PersonnelAuthNameCheckActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "action.finishActivity".equals(i.getAction())));

        // with no network the page waits for a tap on refresh
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The original network info is kept so it can be restored for the refresh.
        shadowOf(cm).setActiveNetworkInfo(null);
        WebViewActivity offline = web("title", "关于我们", "url", "http://web.example/AboutUs");
        // Offline, nothing is loaded and the no-network layout is shown instead.
        assertNull(last(offline));
        View noNetwork = offline.findViewById(R.id.webview_layout_no_network_layout);
        assertEquals(View.VISIBLE, noNetwork.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);
        // The refresh tap checks the network again, loads the URL and hides the layout.
        offline.findViewById(R.id.webview_layout_no_network_layout_refresh).performClick();
        assertEquals("http://web.example/AboutUs", last(offline));
        assertEquals(View.GONE, noNetwork.getVisibility());
    }

    @Test
    public void everyRegisteredHandlerRunsOnAFullPayload() throws Exception {
        WebViewActivity activity = web("id", "12", "title", "详情", "url", "http://web.example/Detail");
        StringBuilder data = new StringBuilder("{");
        for (java.lang.reflect.Field field : com.draroren.jdpersonnel.core.entity.WebJSEntity.class.getDeclaredFields()) {
            // Gives every WebJSEntity field a string value: "32.4" for names ending in _data, so
            // coordinates parse, and "5" for the rest.
            data.append('"').append(field.getName()).append("\":\"").append(field.getName().endsWith("_data") ? "32.4" : "5").append("\",");
        }
        // Replaces the trailing comma with the closing brace.
        data.setCharAt(data.length() - 1, '}');
        // Reads the view's private handler map by reflection, so every handler the activity
        // registered is called, not only the ones listed in the other tests.
        Map<String, ?> handlers = ReflectionHelpers.getField(view(activity), "handlers");
        assertTrue(handlers.size() > 60);
        for (String name : handlers.keySet()) {
            // The test passes if no handler throws on this payload.
            page(activity, name, data.toString());
            if (ShadowAlertDialog.getLatestAlertDialog() != null) {
                // Dismissing and resetting means the check for the next handler sees only a dialog
                // it opened itself.
                ShadowAlertDialog.getLatestAlertDialog().dismiss();
                ShadowAlertDialog.reset();
            }
        }
    }
}
