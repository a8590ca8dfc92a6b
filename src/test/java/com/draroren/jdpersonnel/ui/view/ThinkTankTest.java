/*
 * Logs in at a given level, opens the main screen, switches to the think tank tab and taps each of
 * its seven tiles in turn, recording what each tap opens. The record is compared with five screens
 * that every level gets plus two demand entries that depend on the level; levels 2 and 4 are
 * checked.
 */
package com.draroren.jdpersonnel.ui.view;

import static com.draroren.jdpersonnel.ui.view.MainTabsTest.drain;
import static com.draroren.jdpersonnel.ui.view.MainTabsTest.opens;
import static com.draroren.jdpersonnel.ui.view.MainTabsTest.shown;
import static org.junit.Assert.assertArrayEquals;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.ServerTest;

import org.junit.Test;

public class ThinkTankTest extends ServerTest {

    /**
     * Order matters: the first five ids line up with FIXED and the last two with the talent and
     * skill demand entries that expected appends, so seven ids against 5 + 2 expected strings.
     */
    private static final int[] TILES = {R.id.think_tank_layout_organs_units, R.id.think_tank_layout_alentt_pool,
            R.id.think_tank_layout_college_institute, R.id.think_tank_layout_enterprises_institutions,
            R.id.think_tank_layout_scientific_research_carrier, R.id.think_tank_layout_talent_demand,
            R.id.think_tank_layout_skill_demand};

    private static final String[] FIXED = {"InstitutionListActivity", "AlenttPoolListActivity",
            "CollegeInstituteListActivity", "EnterprisesListActivity", "ScientificResearchCarrierListActivity"};

    /**
     * Waits until the shown fragment is ThinkTankFragment before draining and tapping, so the
     * tiles exist; seen[i] always belongs to TILES[i].
     */
    private String[] tiles(String level) throws Exception {
        login(level, "1");
        MainActivity activity = open(MainActivity.class, null);
        activity.findViewById(R.id.think_tank).performClick();
        waitFor(() -> shown(activity) == ThinkTankFragment.class);
        drain(activity);
        String[] seen = new String[TILES.length];
        for (int i = 0; i < TILES.length; i++) {
            seen[i] = opens(activity, activity.findViewById(TILES[i]));
        }
        return seen;
    }

    private static String[] expected(String talentDemand, String skillDemand) {
        // copyOf pads the five fixed names with two nulls at indices 5 and 6, which the next two
        // lines fill, giving seven entries.
        String[] all = java.util.Arrays.copyOf(FIXED, FIXED.length + 2);
        all[FIXED.length] = talentDemand;
        all[FIXED.length + 1] = skillDemand;
        return all;
    }

    /** Levels 1 to 3 see demand statistics, level 4 its companies' demands (level 5 has no think tank tab). */
    @Test
    public void eachTileOpensItsScreenAsTheLevelAllows() throws Exception {
        // On both levels the talent demand tile carries type=2 and the skill demand tile type=1;
        // only the target screen changes, from statistics at level 2 to the company list at level
        // 4.
        assertArrayEquals(expected("EnterpriseDemandStatisticsActivity type=2", "EnterpriseDemandStatisticsActivity type=1"), tiles("2"));
        assertArrayEquals(expected("EnterpriseDemandCompanyListActivity type=2", "EnterpriseDemandCompanyListActivity type=1"), tiles("4"));
    }
}
