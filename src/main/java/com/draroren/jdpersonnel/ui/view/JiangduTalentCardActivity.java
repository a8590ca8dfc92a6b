/*
 * Hosts a JiangduTalentCardFragment, built with this activity and passed to switchContent when the
 * activity is created.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class JiangduTalentCardActivity extends BaseActivity {

    private JiangduTalentCardFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new JiangduTalentCardFragment(this);
        switchContent(fragment);
    }
}
