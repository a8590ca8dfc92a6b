/*
 * Drives three choose screens with canned server replies and checks that earlier picks come back
 * marked, that taps and select-all buttons toggle the marks, and that confirming returns only the
 * marked entities. Each test opens a screen with an Intent and waits for its list to fill. It then
 * reads row state through the helpers below and presses the title bar's right text to finish.
 * Marks are read by comparing the check view's background resource with two mipmap ids. The type
 * panel's choice is read by comparing text colours with two colour resources.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.ServerTest;
import com.draroren.jdpersonnel.core.entity.PersonnelEntity;
import com.draroren.jdpersonnel.core.entity.TypeEntity;
import com.draroren.jdpersonnel.ui.view.ChoiseEnterpriseListActivity;
import com.draroren.jdpersonnel.ui.view.ChoiseInvitingStaffListActivity;
import com.draroren.jdpersonnel.ui.view.ChoiseTagListActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The choose-screens mark and return the rows the user picked. */
public class ChoiseSelectionTest extends ServerTest {


    /**
     * Returns the resource id the check view's background was created from, through Robolectric's
     * shadow; tests compare it with btn_check or btn_normal to tell marked rows from unmarked
     * ones.
     */
    private static int checkImage(ListView list, int position, int checkId) {
        return shadowOf(row(list, position).findViewById(checkId).getBackground()).getCreatedFromResId();
    }

    /**
     * Fires the list's item click with the row view and the adapter's id for that position, as a
     * real tap would, so the screen's item click handling runs.
     */
    private static void tap(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
    }

