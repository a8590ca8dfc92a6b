/*
 * Fills the talent maintenance list. Each row shows one person's name, town and neighbourhood
 * committee, and phone. getCount and getItem report empty for a null inherited list. getView
 * reuses the recycled row and rewrites all three text fields, so no stale text from an earlier
 * entity remains.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.PersonnelEntity;
import com.draroren.jdpersonnel.utils.StringUtils;

/**
 * 人才维护列表的adapter
 */
public class PersonnelMaintenanceAdapter extends BasicAdapter<PersonnelEntity> {

    /**
     * Used solely for inflating rows in getView.
     */
    private Context context;

    public PersonnelMaintenanceAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not an entity key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflation happens once per recycled row, not on every call.
            convertView = LayoutInflater.from(context).inflate(R.layout.personnel_maintenance_item_layout, null);
        }
        PersonnelEntity entity = list.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.personnel_maintenance_item_layout_name);//人才姓名
        TextView unit = (TextView) convertView.findViewById(R.id.personnel_maintenance_item_layout_unit);//所属镇、居委会
        TextView tel = (TextView) convertView.findViewById(R.id.personnel_maintenance_item_layout_tel);//联系方式

        // The name is shown without a placeholder.
        name.setText(entity.getName());
        // Each part falls back to 暂无 on its own. A town X with no committee gives 所属镇：X  居委会：暂无.
        unit.setText("所属镇：" + (StringUtils.isEmpty(entity.getArer_unit()) ? "暂无" : entity.getArer_unit())
                + "  居委会：" + (StringUtils.isEmpty(entity.getTown_unit()) ? "暂无" : entity.getTown_unit()));
        // An empty phone replaces the whole text with 暂无联系方式, dropping the 联系方式： prefix.
        tel.setText(StringUtils.isEmpty(entity.getTel()) ? "暂无联系方式" : "联系方式：" + entity.getTel());
        return convertView;
    }
}
