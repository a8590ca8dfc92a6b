/*
 * Creates an AddTeamVisitsResultFragment bound to this activity, which supplies the team_id extra,
 * and shows it via switchContent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

/**
 * 添加团队对接结果
 * 
 */
public class AddTeamVisitsResultActivity extends BaseActivity {

	private AddTeamVisitsResultFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new AddTeamVisitsResultFragment(this);
		switchContent(fragment);
	}
}
