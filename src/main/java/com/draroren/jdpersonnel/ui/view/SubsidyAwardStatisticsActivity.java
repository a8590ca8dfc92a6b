/*
 * Opens the statistics screen by placing a SubsidyAwardStatisticsFragment, built with this
 * activity, through switchContent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

/**
 * 补贴奖励
 * 统计
 */
public class SubsidyAwardStatisticsActivity extends BaseActivity{

	private SubsidyAwardStatisticsFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		fragment = new SubsidyAwardStatisticsFragment(this);
		switchContent(fragment);
	}
}
