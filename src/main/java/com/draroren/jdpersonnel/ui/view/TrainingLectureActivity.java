/*
 * Hosts the training-lecture screen, passing this activity to the fragment that fills it.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

/**
 * 培训讲座
 *
 */
public class TrainingLectureActivity extends BaseActivity {

    private TrainingLectureFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragment = new TrainingLectureFragment(this);
        switchContent(fragment);
    }

}
