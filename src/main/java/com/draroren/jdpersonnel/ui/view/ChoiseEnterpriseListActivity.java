/*
 * Hosts ChoiseEnterpriseListFragment, built with this activity so the fragment can return its
 * selection through setResult.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class ChoiseEnterpriseListActivity extends BaseActivity {

	private ChoiseEnterpriseListFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new ChoiseEnterpriseListFragment(this);
		switchContent(fragment);
	}

}
