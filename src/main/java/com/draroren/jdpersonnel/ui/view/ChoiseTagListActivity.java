/*
 * Hosts ChoiseTagListFragment, passing itself so the fragment can read this activity's intent
 * extras and set its result.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class ChoiseTagListActivity extends BaseActivity {
	private ChoiseTagListFragment fragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new ChoiseTagListFragment(this);
		switchContent(fragment);
	}
}
