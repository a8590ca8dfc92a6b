/*
 * Hosts a SettingFragment, built with this activity as its context, as the screen content through
 * the inherited switchContent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

/**
 * 设置界面
 *
 */
public class SettingActivity extends BaseActivity {

    /* 设置界面 */
    private SettingFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new SettingFragment(this);
        switchContent(fragment);
    }

}
