/*
 * Hosts AddMedicalConvalescenceFragment, passing this activity to its constructor, and shows it
 * through switchContent on creation.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

/**
 * 就医疗养添加页面
 * 
 *
 */

public class AddMedicalConvalescenceActivity extends BaseActivity {

	private AddMedicalConvalescenceFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		fragment = new AddMedicalConvalescenceFragment(this);
		switchContent(fragment);
	}


}
