/*
 * Hosts the enterprise registration application screen by creating EnterpriseRegisterApplyFragment
 * with this activity and showing it through switchContent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

/**
 * 
 * 「企业登记申请」Activity
 */
public class EnterpriseRegisterApplyActivity extends BaseActivity {

	private EnterpriseRegisterApplyFragment fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		fragment = new EnterpriseRegisterApplyFragment(this);
		switchContent(fragment);
	}

}
