/*
 * Opens the first certification step by showing an EnterpriseAuthNameCheckFragment, built with
 * this activity, through BaseActivity's switchContent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class EnterpriseAuthNameCheckActivity extends BaseActivity {

    private EnterpriseAuthNameCheckFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new EnterpriseAuthNameCheckFragment(this);
        switchContent(fragment);
    }
}
