/*
 * Hosts a TalentTaskStatisticsListFragment, which is created with this activity and shown through
 * switchContent in onCreate.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class TalentTaskStatisticsListActivity extends BaseActivity {

    private TalentTaskStatisticsListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new TalentTaskStatisticsListFragment(this);
        switchContent(fragment);
    }
}
