/*
 * Screen that shows an AppropriationFundsListFragment, creating it with this activity and handing
 * it to switchContent when the activity is created.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class AppropriationFundsListActivity extends BaseActivity {

    private AppropriationFundsListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragment = new AppropriationFundsListFragment(this);
        switchContent(fragment);

    }
}
