/*
 * Shows a ChildrenSchoolStatisticsFragment, built with this activity, in the base layout's content
 * area as soon as the activity is created.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

/**
 * <p>说明：子女就学统计   界面</p>
 */
public class ChildrenSchoolStatisticsActivity extends BaseActivity {
	private ChildrenSchoolStatisticsFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment=new ChildrenSchoolStatisticsFragment(this);
		switchContent(fragment);
	}

}
