/*
 * Hosts EnterpriseTalentsListFragment, passing it this activity and showing it through
 * BaseActivity's switchContent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class EnterpriseTalentsListActivity extends BaseActivity {

    private EnterpriseTalentsListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new EnterpriseTalentsListFragment(this);
        switchContent(fragment);
    }
}
