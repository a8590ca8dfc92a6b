/*
 * Shows subsidy and award applications counted by region, one row per town, with the name, the
 * docked count and the total applications. getCount and getItem treat a null inherited list as
 * empty. getView inflates only when no recycled row exists and rewrites all three texts.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.SubsidyAwardStatisticsEntity;
import com.draroren.jdpersonnel.utils.StringUtils;

/**
 * 补贴奖励按地区统计申请的adapter，每个镇一行
 */
public class SubsidyAwardApplicationAdapter extends BasicAdapter<SubsidyAwardStatisticsEntity> {

    /**
     * Kept for the LayoutInflater used in getView.
     */
    private Context context;

    public SubsidyAwardApplicationAdapter(Context context) {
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
        // The id is the row position, not a town key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row skips inflation, and only its texts change.
            convertView = LayoutInflater.from(context).inflate(R.layout.subsidy_award_application_item_layout, null);
        }
        SubsidyAwardStatisticsEntity entity = list.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.subsidy_award_application_item_layout_name);//镇名
        TextView suc_num = (TextView) convertView.findViewById(R.id.subsidy_award_application_item_layout_suc_num);//已对接
        TextView all_num = (TextView) convertView.findViewById(R.id.subsidy_award_application_item_layout_all_num);//总数

        // An empty town name is replaced by 暂无名称.
        name.setText(StringUtils.isEmpty(entity.getName()) ? "暂无名称" : entity.getName());
        // The label and number are joined with no space, so 3 becomes 已对接3.
        suc_num.setText("已对接" + entity.getSuc_num());
        // A total of 10 renders as 共10项申请.
        all_num.setText("共" + entity.getAll_num() + "项申请");
        return convertView;
    }
}
