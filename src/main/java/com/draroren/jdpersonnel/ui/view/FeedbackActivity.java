/*
 * Hosts a FeedbackFragment, built with this activity, as its content.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class FeedbackActivity extends BaseActivity {
	private FeedbackFragment  fragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new FeedbackFragment(this);
		 switchContent(fragment);
	}
	
	
}
