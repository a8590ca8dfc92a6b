/*
 * Hosts a WebViewFragment built with this activity and passes it to switchContent as the screen's
 * content.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

/**
 * 用于显示网址
 */
public class WebViewActivity extends BaseActivity {

    private WebViewFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new WebViewFragment(this);
        switchContent(fragment);
    }
}
