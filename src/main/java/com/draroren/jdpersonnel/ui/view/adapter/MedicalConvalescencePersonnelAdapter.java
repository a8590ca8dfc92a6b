/*
 * Builds rows for people in a convalescence activity: name, phone text and a status line. The
 * value passed to setKind chooses one of three ways to read each person's fields. Kind "1" maps a
 * status code to a label. Kind "2" shows the sign-up time and an invite mark. Any other kind,
 * including null, shows the check-in time.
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

public class MedicalConvalescencePersonnelAdapter extends BasicAdapter<PersonnelEntity> {
    private Context context;
    /**
     * Holds "1", "2" or another value, and this selects the display mode for every row. setKind
     * must be called before rows are bound.
     */
    private String kind;

    public MedicalConvalescencePersonnelAdapter(Context context) {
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
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.medical_convalescence_personnel_item_layout, null);
        }

        final PersonnelEntity entity = list.get(position);

        TextView tv_name = (TextView) convertView.findViewById(R.id.medical_convalescence_personnel_item_layout_name);
        TextView tv_tel = (TextView) convertView.findViewById(R.id.medical_convalescence_personnel_item_layout_tel);
        TextView tv_status = (TextView) convertView.findViewById(R.id.medical_convalescence_personnel_item_layout_status);

        tv_name.setText(entity.getName());
        // An empty phone field shows a fixed no-contact text, so the view never stays blank.
        tv_tel.setText(StringUtils.isEmpty(entity.getTel())?"暂无联系方式":"联系方式："+entity.getTel());

        // For kind "1", status codes 1 to 4 map to fixed labels. Any other code clears the text.
        if("1".equals(kind)){
            // The phone line is made visible again because the other modes may have hidden it on
            // this recycled row.
            tv_tel.setVisibility(View.VISIBLE);
            if("1".equals(entity.getStatus())){
                tv_status.setText("未报名");

            }else if("2".equals(entity.getStatus())){
                tv_status.setText("已报名");

            }else if("3".equals(entity.getStatus())){
                tv_status.setText("已签到");

            }else if("4".equals(entity.getStatus())){//待报名
                tv_status.setText("待报名");
            }else{
                tv_status.setText("");
            }

        }else if("2".equals(kind)){
            // In this mode the status line shows the sign-up time. Type "1" appends an invite mark
            // to the name, and the phone shows only when start is "1".
            tv_status.setText(entity.getSign_time());
            if("1".equals(entity.getType())){
                tv_name.setText(entity.getName()+"(邀)");
            }else{
                tv_name.setText(entity.getName());
            }
            if("1".equals(entity.getStart())){
                tv_tel.setVisibility(View.VISIBLE);
            }else{
                tv_tel.setVisibility(View.GONE);
            }

        }else{
            // In the fallback mode the phone is always hidden. A check_time of "0" shows a
            // not-signed-in label, and any other value is shown as the time itself.
            tv_tel.setVisibility(View.GONE);
            if("0".equals(entity.getCheck_time())){
                tv_status.setText("未签到");
            }else{
                tv_status.setText(entity.getCheck_time());
            }
        }

        return convertView;
    }

    /**
     * Only stores the mode. Rows already drawn keep their old mode until they are bound again.
     */
    public void setKind(String kind){
        this.kind = kind;
    }
}
