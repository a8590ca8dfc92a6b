/*
 * Shows a unit's talents as rows of name and tag, taken from the inherited list of personnel
 * entities. A null list counts as empty in getCount and getItem. getView inflates a row only when
 * none is recycled, then overwrites both text fields every time.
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
 * 单位人才列表的adapter
 */
public class EnterprisesPersonnelAdapter extends BasicAdapter<PersonnelEntity> {

    /**
     * Used only to build the LayoutInflater for new rows.
     */
    private Context context;

    public EnterprisesPersonnelAdapter(Context context) {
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
        // The position doubles as the id, so ids change whenever the list contents shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, and reused on later calls through convertView.
            convertView = LayoutInflater.from(context).inflate(R.layout.enterprises_personnel_item_layout, null);
        }
        PersonnelEntity entity = list.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.enterprises_personnel_item_layout_name);//人才姓名
        TextView tag = (TextView) convertView.findViewById(R.id.enterprises_personnel_item_layout_tag);//人才标签

        // The name has no fallback and is displayed as returned.
        name.setText(entity.getName());
        // An empty tag becomes 暂无标签. A non-empty one is prefixed with 标签：.
        tag.setText(StringUtils.isEmpty(entity.getTag_name()) ? "暂无标签" : "标签：" + entity.getTag_name());
        return convertView;
    }
}
