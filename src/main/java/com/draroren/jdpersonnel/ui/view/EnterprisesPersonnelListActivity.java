/*
 * Hosts the personnel list for one enterprise: on creation it builds an
 * EnterprisesPersonnelListFragment bound to this activity and shows it through switchContent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

/**
 * 人才列表
 */
public class EnterprisesPersonnelListActivity extends BaseActivity {

    private EnterprisesPersonnelListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new EnterprisesPersonnelListFragment(this);
        switchContent(fragment);
    }
}
