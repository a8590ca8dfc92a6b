/*
 * Opens the declaration list for a statistics row by placing a
 * SubsidyAwardStatisticsDeclareListFragment, built with this activity, through switchContent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

/**
 * 补贴奖励
 * 项目申报列表
 */
public class SubsidyAwardStatisticsDeclareListActivity extends BaseActivity{

	private SubsidyAwardStatisticsDeclareListFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		fragment = new SubsidyAwardStatisticsDeclareListFragment(this);
		switchContent(fragment);
	}
}
