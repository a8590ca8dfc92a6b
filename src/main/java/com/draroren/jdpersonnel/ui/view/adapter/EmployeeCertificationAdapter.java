/*
 * Lists PersonnelEntity rows for employee certification, each with a name, a contact line and a
 * status label. The label's text and color both come from the entity's status value. getCount and
 * getItem treat a null list as empty, and getView rebinds recycled rows.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.PersonnelEntity;
import com.draroren.jdpersonnel.utils.StringUtils;

/**
 * 员工认证列表的adapter
 */
public class EmployeeCertificationAdapter extends BasicAdapter<PersonnelEntity> {

    private Context context;

    public EmployeeCertificationAdapter(Context context) {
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
            // Inflation happens only without a recycled row, so every field below must be set on
            // each call.
            convertView = LayoutInflater.from(context).inflate(R.layout.employee_certification_item_layout, null);
        }
        PersonnelEntity entity = list.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.employee_certification_item_layout_name);//姓名
        TextView tel = (TextView) convertView.findViewById(R.id.employee_certification_item_layout_tel);//联系方式
        TextView status = (TextView) convertView.findViewById(R.id.employee_certification_item_layout_status);//认证状态

        name.setText(entity.getName());
        // A phone that StringUtils.isEmpty flags gives "暂无联系方式". Otherwise it shows as "联系方式："
        // followed by the number.
        tel.setText(StringUtils.isEmpty(entity.getTel()) ? "暂无联系方式" : "联系方式：" + entity.getTel());
        // Status codes as the list's tabs send them: 1 待审核, 2 已认证.
        if ("2".equals(entity.getStatus())) {
            // Text and color are set together in both branches, because a recycled row may still
            // carry the other state.
            status.setText("已认证");
            status.setTextColor(context.getResources().getColor(R.color.tab_text_checked));
        } else {
            // Any status other than "2", including null, reaches this branch and shows as 待审核.
            status.setText("待审核");
            status.setTextColor(context.getResources().getColor(R.color.mine_red));
        }
        return convertView;
    }
}
