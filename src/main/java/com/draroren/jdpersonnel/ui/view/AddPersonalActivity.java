/*
 * Creates an AddPersonalFragment bound to this activity and shows it through switchContent when
 * the activity is created.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class AddPersonalActivity extends BaseActivity{
	
	private AddPersonalFragment fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new AddPersonalFragment(this);
		switchContent(fragment);
	}
	
}
