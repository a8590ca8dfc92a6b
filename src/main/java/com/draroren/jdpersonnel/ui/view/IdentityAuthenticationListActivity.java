/*
 * Hosts IdentityAuthenticationListFragment as this screen's only content.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

/**
 * 身份认证
 */
public class IdentityAuthenticationListActivity extends BaseActivity {

    private IdentityAuthenticationListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing this gives the fragment its activity before it is attached.
        fragment = new IdentityAuthenticationListFragment(this);
        switchContent(fragment);
    }
}
