/*
 * Renders each DemandEntity as a row with name, salary, company, time and a publish-status label,
 * with no click handling. The status string selects one of three label states, and because rows
 * are recycled each state sets the label text explicitly.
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

public class EnterpriseDemandCompanyAdapter extends BasicAdapter<DemandEntity> {

    private Context context;

    public EnterpriseDemandCompanyAdapter(Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.enterprise_demand_company_item_layout, null);
        }
        DemandEntity entity = list.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.enterprise_demand_company_item_layout_name);//需求名称
        TextView price = (TextView) convertView.findViewById(R.id.enterprise_demand_company_item_layout_price);//需求薪资
        TextView company = (TextView) convertView.findViewById(R.id.enterprise_demand_company_item_layout_company);//公司名称
        TextView time = (TextView) convertView.findViewById(R.id.enterprise_demand_company_item_layout_time);//更新时间
        TextView status = (TextView) convertView.findViewById(R.id.enterprise_demand_company_item_layout_status);//发布状态

        name.setText(StringUtils.isEmpty(entity.getName())?"暂无名称":entity.getName());
        // String concatenation turns a null price into 薪资：null.
        price.setText("薪资：" + entity.getPrice());
        company.setText(StringUtils.isEmpty(entity.getUnit_name())?"暂无地址":entity.getUnit_name());
        time.setText(entity.getCreate_time());
        // "1" shows 已发布 in tab_text_checked and "2" shows 已撤销 in mine_red; for example status "3"
        // or null reaches the last branch.
        if ("1".equals(entity.getStatus())){
            status.setText("已发布");
            status.setTextColor(context.getResources().getColor(R.color.tab_text_checked));
        }else if ("2".equals(entity.getStatus())){
            status.setText("已撤销");
            status.setTextColor(context.getResources().getColor(R.color.mine_red));
        }else {
            // Clearing the text keeps a recycled row from showing the previous item's label when
            // the status is neither "1" nor "2".
            status.setText("");
        }

        return convertView;
    }

}
