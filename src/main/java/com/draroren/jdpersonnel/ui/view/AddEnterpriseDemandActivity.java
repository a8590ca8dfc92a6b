/*
 * Hosts AddEnterpriseDemandFragment, built with this activity so it can read the launching intent,
 * and shows it through switchContent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

/**
 * 新增企业需求
 * 
 *
 */
public class AddEnterpriseDemandActivity extends BaseActivity {

	private AddEnterpriseDemandFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		fragment = new AddEnterpriseDemandFragment(this);
		switchContent(fragment);
	}




}
