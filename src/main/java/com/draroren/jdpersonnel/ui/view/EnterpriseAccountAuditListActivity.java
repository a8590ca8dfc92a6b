/*
 * Hosts the enterprise account audit list by creating its fragment with this activity and handing
 * it to switchContent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

/**
 * 企业账号审核列表
 */
public class EnterpriseAccountAuditListActivity extends BaseActivity {
    private EnterpriseAccountAuditListFragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragment = new EnterpriseAccountAuditListFragment(this);
        switchContent(fragment);
    }

}
