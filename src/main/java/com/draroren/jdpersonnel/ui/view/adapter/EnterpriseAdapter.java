/*
 * Shows each EnterpriseEntity as a row with its name and tag, and reports a tap on the row's
 * detail link to a ShowDetailListener with the row position.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.EnterpriseEntity;
import com.draroren.jdpersonnel.utils.StringUtils;

public class EnterpriseAdapter extends BasicAdapter<EnterpriseEntity> {

    private Context context;
    /**
     * Set through setShowDetailListener; it must be set before any detail link is tapped, since
     * onClick calls it without a null check.
     */
    private ShowDetailListener showDetailListener;

    public EnterpriseAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null?null:list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.enterprises_item_layout, null);
        }
        EnterpriseEntity entity = list.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.enterprises_item_layout_name);
        TextView tag = (TextView) convertView.findViewById(R.id.enterprises_item_layout_tag);
        TextView detail = (TextView) convertView.findViewById(R.id.enterprises_item_layout_detail);

        name.setText(entity.getName());
        // An empty tag name shows 暂无标签, otherwise the name follows the 标签： prefix.
        tag.setText(StringUtils.isEmpty(entity.getTag_name())?"暂无标签":"标签：" + entity.getTag_name());
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener is attached on every getView, so a recycled row always reports
                // the position it currently shows.
                showDetailListener.showDetail(position);
            }
        });

        return convertView;
    }

    public void setShowDetailListener(ShowDetailListener showDetailListener) {
        this.showDetailListener = showDetailListener;
    }

    /**
     * Callback for detail taps; position indexes the adapter's current list, for example the third
     * row reports 2.
     */
    public interface ShowDetailListener{
        void showDetail(int position);
    }

}
