/*
 * Shows a PersonnelAuthInfoFragment, built with this activity, as the screen content through
 * switchContent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

/**
 * 人才认证
 */

public class PersonnelAuthInfoActivity extends BaseActivity {
    private PersonnelAuthInfoFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragment = new PersonnelAuthInfoFragment(this);
        switchContent(fragment);
    }
}
