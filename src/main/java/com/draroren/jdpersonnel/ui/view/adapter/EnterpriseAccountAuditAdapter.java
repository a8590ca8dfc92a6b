/*
 * Lists EnterpriseAccountNumberEntity rows awaiting audit, each with the unit name, operator,
 * phone and application time. getCount and getItem treat a null list as empty, and getItemId is
 * the position. getView rebinds a recycled row or inflates the item layout.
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
 * 企业账号审核列表的adapter
 */
public class EnterpriseAccountAuditAdapter extends BasicAdapter<EnterpriseAccountNumberEntity> {

    private Context context;

    public EnterpriseAccountAuditAdapter(Context context) {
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
            // Inflated only without a recycled row. All four fields are set below on every call.
            convertView = LayoutInflater.from(context).inflate(R.layout.enterprise_account_audit_item_layout, null);
        }
        EnterpriseAccountNumberEntity entity = list.get(position);
        TextView unitName = (TextView) convertView.findViewById(R.id.enterprise_account_audit_item_layout_unit_name);//企业名称
        TextView name = (TextView) convertView.findViewById(R.id.enterprise_account_audit_item_layout_name);//操作人姓名
        TextView tel = (TextView) convertView.findViewById(R.id.enterprise_account_audit_item_layout_tel);//手机号
        TextView time = (TextView) convertView.findViewById(R.id.enterprise_account_audit_item_layout_time);//申请时间

        // A unit name that StringUtils.isEmpty flags falls back to "暂无名称".
        unitName.setText(StringUtils.isEmpty(entity.getUnit_name()) ? "暂无名称" : entity.getUnit_name());
        // The operator name has no fallback and always carries the "操作人：" prefix.
        name.setText("操作人：" + entity.getName());
        tel.setText(StringUtils.isEmpty(entity.getTel()) ? "暂无联系方式" : "联系方式：" + entity.getTel());
        // The time text is shown exactly as the entity returns it, without formatting.
        time.setText(entity.getCreate_time());
        return convertView;
    }
}
