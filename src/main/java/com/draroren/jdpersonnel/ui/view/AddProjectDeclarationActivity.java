/*
 * Hosts AddProjectDeclarationFragment in switchContent and forwards material item modify callbacks
 * to it.
 */
package com.draroren.jdpersonnel.ui.view;

import android.os.Bundle;

import com.draroren.jdpersonnel.core.entity.MaterialEntity;
import com.draroren.jdpersonnel.ui.widget.ProjectMaterialItemView;

/**申报项目
 * @ClassName: AddProjectDeclarationActivity
 */
public class AddProjectDeclarationActivity extends BaseActivity implements ProjectMaterialItemView.DataModifyListener{
    /**
     * Set in onCreate; choiseItemListener depends on it.
     */
    private AddProjectDeclarationFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new AddProjectDeclarationFragment(this);
        switchContent(fragment);
    }

    @Override
    public void choiseItemListener(int position, MaterialEntity materialEntity) {
        // Passes position and entity through unchanged.
        fragment.choiseItemListener(position, materialEntity);
    }

}
