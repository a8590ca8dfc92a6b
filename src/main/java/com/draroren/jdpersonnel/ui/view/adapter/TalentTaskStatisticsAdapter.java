/*
 * Shows talent task statistics, one row per place named by the entity's address name. Each row
 * gives the total visits, the pass rate and the successful visits. getCount and getItem treat a
 * null inherited list as empty. getView reuses recycled rows and rewrites all four texts, so no
 * figures carry over between rows.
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
 * 人才任务统计列表的adapter，每个市长帮镇一行
 */
public class TalentTaskStatisticsAdapter extends BasicAdapter<PersonnelEntity> {

    /**
     * Kept only for the LayoutInflater.
     */
    private Context context;

    public TalentTaskStatisticsAdapter(Context context) {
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
            // Inflated only when the list view offers no row to reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.talent_task_statistics_item_layout, null);
        }
        // The same personnel entity type carries the statistics fields read below.
        PersonnelEntity entity = list.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.talent_task_statistics_item_layout_name);//市长帮镇名
        TextView num_all = (TextView) convertView.findViewById(R.id.talent_task_statistics_item_layout_num_all);//访问总次数
        TextView num_rate = (TextView) convertView.findViewById(R.id.talent_task_statistics_item_layout_num_rate);//通过概率
        TextView num_success = (TextView) convertView.findViewById(R.id.talent_task_statistics_item_layout_num_success);//访问成功

        // The place name comes from getAddress_name, and an empty value shows 暂无名称.
        name.setText(StringUtils.isEmpty(entity.getAddress_name()) ? "暂无名称" : entity.getAddress_name());
        // The total is appended with no separator, so 12 gives 访问总次数12.
        num_all.setText("访问总次数" + entity.getNum_all());
        // The rate is printed as returned with a percent sign added, so 75 gives 通过概率75%. No
        // scaling is done here.
        num_rate.setText("通过概率" + entity.getNum_rate() + "%");
        // The success count is joined to its label, so 9 gives 访问成功9.
        num_success.setText("访问成功" + entity.getNum_success());
        return convertView;
    }
}
