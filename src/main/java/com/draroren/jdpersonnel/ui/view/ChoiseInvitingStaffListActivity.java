/*
 * Hosts ChoiseInvitingStaffListFragment, built with this activity as its host and shown through
 * switchContent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class ChoiseInvitingStaffListActivity extends BaseActivity {

	private ChoiseInvitingStaffListFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new ChoiseInvitingStaffListFragment(this);
		switchContent(fragment);
	}

}
