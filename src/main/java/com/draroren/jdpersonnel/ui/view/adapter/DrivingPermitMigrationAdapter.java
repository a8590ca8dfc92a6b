/*
 * Binds each DrivingPermitMigrationEntity to a row with its address name, message, creation time
 * and a docking-status label, and makes the intro link open WebViewActivity with a fixed title and
 * introduction page. Rows are recycled, so each getView call sets every text and color again
 * rather than only after inflation.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.DrivingPermitMigrationEntity;
import com.draroren.jdpersonnel.ui.view.WebViewActivity;

public class DrivingPermitMigrationAdapter extends BasicAdapter<DrivingPermitMigrationEntity> {

    private Context context;

    public DrivingPermitMigrationAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // Returning 0 for a null list keeps the list view from calling getView, which reads list
        // without a null check.
        return list == null?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null?null:list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.driving_permit_migration_item_layout, null);
        }
        // The list view only passes positions from 0 to getCount() minus 1, so this lookup stays
        // in range.
        DrivingPermitMigrationEntity entity = list.get(position);
        TextView title = (TextView) convertView.findViewById(R.id.driving_permit_migration_item_layout_title);//标题
        TextView summary = (TextView) convertView.findViewById(R.id.driving_permit_migration_item_layout_summary);//摘要
        TextView time = (TextView) convertView.findViewById(R.id.driving_permit_migration_item_layout_time);//发送时间
        TextView status = (TextView) convertView.findViewById(R.id.driving_permit_migration_item_layout_status);//对接状态
        TextView intro = (TextView) convertView.findViewById(R.id.driving_permit_migration_item_layout_intro);//驾驶证迁入简介

        title.setText(entity.getAddress_name());
        summary.setText(entity.getMassge());
        time.setText(entity.getCreate_time());
        // is_butt equal to "1" shows 已对接 in tab_text_checked; null, "0" or any other value shows
        // 等待对接 in mine_red.
        if ("1".equals(entity.getIs_butt())){
            status.setText("已对接");
            status.setTextColor(context.getResources().getColor(R.color.tab_text_checked));
        }else {
            status.setText("等待对接");
            status.setTextColor(context.getResources().getColor(R.color.mine_red));
        }
        // The click carries no item data, so every row's intro link opens the same page.
        intro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("title", "驾驶证迁入");
                intent.putExtra("url", "http://app.example/DriverIntro");
                context.startActivity(intent);
            }
        });

        return convertView;
    }

}
