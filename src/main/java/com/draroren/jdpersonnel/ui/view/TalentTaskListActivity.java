/*
 * Shows TalentTaskListFragment as this activity's content.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

/**
 * 功能说明: 人才申报管理列表
 */
public class TalentTaskListActivity extends BaseActivity {

    private TalentTaskListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment gets this activity through its constructor before switchContent displays
        // it.
        fragment = new TalentTaskListFragment(this);
        switchContent(fragment);
    }
}
