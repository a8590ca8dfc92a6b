/*
 * Hosts EnterpriseDemandListFragment, creating it with this activity so it can read this
 * activity's intent extras, and hands it to switchContent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

/**
 * 需求
 */
public class EnterpriseDemandListActivity extends BaseActivity {
    private EnterpriseDemandListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new EnterpriseDemandListFragment(this);
        switchContent(fragment);
    }
}
