/*
 * Hosts ChoiseChildrenSchoolListFragment, which it creates with this activity and shows through
 * switchContent when the screen is created.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class ChoiseChildrenSchoolListActivity extends BaseActivity {

    private ChoiseChildrenSchoolListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new ChoiseChildrenSchoolListFragment(this);
        switchContent(fragment);
    }
}
