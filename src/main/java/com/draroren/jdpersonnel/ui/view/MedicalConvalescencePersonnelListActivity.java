/*
 * Hosts MedicalConvalescencePersonnelListFragment, built with this activity as its host and shown
 * through the inherited switchContent, with no other setup.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class MedicalConvalescencePersonnelListActivity extends BaseActivity {

	private MedicalConvalescencePersonnelListFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new MedicalConvalescencePersonnelListFragment(this);
		switchContent(fragment);
	}

}
