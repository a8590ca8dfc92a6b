/*
 * Binds a list of demand statistics entities to a list view, one row per town, showing the town's
 * name and its total demand count. The list is inherited from BasicAdapter. getCount and getItem
 * treat a null list as empty. getView reuses the row handed back by the list view and inflates the
 * layout only when no row is given.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.DemandStatisticsEntity;
import com.draroren.jdpersonnel.utils.StringUtils;

/**
 * 企业需求统计列表的adapter，每个镇一行
 */
public class EnterpriseDemandStatisticsAdapter extends BasicAdapter<DemandStatisticsEntity> {

    /**
     * Kept so getView can build a LayoutInflater.
     */
    private Context context;

    public EnterpriseDemandStatisticsAdapter(Context context) {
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
        if (convertView == null) {
            // Inflated without a parent. Later calls get this row back as convertView, and only
            // the text is rebound.
            convertView = LayoutInflater.from(context).inflate(R.layout.enterprise_demand_statistics_item_layout, null);
        }
        DemandStatisticsEntity entity = list.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.enterprise_demand_statistics_item_layout_name);//镇名
        TextView all_num = (TextView) convertView.findViewById(R.id.enterprise_demand_statistics_item_layout_all_num);//需求总数

        // When StringUtils.isEmpty reports the name empty, the placeholder 暂无名称 is shown instead.
        name.setText(StringUtils.isEmpty(entity.getName()) ? "暂无名称" : entity.getName());
        // String concatenation turns the count into text, so a count of 12 renders as 共12项需求.
        all_num.setText("共" + entity.getAll_num() + "项需求");
        return convertView;
    }
}
