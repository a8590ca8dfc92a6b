/*
 * Hosts a SubsidyAwardDeclareListFragment, built with this activity and shown through
 * BaseActivity's switchContent on creation.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

/**
 * @description:列表
 * 
 */
public class SubsidyAwardDeclareListActivity extends BaseActivity {
	private SubsidyAwardDeclareListFragment fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		fragment = new SubsidyAwardDeclareListFragment(this);
		switchContent(fragment);
	}

}
