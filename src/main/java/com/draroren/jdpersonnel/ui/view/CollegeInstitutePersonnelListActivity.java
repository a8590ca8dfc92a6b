/*
 * Opened from a college row with id and title extras; shows CollegeInstitutePersonnelListFragment,
 * constructed with this activity.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class CollegeInstitutePersonnelListActivity extends BaseActivity {
	private CollegeInstitutePersonnelListFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new CollegeInstitutePersonnelListFragment(this);
		switchContent(fragment);
	}
}
