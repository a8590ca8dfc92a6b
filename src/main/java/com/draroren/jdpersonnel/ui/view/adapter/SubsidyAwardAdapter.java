/*
 * Builds rows that show each subsidy or award item's name. Each row has a button that opens
 * SubsidyAwardDeclareListActivity, passing the item's id and type as the "id" and "type" extras.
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
import com.draroren.jdpersonnel.core.entity.SubsidyAwardEntity;
import com.draroren.jdpersonnel.ui.view.SubsidyAwardDeclareListActivity;

public class SubsidyAwardAdapter extends BasicAdapter<SubsidyAwardEntity> {
    /**
     * Used for inflating rows and starting activities. It is cast to Activity when building the
     * intent, so it must be an Activity.
     */
    private Context context;

    public SubsidyAwardAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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
            // Rows are inflated once and reused afterwards, so each bind below overwrites the
            // title and the listener.
            convertView = LayoutInflater.from(context).inflate(R.layout.subsidy_award_list_item_layout, null);
        }

        final SubsidyAwardEntity entity = list.get(position);

        TextView tv_title = (TextView) convertView.findViewById(R.id.subsidy_award_list_item_layout_title);
        TextView tv_detail = (TextView) convertView.findViewById(R.id.subsidy_award_list_item_layout_detail);
        TextView tv_declare = (TextView) convertView.findViewById(R.id.subsidy_award_list_item_layout_declare);
        TextView tv_declare_list = (TextView) convertView.findViewById(R.id.subsidy_award_list_item_layout_declare_list);

        tv_title.setText(entity.getName());

        // The listener is replaced on each bind so a recycled row opens its current item.
        tv_declare_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent((Activity)context,SubsidyAwardDeclareListActivity.class);
                // Reads the item at the bound position when the button is clicked, not the entity
                // captured above. A list changed since the bind yields whatever item now sits
                // there.
                intent.putExtra("id",list.get(position).getId());
                intent.putExtra("type",list.get(position).getType());
                context.startActivity(intent);
            }
        });

        return convertView;
    }
}
