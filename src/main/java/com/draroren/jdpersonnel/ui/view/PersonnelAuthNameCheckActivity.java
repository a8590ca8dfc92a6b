/*
 * Hosts PersonnelAuthNameCheckFragment, built with this activity and shown through switchContent
 * when the activity is created.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

/**  
 * @classDesc: 功能描述：个人认证-企业名称输入
 */
public class PersonnelAuthNameCheckActivity extends BaseActivity
{
	private PersonnelAuthNameCheckFragment fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		fragment = new PersonnelAuthNameCheckFragment(this);
		switchContent(fragment);
	}
}