    /**
     * Text colour of a type-panel row's name, compared with checked() and normal() to find which
     * entry is the chosen one.
     */
    private static int colour(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.choise_type_item_layout_name)).getCurrentTextColor();
    }

    /**
     * Colour of the chosen panel entry; normal() below gives the colour of every other entry.
     */
    private static int checked(Activity a) {
        return a.getResources().getColor(R.color.tab_text_checked);
    }

    private static int normal(Activity a) {
        return a.getResources().getColor(R.color.register_txt);
    }

    /**
     * Joins the ids of a returned list with single spaces: the id for a TypeEntity, otherwise the
     * invite user id after a cast to PersonnelEntity; two people 11 and 12 give "11 12", and an
     * empty list gives an empty string.
     */
    private static String ids(List<?> people) {
        StringBuilder s = new StringBuilder();
        for (Object o : people) {
            s.append(o instanceof TypeEntity ? ((TypeEntity) o).getId() : ((PersonnelEntity) o).getInvite_user_id()).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void tagRowsShowEarlierPicksAndTapsToggleWhatIsReturned() throws Exception {
        // Three tags with ids 1 to 3 come back, so the list shows three rows in that order and row
        // 1 is tag 2.
        answer("Personnel/personnel_tag", "{\"status\":\"1\",\"info\":\"\",\"data\":["
                + "{\"id\":\"1\",\"name\":\"高层次人才\"},{\"id\":\"2\",\"name\":\"青年人才\"},{\"id\":\"3\",\"name\":\"海归人才\"}]}");
        // Tag 2 is passed in as an earlier pick with only its id set, so marking row 1 shows the
        // screen matches earlier picks by id.
        ArrayList<TypeEntity> earlier = new ArrayList<>();
        TypeEntity picked = new TypeEntity();
        picked.setId("2");
        earlier.add(picked);
        Intent intent = new Intent().putExtra("tag_list", earlier).putExtra("type", "1");
        Activity screen = open(ChoiseTagListActivity.class, intent);
        ListView list = screen.findViewById(R.id.choise_tag_list_layout_list);
        // Rows arrive only after the tag request is answered, so the test waits for all three
        // before reading them.
        waitFor(() -> list.getAdapter().getCount() == 3);

        assertEquals("青年人才", ((TextView) row(list, 1).findViewById(R.id.choise_tag_item_layout_name)).getText().toString());
        assertEquals(R.mipmap.btn_check, checkImage(list, 1, R.id.choise_tag_item_layout_check));
        assertEquals(R.mipmap.btn_normal, checkImage(list, 0, R.id.choise_tag_item_layout_check));

        // Tapping row 0 marks it and tapping row 1 clears the earlier pick, so each tap toggles
        // one row.
        tap(list, 0);
        tap(list, 1);
        assertEquals(R.mipmap.btn_check, checkImage(list, 0, R.id.choise_tag_item_layout_check));
        assertEquals(R.mipmap.btn_normal, checkImage(list, 1, R.id.choise_tag_item_layout_check));

        // The right title text finishes with result code 3 and only tag 1 in tag_list, so the
        // earlier pick that was unmarked is dropped.
        screen.findViewById(R.id.base_layout_right_txt).performClick();
        assertEquals(3, shadowOf(screen).getResultCode());
        assertEquals("1", ids((List<?>) shadowOf(screen).getResultIntent().getSerializableExtra("tag_list")));
    }

    @Test
    public void typePanelMarksTheChosenTagAndTheListAsksForIt() throws Exception {
        // Two tags come back, but the panel lists three rows, the first being the entry shown in
        // the tag text before any pick; row 2 is therefore tag 6.
        answer("Personnel/company_tag", "{\"status\":\"1\",\"info\":\"\",\"data\":["
                + "{\"id\":\"5\",\"name\":\"高新企业\"},{\"id\":\"6\",\"name\":\"规上企业\"}]}");
        // The unit list answers empty; the test only checks which tag_id it is requested with.
        answer("Personnel/unit_lists", "{\"status\":\"1\",\"info\":\"\",\"data\":[]}");
        Activity screen = open(ChoiseEnterpriseListActivity.class, new Intent());
        TextView tagTxt = screen.findViewById(R.id.choise_enterprise_list_layout_screen_tag_txt);
        // The tag text is filled only once the screen has loaded, so the test waits for it before
        // opening the panel.
        waitFor(() -> "全部".contentEquals(tagTxt.getText()));

        View panel = screen.findViewById(R.id.choise_enterprise_list_layout_choise_type_layout);
        ListView types = screen.findViewById(R.id.choise_enterprise_list_layout_choise_type_listview);
        // Clicking the tag bar shows the panel with row 0 in the checked colour and row 2 in the
        // normal one.
        screen.findViewById(R.id.choise_enterprise_list_layout_screen_tag_layout).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(3, types.getAdapter().getCount());
        assertEquals(checked(screen), colour(types, 0));
        assertEquals(normal(screen), colour(types, 2));

        // Picking row 2 shows its name in the tag bar, hides the panel and leads to a unit_lists
        // request carrying tag_id 6, which the test waits for because it may come later.
        tap(types, 2);
        assertEquals("规上企业", tagTxt.getText().toString());
        assertEquals(View.GONE, panel.getVisibility());
        waitFor(() -> server.last("Personnel/unit_lists") != null
                && "6".equals(server.last("Personnel/unit_lists").params.get("tag_id")));

        // Reopening the panel shows the highlight moved to row 2, so it follows the last pick
        // rather than staying on row 0.
        screen.findViewById(R.id.choise_enterprise_list_layout_screen_tag_layout).performClick();
        assertEquals(normal(screen), colour(types, 0));
        assertEquals(checked(screen), colour(types, 2));
    }

    @Test
    public void selectAllTicksEveryRowOfItsGroupAndConfirmReturnsTheTicks() throws Exception {
        // Two town people and two mayor people come back, with no registered people, so the
        // registered list can only show earlier picks.
        answer("Visit/select_personnel", "{\"status\":\"1\",\"info\":\"\",\"data\":{"
                + "\"town\":[{\"invite_user_id\":\"11\",\"name\":\"张镇\"},{\"invite_user_id\":\"12\",\"name\":\"李镇\"}],"
                + "\"mayor\":[{\"invite_user_id\":\"21\",\"name\":\"王盟\"},{\"invite_user_id\":\"22\",\"name\":\"赵盟\"}],"
                + "\"person\":[]}}");
        // One earlier pick, id 31, is passed in with its check field set; it shows as a marked row
        // in the registered list.
        ArrayList<PersonnelEntity> earlier = new ArrayList<>();
        PersonnelEntity person = new PersonnelEntity();
        person.setInvite_user_id("31");
        person.setName("陈才");
        person.setCheck("1");
        earlier.add(person);
        Activity screen = open(ChoiseInvitingStaffListActivity.class, new Intent().putExtra("personnel_list", earlier));
        ListView town = screen.findViewById(R.id.choise_inviting_staff_list_layout_town_manager_list);
        ListView mayor = screen.findViewById(R.id.choise_inviting_staff_list_layout_mayor_league_list);
        ListView registered = screen.findViewById(R.id.choise_inviting_staff_list_layout_register_auth_personnel_list);
        waitFor(() -> town.getAdapter().getCount() == 2);
        int townCheck = R.id.choise_inviting_staff_town_manager_item_layout_check;
        int mayorCheck = R.id.choise_inviting_staff_mayor_league_item_layout_check;
        int registeredCheck = R.id.choise_inviting_staff_register_auth_personnel_item_layout_check;
        assertEquals(R.mipmap.btn_normal, checkImage(town, 0, townCheck));
        assertEquals(R.mipmap.btn_check, checkImage(registered, 0, registeredCheck));

        // The town group's select-all marks both town rows and leaves the mayor group unmarked.
        screen.findViewById(R.id.choise_inviting_staff_list_layout_town_manager_list_check).performClick();
        assertEquals(R.mipmap.btn_check, checkImage(town, 0, townCheck));
        assertEquals(R.mipmap.btn_check, checkImage(town, 1, townCheck));
        assertEquals(R.mipmap.btn_normal, checkImage(mayor, 0, mayorCheck));

        // The mayor select-all toggles: the first click marks the whole group, and the second
        // clears both rows.
        View mayorAll = screen.findViewById(R.id.choise_inviting_staff_list_layout_mayor_league_list_check);
        mayorAll.performClick();
        assertEquals(R.mipmap.btn_check, checkImage(mayor, 1, mayorCheck));
        mayorAll.performClick();
        assertEquals(R.mipmap.btn_normal, checkImage(mayor, 0, mayorCheck));
        assertEquals(R.mipmap.btn_normal, checkImage(mayor, 1, mayorCheck));
        // Single taps still toggle after select-all: mayor row 1 becomes marked and the earlier
        // registered pick becomes unmarked.
        tap(mayor, 1);
        tap(registered, 0);
        assertEquals(R.mipmap.btn_check, checkImage(mayor, 1, mayorCheck));
        assertEquals(R.mipmap.btn_normal, checkImage(registered, 0, registeredCheck));

        // Confirming finishes with code 7; each group list holds only its marked ids, the
        // registered list is empty, and all_list joins the marked rows with town before mayor,
        // giving 11 12 then 22.
        screen.findViewById(R.id.base_layout_right_txt).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(7, shadowOf(screen).getResultCode());
        assertEquals("11 12", ids((List<?>) result.getSerializableExtra("town_list")));
        assertEquals("22", ids((List<?>) result.getSerializableExtra("mayor_list")));
        assertTrue(((List<?>) result.getSerializableExtra("personnel_list")).isEmpty());
        assertEquals("11 12 22", ids((List<?>) result.getSerializableExtra("all_list")));
    }
}
