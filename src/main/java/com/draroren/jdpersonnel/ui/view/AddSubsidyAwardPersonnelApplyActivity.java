/*
 * Hosts an AddSubsidyAwardPersonnelApplyFragment built with this activity as its argument and
 * shown through switchContent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class AddSubsidyAwardPersonnelApplyActivity extends BaseActivity{
	private AddSubsidyAwardPersonnelApplyFragment fragment;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new AddSubsidyAwardPersonnelApplyFragment(AddSubsidyAwardPersonnelApplyActivity.this);
        switchContent(fragment);
    }
}
