/*
 * Hosts registration by creating a RegisterFragment bound to this activity and showing it through
 * switchContent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class RegisterActivity extends BaseActivity {

    private RegisterFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragment = new RegisterFragment(this);
        switchContent(fragment);
    }
}
