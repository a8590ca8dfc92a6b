/*
 * Hosts the children-schooling list: onCreate builds a ChildrenSchoolListFragment bound to this
 * activity and shows it through switchContent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

/**
 * <p>说明：子女就学   界面</p>
 */
public class ChildrenSchoolListActivity extends BaseActivity {
	private ChildrenSchoolListFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment=new ChildrenSchoolListFragment(this);
		switchContent(fragment);
	}

}
