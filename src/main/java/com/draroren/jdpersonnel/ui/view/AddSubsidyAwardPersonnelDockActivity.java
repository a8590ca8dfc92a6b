/*
 * Hosts an AddSubsidyAwardPersonnelDockFragment built with this activity as its argument and shown
 * through switchContent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class AddSubsidyAwardPersonnelDockActivity extends BaseActivity{
	private AddSubsidyAwardPersonnelDockFragment fragment;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new AddSubsidyAwardPersonnelDockFragment(AddSubsidyAwardPersonnelDockActivity.this);
        switchContent(fragment);
    }
}
