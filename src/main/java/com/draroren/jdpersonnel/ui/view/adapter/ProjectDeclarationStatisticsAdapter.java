/*
 * Shows project declaration statistics, one row per town, with the town's name, its count of
 * finished materials and its total declarations. getCount and getItem treat a null inherited list
 * as empty. getView reuses the recycled row, inflating one only when none is given, and rewrites
 * all three texts.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.ProjectDeclarationStatisticsEntity;
import com.draroren.jdpersonnel.utils.StringUtils;

/**
 * 项目申报统计列表的adapter，每个镇一行
 */
public class ProjectDeclarationStatisticsAdapter extends BasicAdapter<ProjectDeclarationStatisticsEntity> {

    /**
     * Used only to obtain the LayoutInflater for new rows.
     */
    private Context context;

    public ProjectDeclarationStatisticsAdapter(Context context) {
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
        // The id is the position, so it does not identify a town if the order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, then recycled through convertView.
            convertView = LayoutInflater.from(context).inflate(R.layout.project_declaration_statistics_item_layout, null);
        }
        ProjectDeclarationStatisticsEntity entity = list.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.project_declaration_statistics_item_layout_name);//镇名
        TextView suc_num = (TextView) convertView.findViewById(R.id.project_declaration_statistics_item_layout_suc_num);//材料已完成
        TextView all_num = (TextView) convertView.findViewById(R.id.project_declaration_statistics_item_layout_all_num);//申报总数

        // An empty town name shows 暂无名称.
        name.setText(StringUtils.isEmpty(entity.getName()) ? "暂无名称" : entity.getName());
        // There is no separator between label and number, so a value of 5 shows as 材料已完成5.
        suc_num.setText("材料已完成" + entity.getSuc_num());
        // A total of 20 is rendered as 共20项申报.
        all_num.setText("共" + entity.getAll_num() + "项申报");
        return convertView;
    }
}
