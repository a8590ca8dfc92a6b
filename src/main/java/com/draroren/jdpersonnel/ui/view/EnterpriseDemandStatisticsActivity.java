/*
 * Hosts EnterpriseDemandStatisticsFragment, building it with this activity and handing it to
 * switchContent after the base onCreate has run.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

/**
 * 需求
 */
public class EnterpriseDemandStatisticsActivity extends BaseActivity {
    private EnterpriseDemandStatisticsFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new EnterpriseDemandStatisticsFragment(this);
        switchContent(fragment);
    }
}
