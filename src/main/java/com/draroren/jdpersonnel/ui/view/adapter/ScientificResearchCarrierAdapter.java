/*
 * Lists research carriers by name, one recycled row per entity in the inherited list. getCount and
 * getItem return 0 and null while that list is null. Only one text field is bound per row.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.ResearchEntity;

/**
 * 科研载体列表的adapter
 */
public class ScientificResearchCarrierAdapter extends BasicAdapter<ResearchEntity> {

    /**
     * Kept for creating the LayoutInflater in getView.
     */
    private Context context;

    public ScientificResearchCarrierAdapter(Context context) {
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
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when the list view has none to recycle.
            convertView = LayoutInflater.from(context).inflate(R.layout.scientific_research_carrier_item_layout, null);
        }
        // The view is looked up on every call, since no holder is kept on the row.
        TextView name = (TextView) convertView.findViewById(R.id.scientific_research_carrier_item_layout_name);//载体名称
        // The name is set as returned, with no placeholder for an empty value.
        name.setText(list.get(position).getName());
        return convertView;
    }
}
