/*
 * Hosts the operator step: an EnterpriseAuthOperatorInfoFragment built with this activity and
 * shown through BaseActivity's switchContent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class EnterpriseAuthOperatorInfoActivity extends BaseActivity {

    private EnterpriseAuthOperatorInfoFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new EnterpriseAuthOperatorInfoFragment(this);
        switchContent(fragment);
    }
}
