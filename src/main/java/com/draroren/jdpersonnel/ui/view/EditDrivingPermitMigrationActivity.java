/*
 * Hosts EditDrivingPermitMigrationFragment, passing itself in so the fragment has its activity
 * from the start.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class EditDrivingPermitMigrationActivity extends BaseActivity {

	private EditDrivingPermitMigrationFragment fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new EditDrivingPermitMigrationFragment(this);
		switchContent(fragment);
	}
}
