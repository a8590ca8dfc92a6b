/*
 * Hosts EnterpriseAuthInfoCheckFragment, built with this activity and shown through switchContent
 * during onCreate.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

/**
 * 审核企业认证
 */
public class EnterpriseAuthInfoCheckActivity extends BaseActivity {

	private EnterpriseAuthInfoCheckFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new EnterpriseAuthInfoCheckFragment(this);
		switchContent(fragment);
	}
}
