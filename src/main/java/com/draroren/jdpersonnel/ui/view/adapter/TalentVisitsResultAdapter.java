/*
 * Binds visit result records to rows that show a status label, the result text, the creation time
 * and an image loaded through GlideUtils. getView reuses a passed-in row or inflates a new one,
 * then sets every field from the entity at that position, so nothing from a recycled row stays on
 * screen.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.VisitsResultEntity;
import com.draroren.jdpersonnel.utils.GlideUtils;

public class TalentVisitsResultAdapter extends BasicAdapter<VisitsResultEntity> {
    private Context context;

    public TalentVisitsResultAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty rather than failing.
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
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null)
            view = LayoutInflater.from(context).inflate(R.layout.talent_visits_result_item_layout, null);
        // Read after inflation so the entity at this position supplies every field below.
        VisitsResultEntity entity = list.get(position);
        ImageView img = view.findViewById(R.id.talent_visits_result_item_layout_img);
        TextView statusTV = view.findViewById(R.id.talent_visits_result_item_layout_status);
        TextView timeTV = view.findViewById(R.id.talent_visits_result_item_layout_time);
        TextView contentTV = view.findViewById(R.id.talent_visits_result_item_layout_content);
        // Only types "1", "2" and "3" set a label. Any other type clears the text, so a reused row
        // does not keep the label it last showed.
        if ("1".equals(entity.getType()))
            statusTV.setText("有意向合作");
        else if ("2".equals(entity.getType()))
            statusTV.setText("无意向合作");
        else if ("3".equals(entity.getType()))
            statusTV.setText("成功引进");
        else
            statusTV.setText("");
        // A fixed label is put before the content, and a null content prints as the text null
        // after it.
        contentTV.setText("对接结果：" + entity.getContent());
        timeTV.setText(entity.getCreate_time());
        // The image is requested again on every bind with this row's image value.
        GlideUtils.loadImage(context, entity.getImage(), img);
        return view;
    }
}
