/*
 * Hosts the research carrier list: onCreate builds the list fragment with this activity and hands
 * it to BaseActivity's switchContent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class ScientificResearchCarrierListActivity extends BaseActivity
{

	private ScientificResearchCarrierListFragment fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		fragment = new ScientificResearchCarrierListFragment(this);
		switchContent(fragment);
	}
}
