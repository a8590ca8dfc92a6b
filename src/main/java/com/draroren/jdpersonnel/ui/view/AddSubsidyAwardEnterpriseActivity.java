/*
 * Hosts an AddSubsidyAwardEnterpriseFragment built with this activity, whose intent the fragment
 * reads and which it finishes after a successful submit.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class AddSubsidyAwardEnterpriseActivity extends BaseActivity{
	private AddSubsidyAwardEnterpriseFragment fragment;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new AddSubsidyAwardEnterpriseFragment(AddSubsidyAwardEnterpriseActivity.this);
        switchContent(fragment);
    }
}
