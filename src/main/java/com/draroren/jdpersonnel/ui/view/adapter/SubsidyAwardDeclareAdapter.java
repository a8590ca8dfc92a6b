/*
 * Builds rows of declarations showing name, project, report time and the docking-state text. The
 * status text color comes from the is_butt code in pairs: "0"/"1" orange, "2"/"3"
 * tab_text_checked, "4"/"5" mine_red. Two later checks then override the color for specific code
 * and label combinations.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.SubsidyAwardEntity;

public class SubsidyAwardDeclareAdapter extends BasicAdapter<SubsidyAwardEntity> {
    private Context context;

    public SubsidyAwardDeclareAdapter(Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.subsidy_award_declare_item_layout, null);
        }

        final SubsidyAwardEntity entity = list.get(position);

        TextView tv_name = (TextView) convertView.findViewById(R.id.subsidy_award_declare_item_layout_name);
        TextView tv_project = (TextView) convertView.findViewById(R.id.subsidy_award_declare_item_layout_project);
        TextView tv_time = (TextView) convertView.findViewById(R.id.subsidy_award_declare_item_layout_time);
        TextView tv_status = (TextView) convertView.findViewById(R.id.subsidy_award_declare_item_layout_status);

        tv_name.setText(entity.getName());
        tv_project.setText(entity.getSign_name());
        tv_time.setText(entity.getReport_time());
        // The status text is shown exactly as the server sent it. Only its color is derived.
        tv_status.setText(entity.getButt_name());

        // Codes outside "0" to "5", including null, leave the color unchanged, so a recycled row
        // keeps the color of the item it last showed.
        if ("0".equals(entity.getIs_butt()) || "1".equals(entity.getIs_butt())){
            tv_status.setTextColor(context.getResources().getColor(R.color.orange));
        }else if ("2".equals(entity.getIs_butt()) || "3".equals(entity.getIs_butt())){
            tv_status.setTextColor(context.getResources().getColor(R.color.tab_text_checked));
        }else if ("4".equals(entity.getIs_butt()) || "5".equals(entity.getIs_butt())){
            tv_status.setTextColor(context.getResources().getColor(R.color.mine_red));
        }

        // This must run after the range check. For example, is_butt "0" with the pending label
        // first gets orange, and this line then turns it red.
        if ("0".equals(entity.getIs_butt())&&("待对接").equals(entity.getButt_name())){
            tv_status.setTextColor(context.getResources().getColor(R.color.mine_red));
        }

        // Likewise, is_butt "1" with the docked label moves from orange to tab_text_checked.
        if ("1".equals(entity.getIs_butt())&&("已对接").equals(entity.getButt_name())){
            tv_status.setTextColor(context.getResources().getColor(R.color.tab_text_checked));
        }

        return convertView;
    }
}
