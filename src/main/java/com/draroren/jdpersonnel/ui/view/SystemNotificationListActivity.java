/*
 * Opens a screen that shows a SystemNotificationListFragment, passing this Activity to it and
 * handing it to switchContent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class SystemNotificationListActivity extends BaseActivity {

    private SystemNotificationListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new SystemNotificationListFragment(SystemNotificationListActivity.this);
        switchContent(fragment);
    }
}
