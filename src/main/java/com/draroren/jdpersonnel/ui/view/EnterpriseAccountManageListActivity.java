/*
 * Hosts EnterpriseAccountManageListFragment, handing it this activity and showing it through
 * switchContent once the activity is created.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

/**
 * 企业账号管理list
 */
public class EnterpriseAccountManageListActivity extends BaseActivity {

	private EnterpriseAccountManageListFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new EnterpriseAccountManageListFragment(this);
		switchContent(fragment);
	}
}
