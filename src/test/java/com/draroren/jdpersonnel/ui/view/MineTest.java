/*
 * Tests the Mine tab: the header filled from Myself/index, which of thirteen entries are visible
 * and what each opens for levels 1 to 5, and the dialog shown when no level is stored. mineTab
 * opens MainActivity, switches to Mine and drains whatever the activity started on launch, so
 * opens sees only the intent of its own click. ENTRIES and TARGETS run in parallel: column i of a
 * TARGETS row is what ENTRIES[i] must produce at that level.
 */
package com.draroren.jdpersonnel.ui.view;

import static com.draroren.jdpersonnel.ui.view.MainTabsTest.drain;
import static com.draroren.jdpersonnel.ui.view.MainTabsTest.opens;
import static com.draroren.jdpersonnel.ui.view.MainTabsTest.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.ServerTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MineTest extends ServerTest {

    private MainActivity mineTab() throws Exception {
        MainActivity activity = open(MainActivity.class, null);
        activity.findViewById(R.id.mine).performClick();
        waitFor(() -> shown(activity) == MineFragment.class);
        // Drained only after Mine is on screen, so intents started during launch are gone before
        // any entry is clicked.
        drain(activity);
        return activity;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void headerShowsTheUserAndTheCounts() throws Exception {
        answer("Myself/index", "{\"status\":\"1\",\"info\":\"\",\"data\":{\"jd_card\":\"JD001\",\"en_count\":\"5\",\"en_counts\":\"2\",\"per_count\":\"6\",\"card_name\":\"LC002\"}}");
        login("2", "1");
        MainActivity activity = mineTab();
        // The header fills asynchronously; once one count shows, the reply has arrived, and the
        // assertions below read the other fields from that same reply.
        waitFor(() -> "5".equals(text(activity, R.id.mine_layout_enterprise_account_audit_num)));
        // The header request sends user_token "tok".
        assertEquals("tok", server.last("Myself/index").params.get("user_token"));
        assertEquals("张三     13800000000", text(activity, R.id.mine_layout_user_name));
        // Mapping from the reply: en_count feeds the account audit count, en_counts the register
        // audit count, per_count employee certification, card_name the Longchuan card and jd_card
        // the Jiangdu card.
        assertEquals("2", text(activity, R.id.mine_layout_enterprise_register_audit_num));
        assertEquals("6", text(activity, R.id.mine_layout_employee_certification_num));
        assertEquals("LC002", text(activity, R.id.mine_layout_longchuan_talent_card_num));
        assertEquals("JD001", text(activity, R.id.mine_layout_jiangdu_talent_card_num));
    }

    private static final int[] ENTRIES = {R.id.mine_layout_personal_info_layout, R.id.mine_layout_longchuan_talent_card_layout,
            R.id.mine_layout_jiangdu_talent_card_layout, R.id.mine_layout_identity_authentication_layout,
            R.id.mine_layout_personnel_maintenance_layout, R.id.mine_layout_enterprise_account_manage_layout,
            R.id.mine_layout_enterprise_account_audit_layout, R.id.mine_layout_enterprise_register_audit_layout,
            R.id.mine_layout_enterprise_info_layout, R.id.mine_layout_enterprise_talents_layout,
            R.id.mine_layout_employee_certification_layout, R.id.mine_layout_system_notification_layout,
            R.id.mine_layout_setting_layout};

    /**
     * The marker opens returns for an entry that isShown reports invisible.
     */
    private static final String H = "hidden";
    private static final String ID = "IdentityAuthenticationListActivity";
    private static final String NOTE = "SystemNotificationListActivity";
    private static final String SET = "SettingActivity";

    /**
     * One row per level, 1 to 5. Identity authentication, notifications and settings open at every
     * level. Level 1 adds personnel maintenance, level 2 adds that plus the enterprise account and
     * audit screens, levels 3 and 5 add personal info, level 4 the enterprise screens, and level 5
     * also both talent cards.
     */
    private static final String[][] TARGETS = {
            {H, H, H, ID, "PersonnelMaintenanceListActivity", H, H, H, H, H, H, NOTE, SET},
            {H, H, H, ID, "PersonnelMaintenanceListActivity", "EnterpriseAccountManageListActivity",
                    "EnterpriseAccountAuditListActivity", "EnterpriseRegisterAuditListActivity", H, H, H, NOTE, SET},
            {"PersonalInfoActivity", H, H, ID, H, H, H, H, H, H, H, NOTE, SET},
            {H, H, H, ID, H, H, H, H, "EnterpriseInfoActivity", "EnterpriseTalentsListActivity",
                    "EmployeeCertificationListActivity", NOTE, SET},
            {"PersonalInfoActivity", "LongchuanTalentCardActivity", "JiangduTalentCardActivity", ID, H, H, H, H, H, H, H, NOTE, SET},
    };

    @Test
    public void entriesFollowTheLevelAndOpenTheirScreens() throws Exception {
        // Each level logs in afresh and gets a new MainActivity, so visibility comes from that
        // level's stored values; the assertion message names the level that failed.
        for (int level = 1; level <= 5; level++) {
            login(String.valueOf(level), "1");
            MainActivity activity = mineTab();
            String[] seen = new String[ENTRIES.length];
            for (int i = 0; i < ENTRIES.length; i++) {
                seen[i] = opens(activity, activity.findViewById(ENTRIES[i]));
            }
            assertArrayEquals("level " + level, TARGETS[level - 1], seen);
        }
    }

    @Test
    public void withoutALevelADialogTellsTheReviewStateAndLeadsToCertification() throws Exception {
        // Each case holds is_per, is_en and the expected message: both under review, only the
        // talent side (is_per), only the enterprise side (is_en), and a prompt to authenticate
        // when neither is set.
        String[][] cases = {
                {"1", "1", "您的企业认证及人才认证正在审核中，请耐心等候。\n点击确定可进入身份认证查看审核信息。"},
                {"1", "0", "您的人才认证正在审核中，请耐心等候。\n点击确定可进入身份认证查看审核信息。"},
                {"0", "1", "您的企业认证正在审核中，请耐心等候。\n点击确定可进入身份认证查看审核信息。"},
                {"0", "0", "您尚未拥有任何身份级别，请先进行身份认证。"},
        };
        for (String[] c : cases) {
            // An empty level leaves the user without one; is_per and is_en are written after
            // login, so the values in the case are the ones the screen reads.
            login("", "0");
            RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                    .putString("is_per", c[0]).putString("is_en", c[1]).commit();
            // Resetting first means the latest alert dialog is non-null only once this case's
            // dialog appears, not the previous case's.
            ShadowDialog.reset();
            MainActivity activity = open(MainActivity.class, null);
            waitFor(() -> shown(activity) == MineFragment.class && ShadowAlertDialog.getLatestAlertDialog() != null);
            drain(activity);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("暂无身份级别", shadowOf(dialog).getTitle().toString());
            assertEquals(c[2], shadowOf(dialog).getMessage().toString());
            // Checks the first eleven entries, skipping identity authentication: without a level
            // each of them is hidden.
            for (int i = 0; i < 11; i++) {
                if (ENTRIES[i] != R.id.mine_layout_identity_authentication_layout) {
                    assertEquals(H, opens(activity, activity.findViewById(ENTRIES[i])));
                }
            }
            // Every case, even the one with nothing under review, leads to the identity
            // authentication list; idling runs the click's posted work before the intent is read.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(IdentityAuthenticationListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
