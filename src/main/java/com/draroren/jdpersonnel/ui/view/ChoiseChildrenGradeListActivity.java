/*
 * Hosts ChoiseChildrenGradeListFragment, which it creates with this activity and shows through
 * switchContent when the screen is created.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class ChoiseChildrenGradeListActivity extends BaseActivity {

    private ChoiseChildrenGradeListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new ChoiseChildrenGradeListFragment(this);
        switchContent(fragment);
    }
}
