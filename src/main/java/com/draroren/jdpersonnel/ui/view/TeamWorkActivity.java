/*
 * Builds a TeamWorkFragment bound to this activity and shows it through the inherited
 * switchContent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class TeamWorkActivity extends BaseActivity {
	private TeamWorkFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new TeamWorkFragment(this);
		switchContent(fragment);
	}

}
