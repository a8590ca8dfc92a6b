/*
 * Opens the declaration progress screen by placing a new DeclarationStatusListFragment, given this
 * activity, as its content through switchContent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

/**
 * 项目申报进度查询界面
 */
public class DeclarationStatusListActivity extends BaseActivity {
	private DeclarationStatusListFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new DeclarationStatusListFragment(this);
		switchContent(fragment);
	}
}
