/*
 * Binds each InstitutionEntity to a read-only row of name, address, working time and phone,
 * putting a placeholder in place of each empty field except the name.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.InstitutionEntity;
import com.draroren.jdpersonnel.utils.StringUtils;

public class InstitutionAdapter extends BasicAdapter<InstitutionEntity> {

    private Context context;

    public InstitutionAdapter(Context context) {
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
        // The position is used as the id, so ids change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.institution_item_layout, null);
        }
        InstitutionEntity entity = list.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.institution_item_layout_name);//机构名称
        TextView address = (TextView) convertView.findViewById(R.id.institution_item_layout_address);//地址
        TextView time = (TextView) convertView.findViewById(R.id.institution_item_layout_time);//工作时间
        TextView tel = (TextView) convertView.findViewById(R.id.institution_item_layout_tel);//联系方式

        // The name is set unchecked and has no placeholder.
        name.setText(entity.getName());
        // The placeholder sits inside the 地址： prefix, so an empty address reads 地址：暂无, while an
        // empty time or phone replaces the whole text.
        address.setText("地址：" + (StringUtils.isEmpty(entity.getAddress_name())?"暂无":entity.getAddress_name()));
        time.setText(StringUtils.isEmpty(entity.getTime())?"暂无工作时间":entity.getTime());
        tel.setText(StringUtils.isEmpty(entity.getTel())?"暂无联系方式":entity.getTel());

        return convertView;
    }

}
