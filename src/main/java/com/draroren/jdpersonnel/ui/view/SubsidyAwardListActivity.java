/*
 * Opens the statistics screen by placing a SubsidyAwardStatisticsFragment, built with this
 * activity, through switchContent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

/**
 * 补贴奖励
 * 申报项目列表
 */
public class SubsidyAwardListActivity extends BaseActivity{

	/**
	 * Hosts the declaration project list. The fragment is built with this activity so it can issue
	 * requests and intents.
	 */
	private SubsidyAwardListFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		fragment = new SubsidyAwardListFragment(this);
		switchContent(fragment);
	}
}
