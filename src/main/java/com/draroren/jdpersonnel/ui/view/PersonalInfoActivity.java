/*
 * Opens the personal info screen by creating a PersonalInfoFragment bound to this activity and
 * showing it through switchContent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class PersonalInfoActivity extends BaseActivity{

	private PersonalInfoFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new PersonalInfoFragment(this);		
		//显示fragment
    	switchContent(fragment);
	}

}
