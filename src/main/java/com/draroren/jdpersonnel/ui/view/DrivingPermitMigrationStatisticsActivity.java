/*
 * Hosts DrivingPermitMigrationStatisticsFragment, creating it with this activity as its host and
 * showing it through switchContent when the activity is created.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

/**
 * <p>说明：驾驶证迁入统计   界面</p>
 */
public class DrivingPermitMigrationStatisticsActivity extends BaseActivity {
	private DrivingPermitMigrationStatisticsFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment=new DrivingPermitMigrationStatisticsFragment(this);
		switchContent(fragment);
	}
		
}
