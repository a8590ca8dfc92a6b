/*
 * Renders each DemandEntity as a row with name, salary, company and time, and turns the row's
 * contact link into a call to the inherited call method with the entity's phone number.
 * Placeholders replace an empty name or company.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.DemandEntity;
import com.draroren.jdpersonnel.utils.StringUtils;

public class EnterpriseDemandAdapter extends BasicAdapter<DemandEntity> {

    private Context context;

    public EnterpriseDemandAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list is reported as empty, so getView is never asked for a row.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.enterprise_demand_item_layout, null);
        }
        // Declared final so the click listener below can capture it; the number passed is read
        // from this entity when tapped.
        final DemandEntity entity = list.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.enterprise_demand_item_layout_name);//需求名称
        TextView price = (TextView) convertView.findViewById(R.id.enterprise_demand_item_layout_price);//需求薪资
        TextView company = (TextView) convertView.findViewById(R.id.enterprise_demand_item_layout_company);//公司名称
        TextView time = (TextView) convertView.findViewById(R.id.enterprise_demand_item_layout_time);//更新时间
        TextView tel = (TextView) convertView.findViewById(R.id.enterprise_demand_item_layout_tel);//联系方式

        name.setText(StringUtils.isEmpty(entity.getName())?"暂无名称":entity.getName());
        // The price is concatenated as is, so a null price is shown as 薪资：null.
        price.setText("薪资：" + entity.getPrice());
        // An empty unit name shows the 暂无地址 placeholder instead.
        company.setText(StringUtils.isEmpty(entity.getUnit_name())?"暂无地址":entity.getUnit_name());
        time.setText(entity.getCreate_time());
        tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call(entity.getTel(), context);
            }
        });

        return convertView;
    }

}
