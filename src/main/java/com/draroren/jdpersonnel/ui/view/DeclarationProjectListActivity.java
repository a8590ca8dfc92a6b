/*
 * Opens the project declaration screen by placing a new DeclarationProjectListFragment, given this
 * activity, as its content through switchContent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

/**
 * 项目申报界面
 */
public class DeclarationProjectListActivity extends BaseActivity {
	private DeclarationProjectListFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new DeclarationProjectListFragment(this);
		switchContent(fragment);
	}
}
