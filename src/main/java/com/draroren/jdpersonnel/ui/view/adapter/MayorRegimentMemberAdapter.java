/*
 * Binds each PersonnelEntity to a row with the person's name and their attached units, shown
 * either as a single placeholder line or as one chip per unit in a FlowLayout.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.MayorEntity;
import com.draroren.jdpersonnel.core.entity.PersonnelEntity;
import com.draroren.jdpersonnel.ui.widget.FlowLayout;

public class MayorRegimentMemberAdapter extends BasicAdapter<PersonnelEntity> {

    private Context context;

    public MayorRegimentMemberAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not called.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.mayor_regiment_member_item_layout, null);
        }
        PersonnelEntity entity = list.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.mayor_regiment_member_item_layout_name);
        FlowLayout mayorLayout = (FlowLayout) convertView.findViewById(R.id.mayor_regiment_member_item_layout_mayor_unit_layout);
        TextView mayorUnit = (TextView) convertView.findViewById(R.id.mayor_regiment_member_item_layout_mayor_unit);

        name.setText(entity.getName());
        // A null or empty unit list both take the placeholder branch, which hides the FlowLayout
        // instead of clearing it.
        if (entity.getMayor() == null || entity.getMayor().size() < 1){//没有挂职单位
            mayorUnit.setText("暂无挂职单位");
            mayorUnit.setVisibility(View.VISIBLE);
            mayorLayout.setVisibility(View.GONE);
        }else {
            // A recycled row still holds the previous person's chips, so they are removed first;
            // for example 3 old chips plus 2 new would otherwise show 5.
            mayorLayout.removeAllViews();
            mayorLayout.setVisibility(View.VISIBLE);
            mayorUnit.setVisibility(View.GONE);
            for (int i = 0; i < entity.getMayor().size(); i++) {
                TextView textView = new TextView(context);
                ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                // setMargins takes pixels: 10 above and 15 to the right of each chip, with no
                // density scaling.
                margin.setMargins(0, 10, 15, 0);
                textView.setLayoutParams(margin);
                // setTextSize with one argument is in sp.
                textView.setTextSize(14);
                textView.setBackgroundResource(R.drawable.text_bg);
                // Each element is cast to MayorEntity, so any other element type throws
                // ClassCastException.
                textView.setText(((MayorEntity) entity.getMayor().get(i)).getUnit());
                mayorLayout.addView(textView);
            }
        }

        return convertView;
    }

}
