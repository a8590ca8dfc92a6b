/*
 * Hosts a LongchuanTalentCardFragment, built with this activity and passed to switchContent when
 * the activity is created.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class LongchuanTalentCardActivity extends BaseActivity {

    private LongchuanTalentCardFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new LongchuanTalentCardFragment(this);
        switchContent(fragment);
    }
}
