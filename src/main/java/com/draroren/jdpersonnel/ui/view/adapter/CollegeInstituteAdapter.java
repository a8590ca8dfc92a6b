/*
 * Lists UniversityEntity rows with a name, an address and a detail control. Taps on that control
 * are passed to a ShowDetailListener along with the row's position. getCount and getItem treat a
 * null list as empty. getView rebinds recycled rows and attaches a fresh click handler each time.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.UniversityEntity;
import com.draroren.jdpersonnel.utils.StringUtils;

/**
 * 高校院所列表的adapter。点击详情交给注册的listener。
 */
public class CollegeInstituteAdapter extends BasicAdapter<UniversityEntity> {

    private Context context;
    /**
     * Set through setShowDetailListener. It is read when the detail control is tapped, not when
     * the row is bound, so setting it after binding still takes effect.
     */
    private ShowDetailListener showDetailListener;

    public CollegeInstituteAdapter(Context context) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.college_institute_item_layout, null);
        }
        UniversityEntity entity = list.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.college_institute_item_layout_name);//高校名称
        TextView address = (TextView) convertView.findViewById(R.id.college_institute_item_layout_address);//地址
        TextView detail = (TextView) convertView.findViewById(R.id.college_institute_item_layout_detail);//详情

        name.setText(entity.getName());
        // The prefix is always shown and only the value falls back, so an empty address gives
        // "地址：暂无".
        address.setText("地址：" + (StringUtils.isEmpty(entity.getAddress_detail()) ? "暂无" : entity.getAddress_detail()));
        // A new handler replaces the one a recycled row carried. A tap therefore reports the
        // position the row currently shows, not the one it was first built for.
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetailListener.showDetail(position);
            }
        });
        return convertView;
    }

    /**
     * Replaces any earlier listener, and rows already on screen pick up the new one on their next
     * tap.
     */
    public void setShowDetailListener(ShowDetailListener showDetailListener) {
        this.showDetailListener = showDetailListener;
    }

    /**
     * 详情按钮的回调，传入所点行的位置
     */
    public interface ShowDetailListener {
        void showDetail(int position);
    }
}
