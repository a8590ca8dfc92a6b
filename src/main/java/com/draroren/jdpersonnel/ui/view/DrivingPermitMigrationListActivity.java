/*
 * Hosts DrivingPermitMigrationListFragment, creating it with this activity so the fragment can
 * read its filter extras from this activity's intent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

/**
 * <p>说明：驾驶证迁入   界面</p>
 */
public class DrivingPermitMigrationListActivity extends BaseActivity {
	private DrivingPermitMigrationListFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment=new DrivingPermitMigrationListFragment(this);
		switchContent(fragment);
	}
		
}
