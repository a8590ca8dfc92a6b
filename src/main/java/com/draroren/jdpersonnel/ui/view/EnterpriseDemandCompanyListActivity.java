/*
 * Shows an EnterpriseDemandCompanyListFragment, built with this activity, through BaseActivity's
 * switchContent when the activity is created.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class EnterpriseDemandCompanyListActivity extends BaseActivity {

    private EnterpriseDemandCompanyListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new EnterpriseDemandCompanyListFragment(this);
        switchContent(fragment);
    }
}
