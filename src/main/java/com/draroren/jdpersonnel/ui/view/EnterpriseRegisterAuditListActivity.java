/*
 * Hosts the enterprise registration audit list by creating its fragment with this activity and
 * passing it to switchContent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

/**
 * 企业登记——审核列表界面
 */
public class EnterpriseRegisterAuditListActivity extends BaseActivity {

    private EnterpriseRegisterAuditListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new EnterpriseRegisterAuditListFragment(this);
        switchContent(fragment);
    }
}
