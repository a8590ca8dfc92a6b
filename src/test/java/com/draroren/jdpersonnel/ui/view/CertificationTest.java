/*
 * Walks the profile and certification screens through server replies queued with answer. It covers
 * the personal info edit with its school, education and service units, the identity list,
 * enterprise certification with its registration apply, talent certification and both talent card
 * forms. Each test opens screens with open, drives their views, then checks toasts, dialogs,
 * result codes and the params of the last call to each route. A chain of screens is followed by
 * popping the started intent with next and opening it, and for-result screens hand their results
 * back through receiveResult. Photo fields go through pickPhoto, which answers the picker with a
 * real PNG and waits for the upload.
 */
package com.draroren.jdpersonnel.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.ServerTest;
import com.draroren.jdpersonnel.core.entity.ServiceUnitEntity;
import com.draroren.jdpersonnel.core.entity.UniversityEntity;
import com.draroren.jdpersonnel.photopicker.PhotoPickerActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Personal info with its service units, identity list and certification, talent cards. */
public class CertificationTest extends ServerTest {

    /**
     * Success reply shared by the save and submit routes. Screens that finish on success toast
     * their own text rather than this info, as the personal info and card tests assert.
     */
    private static final String OK = "{\"status\":\"1\",\"info\":\"操作成功\",\"data\":\"\"}";
    /**
     * Reply for the certification submits; it carries a tel, and each submit screen then shows its
     * success dialog.
     */
    private static final String REVIEWER = "{\"status\":\"1\",\"info\":\"\",\"data\":{\"tel\":\"13900000000\"}}";
    /**
     * Reply for the enterprise name check. Its unit_id 61 comes back as the id sent by the info
     * check, the operator submit and the talent submit, so the later screens carry it over from
     * this reply.
     */
    private static final String ENTERPRISE = "{\"status\":\"1\",\"info\":\"\",\"data\":{\"unit_id\":\"61\",\"name\":\"扬州某某公司\",\"address\":\"仙女镇\"}}";

    /**
     * PNG made fresh for each test; its path is both the picker's result and the url of the upload
     * reply.
     */
    private File photo;

