/*
 * Drives the talent-adding screen end to end under Robolectric against the test server, checking
 * each validation toast the commit button gives before the form is complete. The small helpers at
 * the top turn one user gesture into calls: typing into a field, committing, picking a chooser
 * row, starting a child screen for a result and handing its result back. Each test first answers
 * the routes it will hit, then acts, then waits for the asynchronous request. Finally it reads
 * back the parameters the screen sent.
 */
package com.draroren.jdpersonnel.ui.view;

import static com.draroren.jdpersonnel.ui.view.TalentsTest.PEOPLE;
import static com.draroren.jdpersonnel.ui.view.TalentsTest.TAGS;
import static com.draroren.jdpersonnel.ui.view.TalentsTest.label;
import static com.draroren.jdpersonnel.ui.view.TalentsTest.list;
import static com.draroren.jdpersonnel.ui.view.TalentsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.ServerTest;
import com.draroren.jdpersonnel.core.entity.EnterpriseEntity;
import com.draroren.jdpersonnel.photopicker.PhotoPickerActivity;
import com.draroren.jdpersonnel.ui.widget.ServiceUnitItemView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Adding a talent with photo, tags, service units and school. */
public class TalentsAddTest extends ServerTest {

    /**
     * Success reply for the add route; its info text is what the later toast assertion expects.
     */
    private static final String OK = "{\"status\":\"1\",\"info\":\"添加成功\",\"data\":\"\"}";

    /**
     * Sets the text directly, so no key or focus events fire; only the field's content changes.
     */
    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the commit button and returns the toast it gave. */
    private String commit(Activity activity) {
        // Commit runs validation first, so an incomplete form yields a toast naming the first
        // missing field and sends nothing.
        activity.findViewById(R.id.add_personal_layout_btn_commit).performClick();
        return toast();
    }

    /** Picks the position-th row of the shared type chooser that the layout opens. */
    private void choose(Activity activity, int layout, int position) {
        // The layout click opens the chooser list; the item click passes a null view, so only
        // position and id reach the listener.
        activity.findViewById(layout).performClick();
        ((ListView) activity.findViewById(R.id.add_personal_layout_choise_type_listview)).performItemClick(null, position, position);
    }

