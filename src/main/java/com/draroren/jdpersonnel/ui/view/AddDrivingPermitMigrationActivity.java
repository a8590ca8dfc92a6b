/*
 * Hosts the driving permit migration filing screen by building an
 * AddDrivingPermitMigrationFragment bound to this activity and showing it with switchContent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

/**
 * 迁入地驾驶证报备
 *
 */
public class AddDrivingPermitMigrationActivity extends BaseActivity {

	private AddDrivingPermitMigrationFragment fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new AddDrivingPermitMigrationFragment(AddDrivingPermitMigrationActivity.this);
		switchContent(fragment);
	}

}
