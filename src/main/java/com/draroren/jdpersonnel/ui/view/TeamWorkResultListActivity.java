/*
 * Hosts the visit-result list, passing this activity so the fragment can read the team_id and
 * start extras from its intent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

/**
 * 对接结果
 *
 */
public class TeamWorkResultListActivity extends BaseActivity {

    private TeamWorkResultListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragment = new TeamWorkResultListFragment(this);
        switchContent(fragment);
    }

}
