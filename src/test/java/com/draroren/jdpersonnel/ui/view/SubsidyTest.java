/*
 * Exercises the subsidy screens end to end with Robolectric against the stub server. Covered are
 * the paged project list, the intro page whose JavaScript bridge leads to the application form,
 * the declaration list with its year filter, the personnel application and dock forms, the
 * enterprise form and the statistics screens. Each test logs in at a level, registers JSON replies
 * per route with answer, opens an activity and waits for the request and the rendered views. It
 * then checks the parameters the screen sent through server.last or calls. Photo uploads run
 * through a shadowed picker result and real PNG files, and toasts, started intents and isFinishing
 * serve as the visible outcomes.
 */
package com.draroren.jdpersonnel.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.ServerTest;
import com.draroren.jdpersonnel.photopicker.PhotoPickerActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import jdpersonnel.server.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SubsidyTest extends ServerTest {

    /**
     * Success reply with empty data, used for every submit route; its info text is the toast the
     * tests expect after a successful submit.
     */
    private static final String OK = "{\"status\":\"1\",\"info\":\"提交成功\",\"data\":\"\"}";
    /**
     * Read once at class load. Year parameters are asserted relative to it, so the tests hold in
     * any calendar year.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    /**
     * Wraps a JSON fragment in a status 1 envelope. data is inserted raw, so callers must pass a
     * complete array or object literal.
     */
    private static String ok(String data) {
        return "{\"status\":\"1\",\"info\":\"\",\"data\":" + data + "}";
    }

    /**
     * Status 0 envelope whose info text the screens are expected to toast. info is inserted
     * unescaped, so it must contain no quote characters.
     */
    private static String failed(String info) {
        return "{\"status\":\"0\",\"info\":\"" + info + "\",\"data\":\"\"}";
    }



    /** A data row of a list (header rows skipped). */


    /** Taps data row `position` (the click's position counts the header rows, its id does not). */
    private static void tap(ListView list, int position) {
        // Example: with one header view, tapping data row 2 passes position 3 and id 2, the same
        // pair a real click on that row reports.
        list.performItemClick(row(list, position), position + list.getHeaderViewsCount(), position);
    }


    /**
     * All recorded calls for one route, in order. Tests compare the size before and after an
     * action to see that exactly one new request went out.
     */
    private List<StubServer.Call> calls(String route) {
        return server.calls().stream().filter(c -> c.route.equals(route)).collect(Collectors.toList());
    }

    private boolean finished(Activity activity) {
        // Becomes true once finish has been called, which these screens do after a successful
        // submit and not after a refused one.
        return activity.isFinishing();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so work posted by the UI is done before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger tap at the middle of the view, dispatched from the window's root as a touch would be. */
    private static void touch(View view) {
        // Idling first lets pending layout run, so the location and size read below are current.
        idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Location is relative to the window, and half the size is added to aim at the centre: a
        // view at x 100 with width 40 is hit at x 120.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // DOWN then UP at the same time and point make a tap. Sending them from the root view lets
        // the touch pass through the view tree as a real finger would, instead of only calling the
        // view's click listener.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Idle again so that work posted by the tap has run before the caller checks its effect.
        idle();
    }

    @Test
    public void projectListPagesOpensTheIntroWhoseApplyOpensTheFormAndTheDeclarations() throws Exception {
        login("4", "1");
        // Builds a first page of ten comma-separated projects with ids 20 to 29 and names numbered
        // 0 to 9, all of type 1.
        StringBuilder page = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            page.append(i == 0 ? "" : ",").append("{\"id\":\"").append(20 + i).append("\",\"name\":\"补贴项目").append(i).append("\",\"type\":\"1\"}");
        }
        answer("Subsidy/project", ok("[" + page + "]"));
        SubsidyAwardListActivity activity = open(SubsidyAwardListActivity.class, null);
        ListView list = activity.findViewById(R.id.subsidy_award_list_layout_list);
        waitFor(() -> rows(list) == 10);
        assertEquals("1", server.last("Subsidy/project").params.get("page"));
        assertEquals("补贴项目0", text(row(list, 0), R.id.subsidy_award_list_item_layout_title));

        // The page 2 reply is registered before the footer click, so that request gets one more
        // project, id 30.
        answer("Subsidy/project", ok("[{\"id\":\"30\",\"name\":\"企业引才奖励\",\"type\":\"2\"}]"));
        // The last adapter position is the load-more footer, not a data row. Clicking it requests
        // page 2, and the list grows from 10 to 11 rows.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        waitFor(() -> rows(list) == 11);
        assertEquals("2", server.last("Subsidy/project").params.get("page"));

        // Data row 10 is the project appended from page 2, so the intro intent carries id 30.
        tap(list, 10);
        Intent intro = next(activity);
        assertEquals(WebViewActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals("30", intro.getStringExtra("id"));
        assertEquals("补贴奖励", intro.getStringExtra("title"));
        assertEquals("http://intro.example/SubsidyIntro", intro.getStringExtra("url"));

        // The intro page asks for its project and then applies (sign 3: talent application).
        WebViewActivity web = open(WebViewActivity.class, intro);
        BridgeWebView introPage = web.findViewById(R.id.webview_layout_webview);
        // The handler is invoked as if from the page, with callback id cb1. Its answer reaches the
        // page through a loaded URL, so the project id appears there in escaped JSON form.
        introPage.call("getSubsidyIntro", "", "cb1");
        idle();
        assertTrue(shadowOf(introPage).getLastLoadedUrl().contains("\\\"id\\\":\\\"30\\\""));
        // sort travels from the apply call into the form intent, together with the project id.
        introPage.call("setSubsidyApply", "{\"sign\":\"3\",\"id\":\"30\",\"sort\":\"1\"}", "");
        idle();
        Intent apply = next(web);
        assertEquals(AddSubsidyAwardPersonnelApplyActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("30", apply.getStringExtra("id"));
        assertEquals("1", apply.getStringExtra("sort"));

        // The declare-list button inside the first row opens declarations for project 20 with its
        // type 1. It does this separately from the row's own click.
        row(list, 0).findViewById(R.id.subsidy_award_list_item_layout_declare_list).performClick();
        Intent declares = next(activity);
        assertEquals(SubsidyAwardDeclareListActivity.class.getName(), declares.getComponent().getClassName());
        assertEquals("20", declares.getStringExtra("id"));
        assertEquals("1", declares.getStringExtra("type"));

        answer("Subsidy/lists", ok("[{\"id\":\"51\",\"name\":\"王五\",\"sign_name\":\"人才申请\",\"report_time\":\"2024-03-01\",\"is_butt\":\"2\",\"butt_name\":\"已通过\"},"
                + "{\"id\":\"52\",\"name\":\"赵六\",\"sign_name\":\"人才申请\",\"report_time\":\"2024-04-01\",\"is_butt\":\"0\",\"butt_name\":\"待审核\"}]"));
        SubsidyAwardDeclareListActivity declareList = open(SubsidyAwardDeclareListActivity.class, declares);
        ListView rows = declareList.findViewById(R.id.subsidy_award_declare_list_layout_list);
        waitFor(() -> rows(rows) == 2);
        StubServer.Call call = server.last("Subsidy/lists");
        assertEquals("20", call.params.get("id"));
        assertEquals("1", call.params.get("type"));
        // Before any year is picked, the request carries the current year.
        assertEquals("" + YEAR, call.params.get("year"));
        View first = row(rows, 0);
        assertEquals("王五", text(first, R.id.subsidy_award_declare_item_layout_name));
        assertEquals("人才申请", text(first, R.id.subsidy_award_declare_item_layout_project));
        assertEquals("2024-03-01", text(first, R.id.subsidy_award_declare_item_layout_time));
        assertEquals("已通过", text(first, R.id.subsidy_award_declare_item_layout_status));

        // Opening the year filter fills the shared choice list and sets its title to the year
        // prompt.
        declareList.findViewById(R.id.subsidy_award_declare_list_layout_screen_year_layout).performClick();
        ListView years = declareList.findViewById(R.id.subsidy_award_declare_list_layout_choise_type_listview);
        assertEquals("请选择申报年度", text(declareList, R.id.subsidy_award_declare_list_layout_choise_type_title));
        // Counting first lets the wait below detect the one request the pick triggers, not the
        // earlier load.
        int before = calls("Subsidy/lists").size();
        // In this file row 6 of the year list gives last year and row 7 gives two years back, so
        // each row further down is one year earlier.
        tap(years, 6);
        assertEquals("" + (YEAR - 1), text(declareList, R.id.subsidy_award_declare_list_layout_screen_layout_year_txt));
        waitFor(() -> calls("Subsidy/lists").size() == before + 1);
        assertEquals("" + (YEAR - 1), server.last("Subsidy/lists").params.get("year"));

        // The Subsidy/lists reply is still registered, so the reload returns the same two rows.
        // The tap waits until they are back.
        waitFor(() -> rows(rows) == 2);
        // Row 1 is the entry with id 52, and its intent carries the declaration detail title and
        // url.
        tap(rows, 1);
        Intent detail = next(declareList);
        assertEquals("52", detail.getStringExtra("id"));
        assertEquals("申报详情", detail.getStringExtra("title"));
        assertEquals("http://h5.example/SubsidyTalent", detail.getStringExtra("url"));
    }

    /**
     * Personnel fields shared by the application and dock replies. Each test appends sign, sort,
     * grade and the other fields and closes the object itself.
     */
    private static final String PERSON = "\"project_id\":\"30\",\"project_name\":\"人才安居补贴\",\"personnel_id\":\"61\",\"name\":\"王五\",\"tel\":\"13900000000\","
            + "\"identity_card\":\"321088199001011234\",\"address\":\"仙女镇\",\"university_name\":\"扬州大学\"";

    private String image(String name) throws Exception {
        // Writes a 4 by 4 RGB PNG into a new file from data and returns its path, so the upload
        // code gets a readable image.
        File file = data.newFile(name);
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    /** Taps the grid's add cell and answers the picker with the given images; waits for the uploads. */
    private void pickPhotos(AddSubsidyAwardPersonnelApplyActivity activity, int gridId, String... paths) throws Exception {
        AdapterView<?> grid = activity.findViewById(gridId);
        // The last grid cell is the add cell, so clicking position count minus 1 opens the picker
        // instead of an existing photo.
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(null, last, last);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The upload count before the pick is used to check that exactly one File/picture call
        // goes out per path.
        int uploads = calls("File/picture").size();
        ArrayList<String> picked = new ArrayList<>(Arrays.asList(paths));
        // Reset so that the wait matches the success toast from this batch, not one left over from
        // an earlier pickPhotos.
        ShadowToast.reset();
        // The picker's result is delivered as RESULT_OK with the chosen paths under picker_result,
        // as PhotoPickerActivity would return them.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", picked));
        waitFor(() -> "图片上传成功".equals(toast()));
        assertEquals(uploads + paths.length, calls("File/picture").size());
    }

    @Test
    public void talentApplicationChecksEligibilityShowsTheAmountUploadsAndSubmits() throws Exception {
        login("4", "1");
        // grade, age, month and jd_card arrive empty, so the form lacks the inputs an eligibility
        // check needs and commit stays hidden.
        answer("Subsidy/person", ok("{" + PERSON + ",\"sign\":\"3\",\"sort\":\"1\",\"grade\":\"\",\"age\":\"\",\"month\":\"\",\"jd_card\":\"\"}"));
        Intent intent = new Intent().putExtra("id", "30").putExtra("sort", "1");
        AddSubsidyAwardPersonnelApplyActivity activity = open(AddSubsidyAwardPersonnelApplyActivity.class, intent);
        waitFor(() -> "王五".equals(text(activity, R.id.add_subsidy_award_personnel_apply_layout_name)));
        assertEquals("30", server.last("Subsidy/person").params.get("id"));
        assertEquals("1", server.last("Subsidy/person").params.get("sort"));
        assertEquals("申报项目：人才安居补贴", text(activity, R.id.add_subsidy_award_personnel_apply_layout_declare_project));
        assertEquals("扬州大学", text(activity, R.id.add_subsidy_award_personnel_apply_layout_school));
        View commit = activity.findViewById(R.id.add_subsidy_award_personnel_apply_layout_btn_commit);
        assertEquals(View.GONE, commit.getVisibility());

        activity.findViewById(R.id.add_subsidy_award_personnel_apply_layout_education_layout).performClick();
        assertEquals("请选择学历", text(activity, R.id.add_subsidy_award_personnel_apply_layout_choise_type_title));
        // Education row 1 is sent below as grade 2, and the other tests agree: the grade is the
        // row index plus one.
        tap(activity.findViewById(R.id.add_subsidy_award_personnel_apply_layout_choise_type_listview), 1);
        assertEquals("硕士", text(activity, R.id.add_subsidy_award_personnel_apply_layout_education));
        ((EditText) activity.findViewById(R.id.add_subsidy_award_personnel_apply_layout_age)).setText("28");
        // Education and age alone do not send Subsidy/person_check, because the payment month is
        // still unset.
        assertNull(server.last("Subsidy/person_check"));

        // sign 0 in the check reply marks the applicant eligible. Commit becomes visible, and
        // detail_id and the three amounts are taken over for display and submit.
        answer("Subsidy/person_check", ok("{\"sign\":\"0\",\"detail_id\":\"41\",\"all_money\":\"30000\",\"add_money\":\"10000\",\"money\":\"5000\"}"));
        activity.findViewById(R.id.add_subsidy_award_personnel_apply_layout_payment_time_layout).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(2018, 6, 15);
        dialog.findViewById(R.id.okButton).performClick();
        assertEquals("2018-07", text(activity, R.id.add_subsidy_award_personnel_apply_layout_payment_time));
        // The chosen month completes the inputs and fires the check, and commit appears once the
        // reply is applied.
        waitFor(() -> commit.getVisibility() == View.VISIBLE);
        StubServer.Call check = server.last("Subsidy/person_check");
        assertEquals("2018-07", check.params.get("social_time"));
        assertEquals("2", check.params.get("grade"));
        assertEquals("28", check.params.get("age"));
        assertEquals("30", check.params.get("project_id"));
        assertEquals("30000", text(activity, R.id.add_subsidy_award_personnel_apply_layout_total_subsidy));
        assertEquals("10000", text(activity, R.id.add_subsidy_award_personnel_apply_layout_accumulative_collection));
        assertEquals("5000", text(activity, R.id.add_subsidy_award_personnel_apply_layout_this_claim));

        // Both uploads of the next pick get this same reply, so the diploma grid ends up with id
        // 71 twice.
        answer("File/picture", ok("{\"img_id\":\"71\",\"img_url\":\"http://img.example/71.jpg\"}"));
        pickPhotos(activity, R.id.add_subsidy_award_personnel_apply_layout_grid_diploma, image("a.png"), image("b.png"));
        // Two uploaded photos plus the add cell make three cells.
        assertEquals(3, ((AdapterView<?>) activity.findViewById(R.id.add_subsidy_award_personnel_apply_layout_grid_diploma)).getAdapter().getCount());
        for (StubServer.Call upload : calls("File/picture")) {
            // Each upload is a multipart request with exactly one part named file, sent along with
            // the user id.
            assertEquals(1, upload.parts.stream().filter("file"::equals).count());
            assertEquals("7", upload.params.get("user_id"));
        }
        answer("File/picture", ok("{\"img_id\":\"72\",\"img_url\":\"http://img.example/72.jpg\"}"));
        pickPhotos(activity, R.id.add_subsidy_award_personnel_apply_layout_grid_xuexin_network, image("c.png"));

        answer("Subsidy/person_report", OK);
        ((EditText) activity.findViewById(R.id.add_subsidy_award_personnel_apply_layout_jiangdu_talent_card)).setText("JD001");
        commit.performClick();
        waitFor(() -> finished(activity));
        assertEquals("提交成功", toast());
        StubServer.Call report = server.last("Subsidy/person_report");
        assertEquals("30", report.params.get("project_id"));
        assertEquals("61", report.params.get("personnel_id"));
        assertEquals("28", report.params.get("age"));
        assertEquals("2018-07", report.params.get("month"));
        assertEquals("2", report.params.get("grade"));
        assertEquals("41", report.params.get("detail_id"));
        assertEquals("5000", report.params.get("money"));
        assertEquals("JD001", report.params.get("jd_card"));
        // image joins the diploma grid's ids with commas in grid order, here the duplicated 71.
        // images carries the second grid's single id.
        assertEquals("71,71", report.params.get("image"));
        assertEquals("72", report.params.get("images"));
        // A successful submit also sends an application broadcast with action refreshWebData.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "action.refreshWebData".equals(i.getAction())));
    }

    @Test
    public void titleApplicationOfAnotherSortSubmitsTheLoadedAmountsOnceCardAndCertificateAreGiven() throws Exception {
        login("4", "1");
        // This reply already carries grade, age, month and the check results. The form is eligible
        // on load, and the later assertNull shows no person_check call is made.
        answer("Subsidy/person", ok("{" + PERSON + ",\"sign\":\"4\",\"sort\":\"2\",\"grade\":\"5\",\"age\":\"40\",\"month\":\"2015-03\",\"jd_card\":\"\","
                + "\"detail_id\":\"42\",\"all_money\":\"6000\",\"add_money\":\"0\",\"money\":\"2000\"}"));
        Intent intent = new Intent().putExtra("id", "30").putExtra("sort", "2");
        AddSubsidyAwardPersonnelApplyActivity activity = open(AddSubsidyAwardPersonnelApplyActivity.class, intent);
        // Sort 2 switches the form to its title variant: the education field shows the label for
        // grade 5, the labels change and the second photo section is hidden.
        waitFor(() -> "技师".equals(text(activity, R.id.add_subsidy_award_personnel_apply_layout_education)));
        assertEquals("职称", text(activity, R.id.xueliorzhicheng));
        assertEquals("职称证书照片", text(activity, R.id.zhengshuzhaopian));
        assertEquals(View.GONE, activity.findViewById(R.id.xuexinly).getVisibility());
        assertEquals("2000", text(activity, R.id.add_subsidy_award_personnel_apply_layout_this_claim));
        View commit = activity.findViewById(R.id.add_subsidy_award_personnel_apply_layout_btn_commit);
        assertEquals(View.VISIBLE, commit.getVisibility());

        // Inputs are checked in order, card number first and certificate photo second. Each
        // failing check stops the submit with a toast and sends no request.
        commit.performClick();
        assertEquals("请输入江都人才卡号", toast());
        ((EditText) activity.findViewById(R.id.add_subsidy_award_personnel_apply_layout_jiangdu_talent_card)).setText("JD002");
        commit.performClick();
        assertEquals("请上传职业证书", toast());
        assertNull(server.last("Subsidy/person_report"));
        assertNull(server.last("Subsidy/person_check"));

        answer("File/picture", ok("{\"img_id\":\"73\",\"img_url\":\"http://img.example/73.jpg\"}"));
        pickPhotos(activity, R.id.add_subsidy_award_personnel_apply_layout_grid_diploma, image("d.png"));
        answer("Subsidy/person_report", OK);
        commit.performClick();
        waitFor(() -> finished(activity));
        StubServer.Call report = server.last("Subsidy/person_report");
        // For sort 2 the certificate photo ids go out under zhicehng_image, and image is not sent
        // at all.
        assertEquals("73", report.params.get("zhicehng_image"));
        assertNull(report.params.get("image"));
        assertEquals("5", report.params.get("grade"));
        assertEquals("42", report.params.get("detail_id"));
        assertEquals("2000", report.params.get("money"));
        assertEquals("2", report.params.get("sort"));
    }

    @Test
    public void reassignedApplicationIsCheckedOnLoadAndKeepsItsLoadedPhotos() throws Exception {
        login("4", "1");
        // A subsidy_id intent loads an existing application, whose saved photos arrive as the
        // image_id and image_ids lists.
        answer("Subsidy/person", ok("{" + PERSON + ",\"sign\":\"3\",\"sort\":\"1\",\"grade\":\"1\",\"age\":\"36\",\"month\":\"2018-07\",\"jd_card\":\"JD003\","
                + "\"image_id\":[{\"image_id\":\"64\",\"image_url\":\"http://img.example/64.jpg\"}],\"image_ids\":[{\"image_id\":\"65\",\"image_url\":\"http://img.example/65.jpg\"}]}"));
        // sign 1 means not eligible. error1 fills the age error and error fills the payment time
        // error, while this claim shows 0 despite money 5000 and commit stays hidden.
        answer("Subsidy/person_check", ok("{\"sign\":\"1\",\"error1\":\"年龄超过35周岁\",\"error\":\"社保缴纳不足一年\",\"all_money\":\"30000\",\"add_money\":\"0\",\"money\":\"5000\"}"));
        AddSubsidyAwardPersonnelApplyActivity activity = open(AddSubsidyAwardPersonnelApplyActivity.class, new Intent().putExtra("subsidy_id", "81"));
        TextView ageError = activity.findViewById(R.id.add_subsidy_award_personnel_apply_layout_age_error);
        waitFor(() -> ageError.getVisibility() == View.VISIBLE);
        assertEquals("81", server.last("Subsidy/person").params.get("subsidy_id"));
        assertEquals("30", server.last("Subsidy/person_check").params.get("project_id"));
        assertEquals("年龄超过35周岁", ageError.getText().toString());
        assertEquals("社保缴纳不足一年", text(activity, R.id.add_subsidy_award_personnel_apply_layout_payment_time_error));
        assertEquals("0", text(activity, R.id.add_subsidy_award_personnel_apply_layout_this_claim));
        View commit = activity.findViewById(R.id.add_subsidy_award_personnel_apply_layout_btn_commit);
        assertEquals(View.GONE, commit.getVisibility());

        // A status 0 check reply is only toasted, and commit stays hidden.
        answer("Subsidy/person_check", failed("项目申报已截止"));
        activity.findViewById(R.id.add_subsidy_award_personnel_apply_layout_education_layout).performClick();
        // Row 2 is sent as grade 3, and changing education alone triggers a new check because the
        // loaded age and month are already set.
        tap(activity.findViewById(R.id.add_subsidy_award_personnel_apply_layout_choise_type_listview), 2);
        waitFor(() -> "项目申报已截止".equals(toast()));
        assertEquals("3", server.last("Subsidy/person_check").params.get("grade"));
        assertEquals(View.GONE, commit.getVisibility());

        answer("Subsidy/person_check", ok("{\"sign\":\"0\",\"detail_id\":\"43\",\"all_money\":\"30000\",\"add_money\":\"0\",\"money\":\"5000\"}"));
        activity.findViewById(R.id.add_subsidy_award_personnel_apply_layout_education_layout).performClick();
        // Row 0 is sent as grade 1, which matches the grade later submitted.
        tap(activity.findViewById(R.id.add_subsidy_award_personnel_apply_layout_choise_type_listview), 0);
        waitFor(() -> commit.getVisibility() == View.VISIBLE);
        // The eligible reply also hides the age error left from the first check.
        assertEquals(View.GONE, ageError.getVisibility());

        answer("File/picture", ok("{\"img_id\":\"74\",\"img_url\":\"http://img.example/74.jpg\"}"));
        pickPhotos(activity, R.id.add_subsidy_award_personnel_apply_layout_grid_diploma, image("e.png"));
        answer("Subsidy/person_report", OK);
        commit.performClick();
        waitFor(() -> finished(activity));
        StubServer.Call report = server.last("Subsidy/person_report");
        // Loaded photo 64 stays in front of the new upload 74, and the untouched second grid keeps
        // its loaded 65.
        assertEquals("64,74", report.params.get("image"));
        assertEquals("65", report.params.get("images"));
        assertEquals("1", report.params.get("grade"));
        assertEquals("43", report.params.get("detail_id"));
    }

    @Test
    public void dockApplicationSendsTheChosenEducationAndCard() throws Exception {
        login("4", "1");
        // The dock form loads from Subsidy/personnel. Grade 2 shows the same education label that
        // row 1 gives in the application form.
        answer("Subsidy/personnel", ok("{" + PERSON + ",\"grade\":\"2\",\"jd_card\":\"JD004\"}"));
        AddSubsidyAwardPersonnelDockActivity activity = open(AddSubsidyAwardPersonnelDockActivity.class, new Intent().putExtra("id", "30"));
        waitFor(() -> "硕士".equals(text(activity, R.id.add_subsidy_award_personnel_dock_layout_education)));
        assertEquals("30", server.last("Subsidy/personnel").params.get("id"));
        assertEquals("王五", text(activity, R.id.add_subsidy_award_personnel_dock_layout_name));
        assertEquals("JD004", text(activity, R.id.add_subsidy_award_personnel_dock_layout_jiangdu_talent_card));

        activity.findViewById(R.id.add_subsidy_award_personnel_dock_layout_education_layout).performClick();
        // Row 3 is sent as grade 4.
        tap(activity.findViewById(R.id.add_subsidy_award_personnel_dock_layout_choise_type_listview), 3);
        assertEquals("其他", text(activity, R.id.add_subsidy_award_personnel_dock_layout_education));
        answer("Subsidy/personnel_report", OK);
        activity.findViewById(R.id.add_subsidy_award_personnel_dock_layout_btn_commit).performClick();
        waitFor(() -> finished(activity));
        assertEquals("提交成功", toast());
        StubServer.Call report = server.last("Subsidy/personnel_report");
        assertEquals("4", report.params.get("grade"));
        assertEquals("JD004", report.params.get("jd_card"));
        assertEquals("30", report.params.get("project_id"));
        assertEquals("61", report.params.get("personnel_id"));
    }

    @Test
    public void dockApplicationRefusesMissingInputAndShowsARefusedSubmit() throws Exception {
        login("4", "1");
        // Empty grade and card leave the placeholder label in the education field and an empty
        // card field.
        answer("Subsidy/personnel", ok("{" + PERSON + ",\"grade\":\"\",\"jd_card\":\"\"}"));
        AddSubsidyAwardPersonnelDockActivity activity = open(AddSubsidyAwardPersonnelDockActivity.class, new Intent().putExtra("id", "30"));
        waitFor(() -> "王五".equals(text(activity, R.id.add_subsidy_award_personnel_dock_layout_name)));
        assertEquals("请选择", text(activity, R.id.add_subsidy_award_personnel_dock_layout_education));
        View commit = activity.findViewById(R.id.add_subsidy_award_personnel_dock_layout_btn_commit);
        // Education is checked before the card number, so this first click toasts the education
        // prompt.
        commit.performClick();
        assertEquals("请选择学历", toast());
        View panel = activity.findViewById(R.id.add_subsidy_award_personnel_dock_layout_choise_type_layout);
        activity.findViewById(R.id.add_subsidy_award_personnel_dock_layout_education_layout).performClick();
        // The cancel control is touched rather than clicked, so the gesture runs through the view
        // tree. The choice panel must end up GONE.
        touch(activity.findViewById(R.id.add_subsidy_award_personnel_dock_layout_choise_type_cancel));
        assertEquals(View.GONE, panel.getVisibility());
        activity.findViewById(R.id.add_subsidy_award_personnel_dock_layout_education_layout).performClick();
        tap(activity.findViewById(R.id.add_subsidy_award_personnel_dock_layout_choise_type_listview), 0);
        commit.performClick();
        assertEquals("请输入江都人才卡号", toast());
        assertNull(server.last("Subsidy/personnel_report"));

        // A status 0 reply to the submit shows the server's info and keeps the form open.
        answer("Subsidy/personnel_report", failed("已申报过该项目"));
        ((EditText) activity.findViewById(R.id.add_subsidy_award_personnel_dock_layout_jiangdu_talent_card)).setText("JD005");
        commit.performClick();
        waitFor(() -> "已申报过该项目".equals(toast()));
        assertFalse(finished(activity));
    }

    @Test
    public void enterpriseApplicationSendsNothingBeforeTheUnitHasLoaded() throws Exception {
        login("5", "1");
        AddSubsidyAwardEnterpriseActivity activity = open(AddSubsidyAwardEnterpriseActivity.class, new Intent().putExtra("id", "30"));
        // Waits until the unit request has gone out and the loading dialog is closed. No reply is
        // registered, so the unit data never loads.
        waitFor(() -> server.last("Subsidy/unit") != null && !ShadowDialog.getLatestDialog().isShowing());
        // A commit before the unit data exists must neither send unit_report nor finish the
        // activity.
        activity.findViewById(R.id.add_subsidy_award_enterprise_layout_btn_commit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(server.last("Subsidy/unit_report"));
        assertFalse(finished(activity));
    }

    @Test
    public void enterpriseApplicationShowsTheUnitAndSendsItsEdits() throws Exception {
        login("5", "1");
        answer("Subsidy/unit", ok("{\"unit_id\":\"91\",\"project_id\":\"30\",\"project_name\":\"企业引才奖励\",\"unit_name\":\"江都机械厂\",\"credit\":\"91321012MA1X\","
                + "\"address\":\"仙女镇\",\"address_detail\":\"工业园1号\",\"service\":\"机械制造\",\"lists\":[{\"name\":\"李四\",\"tel\":\"13700000000\"},{\"name\":\"周七\",\"tel\":\"\"}]}"));
        AddSubsidyAwardEnterpriseActivity activity = open(AddSubsidyAwardEnterpriseActivity.class, new Intent().putExtra("id", "30"));
        waitFor(() -> "江都机械厂".equals(text(activity, R.id.add_subsidy_award_enterprise_layout_enterprise_name)));
        assertEquals("30", server.last("Subsidy/unit").params.get("id"));
        assertEquals("申报项目：企业引才奖励", text(activity, R.id.add_subsidy_award_enterprise_layout_declare_project));
        assertEquals("91321012MA1X", text(activity, R.id.add_subsidy_award_enterprise_layout_enterprise_uniform_credit_code));
        assertEquals("工业园1号", text(activity, R.id.add_subsidy_award_enterprise_layout_enterprise_address));
        ListView contacts = activity.findViewById(R.id.add_subsidy_award_enterprise_layout_contact_info_listview);
        assertEquals(2, rows(contacts));
        // A contact with an empty tel shows the no-contact text instead of the prefixed number.
        assertEquals("联系方式：13700000000", text(row(contacts, 0), R.id.enterprise_contact_info_item_layout_tel));
        assertEquals("暂无联系方式", text(row(contacts, 1), R.id.enterprise_contact_info_item_layout_tel));

        ((EditText) activity.findViewById(R.id.add_subsidy_award_enterprise_layout_enterprise_address)).setText("工业园2号");
        ((EditText) activity.findViewById(R.id.add_subsidy_award_enterprise_layout_main_business)).setText("数控机床");
        View commit = activity.findViewById(R.id.add_subsidy_award_enterprise_layout_btn_commit);
        // A refused report keeps the activity open. The second answer then lets the same click
        // succeed, and the edited address and business are sent instead of the loaded values.
        answer("Subsidy/unit_report", failed("企业信息不完整"));
        commit.performClick();
        waitFor(() -> "企业信息不完整".equals(toast()));
        assertFalse(finished(activity));

        answer("Subsidy/unit_report", OK);
        commit.performClick();
        waitFor(() -> finished(activity));
        assertEquals("提交成功", toast());
        StubServer.Call report = server.last("Subsidy/unit_report");
        assertEquals("91", report.params.get("unit_id"));
        assertEquals("30", report.params.get("project_id"));
        assertEquals("工业园2号", report.params.get("address_detail"));
        assertEquals("数控机床", report.params.get("service"));
    }

    private View page(SubsidyAwardStatisticsActivity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.subsidy_award_statistics_layout_viewpager);
        // Returns the root view of the fragment at index from the pager adapter. It may be null
        // before that fragment's view exists, which is why callers test for null inside waitFor.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    @Test
    public void statisticsYearPickerStaysOnYearsWhenTheProjectsFailedToLoad() throws Exception {
        login("2", "1");
        answer("Subsidy/address_info", ok("[{\"id\":\"101\",\"name\":\"仙女镇\",\"all_num\":\"5\",\"suc_num\":\"3\"}]"));
        // The project list fails, so the project filter has nothing to offer and toasts instead of
        // showing choices.
        answer("Subsidy/project_lists", failed("加载失败"));
        SubsidyAwardStatisticsActivity activity = open(SubsidyAwardStatisticsActivity.class, null);
        waitFor(() -> page(activity, 0) != null && rows(page(activity, 0).findViewById(R.id.subsidy_award_application_list_layout_list)) == 1);
        View applications = page(activity, 0);
        applications.findViewById(R.id.subsidy_award_application_list_layout_screen_year_layout).performClick();
        // The project filter is opened after the year filter and must leave the shared choice list
        // holding years. Row 7 therefore still picks the year two back.
        applications.findViewById(R.id.subsidy_award_application_list_layout_screen_project_layout).performClick();
        assertEquals("暂无补贴项目", toast());
        tap(applications.findViewById(R.id.subsidy_award_application_list_layout_choise_type_listview), 7);
        waitFor(() -> ("" + (YEAR - 2)).equals(server.last("Subsidy/address_info").params.get("year")));
    }

    @Test
    public void statisticsListTownsPerTabFilterThemAndOpenTheirDeclarations() throws Exception {
        login("2", "1");
        // The second town's empty name is shown as the placeholder name.
        answer("Subsidy/address_info", ok("[{\"id\":\"101\",\"name\":\"仙女镇\",\"all_num\":\"5\",\"suc_num\":\"3\"},{\"id\":\"102\",\"name\":\"\",\"all_num\":\"1\",\"suc_num\":\"0\"}]"));
        answer("Subsidy/address_lists", ok("[{\"id\":\"103\",\"name\":\"邵伯镇\",\"all_num\":\"4\",\"suc_num\":\"2\"}]"));
        answer("Subsidy/project_lists", ok("[{\"id\":\"30\",\"name\":\"人才安居补贴\"},{\"id\":\"31\",\"name\":\"企业引才奖励\"}]"));
        SubsidyAwardStatisticsActivity activity = open(SubsidyAwardStatisticsActivity.class, null);
        waitFor(() -> page(activity, 0) != null && rows(page(activity, 0).findViewById(R.id.subsidy_award_application_list_layout_list)) == 2);
        View applications = page(activity, 0);
        ListView towns = applications.findViewById(R.id.subsidy_award_application_list_layout_list);
        assertEquals("仙女镇", text(row(towns, 0), R.id.subsidy_award_application_item_layout_name));
        assertEquals("已对接3", text(row(towns, 0), R.id.subsidy_award_application_item_layout_suc_num));
        assertEquals("共5项申请", text(row(towns, 0), R.id.subsidy_award_application_item_layout_all_num));
        assertEquals("暂无名称", text(row(towns, 1), R.id.subsidy_award_application_item_layout_name));
        assertEquals("" + YEAR, server.last("Subsidy/address_info").params.get("year"));

        applications.findViewById(R.id.subsidy_award_application_list_layout_screen_year_layout).performClick();
        // Row 7 of the year list is two years back, as on the declaration list.
        tap(applications.findViewById(R.id.subsidy_award_application_list_layout_choise_type_listview), 7);
        waitFor(() -> ("" + (YEAR - 2)).equals(server.last("Subsidy/address_info").params.get("year")));
        tap(towns, 0);
        Intent declares = next(activity);
        assertEquals(SubsidyAwardStatisticsDeclareListActivity.class.getName(), declares.getComponent().getClassName());
        assertEquals("101", declares.getStringExtra("address"));
        // Towns on the application tab open declarations with type 2, and towns on the dock tab
        // below open them with type 1.
        assertEquals("2", declares.getStringExtra("type"));

        // The dock tab moves the pager to page 1, whose fragment loads towns from
        // Subsidy/address_lists.
        activity.findViewById(R.id.subsidy_award_statistics_layout_subsidy_dock).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.subsidy_award_statistics_layout_viewpager)).getCurrentItem());
        View docks = page(activity, 1);
        ListView dockTowns = docks.findViewById(R.id.subsidy_award_dock_list_layout_list);
        waitFor(() -> rows(dockTowns) == 1);
        assertEquals("共4项对接", text(row(dockTowns, 0), R.id.subsidy_award_dock_item_layout_all_num));
        docks.findViewById(R.id.subsidy_award_dock_list_layout_screen_project_layout).performClick();
        ListView projects = docks.findViewById(R.id.subsidy_award_dock_list_layout_choise_type_listview);
        // Two projects plus the leading all-projects entry make three rows, so row 2 is the second
        // project, id 31.
        assertEquals(3, rows(projects));
        assertEquals("全部补贴项目", text(row(projects, 0), R.id.choise_type_item_layout_name));
        tap(projects, 2);
        assertEquals("企业引才奖励", text(docks, R.id.subsidy_award_dock_list_layout_screen_layout_project_txt));
        waitFor(() -> "31".equals(server.last("Subsidy/address_lists").params.get("id")));
        tap(dockTowns, 0);
        declares = next(activity);
        assertEquals("103", declares.getStringExtra("address"));
        assertEquals("1", declares.getStringExtra("type"));

        answer("Subsidy/subsidy_lists", ok("[{\"id\":\"111\",\"type\":\"1\",\"name\":\"王五\",\"sign_name\":\"人才对接\",\"report_time\":\"2024-05-01\",\"is_butt\":\"1\",\"butt_name\":\"已对接\"},"
                + "{\"id\":\"112\",\"type\":\"2\",\"name\":\"江都机械厂\",\"sign_name\":\"企业申报\",\"report_time\":\"2024-06-01\",\"is_butt\":\"4\",\"butt_name\":\"未通过\"}]"));
        SubsidyAwardStatisticsDeclareListActivity list = open(SubsidyAwardStatisticsDeclareListActivity.class, declares);
        ListView entries = list.findViewById(R.id.subsidy_award_statistics_declare_list_layout_list);
        waitFor(() -> rows(entries) == 2);
        StubServer.Call call = server.last("Subsidy/subsidy_lists");
        assertEquals("103", call.params.get("address"));
        assertEquals("1", call.params.get("type"));
        // The declaration list starts from the current year, not from the year picked earlier on
        // the statistics screen.
        assertEquals("" + YEAR, call.params.get("year"));
        assertEquals("江都机械厂", text(row(entries, 1), R.id.subsidy_award_statistics_declare_item_layout_name));
        assertEquals("未通过", text(row(entries, 1), R.id.subsidy_award_statistics_declare_item_layout_status));
        // Waits for this screen's own project list request of type 1 before opening its project
        // filter.
        waitFor(() -> "1".equals(server.last("Subsidy/project_lists").params.get("type")));
        list.findViewById(R.id.subsidy_award_statistics_declare_list_layout_screen_project_layout).performClick();
        // Row 1 picks project 30, which the next wait confirms through the id parameter.
        tap(list.findViewById(R.id.subsidy_award_statistics_declare_list_layout_choise_type_listview), 1);
        waitFor(() -> "30".equals(server.last("Subsidy/subsidy_lists").params.get("id")));
        waitFor(() -> rows(entries) == 2);
        tap(entries, 1);
        Intent detail = next(list);
        assertEquals("112", detail.getStringExtra("id"));
        // The second entry has type 2 and opens with the unit detail url.
        assertEquals("http://portal.example/SubsidyUnit", detail.getStringExtra("url"));
    }
}
