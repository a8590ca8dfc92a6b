/*
 * Hosts EmployeeCertificationListFragment, created with this activity passed in and installed
 * through BaseActivity.switchContent when the activity is created.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class EmployeeCertificationListActivity extends BaseActivity {
    private EmployeeCertificationListFragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        fragment=new EmployeeCertificationListFragment(EmployeeCertificationListActivity.this);
        switchContent(fragment);
    }
}
