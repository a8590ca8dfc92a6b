/*
 * Runs the project-declaration screens end to end under Robolectric against a scripted server: the
 * project list and its intro web page, the declaration form and its checks, material pictures, and
 * the statistics and status lists. Each test logs in, primes a JSON reply per route with answer,
 * opens an activity, then waits on view state or recorded calls before asserting. What the app
 * sent is read back through server.calls() and server.last(route).params. Replies are primed
 * before the screen or action that sends the request, and main-looper idling lets posted work run
 * before the next check.
 */
package com.draroren.jdpersonnel.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.ServerTest;
import com.draroren.jdpersonnel.core.entity.ImageEntity;
import com.draroren.jdpersonnel.core.entity.MaterialEntity;
import com.draroren.jdpersonnel.photopicker.PhotoPickerActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class DeclarationTest extends ServerTest {

    /**
     * Success envelope with status "1" and empty data. The refusal cases below use status "0"
     * instead, and the screens then toast the info text and stay open.
     */
    private static final String OK = "{\"status\":\"1\",\"info\":\"操作成功\",\"data\":\"\"}";

    /**
     * The view is null until that fragment has been created and laid out, which is why every
     * caller first waits on page(...) != null.
     */
    private static View page(Activity activity, int pagerId, int index) {
        ViewPager pager = (ViewPager) activity.findViewById(pagerId);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }




    /**
     * Gathers one parameter from every recorded call to a route, in call order. A call without the
     * key adds null, so the size counts calls. For example, two get_project calls with type "1"
     * and "2" give both values in whichever order the pages sent them, which is why callers use
     * containsAll rather than equals.
     */
    private static List<String> sent(List<jdpersonnel.server.StubServer.Call> calls, String route, String key) {
        List<String> values = new ArrayList<>();
        for (jdpersonnel.server.StubServer.Call call : calls) {
            if (call.route.equals(route)) {
                values.add(call.params.get(key));
            }
        }
        return values;
    }

    /** The page acts as the JS side of the bridge: it calls a registered handler by name. */
    private void callPage(WebViewActivity web, String handler, String data) {
        ((BridgeWebView) web.findViewById(R.id.webview_layout_webview)).call(handler, data, "");
        // Idling here lets the handler's posted work, such as starting the next activity, finish
        // before the caller reads getNextStartedActivity.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Unlike performClick, this sends a real down/up pair through the decor view. Hit-testing
     * therefore decides which view gets the click, and a covering view can take a tap aimed at a
     * view beneath it.
     */
    private static void tap(Activity activity, View view) {
        // Idle first so layout has run and the location and size read below are current.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Aims at the view's centre: a view at window x 100 with width 40 is tapped at x 120.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        View root = activity.getWindow().getDecorView();
        // Both events share one timestamp and point, which the touched view treats as a single
        // click.
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    // ---------- projects and declaration ----------

    @Test
    public void declareAProjectFromTheListThroughItsIntroPage() throws Exception {
        // The first login argument matters to this flow: the statistics tests log in with "1"
        // instead.
        login("2", "1");
        // The first project has intro text and is_report "1"; the second has empty report_material
        // and is_report "0". These two drive the row differences asserted below.
        answer("ProjectReport/get_project", "{\"status\":\"1\",\"info\":\"\",\"data\":["
                + "{\"id\":\"5\",\"name\":\"领军人才项目\",\"report_material\":\"引进领军人才\",\"is_report\":\"1\"},"
                + "{\"id\":\"6\",\"name\":\"青年人才项目\",\"report_material\":\"\",\"is_report\":\"0\"}]}");
        DeclarationProjectListActivity list = open(DeclarationProjectListActivity.class, null);
        waitFor(() -> page(list, R.id.declaration_project_list_layout_viewpager, 0) != null
                && rows((ListView) page(list, R.id.declaration_project_list_layout_viewpager, 0).findViewById(R.id.declaration_project_item_layout_list)) == 2);
        // The list requests projects once per type, "1" and "2". Both calls must land before the
        // containsAll check is meaningful.
        waitFor(() -> sent(server.calls(), "ProjectReport/get_project", "type").size() == 2);
        assertTrue(sent(server.calls(), "ProjectReport/get_project", "type").containsAll(java.util.Arrays.asList("1", "2")));
        ListView listView = (ListView) page(list, R.id.declaration_project_list_layout_viewpager, 0).findViewById(R.id.declaration_project_item_layout_list);
        View first = row(listView, 0);
        View second = row(listView, 1);
        assertEquals("领军人才项目", text(first, R.id.declaration_project_list_item_layout_title));
        assertEquals("引进领军人才", text(first, R.id.declaration_project_list_item_layout_detail));
        assertEquals(View.VISIBLE, first.findViewById(R.id.declaration_project_list_item_layout_declare).getVisibility());
        // An empty report_material shows the placeholder intro. is_report "0" hides the declare
        // button but keeps the project-detail button shown.
        assertEquals("暂无简介", text(second, R.id.declaration_project_list_item_layout_detail));
        assertEquals(View.VISIBLE, second.findViewById(R.id.declaration_project_list_item_layout_project_detail).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.declaration_project_list_item_layout_declare).getVisibility());

        // The per-project declaration list opens with that row's project id and the current page's
        // type, "1" on page 0.
        second.findViewById(R.id.declaration_project_list_item_layout_declare_list).performClick();
        Intent declarations = shadowOf(list).getNextStartedActivity();
        assertEquals(DeclarationStatusListActivity.class.getName(), declarations.getComponent().getClassName());
        assertEquals("6", declarations.getStringExtra("project_id"));
        assertEquals("1", declarations.getStringExtra("type"));

        // List positions run one ahead of the data index: position 1 is data row 0, here project
        // 5. The same offset is used for every list below.
        listView.performItemClick(first, 1, 0);
        Intent intro = shadowOf(list).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals("5", intro.getStringExtra("id"));
        assertEquals("项目介绍", intro.getStringExtra("title"));

        WebViewActivity web = open(WebViewActivity.class, intro);
        BridgeWebView page = (BridgeWebView) web.findViewById(R.id.webview_layout_webview);
        // The page asks for the intro through the bridge with callback id "cb1". The reply is
        // pushed back into the page as a loaded javascript URL carrying escaped JSON, so the
        // escaped id 5 in the last loaded URL shows the project id reached the page.
        page.call("getProjectIntro", "", "cb1");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("\\\"id\\\":\\\"5\\\""));
        // The page hands native code the project and its town. Native code answers by starting the
        // add-declaration form, and the address id and name become the form's town fields.
        callPage(web, "setAddProApply", "{\"id\":\"5\",\"name\":\"领军人才项目\",\"address\":\"3\",\"address_name\":\"仙女镇\"}");
        Intent add = shadowOf(web).getNextStartedActivity();
        assertEquals(AddProjectDeclarationActivity.class.getName(), add.getComponent().getClassName());

        // Sub-types 51 and 52, two materials, and a successful submit are primed before the form
        // opens. The form loads sub-types as soon as it starts.
        answer("ProjectReport/get_son_project", "{\"status\":\"1\",\"info\":\"\",\"data\":[{\"id\":\"51\",\"name\":\"创业类\"},{\"id\":\"52\",\"name\":\"创新类\"}]}");
        answer("ProjectReport/get_project_material_by_id", "{\"status\":\"1\",\"info\":\"\",\"data\":["
                + "{\"material_id\":\"71\",\"name\":\"身份证\"},{\"material_id\":\"72\",\"name\":\"学历证书\"}]}");
        answer("ProjectReport/add_project_report", OK);
        AddProjectDeclarationActivity activity = open(AddProjectDeclarationActivity.class, add);
        View sonType = activity.findViewById(R.id.add_project_declaration_layout_project_son_type_layout);
        // The sub-type row only becomes visible once get_son_project returns sub-types. That
        // request carries pid = 5, the parent project.
        waitFor(() -> sonType.getVisibility() == View.VISIBLE);
        assertEquals("5", server.last("ProjectReport/get_son_project").params.get("pid"));
        // android.R.id.content is used as a root so the lookup covers the whole activity layout.
        assertEquals("申报项目：领军人才项目", text(activity.findViewById(android.R.id.content), R.id.add_project_declaration_layout_project_name));
        assertEquals("仙女镇", text(activity.findViewById(android.R.id.content), R.id.add_project_declaration_layout_belong_towns));

        sonType.performClick();
        ListView types = (ListView) activity.findViewById(R.id.add_project_declaration_layout_choise_type_listview);
        assertEquals("请选择项目子分类", text(activity.findViewById(android.R.id.content), R.id.add_project_declaration_layout_choise_type_title));
        // Position 1 picks the second sub-type, id 52. Choosing a sub-type reloads the materials
        // for that sub-type rather than for the parent project, as the project_id asserted below
        // shows.
        types.performItemClick(null, 1, 1);
        assertEquals("创新类", text(activity.findViewById(android.R.id.content), R.id.add_project_declaration_layout_project_son_type));
        ViewGroup materials = (ViewGroup) activity.findViewById(R.id.add_project_declaration_layout_materials_layout);
        waitFor(() -> materials.getChildCount() == 2);
        assertEquals("52", server.last("ProjectReport/get_project_material_by_id").params.get("project_id"));
        assertEquals("身份证", text(materials.getChildAt(0), R.id.project_material_item_layout_name));
        // A material with no pictures shows the upload prompt as its status.
        assertEquals("请上传照片", text(materials.getChildAt(0), R.id.project_material_item_layout_status));

        // A material row opens its pictures; the pictures come back with result 5.
        materials.getChildAt(1).findViewById(R.id.project_material_item_layout_parent).performClick();
        // The row's request passes its MaterialEntity under "entity". The activity expects it back
        // under "material_entity" with result code 5.
        ShadowActivity.IntentForResult pictures = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddDeclarationMaterialPictureActivity.class.getName(), pictures.intent.getComponent().getClassName());
        MaterialEntity material = (MaterialEntity) pictures.intent.getSerializableExtra("entity");
        assertEquals("72", material.getMaterial_id());
        material.setLists(java.util.Arrays.asList(image("81"), image("82")));
        // The returned entity now carries images 81 and 82, and the row's status text changes to
        // report two photos.
        shadowOf(activity).receiveResult(pictures.intent, 5, new Intent().putExtra("material_entity", material));
        assertEquals("已上传2张照片", text(materials.getChildAt(1), R.id.project_material_item_layout_status));

        ((EditText) activity.findViewById(R.id.add_project_declaration_layout_name)).setText("李四");
        ((EditText) activity.findViewById(R.id.add_project_declaration_layout_tel)).setText("13900000000");
        ((EditText) activity.findViewById(R.id.add_project_declaration_layout_cardnum)).setText("321088199001010011");
        ((EditText) activity.findViewById(R.id.add_project_declaration_layout_school)).setText("扬州大学");
        // The education row fills the same choice ListView used for sub-types. Position 1
        // therefore picks the second education entry, and that choice is sent as grade "2".
        activity.findViewById(R.id.add_project_declaration_layout_education_layout).performClick();
        types.performItemClick(null, 1, 1);
        assertEquals("硕士", text(activity.findViewById(android.R.id.content), R.id.add_project_declaration_layout_education));
        ((EditText) activity.findViewById(R.id.add_project_declaration_layout_declare_company)).setText("江都机械厂");
        ((EditText) activity.findViewById(R.id.add_project_declaration_layout_task)).setText("工程师");
        activity.findViewById(R.id.add_project_declaration_layout_btn_commit).performClick();
        // A successful submit toasts and finishes the form, so waiting on isFinishing marks the
        // request's completion.
        waitFor(() -> activity.isFinishing());
        assertEquals("添加成功", toast());
        java.util.Map<String, String> params = server.last("ProjectReport/add_project_report").params;
        // address comes from the intro page, project_pid is the parent project 5, and project_id
        // is the picked sub-type 52.
        assertEquals("3", params.get("address"));
        assertEquals("5", params.get("project_pid"));
        assertEquals("52", params.get("project_id"));
        assertEquals("李四", params.get("user_name"));
        assertEquals("2", params.get("grade"));
        assertEquals("江都机械厂", params.get("unit"));
        assertEquals("工程师", params.get("post"));
        // material is sent as a JSON array in material order. A material without pictures sends
        // img "", and one with pictures sends its img ids joined by commas, so images 81 and 82
        // give "81,82".
        com.alibaba.fastjson.JSONArray sentMaterials = com.alibaba.fastjson.JSON.parseArray(params.get("material"));
        assertEquals("71", sentMaterials.getJSONObject(0).getString("material_id"));
        assertEquals("", sentMaterials.getJSONObject(0).getString("img"));
        assertEquals("72", sentMaterials.getJSONObject(1).getString("material_id"));
        assertEquals("81,82", sentMaterials.getJSONObject(1).getString("img"));
    }

    @Test
    public void declarationChecksEachFieldAndShowsARefusal() throws Exception {
        login("2", "1");
        answer("ProjectReport/get_project_material_by_id", "{\"status\":\"1\",\"info\":\"\",\"data\":[{\"material_id\":\"71\",\"name\":\"身份证\"}]}");
        // These extras are the keys the form reads directly, so this test opens the form without
        // going through the list and web page.
        Intent add = new Intent().putExtra("id", "5").putExtra("pro_name", "领军人才项目").putExtra("address_id", "3").putExtra("address_name", "仙女镇");
        AddProjectDeclarationActivity activity = open(AddProjectDeclarationActivity.class, add);
        ViewGroup materials = (ViewGroup) activity.findViewById(R.id.add_project_declaration_layout_materials_layout);
        // No sub-types (the stand-in refuses get_son_project): the row stays hidden, the project's own materials load.
        waitFor(() -> materials.getChildCount() == 1);
        // No get_son_project reply is primed, so the sub-type row stays hidden and materials load
        // for the parent project 5 itself.
        assertEquals(View.GONE, activity.findViewById(R.id.add_project_declaration_layout_project_son_type_layout).getVisibility());
        assertEquals("5", server.last("ProjectReport/get_project_material_by_id").params.get("project_id"));

        // 取消 closes the picker (a tap on it reaches the dimmed overlay).
        activity.findViewById(R.id.add_project_declaration_layout_education_layout).performClick();
        // Tapping the education row shows the shared choice overlay. A real tap on the cancel
        // button must hide it again.
        View picker = activity.findViewById(R.id.add_project_declaration_layout_choise_type_layout);
        assertEquals(View.VISIBLE, picker.getVisibility());
        tap(activity, activity.findViewById(R.id.add_project_declaration_layout_choise_type_cancel));
        assertEquals(View.GONE, picker.getVisibility());

        View commit = activity.findViewById(R.id.add_project_declaration_layout_btn_commit);
        // Fields in the order the form checks them. The 0 entry marks education, which is chosen
        // from the picker rather than typed.
        int[] fields = {R.id.add_project_declaration_layout_name, R.id.add_project_declaration_layout_tel,
                R.id.add_project_declaration_layout_cardnum, R.id.add_project_declaration_layout_school, 0,
                R.id.add_project_declaration_layout_declare_company, R.id.add_project_declaration_layout_task};
        String[] refusals = {"请输入申报人姓名", "请输入申报人手机号", "请输入身份证号", "请输入学校名称", "请选择学历", "请输入申报人单位", "请输入申报人职位"};
        // Each commit is refused with the message for the first field still empty, and that field
        // is then filled. Step i therefore checks refusal i, and when step 4 reaches education it
        // picks position 0, which later sends grade "1".
        for (int i = 0; i < fields.length; i++) {
            commit.performClick();
            assertEquals(refusals[i], toast());
            if (fields[i] == 0) {
                activity.findViewById(R.id.add_project_declaration_layout_education_layout).performClick();
                ((ListView) activity.findViewById(R.id.add_project_declaration_layout_choise_type_listview)).performItemClick(null, 0, 0);
            } else {
                ((EditText) activity.findViewById(fields[i])).setText("值" + i);
            }
        }
        // No submit request left the form while any field was still empty.
        assertNull(server.last("ProjectReport/add_project_report"));

        // A status "0" reply makes the form toast the server's info and stay open rather than
        // finish.
        answer("ProjectReport/add_project_report", "{\"status\":\"0\",\"info\":\"该人员已申报\",\"data\":\"\"}");
        commit.performClick();
        waitFor(() -> "该人员已申报".equals(toast()));
        assertEquals("1", server.last("ProjectReport/add_project_report").params.get("grade"));
        assertFalse(activity.isFinishing());

        // Where sub-types are offered, one must be picked first.
        answer("ProjectReport/get_son_project", "{\"status\":\"1\",\"info\":\"\",\"data\":[{\"id\":\"51\",\"name\":\"创业类\"}]}");
        AddProjectDeclarationActivity withTypes = open(AddProjectDeclarationActivity.class, add);
        waitFor(() -> withTypes.findViewById(R.id.add_project_declaration_layout_project_son_type_layout).getVisibility() == View.VISIBLE);
        withTypes.findViewById(R.id.add_project_declaration_layout_btn_commit).performClick();
        assertEquals("请选择项目子分类", toast());
    }

    // ---------- material pictures ----------

    private File photo() throws Exception {
        // Writes a real 4x4 RGB PNG under the data folder's root, so the picker result points at a
        // decodable image file.
        File file = new File(data.getRoot(), "photo.png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /**
     * Builds a successful File/picture reply that carries the given img_id and a matching image
     * url.
     */
    private static String uploaded(String id) {
        return "{\"status\":\"1\",\"info\":\"\",\"data\":{\"img_id\":\"" + id + "\",\"url\":\"http://img.example/" + id + ".jpg\"}}";
    }

    /** Taps a slot, answers the photo picker (request 2017) with the file, and lets the upload finish. */
    private void pickPhoto(Activity activity, int slot, File photo) throws Exception {
        activity.findViewById(slot).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        // The picker result carries the chosen file paths under "picker_result" with RESULT_OK,
        // which starts the upload.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", paths));
        // The upload runs behind a dialog. Waiting for the latest dialog to close marks the
        // upload's end, and this relies on the upload having shown one.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Keeps the list order, so an equality check also checks slot order.
     */
    private static List<String> ids(List<ImageEntity> images) {
        List<String> ids = new ArrayList<>();
        for (ImageEntity image : images) {
            ids.add(image.getImg_id());
        }
        return ids;
    }

    @Test
    public void materialPicturesAreReplacedDeletedAddedAndReturned() throws Exception {
        login("2", "1");
        // Prefilled pictures 81 and 82 fill slots one and two when the screen opens.
        MaterialEntity material = new MaterialEntity();
        material.setMaterial_id("72");
        material.setName("学历证书");
        material.setLists(java.util.Arrays.asList(image("81"), image("82")));
        AddDeclarationMaterialPictureActivity activity = open(AddDeclarationMaterialPictureActivity.class, new Intent().putExtra("entity", material));
        assertEquals("学历证书", ((TextView) activity.findViewById(R.id.base_layout_title)).getText().toString());
        File photo = photo();

        answer("File/picture", uploaded("91"));
        // Picking into the filled slot one replaces picture 81 with the uploaded 91. The upload is
        // multipart with a "file" part and carries user_token.
        pickPhoto(activity, R.id.add_declaration_material_picture_layout_imgone, photo);
        jdpersonnel.server.StubServer.Call upload = server.last("File/picture");
        assertTrue(upload.parts.contains("file"));
        assertEquals("tok", upload.params.get("user_token"));
        // Deleting slot two drops 82. Slot three then takes the uploaded 93, so the slots end up
        // holding 91 and 93.
        activity.findViewById(R.id.add_declaration_material_picture_layout_imgtwo_delete).performClick();
        answer("File/picture", uploaded("93"));
        pickPhoto(activity, R.id.add_declaration_material_picture_layout_imgthree, photo);

        // Saving through the title's right text finishes with result code 5. It returns the same
        // material id with its pictures in slot order.
        activity.findViewById(R.id.base_layout_right_txt).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(5, shadowOf(activity).getResultCode());
        MaterialEntity back = (MaterialEntity) shadowOf(activity).getResultIntent().getSerializableExtra("material_entity");
        assertEquals("72", back.getMaterial_id());
        assertEquals(java.util.Arrays.asList("91", "93"), ids(back.getLists()));
    }

    @Test
    public void uploadedMaterialPicturesAreChangedFromTheDeclarationDetail() throws Exception {
        login("2", "1");
        WebViewActivity web = open(WebViewActivity.class, new Intent().putExtra("id", "61").putExtra("title", "申报详情").putExtra("url", "http://web.example/ProjectDetail"));
        // The detail page hands over report, material and project-material ids. Native code then
        // starts the update screen with them.
        callPage(web, "setApplyUploadPic", "{\"report_id\":\"61\",\"material_name\":\"学历证书\",\"material_id\":\"72\",\"project_material_id\":\"172\"}");
        Intent update = shadowOf(web).getNextStartedActivity();
        assertEquals(UpdateDeclarationMaterialPictureActivity.class.getName(), update.getComponent().getClassName());

        answer("ProjectReport/get_report_material_by_id", "{\"status\":\"1\",\"info\":\"\",\"data\":["
                + "{\"img_id\":\"81\",\"img_url\":\"http://img.example/81.jpg\"},{\"img_id\":\"82\",\"img_url\":\"http://img.example/82.jpg\"}]}");
        answer("ProjectReport/add_material", OK);
        UpdateDeclarationMaterialPictureActivity activity = open(UpdateDeclarationMaterialPictureActivity.class, update);
        assertEquals("学历证书", ((TextView) activity.findViewById(R.id.base_layout_title)).getText().toString());
        // The screen loads its current pictures behind a dialog, so the test waits for both the
        // request and the dialog before changing slots.
        waitFor(() -> server.last("ProjectReport/get_report_material_by_id") != null && !ShadowDialog.getLatestDialog().isShowing());
        java.util.Map<String, String> asked = server.last("ProjectReport/get_report_material_by_id").params;
        assertEquals("61", asked.get("report_id"));
        assertEquals("72", asked.get("material_id"));
        assertEquals("172", asked.get("project_material_id"));

        // Deleting slot one drops 81 and picture 93 goes into slot three. The save therefore sends
        // the remaining ids in slot order, "82,93".
        activity.findViewById(R.id.update_declaration_material_picture_layout_imgone_delete).performClick();
        answer("File/picture", uploaded("93"));
        pickPhoto(activity, R.id.update_declaration_material_picture_layout_imgthree, photo());
        activity.findViewById(R.id.base_layout_right_txt).performClick();
        waitFor(() -> activity.isFinishing());
        assertEquals("添加成功", toast());
        java.util.Map<String, String> saved = server.last("ProjectReport/add_material").params;
        assertEquals("82,93", saved.get("img"));
        assertEquals("61", saved.get("report_id"));
        assertEquals("172", saved.get("project_material_id"));
        // After a successful save the last broadcast sent is the refreshWebData action.
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("action.refreshWebData", broadcasts.get(broadcasts.size() - 1).getAction());
    }

    @Test
    public void refusedUploadsAndSavesShowTheServersInfo() throws Exception {
        login("2", "1");
        MaterialEntity material = new MaterialEntity();
        // This material has only a name: no id and no prefilled pictures.
        material.setName("身份证");
        AddDeclarationMaterialPictureActivity add = open(AddDeclarationMaterialPictureActivity.class, new Intent().putExtra("entity", material));
        answer("File/picture", "{\"status\":\"0\",\"info\":\"图片格式错误\",\"data\":\"\"}");
        // A refused upload toasts the server's info and leaves the slot empty. Saving then returns
        // an empty list, not null.
        pickPhoto(add, R.id.add_declaration_material_picture_layout_imgone, photo());
        assertEquals("图片格式错误", toast());
        add.findViewById(R.id.base_layout_right_txt).performClick();
        assertTrue(((MaterialEntity) shadowOf(add).getResultIntent().getSerializableExtra("material_entity")).getLists().isEmpty());

        answer("ProjectReport/add_material", "{\"status\":\"0\",\"info\":\"申报已结束\",\"data\":\"\"}");
        // No pictures are primed for this screen. The save therefore sends img "", and the "0"
        // reply keeps the screen open with the info toasted.
        UpdateDeclarationMaterialPictureActivity update = open(UpdateDeclarationMaterialPictureActivity.class,
                new Intent().putExtra("report_id", "61").putExtra("material_name", "身份证").putExtra("material_id", "71").putExtra("project_material_id", "171"));
        update.findViewById(R.id.base_layout_right_txt).performClick();
        waitFor(() -> "申报已结束".equals(toast()));
        assertEquals("", server.last("ProjectReport/add_material").params.get("img"));
        assertFalse(update.isFinishing());
    }

    // ---------- declaration statistics ----------

    @Test
    public void declarationStatisticsFilterAndOpenATownsDeclarations() throws Exception {
        // Statistics are opened after a login with "1" as the first argument.
        login("1", "1");
        // The second town has an empty name, which the row shows as a placeholder.
        answer("ProjectReport/get_area_project", "{\"status\":\"1\",\"info\":\"\",\"data\":["
                + "{\"id\":\"3\",\"name\":\"仙女镇\",\"all_num\":\"5\",\"suc_num\":\"3\"},{\"id\":\"4\",\"name\":\"\",\"all_num\":\"2\",\"suc_num\":\"0\"}]}");
        // Funds/get_son_project supplies the project filter choices, and it is requested once per
        // type just like the area counts.
        answer("Funds/get_son_project", "{\"status\":\"1\",\"info\":\"\",\"data\":[{\"id\":\"31\",\"name\":\"创业类\"},{\"id\":\"32\",\"name\":\"创新类\"}]}");
        ProjectDeclarationStatisticsActivity activity = open(ProjectDeclarationStatisticsActivity.class, null);
        // All four conditions must hold before asserting: the page is built, two rows are shown,
        // and both types have been requested from both routes.
        waitFor(() -> page(activity, R.id.project_declaration_statistics_layout_viewpager, 0) != null
                && rows((ListView) page(activity, R.id.project_declaration_statistics_layout_viewpager, 0).findViewById(R.id.project_declaration_item_layout_list)) == 2
                && sent(server.calls(), "Funds/get_son_project", "type").size() == 2
                && sent(server.calls(), "ProjectReport/get_area_project", "type").size() == 2);
        // The year filter starts at the current year, and both type requests send it.
        String year = Calendar.getInstance().get(Calendar.YEAR) + "";
        assertTrue(sent(server.calls(), "ProjectReport/get_area_project", "type").containsAll(java.util.Arrays.asList("1", "2")));
        assertEquals(java.util.Arrays.asList(year, year), sent(server.calls(), "ProjectReport/get_area_project", "year"));
        View page = page(activity, R.id.project_declaration_statistics_layout_viewpager, 0);
        ListView list = (ListView) page.findViewById(R.id.project_declaration_item_layout_list);
        assertEquals(year, text(page, R.id.project_declaration_item_layout_screen_layout_year_txt));
        assertEquals("仙女镇", text(row(list, 0), R.id.project_declaration_statistics_item_layout_name));
        // suc_num and all_num are shown inside fixed text, so "3" and "5" appear with a prefix and
        // a suffix.
        assertEquals("材料已完成3", text(row(list, 0), R.id.project_declaration_statistics_item_layout_suc_num));
        assertEquals("共5项申报", text(row(list, 0), R.id.project_declaration_statistics_item_layout_all_num));
        assertEquals("暂无名称", text(row(list, 1), R.id.project_declaration_statistics_item_layout_name));

        ListView picker = (ListView) page.findViewById(R.id.project_declaration_item_layout_choise_type_listview);
        page.findViewById(R.id.project_declaration_item_layout_screen_year_layout).performClick();
        assertEquals("请选择拨付年度", text(page, R.id.project_declaration_item_layout_choise_type_title));
        String lastYear = (Calendar.getInstance().get(Calendar.YEAR) - 1) + "";
        // In this year list, position 6 is the year before the current one. Choosing it closes the
        // overlay and resends the counts with that year.
        picker.performItemClick(null, 6, 6);
        assertEquals(lastYear, text(page, R.id.project_declaration_item_layout_screen_layout_year_txt));
        assertEquals(View.GONE, page.findViewById(R.id.project_declaration_item_layout_choise_type_layout).getVisibility());
        waitFor(() -> lastYear.equals(server.last("ProjectReport/get_area_project").params.get("year")));
        page.findViewById(R.id.project_declaration_item_layout_screen_project_layout).performClick();
        // The project list starts with an all-projects entry at position 0. Position 2 is
        // therefore the second sub-type, id 32.
        assertEquals("全部项目", ((com.draroren.jdpersonnel.core.entity.TypeEntity) picker.getAdapter().getItem(0)).getName());
        picker.performItemClick(null, 2, 2);
        assertEquals("创新类", text(page, R.id.project_declaration_item_layout_screen_layout_project_txt));
        // Filters combine: the request for project 32 keeps page 0's type "1" and the year picked
        // earlier.
        waitFor(() -> "32".equals(server.last("ProjectReport/get_area_project").params.get("project_id")));
        java.util.Map<String, String> filtered = server.last("ProjectReport/get_area_project").params;
        assertEquals("1", filtered.get("type"));
        assertEquals(lastYear, filtered.get("year"));

        waitFor(() -> rows(list) == 2);
        // With the one-place offset, position 1 is town 3. Its status list opens with the town id
        // and the page's type.
        list.performItemClick(row(list, 0), 1, 0);
        Intent town = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeclarationStatusListActivity.class.getName(), town.getComponent().getClassName());
        assertEquals("3", town.getStringExtra("address_id"));
        assertEquals("1", town.getStringExtra("type"));
        // The second tab button switches the pager to page 1.
        activity.findViewById(R.id.project_declaration_statistics_layout_mainland_personnel).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.project_declaration_statistics_layout_viewpager)).getCurrentItem());

        answer("ProjectReport/project_report_list", "{\"status\":\"1\",\"info\":\"\",\"data\":["
                + "{\"id\":\"61\",\"project_id\":\"5\",\"title\":\"领军人才项目\",\"content\":\"李四 江都机械厂\",\"report_time\":\"2024-03-01\",\"status\":\"1\"},"
                + "{\"id\":\"62\",\"project_id\":\"6\",\"title\":\"青年人才项目\",\"content\":\"王五\",\"report_time\":\"\",\"status\":\"0\"}]}");
        // The status list reuses the town intent. With no project id in that intent it sends
        // project_id as "".
        DeclarationStatusListActivity declarations = open(DeclarationStatusListActivity.class, town);
        ListView declared = (ListView) declarations.findViewById(R.id.declaration_status_list_layout_list);
        waitFor(() -> rows(declared) == 2);
        java.util.Map<String, String> asked = server.last("ProjectReport/project_report_list").params;
        assertEquals("3", asked.get("address_id"));
        assertEquals("1", asked.get("type"));
        assertEquals("", asked.get("project_id"));
        View first = row(declared, 0);
        assertEquals("领军人才项目", text(first, R.id.declaration_status_item_layout_name));
        assertEquals("李四 江都机械厂", text(first, R.id.declaration_status_item_layout_title));
        assertEquals("申报时间：2024-03-01", text(first, R.id.declaration_status_item_layout_time));
        // Status "1" and "0" are shown as the two completion texts, and an empty report_time is
        // shown as a placeholder.
        assertEquals("材料已完成", text(first, R.id.declaration_status_item_layout_status));
        assertEquals("暂无申报时间", text(row(declared, 1), R.id.declaration_status_item_layout_time));
        assertEquals("材料未完成", text(row(declared, 1), R.id.declaration_status_item_layout_status));
        first.findViewById(R.id.declaration_status_item_layout_project_detail).performClick();
        // The row's project-detail button opens the intro for the row's project_id, 5, rather than
        // for the record id 61.
        assertEquals("5", shadowOf(declarations).getNextStartedActivity().getStringExtra("id"));
        // Position 2 is data row 1. Tapping it opens the declaration detail page for record 62.
        declared.performItemClick(row(declared, 1), 2, 1);
        Intent detail = shadowOf(declarations).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("62", detail.getStringExtra("id"));
        assertEquals("申报详情", detail.getStringExtra("title"));
    }

    @Test
    public void statisticsWithoutAnswersShowNoDataAndNoProjects() throws Exception {
        login("1", "1");
        // No replies are primed here, so the list stays hidden and the no-data view shows.
        ProjectDeclarationStatisticsActivity activity = open(ProjectDeclarationStatisticsActivity.class, null);
        waitFor(() -> page(activity, R.id.project_declaration_statistics_layout_viewpager, 0) != null
                && page(activity, R.id.project_declaration_statistics_layout_viewpager, 0).findViewById(R.id.project_declaration_item_layout_nodata).getVisibility() == View.VISIBLE);
        View page = page(activity, R.id.project_declaration_statistics_layout_viewpager, 0);
        assertEquals(View.GONE, page.findViewById(R.id.project_declaration_item_layout_list).getVisibility());
        // Only after both sub-type requests are done and the dialog has closed does the project
        // filter refuse with a toast for having no projects.
        waitFor(() -> sent(server.calls(), "Funds/get_son_project", "type").size() == 2 && !ShadowDialog.getLatestDialog().isShowing());
        page.findViewById(R.id.project_declaration_item_layout_screen_project_layout).performClick();
        assertEquals("暂无项目", toast());

        // A status list whose request gets no data shows its own no-data view.
        DeclarationStatusListActivity declarations = open(DeclarationStatusListActivity.class, new Intent().putExtra("address_id", "3").putExtra("type", "1"));
        waitFor(() -> declarations.findViewById(R.id.declaration_status_list_layout_nodata).getVisibility() == View.VISIBLE);
    }

    /**
     * Builds a picture entity whose url is derived from its id.
     */
    private static ImageEntity image(String id) {
        ImageEntity image = new ImageEntity();
        image.setImg_id(id);
        image.setUrl("http://img.example/" + id + ".jpg");
        return image;
    }
}
