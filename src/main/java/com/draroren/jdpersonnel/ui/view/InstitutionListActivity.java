/*
 * Opens the institution list by placing InstitutionListFragment as this activity's content.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

/**
 * 机构列表
 */
public class InstitutionListActivity extends BaseActivity {

    private InstitutionListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is built with this activity, which it keeps for its own use.
        fragment = new InstitutionListFragment(this);
        switchContent(fragment);
    }
}
