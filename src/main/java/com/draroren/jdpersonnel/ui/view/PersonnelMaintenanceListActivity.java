/*
 * Hosts PersonnelMaintenanceListFragment, built with this activity and shown through switchContent
 * when the activity is created.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

/**  
 * @classDesc: 功能描述：人才信息维护列表
 */
public class PersonnelMaintenanceListActivity extends BaseActivity
{
	private PersonnelMaintenanceListFragment fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		fragment = new PersonnelMaintenanceListFragment(this);
		switchContent(fragment);
	}
}
