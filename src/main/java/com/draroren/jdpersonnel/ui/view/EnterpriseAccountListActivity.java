/*
 * Opens the enterprise account list by creating its fragment with this activity and passing it to
 * switchContent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class EnterpriseAccountListActivity extends BaseActivity {
    private EnterpriseAccountListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragment = new EnterpriseAccountListFragment(this);
        switchContent(fragment);
    }

}
