/*
 * Binds per-location visit statistics to rows: a name, the count of intended cooperations, the
 * count of successes and the total. A missing address falls back to a placeholder name, and each
 * count is joined to a fixed label.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.TalentVisitsStatisticsEntity;
import com.draroren.jdpersonnel.utils.StringUtils;

public class TalentVisitsStatisticsAdapter extends BasicAdapter<TalentVisitsStatisticsEntity> {
    private Context context;

    public TalentVisitsStatisticsAdapter(Context context) {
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
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null)
            view = LayoutInflater.from(context).inflate(R.layout.talent_visits_statistics_item_layout, null);
        TalentVisitsStatisticsEntity entity = list.get(position);
        TextView name = view.findViewById(R.id.talent_visits_statistics_item_layout_name);
        TextView is_num = view.findViewById(R.id.talent_visits_statistics_item_layout_is_num);
        TextView suc_num = view.findViewById(R.id.talent_visits_statistics_item_layout_suc_num);
        TextView all_num = view.findViewById(R.id.talent_visits_statistics_item_layout_all_num);
        // StringUtils.isEmpty decides the fallback, so any address it treats as empty shows the
        // placeholder text.
        name.setText(StringUtils.isEmpty(entity.getAddress()) ? "暂无名称" : entity.getAddress());
        is_num.setText("有意向合作" + entity.getIs_num());
        suc_num.setText("成功引进" + entity.getSuc_num());
        // The total sits between two fixed fragments; for example, an all_num of 12 gives 共12项对接.
        all_num.setText("共" + entity.getAll_num() + "项对接");
        return view;
    }
}
