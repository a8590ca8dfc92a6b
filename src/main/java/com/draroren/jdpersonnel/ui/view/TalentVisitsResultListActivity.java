/*
 * Creates a TalentVisitsResultListFragment with this activity and shows it as the screen's content
 * through the inherited switchContent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class TalentVisitsResultListActivity extends BaseActivity {

	private TalentVisitsResultListFragment fragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new TalentVisitsResultListFragment(this);
		switchContent(fragment);
	}

}
