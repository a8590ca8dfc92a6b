/*
 * Hosts the member list fragment, creating it with this activity and showing it through
 * switchContent when created.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class MayorRegimentMemberListActivity extends BaseActivity {

    private MayorRegimentMemberListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new MayorRegimentMemberListFragment(this);
        switchContent(fragment);
    }
}
