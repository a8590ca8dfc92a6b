/*
 * Lists talent tasks, one recycled row per personnel entity, with the person's name and the time
 * the task was issued. getCount and getItem return 0 and null for a null list. getView inflates
 * only when no row is recycled and rewrites both texts.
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
 * 人才任务列表的adapter
 */
public class TalentTaskAdapter extends BasicAdapter<PersonnelEntity> {

    /**
     * Needed only for LayoutInflater.
     */
    private Context context;

    public TalentTaskAdapter(Context context) {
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
        // The position is the id, not an entity key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row keeps its layout, and only its text is replaced.
            convertView = LayoutInflater.from(context).inflate(R.layout.talent_task_item_layout, null);
        }
        // getView is only called for positions below getCount, so this index is in range.
        PersonnelEntity entity = list.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.talent_task_item_layout_name);//人才姓名
        TextView time = (TextView) convertView.findViewById(R.id.talent_task_item_layout_time);//任务下发时间

        name.setText(entity.getName());
        // An empty check time shows 暂无下发时间. Otherwise the time follows the 下发时间： prefix.
        time.setText(StringUtils.isEmpty(entity.getCheck_time()) ? "暂无下发时间" : "下发时间：" + entity.getCheck_time());
        return convertView;
    }
}
