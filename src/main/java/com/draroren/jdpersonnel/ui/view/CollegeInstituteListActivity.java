/*
 * Hosts CollegeInstituteListFragment, handing it this activity for its requests, adapter and
 * navigation.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class CollegeInstituteListActivity extends BaseActivity {
	private CollegeInstituteListFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new CollegeInstituteListFragment(this);
		switchContent(fragment);
	}
}
