/*
 * Binds each ProjectEntity in the inherited list to one row showing its title, content, report
 * time and a material-status label, and makes the row's detail link open WebViewActivity on a
 * project-introduction page. getView reuses a recycled row when one is passed in, so every text
 * and color is set again on each call.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.ProjectEntity;
import com.draroren.jdpersonnel.ui.view.WebViewActivity;
import com.draroren.jdpersonnel.utils.StringUtils;

public class DeclarationStatusAdapter extends BasicAdapter<ProjectEntity> {

    private Context context;

    public DeclarationStatusAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view never asks getView for a row and the
        // unguarded list.get there is not reached.
        return list == null?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null?null:list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.declaration_status_item_layout, null);
        }
        ProjectEntity entity = list.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.declaration_status_item_layout_name);//项目名称
        TextView title = (TextView) convertView.findViewById(R.id.declaration_status_item_layout_title);
        TextView time = (TextView) convertView.findViewById(R.id.declaration_status_item_layout_time);//申报时间
        TextView status = (TextView) convertView.findViewById(R.id.declaration_status_item_layout_status);//项目状态
        TextView projectDetail = (TextView) convertView.findViewById(R.id.declaration_status_item_layout_project_detail);//项目详情

        name.setText(entity.getTitle());
        title.setText(entity.getContent());
        // An empty report time shows a placeholder; any other value is shown after the 申报时间：
        // prefix.
        time.setText(StringUtils.isEmpty(entity.getReport_time())?"暂无申报时间":"申报时间：" + entity.getReport_time());
        // Only the exact string "1" counts as complete; null or any other value falls to the
        // incomplete branch in mine_red.
        if ("1".equals(entity.getStatus())){
            status.setText("材料已完成");
            status.setTextColor(context.getResources().getColor(R.color.tab_text_checked));
        }else {
            status.setText("材料未完成");
            status.setTextColor(context.getResources().getColor(R.color.mine_red));
        }

        projectDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent((Activity)context, WebViewActivity.class);
                // The item is looked up by position when tapped, not when bound, so the id comes
                // from whatever item occupies that index at click time.
                intent.putExtra("id", list.get(position).getProject_id());//传入项目编号
                intent.putExtra("title", "项目介绍");
                intent.putExtra("url", "http://app.example/ProjectIntro");
                context.startActivity(intent);
            }
        });

        return convertView;
    }
}
