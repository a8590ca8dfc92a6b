/*
 * Displays training lectures on the service page as read-only rows of title, initiator, sign-up
 * deadline and sign-up count. getCount and getItem treat a null inherited list as empty. getView
 * inflates only when no recycled row is passed, then overwrites all four texts so a reused row
 * shows only the current entity.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.TrainingLectureEntity;

/**
 * 服务保障页培训讲座列表的adapter。只展示，报名、签到等操作在培训讲座列表里。
 */
public class ServiceTrainingLectureAdapter extends BasicAdapter<TrainingLectureEntity> {

    /**
     * Used only to build the LayoutInflater.
     */
    private Context context;

    public ServiceTrainingLectureAdapter(Context context) {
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
        // The position is returned as the id, so ids follow row order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, and reused afterwards via convertView.
            convertView = LayoutInflater.from(context).inflate(R.layout.service_training_lecture_item_layout, null);
        }
        // The list view asks only for positions below getCount, so this lookup stays in range.
        TrainingLectureEntity entity = list.get(position);
        TextView title = (TextView) convertView.findViewById(R.id.service_training_lecture_item_layout_title);
        TextView startName = (TextView) convertView.findViewById(R.id.service_training_lecture_item_layout_start_name);
        TextView time = (TextView) convertView.findViewById(R.id.service_training_lecture_item_layout_time);
        TextView num = (TextView) convertView.findViewById(R.id.service_training_lecture_item_layout_num);

        // The title has no placeholder.
        title.setText(entity.getTitle());
        // The initiator is prefixed, and an empty value leaves just 发起人：.
        startName.setText("发起人：" + entity.getStart_name());
        // The deadline string is shown as returned, after the 报名截止： label.
        time.setText("报名截止：" + entity.getLast_time());
        // The count is concatenated as text, so 30 shows as 报名人数：30.
        num.setText("报名人数：" + entity.getNum());
        return convertView;
    }
}
