/*
 * Binds the people of a visit to rows whose content depends on a kind value set through setKind.
 * Kind "1" shows every phone and maps the status code to a label. Kind "2" shows the sign time,
 * marks names whose type is "1", and shows the phone only when start is "1". Any other kind, null
 * included, hides the phone and shows a check time or a fixed label.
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

public class TalentsVisitsPersonnelAdapter extends BasicAdapter<PersonnelEntity> {
    /**
     * Null until setKind is called; a null kind takes the last branch in getView.
     */
    private String kind;
    private Context context;

    public TalentsVisitsPersonnelAdapter(Context context) {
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
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null)
            view = LayoutInflater.from(context).inflate(R.layout.talents_visits_personnel_item_layout, null);
        PersonnelEntity entity = list.get(position);
        TextView nameTV = view.findViewById(R.id.talents_visits_personnel_item_layout_name);
        TextView telTV = view.findViewById(R.id.talents_visits_personnel_item_layout_tel);
        TextView statusTV = view.findViewById(R.id.talents_visits_personnel_item_layout_status);
        nameTV.setText(entity.getName());
        // The phone text is set on every bind; the kind only changes whether it is visible.
        telTV.setText(StringUtils.isEmpty(entity.getTel()) ? "暂无联系方式" : "联系方式："+entity.getTel());
        // Kind "1" always shows the phone. Status codes "1" to "4" map to labels, and any other
        // code clears the status text.
        if ("1".equals(kind)) {
            telTV.setVisibility(View.VISIBLE);
            if ("1".equals(entity.getStatus()))
                statusTV.setText("未报名");
            else if ("2".equals(entity.getStatus()))
                statusTV.setText("已报名");
            else if ("3".equals(entity.getStatus()))
                statusTV.setText("已签到");
            else if ("4".equals(entity.getStatus()))
                statusTV.setText("待报名");
            else
                statusTV.setText("");
        } else if ("2".equals(kind)) {
            // Kind "2" rewrites the name set above and appends a marker when type is "1";
            // otherwise it resets the plain name so a recycled row loses the marker.
            statusTV.setText(entity.getSign_time());
            if ("1".equals(entity.getType()))
                nameTV.setText(entity.getName() + "(邀)");
            else
                nameTV.setText(entity.getName());
            if ("1".equals(entity.getStart()))
                telTV.setVisibility(View.VISIBLE);
            else
                telTV.setVisibility(View.GONE);
        } else {
            telTV.setVisibility(View.GONE);
            // A check time equal to the string "0" shows the fixed label; any other value, null
            // included, is passed to setText as is.
            if ("0".equals(entity.getCheck_time()))
                statusTV.setText("未签到");
            else
                statusTV.setText(entity.getCheck_time());
        }
        return view;
    }


    /**
     * Takes effect only for rows bound after the call, so set it before the list is shown.
     */
    public void setKind(String kind) {
        this.kind = kind;
    }
}
