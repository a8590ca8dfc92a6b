/*
 * Creates an AddTrainingLectureFragment tied to this activity and passes it to the inherited
 * switchContent for display.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

/**
 * 添加培训讲座
 * 
 */
public class AddTrainingLectureActivity extends BaseActivity {

	private AddTrainingLectureFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new AddTrainingLectureFragment(this);
		switchContent(fragment);
	}
}
