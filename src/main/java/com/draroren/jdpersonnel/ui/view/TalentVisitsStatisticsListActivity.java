/*
 * In onCreate, builds a TalentVisitsStatisticsListFragment bound to this activity and installs it
 * as the screen content through switchContent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class TalentVisitsStatisticsListActivity extends BaseActivity {
	private TalentVisitsStatisticsListFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new TalentVisitsStatisticsListFragment(this);
		switchContent(fragment);
	}

}
