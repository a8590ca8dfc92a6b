/*
 * Hosts an AppropriationFundsStatisticsFragment, built with this activity and shown through
 * switchContent when the activity is created.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class AppropriationFundsStatisticsActivity extends BaseActivity{
	private AppropriationFundsStatisticsFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new AppropriationFundsStatisticsFragment(this);
		switchContent(fragment);
	}
	
}
