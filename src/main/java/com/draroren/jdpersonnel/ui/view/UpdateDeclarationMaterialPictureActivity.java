/*
 * Activity shell that creates an UpdateDeclarationMaterialPictureFragment bound to itself and
 * shows it through switchContent.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

public class UpdateDeclarationMaterialPictureActivity extends BaseActivity {

	private UpdateDeclarationMaterialPictureFragment fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new UpdateDeclarationMaterialPictureFragment(this);
		switchContent(fragment);
	}
}
