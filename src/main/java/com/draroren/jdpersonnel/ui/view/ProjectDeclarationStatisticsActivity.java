/*
 * Hosts the declaration statistics screen by creating a ProjectDeclarationStatisticsFragment with
 * this activity and passing it to switchContent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class ProjectDeclarationStatisticsActivity extends BaseActivity {

    private ProjectDeclarationStatisticsFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        fragment = new ProjectDeclarationStatisticsFragment(this);
        switchContent(fragment);
    }
}
