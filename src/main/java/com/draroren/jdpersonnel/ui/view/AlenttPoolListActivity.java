/*
 * Hosts the talent pool list screen by showing an AlenttPoolListFragment bound to this activity
 * through switchContent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class AlenttPoolListActivity extends BaseActivity {
    private AlenttPoolListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new AlenttPoolListFragment(this);
        switchContent(fragment);
    }
}
