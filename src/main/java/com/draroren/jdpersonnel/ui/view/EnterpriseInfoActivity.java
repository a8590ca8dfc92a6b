/*
 * Hosts the enterprise information screen by creating EnterpriseInfoFragment with this activity
 * and showing it through switchContent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

/**
 * 
 * 「企业信息」Activity
 */
public class EnterpriseInfoActivity extends BaseActivity {

	private EnterpriseInfoFragment fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new EnterpriseInfoFragment(this);
		switchContent(fragment);
	}

}
