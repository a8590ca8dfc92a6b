/*
 * Binds personnel entries to list rows, with the row format picked by a kind string set through
 * setKind. Each row shows a name, a contact line and a status line. Kind "1" maps status codes to
 * sign-up labels. Kind "2" shows a sign time, an invite mark and a conditional contact line. Any
 * other kind, including a kind that was never set, shows the check-in time and hides the contact
 * line. Rows are recycled, so every branch sets the status text and contact visibility again.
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

public class TrainingLecturePersonnelAdapter extends BasicAdapter<PersonnelEntity> {
    private Context context;
    private String kind;

    public TrainingLecturePersonnelAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is not reached and its unchecked list access
        // does not run.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.training_lecture_personnel_item_layout, null);
        }
        PersonnelEntity personnelEntity = list.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.training_lecture_personnel_item_layout_name);
        TextView tel = (TextView) convertView.findViewById(R.id.training_lecture_personnel_item_layout_tel);
        TextView status = (TextView) convertView.findViewById(R.id.training_lecture_personnel_item_layout_status);
        name.setText(personnelEntity.getName());
        // An empty telephone gives the fallback text; otherwise the number gets a prefix, e.g. a
        // tel of 123 shows 联系方式：123.
        tel.setText(StringUtils.isEmpty(personnelEntity.getTel()) ? "暂无联系方式" : "联系方式：" + personnelEntity.getTel());
        if ("1".equals(kind)) {
            tel.setVisibility(View.VISIBLE);
            if ("1".equals(personnelEntity.getStatus())) {
                status.setText("未报名");
            } else if ("2".equals(personnelEntity.getStatus())) {
                status.setText("已报名");
            } else if ("3".equals(personnelEntity.getStatus())) {
                status.setText("已签到");
            } else if ("4".equals(personnelEntity.getStatus())) {
                status.setText("待报名");
            } else {
                // Unknown status codes clear the text so a recycled row does not keep an earlier
                // label.
                status.setText("");
            }
        } else if ("2".equals(kind)) {
            status.setText(personnelEntity.getSign_time());
            if ("1".equals(personnelEntity.getType())) {
                name.setText(personnelEntity.getName() + "(邀)");
            } else {
                name.setText(personnelEntity.getName());
            }
            if ("1".equals(personnelEntity.getStart())) {
                tel.setVisibility(View.VISIBLE);
            } else {
                tel.setVisibility(View.GONE);
            }
        } else {
            tel.setVisibility(View.GONE);
            // A check_time of "0" means no check-in; any other value is shown as it is.
            if ("0".equals(personnelEntity.getCheck_time())) {
                status.setText("未签到");
            } else {
                status.setText(personnelEntity.getCheck_time());
            }
        }
        return convertView;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }
}
