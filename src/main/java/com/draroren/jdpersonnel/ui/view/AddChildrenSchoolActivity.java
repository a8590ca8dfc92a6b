/*
 * Hosts the add-children-schooling form by creating an AddChildrenSchoolFragment bound to this
 * activity and showing it through switchContent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

/**
 * 新增子女就学
 *
 */
public class AddChildrenSchoolActivity extends BaseActivity {

	private AddChildrenSchoolFragment fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new AddChildrenSchoolFragment(AddChildrenSchoolActivity.this);
		switchContent(fragment);
	}

}
