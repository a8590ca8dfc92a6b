/*
 * Hosts EditChildrenSchoolFragment, passing itself so the fragment can read this activity's intent
 * extras.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class EditChildrenSchoolActivity extends BaseActivity {

	private EditChildrenSchoolFragment fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new EditChildrenSchoolFragment(this);
		switchContent(fragment);
	}
}
