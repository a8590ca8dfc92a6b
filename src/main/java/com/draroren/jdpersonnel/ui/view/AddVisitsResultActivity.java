/*
 * Hosts AddVisitsResultFragment: on creation it builds the fragment with this activity and shows
 * it through switchContent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

/**
 * 发起人才走访成果
 *
 */
public class AddVisitsResultActivity extends BaseActivity {
	private AddVisitsResultFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new AddVisitsResultFragment(this);
		switchContent(fragment);
	}
	
}
