/*
 * Creates an AddTalentVisitsFragment tied to this activity and hands it to the inherited
 * switchContent to show.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

/**
 * 添加人才回访
 * 
 */
public class AddTalentVisitsActivity extends BaseActivity {

	private AddTalentVisitsFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new AddTalentVisitsFragment(this);
		switchContent(fragment);
	}

}
