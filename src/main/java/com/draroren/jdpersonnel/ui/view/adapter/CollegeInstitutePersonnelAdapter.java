/*
 * Lists PersonnelEntity rows for a college or institute, with a name and a major line in each.
 * getCount and getItem treat a null list as empty, and getItemId is the position. getView rebinds
 * a recycled row or inflates the item layout.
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
 * 高校院所人才列表的adapter
 */
public class CollegeInstitutePersonnelAdapter extends BasicAdapter<PersonnelEntity> {

    private Context context;

    public CollegeInstitutePersonnelAdapter(Context context) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing convertView causes inflation. Both fields are set below, so a reused row
        // shows only the current person.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.college_institute_personnel_item_layout, null);
        }
        PersonnelEntity entity = list.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.college_institute_personnel_item_layout_name);//人才姓名
        TextView major = (TextView) convertView.findViewById(R.id.college_institute_personnel_item_layout_major);//专业

        name.setText(entity.getName());
        // A major that StringUtils.isEmpty flags gives "暂无专业". Otherwise a major "X" shows as
        // "专业：X".
        major.setText(StringUtils.isEmpty(entity.getMajor()) ? "暂无专业" : "专业：" + entity.getMajor());
        return convertView;
    }
}
