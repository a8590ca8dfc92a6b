/*
 * Hosts a PositionMapviewFragment, built with this activity, as its whole content through
 * switchContent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class PositionMapviewActivity extends BaseActivity {
    private PositionMapviewFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new PositionMapviewFragment(this);
        switchContent(fragment);
    }
}
