/*
 * Hosts the tabbed MedicalConvalescenceFragment, built with this activity as its host and
 * installed through the inherited switchContent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class MedicalConvalescenceActivity extends BaseActivity {

	private MedicalConvalescenceFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new MedicalConvalescenceFragment(this);
		switchContent(fragment);
	}

}
