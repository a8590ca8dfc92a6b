/*
 * Activity shell that creates an UpdatePassFragment bound to itself and hands it to switchContent
 * for display.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class UpdatePassActivity extends BaseActivity {

	private UpdatePassFragment fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new UpdatePassFragment(this);
		switchContent(fragment);
	}
}
