/*
 * Hosts the enterprise list screen: on creation it builds an EnterprisesListFragment bound to this
 * activity and shows it through switchContent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class EnterprisesListActivity extends BaseActivity {

    private EnterprisesListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new EnterprisesListFragment(this);
        switchContent(fragment);
    }

}
