/*
 * Creates an AddTeamWorkFragment tied to this activity and hands it to the inherited switchContent
 * to show.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

/**
 * 添加团队对接
 * 
 */
public class AddTeamWorkActivity extends BaseActivity {

	private AddTeamWorkFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new AddTeamWorkFragment(this);
		switchContent(fragment);
	}
}
