/*
 * Shows a TrainingLecturePersonnelListFragment, built with this activity, as its content through
 * switchContent once the base onCreate has run.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

/**
 * 培训讲座人员列表
 */
public class TrainingLecturePersonnelListActivity extends BaseActivity {
    private TrainingLecturePersonnelListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new TrainingLecturePersonnelListFragment(this);
        switchContent(fragment);
    }
}