    @Before
    public void logInAndMakeAPhoto() throws Exception {
        login("5", "0");
        photo = data.newFile("photo.png");
        // An 8 by 6 RGB image is enough for ImageIO to write a valid PNG that the upload can send
        // as a file part.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", photo);
    }

    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }



    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Pops the next started intent and checks its screen. A second call returns the intent after
     * it, or null, which fails here.
     */
    private Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private AlertDialog dialog() {
        // The latest AlertDialog, or null if none has been shown.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /** Waits for the dialog that shows the message. */
    private AlertDialog dialog(String message) throws InterruptedException {
        // Also matches the message, so an older dialog that is still the latest does not end the
        // wait.
        waitFor(() -> dialog() != null && message.equals(message(dialog())));
        return dialog();
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Running the main looper lets the click's posted work happen before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the photo view, answers the picker with the test's image and waits for the upload's answer. */
    private void pickPhoto(Activity activity, int imageView, String imgId) throws Exception {
        // The reply is queued before the tap because the upload starts as soon as the picker
        // result arrives; its url points at the local file.
        answer("File/picture", "{\"status\":\"1\",\"info\":\"\",\"data\":{\"img_id\":\"" + imgId + "\",\"url\":\"" + photo.getPath() + "\"}}");
        click(activity, imageView);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // Only the low 16 bits are compared, so a request code with higher bits set still matches
        // 2017.
        assertEquals(2017, picker.requestCode & 0xffff);
        // Hands the picker's result back as a one-item path list under picker_result.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("picker_result", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        // The wait ends once the latest dialog is no longer showing. The checks then confirm a
        // multipart call with a file part and the user token.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.last("File/picture").parts.contains("file"));
        assertEquals("tok", server.last("File/picture").params.get("user_token"));
    }

    /** Waits until the route has been answered and the waiting dialog is gone. */
    private void answered(String route) throws InterruptedException {
        // Needs both conditions: the call has been recorded and no dialog is still showing, so the
        // screen has handled the reply before the caller reads its views.
        waitFor(() -> server.last(route) != null && !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Detail reply with two format slots, grade then is_mayor. format(DETAIL, "2", "1") shows the
     * education label for grade 2 and the unit row; ("", "0") leaves education unchosen and hides
     * that row.
     */
    private static final String DETAIL = "{\"status\":\"1\",\"info\":\"\",\"data\":{\"personnel_id\":\"31\",\"name\":\"张三\",\"tel\":\"13800000000\",\"is_tel\":\"1\","
            + "\"identity_card\":\"321088199001010011\",\"tag_name\":\"高层次人才\",\"university_id\":\"5\",\"university_name\":\"扬州大学\",\"grade\":\"%s\","
            + "\"major\":\"机械\",\"email\":\"a@b.cn\",\"is_email\":\"0\",\"introduced\":\"简介\",\"image\":\"88\",\"image_name\":\"\",\"is_mayor\":\"%s\"}}";

    @Test
    public void personalInfoShowsTheDetailAndSavesTheEdits() throws Exception {
        answer("Myself/my_detail", String.format(DETAIL, "2", "1"));
        answer("Myself/my_edit", OK);
        PersonalInfoActivity activity = open(PersonalInfoActivity.class, null);
        waitFor(() -> "张三".equals(text(activity, R.id.personal_info_layout_name)));
        assertEquals("13800000000", text(activity, R.id.personal_info_layout_tel));
        assertEquals("高层次人才", text(activity, R.id.personal_info_layout_tag));
        assertEquals("扬州大学", text(activity, R.id.personal_info_layout_school));
        assertEquals("硕士", text(activity, R.id.personal_info_layout_education));
        assertEquals("机械", text(activity, R.id.personal_info_layout_major_field));
        // Visible because is_mayor is "1" in this reply.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.personal_info_layout_attachment_unit_layout).getVisibility());

        click(activity, R.id.personal_info_layout_attachment_unit_layout);
        Intent unit = next(activity, WebViewActivity.class);
        // The row passes the detail's personnel_id as the id extra.
        assertEquals("31", unit.getStringExtra("id"));
        assertEquals("挂职单位", unit.getStringExtra("title"));
        click(activity, R.id.personal_info_layout_service_unit_layout);
        Intent service = next(activity, WebViewActivity.class);
        assertEquals("服务单位", service.getStringExtra("title"));
        assertEquals("1", service.getStringExtra("right_type"));

        click(activity, R.id.personal_info_layout_school_layout);
        ShadowActivity.IntentForResult school = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChoiseSchoolListActivity.class.getName(), school.intent.getComponent().getClassName());
        UniversityEntity picked = new UniversityEntity();
        picked.setId("6");
        picked.setName("南京大学");
        // Result code 2 carries the picked university. Its name replaces the school text at once,
        // and its id 6 is sent on save.
        shadowOf(activity).receiveResult(school.intent, 2, new Intent().putExtra("school", picked));
        assertEquals("南京大学", text(activity, R.id.personal_info_layout_school));

        click(activity, R.id.personal_info_layout_education_layout);
        ListView types = (ListView) activity.findViewById(R.id.personal_info_layout_choise_type_listview);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.personal_info_layout_choise_type_layout).getVisibility());
        // Position 2 shows its label here and is sent as grade "3" on save.
        types.performItemClick(null, 2, 2);
        assertEquals("博士", text(activity, R.id.personal_info_layout_education));
        // Each tap flips a switch: is_tel goes from "1" to "0" and is_email from "0" to "1", as
        // the saved params show.
        click(activity, R.id.personal_info_layout_tel_open_layout);
        click(activity, R.id.personal_info_layout_mailbox_open_layout);
        type(activity, R.id.personal_info_layout_major_field, "电气");
        // The uploaded img_id 99 replaces the detail's image 88 in the save.
        pickPhoto(activity, R.id.personal_info_layout_img, "99");

        click(activity, R.id.personal_info_layout_btn_commit);
        waitFor(activity::isFinishing);
        assertEquals("修改成功", toast());
        Map<String, String> sent = server.last("Myself/my_edit").params;
        assertEquals("99", sent.get("image"));
        assertEquals("6", sent.get("university_id"));
        assertEquals("3", sent.get("grade"));
        assertEquals("电气", sent.get("major"));
        assertEquals("0", sent.get("is_tel"));
        assertEquals("1", sent.get("is_email"));
        assertEquals("31", sent.get("personnel_id"));
    }

    @Test
    public void personalInfoNeedsAnEducationShowsAFailedLoadAndClosesOnReCertification() throws Exception {
        // A failed load toasts the reply's info text.
        answer("Myself/my_detail", "{\"status\":\"0\",\"info\":\"登录已过期\",\"data\":\"\"}");
        open(PersonalInfoActivity.class, null);
        waitFor(() -> "登录已过期".equals(toast()));

        // An empty grade leaves the placeholder, and is_mayor "0" hides the unit row.
        answer("Myself/my_detail", String.format(DETAIL, "", "0"));
        PersonalInfoActivity activity = open(PersonalInfoActivity.class, null);
        waitFor(() -> "张三".equals(text(activity, R.id.personal_info_layout_name)));
        assertEquals("请选择", text(activity, R.id.personal_info_layout_education));
        assertEquals(View.GONE, activity.findViewById(R.id.personal_info_layout_attachment_unit_layout).getVisibility());
        // Save is refused locally until an education is chosen, so no edit call is made.
        click(activity, R.id.personal_info_layout_btn_commit);
        assertEquals("请选择学历", toast());
        assertTrue(server.last("Myself/my_edit") == null);

        click(activity, R.id.personal_info_layout_service_unit_layout);
        WebViewActivity page = open(WebViewActivity.class, next(activity, WebViewActivity.class));
        assertEquals("重新认证", text(page, R.id.base_layout_right_txt));
        click(page, R.id.base_layout_right_txt);
        // Queued after the tap because the request goes out only when the confirm dialog's
        // positive button is pressed.
        answer("Myself/my_again", OK);
        press(dialog("新单位认证成功后，原单位将作为您的工作履历继续保留，认证标识会由原单位切换到新单位，是否继续？"), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        next(page, PersonnelAuthNameCheckActivity.class);
        // Re-certifying opens the talent name check and also finishes the personal info screen
        // that opened the web page.
        assertTrue(activity.isFinishing());
    }

    private View unitRow(Activity activity, int index) {
        // Rows are the children of the list container, in order.
        return ((ViewGroup) activity.findViewById(R.id.add_service_unit_layout_service_unit_list)).getChildAt(index);
    }

    @Test
    public void serviceUnitsArePickedFromTheEnterpriseListAndReturned() throws Exception {
        Intent opener = new Intent();
        opener.putExtra("service_unit_list", new ArrayList<ServiceUnitEntity>());
        // An empty list still produces one default row.
        AddServiceUnitActivity activity = open(AddServiceUnitActivity.class, opener);
        assertEquals("服务单位1", text(unitRow(activity, 0), R.id.service_unit_item_layout_item_name));
        click(activity, R.id.add_service_unit_layout_btn_commit);
        // Commit names the row that lacks a unit, and the only row cannot be deleted.
        assertEquals("请选择 服务单位1 的服务单位", toast());
        unitRow(activity, 0).findViewById(R.id.service_unit_item_layout_delete).performClick();
        assertEquals("至少要添加一个服务单位", toast());
        // The right text adds a row named by its position. A second row can be deleted, which
        // leaves one.
        click(activity, R.id.base_layout_right_txt);
        assertEquals("服务单位2", text(unitRow(activity, 1), R.id.service_unit_item_layout_item_name));
        unitRow(activity, 1).findViewById(R.id.service_unit_item_layout_delete).performClick();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.add_service_unit_layout_service_unit_list)).getChildCount());

        answer("Personnel/company_tag", "{\"status\":\"1\",\"info\":\"\",\"data\":[{\"id\":\"3\",\"name\":\"高新企业\"}]}");
        answer("Personnel/unit_lists", "{\"status\":\"1\",\"info\":\"\",\"data\":[{\"id\":\"41\",\"name\":\"甲公司\",\"tag_name\":\"高新企业\",\"address\":\"仙女镇\"},"
                + "{\"id\":\"42\",\"name\":\"乙公司\",\"tag_name\":\"\",\"address\":\"邵伯镇\"}]}");
        unitRow(activity, 0).findViewById(R.id.service_unit_item_layout_service_unit_layout).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(activity).getNextStartedActivityForResult();
        // A copy of the intent opens the list screen; the original is later passed to
        // receiveResult to match the pending request.
        ChoiseEnterpriseListActivity list = open(ChoiseEnterpriseListActivity.class, new Intent(choose.intent));
        ListView rows = (ListView) list.findViewById(R.id.choise_enterprise_list_layout_list);
        // The adapter counts 4 for the two listed units, and position 2 holds the second unit. The
        // tag filter starts on the all choice.
        waitFor(() -> rows.getAdapter().getCount() == 4 && "全部".equals(text(list, R.id.choise_enterprise_list_layout_screen_tag_txt)));
        View second = rows.getAdapter().getView(2, null, rows);
        assertEquals("乙公司", text(second, R.id.choise_enterprise_item_layout_name));
        // An empty tag_name shows the no-tag text.
        assertEquals("暂无标签", text(second, R.id.choise_enterprise_item_layout_tag));

        click(list, R.id.choise_enterprise_list_layout_screen_tag_layout);
        ((ListView) list.findViewById(R.id.choise_enterprise_list_layout_choise_type_listview)).performItemClick(null, 1, 1);
        answered("Personnel/unit_lists");
        waitFor(() -> "3".equals(server.last("Personnel/unit_lists").params.get("tag_id")));
        // The search text is trimmed before it is sent as name.
        type(list, R.id.choise_enterprise_list_layout_search_edit, " 乙 ");
        click(list, R.id.choise_enterprise_list_layout_search_btn);
        waitFor(() -> "乙".equals(server.last("Personnel/unit_lists").params.get("name")));
        waitFor(() -> rows.getAdapter().getCount() == 4 && !ShadowDialog.getLatestDialog().isShowing());
        // Choosing a unit sets result code 5 and finishes the list screen.
        rows.performItemClick(second, 2, 1);
        assertEquals(5, shadowOf(list).getResultCode());
        assertTrue(list.isFinishing());

        shadowOf(activity).receiveResult(choose.intent, 5, shadowOf(list).getResultIntent());
        assertEquals("乙公司", text(unitRow(activity, 0), R.id.service_unit_item_layout_service_unit));
        assertEquals("邵伯镇", text(unitRow(activity, 0), R.id.service_unit_item_layout_belong_towns));
        unitRow(activity, 0).findViewById(R.id.service_unit_item_layout_arrival_time_layout).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so the month index set here shows one higher in the row's
        // text.
        date.updateDate(2024, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024-3-5", text(unitRow(activity, 0), R.id.service_unit_item_layout_arrival_time));
        click(activity, R.id.add_service_unit_layout_btn_commit);
        // Unit and arrival time are set now, so the job is the remaining error.
        assertEquals("请输入 服务单位1 的职位", toast());
        ((EditText) unitRow(activity, 0).findViewById(R.id.service_unit_item_layout_job)).setText("技术顾问");
        click(activity, R.id.add_service_unit_layout_btn_commit);

        // Result code 6 returns the rows as a serializable list. The one unit carries the picked
        // enterprise 42, the arrival text and the job.
        assertEquals(6, shadowOf(activity).getResultCode());
        @SuppressWarnings("unchecked")
        List<ServiceUnitEntity> units = (List<ServiceUnitEntity>) shadowOf(activity).getResultIntent().getSerializableExtra("service_unit_list");
        assertEquals(1, units.size());
        assertEquals("42", units.get(0).getEnterpriseEntity().getId());
        assertEquals("2024-3-5", units.get(0).getArrive_time());
        assertEquals("技术顾问", units.get(0).getTask());
    }

    @Test
    public void identityListShowsEachRoleAndOpensItsStep() throws Exception {
        // Four entries covering role and status pairs: a role 2 admin with status 3, an enterprise
        // and a talent with status 1, and a talent with status 2.
        answer("Myself/lists", "{\"status\":\"1\",\"info\":\"\",\"data\":["
                + "{\"role\":\"2\",\"role_name\":\"镇级管理员\",\"status\":\"3\",\"tel\":\"13800000000\",\"name\":\"张三\",\"main\":\"仙女镇\"},"
                + "{\"role\":\"4\",\"role_name\":\"企业账号\",\"status\":\"1\"},"
                + "{\"role\":\"5\",\"role_name\":\"人才账号\",\"status\":\"1\"},"
                + "{\"role\":\"5\",\"role_name\":\"人才账号\",\"status\":\"2\",\"tel\":\"13800000000\",\"name\":\"张三\",\"main\":\"乙公司\",\"examine_tel\":\"13900000000\"}]}");
        IdentityAuthenticationListActivity activity = open(IdentityAuthenticationListActivity.class, null);
        ListView list = (ListView) activity.findViewById(R.id.identity_authentication_list_layout_list);
        // Waits because the list loads after the screen opens.
        waitFor(() -> list.getAdapter().getCount() == 4);
        View admin = list.getAdapter().getView(0, null, list);
        assertEquals("镇级管理员", text(admin, R.id.identity_authentication_item_layout_role));
        assertEquals("账号主体：仙女镇", text(admin, R.id.identity_authentication_item_layout_main));
        assertEquals("系统分配", text(admin, R.id.identity_authentication_item_layout_status));
        View enterprise = list.getAdapter().getView(1, null, list);
        assertEquals("点击认证企业账号", text(enterprise, R.id.identity_authentication_item_layout_default_hint));
        assertEquals("未认证", text(enterprise, R.id.identity_authentication_item_layout_status));
        assertEquals("待审核", text(list.getAdapter().getView(3, null, list), R.id.identity_authentication_item_layout_status));

        // Rows with status 1 open the name check for their role; the status 2 row shows a dialog
        // instead of opening a screen.
        list.performItemClick(enterprise, 1, 1);
        next(activity, EnterpriseAuthNameCheckActivity.class);
        list.performItemClick(null, 2, 2);
        next(activity, PersonnelAuthNameCheckActivity.class);
        list.performItemClick(null, 3, 3);
        assertEquals("正在等待企业操作员审核，可拨打操作员电话加急审核。", message(dialog()));

        // The refresh broadcast makes the screen load again, which shows up as a second
        // Myself/lists call.
        activity.sendBroadcast(new Intent("action.refreshData"));
        waitFor(() -> server.calls().stream().filter(c -> c.route.equals("Myself/lists")).count() == 2);
    }

    @Test
    public void enterpriseCertificationChecksTheNameTheInfoAndSendsTheOperator() throws Exception {
        EnterpriseAuthNameCheckActivity nameCheck = open(EnterpriseAuthNameCheckActivity.class, null);
        click(nameCheck, R.id.enterprise_auth_name_check_layout_btn_next);
        // An empty name is refused before any request.
        assertEquals("请输入企业全称", toast());
        answer("Index/enterprise", ENTERPRISE);
        type(nameCheck, R.id.enterprise_auth_name_check_layout_name, "扬州某某公司");
        click(nameCheck, R.id.enterprise_auth_name_check_layout_btn_next);
        waitFor(() -> shadowOf(nameCheck).peekNextStartedActivity() != null);
        assertEquals("扬州某某公司", server.last("Index/enterprise").params.get("name"));
        // The enterprise check sends type 1; the talent check sends 2 on the same route.
        assertEquals("1", server.last("Index/enterprise").params.get("type"));

        EnterpriseAuthInfoCheckActivity info = open(EnterpriseAuthInfoCheckActivity.class, next(nameCheck, EnterpriseAuthInfoCheckActivity.class));
        // The info screen shows the name and address from the check's reply.
        assertEquals("扬州某某公司", text(info, R.id.enterprise_auth_info_check_layout_name));
        assertEquals("仙女镇", text(info, R.id.enterprise_auth_info_check_layout_belong_towns));
        click(info, R.id.enterprise_auth_info_check_layout_btn_next);
        assertEquals("请输入企业统一信用代码", toast());
        // A refused info check toasts its info and stays open; the same fields are resent once the
        // reply is a success.
        answer("Index/enterprise_info", "{\"status\":\"0\",\"info\":\"信用代码不符\",\"data\":\"\"}");
        type(info, R.id.enterprise_auth_info_check_layout_uniform_credit_code, "91321000MA1");
        type(info, R.id.enterprise_auth_info_check_layout_legal_person, "李四");
        click(info, R.id.enterprise_auth_info_check_layout_btn_next);
        waitFor(() -> "信用代码不符".equals(toast()));
        answer("Index/enterprise_info", OK);
        click(info, R.id.enterprise_auth_info_check_layout_btn_next);
        waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
        assertEquals("61", server.last("Index/enterprise_info").params.get("id"));
        assertEquals("91321000MA1", server.last("Index/enterprise_info").params.get("credit"));
        assertEquals("李四", server.last("Index/enterprise_info").params.get("legal"));

        EnterpriseAuthOperatorInfoActivity operator = open(EnterpriseAuthOperatorInfoActivity.class, next(info, EnterpriseAuthOperatorInfoActivity.class));
        type(operator, R.id.enterprise_auth_operator_info_layout_name, "王五");
        type(operator, R.id.enterprise_auth_operator_info_layout_cardnum, "321088199001010022");
        click(operator, R.id.enterprise_auth_operator_info_layout_btn_commit);
        // The operator's ID photo is checked after the name and card number.
        assertEquals("请上传操作员身份证正面照", toast());
        pickPhoto(operator, R.id.enterprise_auth_operator_info_layout_cardnum_img, "99");
        answer("Index/accounts", REVIEWER);
        click(operator, R.id.enterprise_auth_operator_info_layout_btn_commit);
        AlertDialog done = dialog("已提交至镇级管理员审核，可拨打管理员电话加急审核。");
        Map<String, String> sent = server.last("Index/accounts").params;
        // The operator submit uses PUT, and the uploaded img_id goes out as image.
        assertEquals("PUT", server.last("Index/accounts").method);
        assertEquals("61", sent.get("id"));
        assertEquals("王五", sent.get("name"));
        assertEquals("321088199001010022", sent.get("identity_card"));
        assertEquals("99", sent.get("image"));
        // The submit also broadcasts the refresh action that the identity list reloads on.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "action.refreshData".equals(i.getAction())));
        // The negative button of the success dialog finishes the operator screen.
        press(done, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(operator.isFinishing());
    }

    @Test
    public void anUnknownEnterpriseNameLeadsToTheRegistrationApply() throws Exception {
        EnterpriseAuthNameCheckActivity nameCheck = open(EnterpriseAuthNameCheckActivity.class, null);
        type(nameCheck, R.id.enterprise_auth_name_check_layout_name, " 新公司 ");
        // A check that cannot reach the server does not say the name is unknown.
        String origin = System.getProperty("jdpersonnel.server");
        System.setProperty("jdpersonnel.server", "http://127.0.0.1:1");
        click(nameCheck, R.id.enterprise_auth_name_check_layout_btn_next);
        waitFor(() -> "网络请求失败，请稍后重试".equals(toast()));
        assertNull(dialog());
        // Restored before the next click, which has to reach the test server again.
        System.setProperty("jdpersonnel.server", origin);

        click(nameCheck, R.id.enterprise_auth_name_check_layout_btn_next);
        // No reply is queued for Index/enterprise in this test; the screen shows the unknown-name
        // dialog, and its positive button opens the registration apply.
        AlertDialog unknown = dialog("1.若企业全称有误，请重新输入；\n2.若企业全称无误，则系统中未登记该企业信息，您可以申请企业登记。");
        assertEquals("企业全称不存在", shadowOf(unknown).getTitle().toString());
        press(unknown, DialogInterface.BUTTON_POSITIVE);
        Intent opener = next(nameCheck, EnterpriseRegisterApplyActivity.class);
        // The name is passed on trimmed, and the name check finishes.
        assertEquals("新公司", opener.getStringExtra("name"));
        assertTrue(nameCheck.isFinishing());

        answer("Index/lists", "{\"status\":\"1\",\"info\":\"\",\"data\":[{\"id\":\"1\",\"name\":\"仙女镇\"},{\"id\":\"2\",\"name\":\"邵伯镇\"}]}");
        EnterpriseRegisterApplyActivity activity = open(EnterpriseRegisterApplyActivity.class, opener);
        // The town list must be loaded before a town can be picked from it.
        answered("Index/lists");
        assertEquals("新公司", text(activity, R.id.enterprise_register_apply_layout_name));
        type(activity, R.id.enterprise_register_apply_layout_uniform_credit_code, "91321000MA2");
        type(activity, R.id.enterprise_register_apply_layout_legal_person, "李四");
        type(activity, R.id.enterprise_register_apply_layout_legal_person_cardnum, "321088199001010033");
        click(activity, R.id.enterprise_register_apply_layout_btn_commit);
        // Commit checks run in order: town, then license photo, then operator ID photo.
        assertEquals("请选择所属乡镇", toast());
        click(activity, R.id.enterprise_register_apply_layout_belong_towns_layout);
        ((ListView) activity.findViewById(R.id.enterprise_register_apply_layout_choise_type_listview)).performItemClick(null, 1, 1);
        assertEquals("邵伯镇", text(activity, R.id.enterprise_register_apply_layout_belong_towns));
        type(activity, R.id.enterprise_register_apply_layout_enterprise_address, "邵伯镇大街1号");
        click(activity, R.id.enterprise_register_apply_layout_btn_commit);
        assertEquals("请上传营业执照照片", toast());
        pickPhoto(activity, R.id.enterprise_register_apply_layout_businesslicense_img, "71");
        type(activity, R.id.enterprise_register_apply_layout_operator_name, "王五");
        type(activity, R.id.enterprise_register_apply_layout_operator_cardnum, "321088199001010022");
        click(activity, R.id.enterprise_register_apply_layout_btn_commit);
        assertEquals("请上传操作员身份证正面照", toast());
        pickPhoto(activity, R.id.enterprise_register_apply_layout_operator_cardnum_img, "72");

        // A refused apply toasts its info. A success reply then shows the same review dialog as
        // the operator submit, with its own title.
        answer("Index/accounts_enterprise", "{\"status\":\"0\",\"info\":\"该企业已登记\",\"data\":\"\"}");
        click(activity, R.id.enterprise_register_apply_layout_btn_commit);
        waitFor(() -> "该企业已登记".equals(toast()));
        answer("Index/accounts_enterprise", REVIEWER);
        click(activity, R.id.enterprise_register_apply_layout_btn_commit);
        AlertDialog done = dialog("已提交至镇级管理员审核，可拨打管理员电话加急审核。");
        Map<String, String> sent = server.last("Index/accounts_enterprise").params;
        assertEquals("新公司", sent.get("unit_name"));
        assertEquals("2", sent.get("address"));
        assertEquals("邵伯镇大街1号", sent.get("address_detail"));
        assertEquals("321088199001010033", sent.get("legal_card"));
        assertEquals("71", sent.get("image"));
        assertEquals("72", sent.get("card_image"));
        assertEquals("提交成功", shadowOf(done).getTitle().toString());
        press(done, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void talentCertificationChecksTheEnterpriseAndSendsThePerson() throws Exception {
        // An enterprise not yet certified gets a dialog with the reply's info, and its positive
        // button finishes the name check.
        answer("Index/enterprise", "{\"status\":\"0\",\"info\":\"该企业尚未认证\",\"data\":\"\"}");
        PersonnelAuthNameCheckActivity refused = open(PersonnelAuthNameCheckActivity.class, null);
        type(refused, R.id.personnel_auth_name_check_layout_name, "乙公司");
        click(refused, R.id.personnel_auth_name_check_layout_btn_next);
        press(dialog("该企业尚未认证"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(refused.isFinishing());

        answer("Index/enterprise", ENTERPRISE);
        PersonnelAuthNameCheckActivity nameCheck = open(PersonnelAuthNameCheckActivity.class, null);
        type(nameCheck, R.id.personnel_auth_name_check_layout_name, "扬州某某公司");
        click(nameCheck, R.id.personnel_auth_name_check_layout_btn_next);
        waitFor(() -> shadowOf(nameCheck).peekNextStartedActivity() != null);
        // The talent name check sends type 2.
        assertEquals("2", server.last("Index/enterprise").params.get("type"));

        PersonnelAuthInfoActivity activity = open(PersonnelAuthInfoActivity.class, next(nameCheck, PersonnelAuthInfoActivity.class));
        type(activity, R.id.personnel_auth_info_layout_name, "张三");
        type(activity, R.id.personnel_auth_info_layout_cardnum, "321088199001010011");
        click(activity, R.id.personnel_auth_info_layout_btn_commit);
        // The ID photo is checked before department, leader and talent type.
        assertEquals("请上传身份证正面照", toast());
        pickPhoto(activity, R.id.personnel_auth_info_layout_cardnum_img, "99");
        type(activity, R.id.personnel_auth_info_layout_department, "研发部");
        type(activity, R.id.personnel_auth_info_layout_direct_leadership, "李四");
        click(activity, R.id.personnel_auth_info_layout_btn_commit);
        assertEquals("请选择人才类型", toast());
        click(activity, R.id.personnel_auth_info_layout_talent_type_layout);
        ((ListView) activity.findViewById(R.id.personnel_auth_info_layout_choise_type_listview)).performItemClick(null, 1, 1);
        assertEquals("引进人才", text(activity, R.id.personnel_auth_info_layout_talent_type));

        answer("Index/pensonnel", REVIEWER);
        click(activity, R.id.personnel_auth_info_layout_btn_commit);
        AlertDialog done = dialog("已提交至企业操作员审核，可拨打操作员电话加急审核。");
        // id 61 comes from the ENTERPRISE reply through the name check.
        Map<String, String> sent = server.last("Index/pensonnel").params;
        assertEquals("61", sent.get("id"));
        assertEquals("2", sent.get("type"));
        assertEquals("99", sent.get("image"));
        assertEquals("研发部", sent.get("depart"));
        assertEquals("李四", sent.get("leader"));
        press(done, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void jiangduTalentCardShowsAndSavesTheCardWithANewPhoto() throws Exception {
        answer("Myself/jd_card_detail", "{\"status\":\"1\",\"info\":\"\",\"data\":{\"jd_card\":\"JD001\",\"jd_card_name\":\"英才卡\",\"jd_card_bank\":\"农行\",\"jd_card_image\":\"55\",\"images\":\"\",\"personnel_id\":\"31\"}}");
        answer("Myself/jd_card_edit", OK);
        JiangduTalentCardActivity activity = open(JiangduTalentCardActivity.class, null);
        waitFor(() -> "JD001".equals(text(activity, R.id.jiangdu_talent_card_layout_cardnum)));
        assertEquals("英才卡", text(activity, R.id.jiangdu_talent_card_layout_cardname));
        assertEquals("农行", text(activity, R.id.jiangdu_talent_card_layout_cardbank));
        // A blank card number is refused locally.
        type(activity, R.id.jiangdu_talent_card_layout_cardnum, " ");
        click(activity, R.id.jiangdu_talent_card_layout_btn_commit);
        assertEquals("请输入卡号", toast());

        type(activity, R.id.jiangdu_talent_card_layout_cardnum, "JD002");
        // The new upload 99 replaces the detail's image 55, while name and bank go out unchanged.
        pickPhoto(activity, R.id.jiangdu_talent_card_layout_cardnum_img, "99");
        click(activity, R.id.jiangdu_talent_card_layout_btn_commit);
        waitFor(activity::isFinishing);
        assertEquals("修改成功", toast());
        Map<String, String> sent = server.last("Myself/jd_card_edit").params;
        assertEquals("JD002", sent.get("jd_card"));
        assertEquals("英才卡", sent.get("jd_card_name"));
        assertEquals("农行", sent.get("jd_card_bank"));
        assertEquals("99", sent.get("jd_card_image"));
        assertEquals("31", sent.get("personnel_id"));
    }

    @Test
    public void longchuanTalentCardShowsAFailedLoadAndSavesTheCard() throws Exception {
        // A failed load toasts the reply's info text.
        answer("Myself/card_detail", "{\"status\":\"0\",\"info\":\"暂无人才卡\",\"data\":\"\"}");
        open(LongchuanTalentCardActivity.class, null);
        waitFor(() -> "暂无人才卡".equals(toast()));

        answer("Myself/card_detail", "{\"status\":\"1\",\"info\":\"\",\"data\":{\"card\":\"LC001\",\"card_name\":\"龙川卡\",\"card_bank\":\"建行\",\"card_image\":\"56\",\"images\":\"\",\"personnel_id\":\"31\"}}");
        LongchuanTalentCardActivity activity = open(LongchuanTalentCardActivity.class, null);
        waitFor(() -> "LC001".equals(text(activity, R.id.longchuan_talent_card_layout_cardnum)));
        assertEquals("龙川卡", text(activity, R.id.longchuan_talent_card_layout_cardname));
        assertEquals("建行", text(activity, R.id.longchuan_talent_card_layout_cardbank));
        // A refused save toasts its info. With no new photo picked it still sent the detail's
        // image id 56.
        answer("Myself/card_edit", "{\"status\":\"0\",\"info\":\"卡号已被使用\",\"data\":\"\"}");
        type(activity, R.id.longchuan_talent_card_layout_cardbank, "中国银行");
        click(activity, R.id.longchuan_talent_card_layout_btn_commit);
        waitFor(() -> "卡号已被使用".equals(toast()));
        assertEquals("56", server.last("Myself/card_edit").params.get("card_image"));

        // After the upload the save sends 99, and the bank edit made before the refused save is
        // still sent.
        pickPhoto(activity, R.id.longchuan_talent_card_layout_cardnum_img, "99");
        answer("Myself/card_edit", OK);
        click(activity, R.id.longchuan_talent_card_layout_btn_commit);
        waitFor(activity::isFinishing);
        assertEquals("修改成功", toast());
        Map<String, String> sent = server.last("Myself/card_edit").params;
        assertEquals("LC001", sent.get("card"));
        assertEquals("中国银行", sent.get("card_bank"));
        assertEquals("99", sent.get("card_image"));
        assertEquals("31", sent.get("personnel_id"));
    }
}
