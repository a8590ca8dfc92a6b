/*
 * Hosts EditEnterpriseDemandFragment, passing itself in so the fragment can read this intent's
 * "id" and finish it after saving.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class EditEnterpriseDemandActivity extends BaseActivity{
    private EditEnterpriseDemandFragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment=new EditEnterpriseDemandFragment(EditEnterpriseDemandActivity.this);
        switchContent(fragment);
    }
}
