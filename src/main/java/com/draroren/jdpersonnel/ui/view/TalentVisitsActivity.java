/*
 * Hosts a TalentVisitsFragment, which is created with this activity and shown through
 * switchContent in onCreate.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class TalentVisitsActivity extends BaseActivity {

    private TalentVisitsFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new TalentVisitsFragment(this);
        switchContent(fragment);
    }
}
