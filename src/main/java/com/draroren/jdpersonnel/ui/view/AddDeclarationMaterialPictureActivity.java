/*
 * Shows the material picture editor: onCreate builds an AddDeclarationMaterialPictureFragment
 * holding this activity and swaps it in, and the fragment reads this activity's launch intent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

/**
 * 新增申报材料
 *
 */
public class AddDeclarationMaterialPictureActivity extends BaseActivity {
	
	private AddDeclarationMaterialPictureFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new AddDeclarationMaterialPictureFragment(AddDeclarationMaterialPictureActivity.this);
		switchContent(fragment);
	}
}
