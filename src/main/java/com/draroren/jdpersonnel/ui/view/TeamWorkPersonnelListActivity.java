/*
 * Activity that shows a TeamWorkPersonnelListFragment, created with this activity, as its content
 * through switchContent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class TeamWorkPersonnelListActivity extends BaseActivity {
    private TeamWorkPersonnelListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new TeamWorkPersonnelListFragment(this);
        switchContent(fragment);
    }


}
