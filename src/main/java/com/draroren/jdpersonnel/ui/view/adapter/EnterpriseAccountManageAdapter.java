/*
 * Lists EnterpriseAccountNumberEntity rows, one per enterprise, showing its name and the count of
 * certified accounts. getCount and getItem treat a null list as empty, and getItemId is the
 * position. getView rebinds a recycled row or inflates the item layout.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.EnterpriseAccountNumberEntity;
import com.draroren.jdpersonnel.utils.StringUtils;

/**
 * 企业账号管理列表的adapter，每个企业一行
 */
public class EnterpriseAccountManageAdapter extends BasicAdapter<EnterpriseAccountNumberEntity> {

    private Context context;

    public EnterpriseAccountManageAdapter(Context context) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled row is passed in. Both fields below are rewritten on
            // every call.
            convertView = LayoutInflater.from(context).inflate(R.layout.enterprise_account_manage_item_layout, null);
        }
        EnterpriseAccountNumberEntity entity = list.get(position);
        TextView unitName = (TextView) convertView.findViewById(R.id.enterprise_account_manage_item_layout_unit_name);//企业名称
        TextView num = (TextView) convertView.findViewById(R.id.enterprise_account_manage_item_layout_num);//已认证账号数

        // A unit name that StringUtils.isEmpty flags shows "暂无名称".
        unitName.setText(StringUtils.isEmpty(entity.getUnit_name()) ? "暂无名称" : entity.getUnit_name());
        // The count is concatenated as the entity returns it, so num 2 shows "已认证账号2个".
        num.setText("已认证账号" + entity.getNum() + "个");
        return convertView;
    }
}
