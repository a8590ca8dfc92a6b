/*
 * Hosts ChoiseSchoolListFragment, built with this activity as its host and shown through
 * switchContent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class ChoiseSchoolListActivity extends BaseActivity {

	private ChoiseSchoolListFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new ChoiseSchoolListFragment(this);
		switchContent(fragment);
	}

}