    /** Starts the screen the click opens for a result, as Android would. */
    private <T extends Activity> T child(Activity parent, int click, Class<T> type) {
        parent.findViewById(click).performClick();
        // Takes the next start-for-result recorded on the parent and checks it targets the
        // expected class before that screen is built.
        Intent started = shadowOf(parent).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), started.getComponent().getClassName());
        // Building from the captured intent gives the child the same extras the parent put in it.
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Hands the finished child's result back to the screen that started it. */
    private void back(Activity parent, Activity child) {
        // Only a finished child has a result to deliver, so the handback fails loudly if the child
        // never called finish.
        assertTrue(child.isFinishing());
        // Passing the child's own intent lets the shadow match it to the original request, so the
        // parent's result callback receives the child's result code and data.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * Reaches the add screen the way a user would: log in, load the maintenance list, then tap its
     * right-hand title action.
     */
    private AddPersonalActivity fromMaintenance() throws Exception {
        login("1", "1");
        answer("Myself/maintain_lists", list(PEOPLE));
        PersonnelMaintenanceListActivity maintenance = open(PersonnelMaintenanceListActivity.class, null);
        // Waits for the list request so the screen is loaded before its action is tapped.
        waitFor(() -> server.last("Myself/maintain_lists") != null);
        maintenance.findViewById(R.id.base_layout_right_txt).performClick();
        // Opens the add screen with the intent the maintenance list started, keeping its extras.
        return open(AddPersonalActivity.class, TalentsTest.next(maintenance, AddPersonalActivity.class));
    }

    /**
     * Walks the form in validation order: each commit shows the next missing field until all
     * fields, the photo and the optional fields are set, then checks the sent request.
     */
    @Test
    public void addsAnIntroducedTalentWithPhotoTagsServiceUnitAndSchool() throws Exception {
        AddPersonalActivity activity = fromMaintenance();
        assertEquals("请输入姓名", commit(activity));
        type(activity, R.id.add_personal_layout_name, "孙七");
        assertEquals("请选择人才类型", commit(activity));
        activity.findViewById(R.id.add_personal_layout_tag_layout).performClick();
        assertEquals("请先选择人才类型", toast());

        // Row 1 of the type chooser is the introduced-talent type, sent later as type 2; that type
        // shows the service-unit section, which becomes required.
        choose(activity, R.id.add_personal_layout_talent_type_layout, 1);
        assertEquals("已引进人才", label(activity, R.id.add_personal_layout_talent_type));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_personal_layout_service_unit_layout).getVisibility());
        assertEquals("请添加服务单位", commit(activity));

        // tags: the picker offers the tags of the chosen type; two are ticked
        answer("Personnel/personnel_tag", TAGS);
        ChoiseTagListActivity tags = child(activity, R.id.add_personal_layout_tag_layout, ChoiseTagListActivity.class);
        ListView tagList = (ListView) tags.findViewById(R.id.choise_tag_list_layout_list);
        waitFor(() -> tagList.getAdapter().getCount() == 2);
        // The tag picker asks for tags of the chosen talent type, so its type matches the 2 sent
        // on add.
        assertEquals("2", server.last("Personnel/personnel_tag").params.get("type"));
        tagList.performItemClick(null, 0, 0);
        // Ticking rows 0 and 1 produces the tag ids 3,7 in the add request below.
        tagList.performItemClick(null, 1, 1);
        tags.findViewById(R.id.base_layout_right_txt).performClick();
        back(activity, tags);
        assertEquals("领军人才", label(activity, R.id.add_personal_layout_tag));

        // service unit: an enterprise, an arrival date and a post
        AddServiceUnitActivity units = child(activity, R.id.add_personal_layout_service_unit_layout, AddServiceUnitActivity.class);
        units.findViewById(R.id.add_service_unit_layout_btn_commit).performClick();
        // The service-unit screen starts with one empty row, so committing it at once complains
        // about that row's unit.
        assertEquals("请选择 服务单位1 的服务单位", toast());
        ServiceUnitItemView row = (ServiceUnitItemView) ((android.view.ViewGroup) units.findViewById(R.id.add_service_unit_layout_service_unit_list)).getChildAt(0);
        row.findViewById(R.id.service_unit_item_layout_service_unit_layout).performClick();
        ShadowActivity.IntentForResult unitPick = shadowOf(units).getNextStartedActivityForResult();
        assertEquals(ChoiseEnterpriseListActivity.class.getName(), unitPick.intent.getComponent().getClassName());
        EnterpriseEntity company = new EnterpriseEntity();
        company.setId("31");
        company.setName("扬帆科技");
        // The enterprise picker is never built; its result is injected straight into the unit
        // screen.
        shadowOf(units).receiveResult(unitPick.intent, 5, new Intent().putExtra("enterprise", company));
        // The row is re-read from the list instead of reusing the old reference, so the check sees
        // the row after the result was applied.
        row = (ServiceUnitItemView) ((android.view.ViewGroup) units.findViewById(R.id.add_service_unit_layout_service_unit_list)).getChildAt(0);
        assertEquals("扬帆科技", ((android.widget.TextView) row.findViewById(R.id.service_unit_item_layout_service_unit)).getText().toString());
        row.findViewById(R.id.service_unit_item_layout_arrival_time_layout).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month index passed here is zero-based, so 2 reaches the request as month 3 in
        // arrive_time.
        date.updateDate(2030, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets work posted by the dialog button finish before the row is
        // read again.
        shadowOf(Looper.getMainLooper()).idle();
        row = (ServiceUnitItemView) ((android.view.ViewGroup) units.findViewById(R.id.add_service_unit_layout_service_unit_list)).getChildAt(0);
        ((EditText) row.findViewById(R.id.service_unit_item_layout_job)).setText("技术总监");
        units.findViewById(R.id.add_service_unit_layout_btn_commit).performClick();
        back(activity, units);
        assertEquals("已添加", label(activity, R.id.add_personal_layout_service_unit));

        assertEquals("请输入身份证号", commit(activity));
        type(activity, R.id.add_personal_layout_cardnum, "321088199001010011");
        assertEquals("请输入手机号", commit(activity));
        type(activity, R.id.add_personal_layout_tel, "13900000003");
        assertEquals("请选择学校", commit(activity));

        // school: picked from the searched list
        answer("Index/university_lists", list("[{\"id\":\"5\",\"name\":\"扬州大学\"},{\"id\":\"6\",\"name\":\"南京大学\",\"address_detail\":\"汉口路22号\"}]"));
        ChoiseSchoolListActivity schools = child(activity, R.id.add_personal_layout_school_layout, ChoiseSchoolListActivity.class);
        ListView schoolList = (ListView) schools.findViewById(R.id.choise_school_list_layout_list);
        // The list shows two rows beyond the answered schools, so two entries give a count of
        // four; the single-school test below waits for three.
        waitFor(() -> schoolList.getAdapter().getCount() == 4);
        type(schools, R.id.choise_school_list_layout_search_edit, "南京");
        schools.findViewById(R.id.choise_school_list_layout_search_btn).performClick();
        // The search repeats the list request with the typed name, and the wait also requires the
        // new answer to have been applied.
        waitFor(() -> "南京".equals(server.last("Index/university_lists").params.get("name")) && schoolList.getAdapter().getCount() == 4);
        // Index 1 picks the second answered school, whose id 6 is sent as university_id.
        tap(schoolList, 1);
        back(activity, schools);
        assertEquals("南京大学", label(activity, R.id.add_personal_layout_school));

        assertEquals("请选择学历", commit(activity));
        // Row 2 of the education chooser is sent as grade 3; in the second test row 0 gives grade
        // 1, so grade is the row index plus one.
        choose(activity, R.id.add_personal_layout_education_layout, 2);
        assertEquals("博士", label(activity, R.id.add_personal_layout_education));

        // photo: picked, then uploaded
        File photo = data.newFile("photo.png");
        // A real image file is written because the screen uploads the picked path as a file part.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", photo);
        answer("File/picture", "{\"status\":\"1\",\"info\":\"\",\"data\":{\"img_id\":\"99\",\"url\":\"" + photo.getPath() + "\"}}");
        activity.findViewById(R.id.add_personal_layout_img).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // Only the low 16 bits of the request code are compared, so any higher bits set on it are
        // ignored.
        assertEquals(2017, picker.requestCode & 0xffff);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("picker_result", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        // Waits for the upload request and for the dialog shown meanwhile to close; the img_id
        // from the answer becomes the image parameter.
        waitFor(() -> server.last("File/picture") != null && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.last("File/picture").parts.contains("file"));

        // This click before commit is what the request reflects as is_tel 0.
        activity.findViewById(R.id.add_personal_layout_tel_open_layout).performClick();
        type(activity, R.id.add_personal_layout_major_field, "机械");
        answer("Personnel/add", OK);
        activity.findViewById(R.id.add_personal_layout_btn_commit).performClick();
        // A successful add closes the screen, and the reply's info appears as the toast.
        waitFor(activity::isFinishing);
        assertEquals("添加成功", toast());
        Map<String, String> sent = server.last("Personnel/add").params;
        assertEquals("2", sent.get("type"));
        assertEquals("孙七", sent.get("name"));
        assertEquals("99", sent.get("image"));
        assertEquals("321088199001010011", sent.get("identity_card"));
        assertEquals("6", sent.get("university_id"));
        assertEquals("3", sent.get("grade"));
        assertEquals("机械", sent.get("major"));
        assertEquals("13900000003", sent.get("tel"));
        assertEquals("0", sent.get("is_tel"));
        assertEquals("1", sent.get("is_email"));
        assertEquals("3,7", sent.get("tag_id"));
        // Started from the maintenance list, the request carries no mayor_id at all.
        assertFalse(sent.containsKey("mayor_id"));
        JSONObject unit = JSON.parseArray(sent.get("unit_lists")).getJSONObject(0);
        assertEquals("31", unit.getString("unit_id"));
        assertEquals("技术总监", unit.getString("task"));
        assertEquals("2030-3-5", unit.getString("arrive_time"));
        // the maintenance list reloads on the broadcast
        waitFor(() -> server.calls().stream().filter(c -> c.route.equals("Myself/maintain_lists")).count() == 2);
    }

    /**
     * Covers the task-list path: row 0 of the type chooser hides the service units, no photo or
     * tags are given, and a failed reply keeps the screen open.
     */
    @Test
    public void aTownTaskTalentNeedsNoServiceUnitAndAFailedAddShowsItsInfo() throws Exception {
        login("3", "1");
        // The task list reply carries a mayor_id, which the add screen later sends.
        answer("Personnel/task_member", list("{\"mayor_id\":\"9\",\"lists\":" + PEOPLE + "}"));
        TalentTaskListActivity tasks = open(TalentTaskListActivity.class, null);
        waitFor(() -> server.last("Personnel/task_member") != null && ((ListView) tasks.findViewById(R.id.talent_task_list_layout_list)).getAdapter().getCount() == 4);
        tasks.findViewById(R.id.base_layout_right_txt).performClick();
        // Opening from the task list instead of the maintenance list is what puts mayor_id into
        // the add request.
        AddPersonalActivity activity = open(AddPersonalActivity.class, TalentsTest.next(tasks, AddPersonalActivity.class));

        type(activity, R.id.add_personal_layout_name, "孙七");
        type(activity, R.id.add_personal_layout_tel, "13900000003");
        choose(activity, R.id.add_personal_layout_talent_type_layout, 0);
        // The type picked in row 0 hides the service-unit section, so no unit is required and
        // unit_lists goes out as an empty array.
        assertEquals(View.GONE, activity.findViewById(R.id.add_personal_layout_service_unit_layout).getVisibility());
        answer("Index/university_lists", list("[{\"id\":\"5\",\"name\":\"扬州大学\"}]"));
        ChoiseSchoolListActivity schools = child(activity, R.id.add_personal_layout_school_layout, ChoiseSchoolListActivity.class);
        ListView schoolList = (ListView) schools.findViewById(R.id.choise_school_list_layout_list);
        waitFor(() -> schoolList.getAdapter().getCount() == 3);
        tap(schoolList, 0);
        back(activity, schools);
        choose(activity, R.id.add_personal_layout_education_layout, 0);

        answer("Personnel/add", "{\"status\":\"0\",\"info\":\"手机号已存在\",\"data\":\"\"}");
        activity.findViewById(R.id.add_personal_layout_btn_commit).performClick();
        // On status 0 the reply's info is shown as the toast instead of the success text.
        waitFor(() -> "手机号已存在".equals(toast()));
        assertFalse(activity.isFinishing());
        Map<String, String> sent = server.last("Personnel/add").params;
        assertEquals("1", sent.get("type"));
        assertEquals("9", sent.get("mayor_id"));
        // Unset photo and tags go out as empty strings rather than being left out, and no upload
        // request is made.
        assertEquals("", sent.get("image"));
        assertEquals("", sent.get("tag_id"));
        assertEquals("1", sent.get("grade"));
        assertEquals("[]", sent.get("unit_lists"));
        assertNull(server.last("File/picture"));
    }
}
