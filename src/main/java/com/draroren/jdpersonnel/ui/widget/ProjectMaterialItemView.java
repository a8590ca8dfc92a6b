/*
 * Displays one material row with its name and photo upload status, and reports taps to the hosting
 * context. The constructor casts the context to DataModifyListener and holds it through a weak
 * reference. The caller sets the entity and position and then calls showVaules. A tap on the row
 * forwards that position and entity to the listener.
 */
package com.draroren.jdpersonnel.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.MaterialEntity;

import java.lang.ref.WeakReference;

public class ProjectMaterialItemView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private WeakReference<DataModifyListener> weak;
    public interface DataModifyListener {
        void choiseItemListener(int position, MaterialEntity materialEntity);
    }
    private LinearLayout parent;
    private TextView name,status;
    public int position;
    private MaterialEntity materialEntity;


    public ProjectMaterialItemView(Context context) {
        this(context, null);
    }

    public ProjectMaterialItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.project_material_item_layout, this, true);
        // The cast throws ClassCastException if the context does not implement DataModifyListener;
        // the weak reference does not stop the host from being collected.
        weak = new WeakReference<DataModifyListener>((DataModifyListener) context);
        initView();
        setListener();
    }

    private void initView() {
        parent = (LinearLayout) findViewById(R.id.project_material_item_layout_parent);
        name = (TextView) findViewById(R.id.project_material_item_layout_name);
        status = (TextView) findViewById(R.id.project_material_item_layout_status);
    }

    private void setListener() {
        parent.setOnClickListener(this);
    }

    public void setMaterialEntity(MaterialEntity materialEntity) {
        this.materialEntity = materialEntity;
    }

    /**
     * Requires setMaterialEntity first. A null or empty photo list shows the upload prompt;
     * otherwise the count is shown, e.g. three photos give 已上传3张照片.
     */
    public void showVaules() {
        name.setText(materialEntity.getName());
        if(materialEntity.getLists()==null||materialEntity.getLists().size()<1){
            status.setText("请上传照片");
        }else{
            status.setText("已上传"+materialEntity.getLists().size()+"张照片");
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.project_material_item_layout_parent:
                weak.get().choiseItemListener(position,materialEntity);
                break;
        }
    }
}
