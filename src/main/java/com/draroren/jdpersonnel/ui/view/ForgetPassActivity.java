/*
 * Hosts a ForgetPassFragment, created with this activity, as its only content.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class ForgetPassActivity extends BaseActivity {
	private ForgetPassFragment  fragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new ForgetPassFragment(this);
		 switchContent(fragment);
	}
}
