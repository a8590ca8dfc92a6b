/*
 * Hosts an UpdateTelFragment built with this activity, so the fragment can show toasts and finish
 * it, and passes it to switchContent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

/**
 * 修改电话号码
 */
public class UpdateTelActivity extends BaseActivity {

    private UpdateTelFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new UpdateTelFragment(this);
        switchContent(fragment);
    }
}
