/*
 * Shows one row per entry, with a place name, a connected count and an application total from
 * DrivingPermitMigrationStatisticsEntity. getCount and getItem treat a null list as empty, and
 * getItemId is the position. getView rebinds a recycled row or inflates the item layout.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.DrivingPermitMigrationStatisticsEntity;
import com.draroren.jdpersonnel.utils.StringUtils;

/**
 * 驾驶证迁入统计列表的adapter，每个镇一行
 */
public class DrivingPermitMigrationStatisticsAdapter extends BasicAdapter<DrivingPermitMigrationStatisticsEntity> {

    private Context context;

    public DrivingPermitMigrationStatisticsAdapter(Context context) {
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
        // The layout is inflated only when no row is passed in for reuse. All three TextViews are
        // set below on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.driving_permit_migration_statistics_item_layout, null);
        }
        DrivingPermitMigrationStatisticsEntity entity = list.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.driving_permit_migration_statistics_item_layout_name);//镇名
        TextView suc_num = (TextView) convertView.findViewById(R.id.driving_permit_migration_statistics_item_layout_suc_num);//已对接
        TextView all_num = (TextView) convertView.findViewById(R.id.driving_permit_migration_statistics_item_layout_all_num);//申请总数

        // A name that StringUtils.isEmpty flags falls back to "暂无名称".
        name.setText(StringUtils.isEmpty(entity.getAddress_name()) ? "暂无名称" : entity.getAddress_name());
        // Counts are concatenated unformatted, so suc_num 5 and all_num 12 show "已对接5" and
        // "共12人申请".
        suc_num.setText("已对接" + entity.getSuc_num());
        all_num.setText("共" + entity.getAll_num() + "人申请");
        return convertView;
    }
}
