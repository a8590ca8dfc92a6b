/*
 * Binds each IdentityEntity to a row describing one account identity: role name, login account,
 * operator name, account subject, a status label and an arrow. Two separate decisions run on role
 * and status: one chooses between the account details and a tap-to-certify hint, the other picks
 * the status label, its color and whether the arrow shows. Every branch sets each view's
 * visibility, so a recycled row never keeps the previous item's layout.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.IdentityEntity;

public class IdentityAuthenticationAdapter extends BasicAdapter<IdentityEntity> {

    private Context context;

    public IdentityAuthenticationAdapter(Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.identity_authentication_item_layout, null);
        }
        IdentityEntity entity = list.get(position);
        TextView role = (TextView) convertView.findViewById(R.id.identity_authentication_item_layout_role);//身份
        TextView tel = (TextView) convertView.findViewById(R.id.identity_authentication_item_layout_tel);//登录账号
        TextView username = (TextView) convertView.findViewById(R.id.identity_authentication_item_layout_username);//操作人姓名
        TextView main = (TextView) convertView.findViewById(R.id.identity_authentication_item_layout_main);//账户主体
        TextView defaultHint = (TextView) convertView.findViewById(R.id.identity_authentication_item_layout_default_hint);//默认提示
        TextView status = (TextView) convertView.findViewById(R.id.identity_authentication_item_layout_status);//审核状态
        TextView right = (TextView) convertView.findViewById(R.id.identity_authentication_item_layout_right);//右箭头

        role.setText(entity.getRole_name());
        // Each prefix concatenates the raw value, so a null field shows as "null" after it.
        tel.setText("登录账号：" + entity.getTel());
        username.setText("操作人姓名：" + entity.getName());
        main.setText("账号主体：" + entity.getMain());

        // The hint text is set only for roles "4" and "5"; for other roles the hint is hidden
        // below, so old text left in a recycled row does not show.
        if ("4".equals(entity.getRole())){
            defaultHint.setText("点击认证企业账号");
        }else if ("5".equals(entity.getRole())){
            defaultHint.setText("点击认证人才账号");
        }
        if ("4".equals(entity.getRole()) || "5".equals(entity.getRole())){//企业人才账号默认提示
            // Example: role "5" with status "1" hides the three detail lines and shows 点击认证人才账号;
            // the same role with status "2" shows the details and hides the hint.
            if ("1".equals(entity.getStatus())){//未认证显示默认提示并且不显示下面的信息
                tel.setVisibility(View.GONE);
                username.setVisibility(View.GONE);
                main.setVisibility(View.GONE);
                defaultHint.setVisibility(View.VISIBLE);
            }else {//否则显示账号信息
                tel.setVisibility(View.VISIBLE);
                username.setVisibility(View.VISIBLE);
                main.setVisibility(View.VISIBLE);
                defaultHint.setVisibility(View.GONE);
            }
        }else {//不是企业人才不显示默认提示其它都显示
            tel.setVisibility(View.VISIBLE);
            username.setVisibility(View.VISIBLE);
            main.setVisibility(View.VISIBLE);
            defaultHint.setVisibility(View.GONE);
        }

        // Role is checked before status, so roles "1" to "3" show 系统分配 in orange with no arrow
        // whatever their status.
        if ("1".equals(entity.getRole()) || "2".equals(entity.getRole()) || "3".equals(entity.getRole())){//系统分配的身份
            status.setText("系统分配");
            status.setTextColor(context.getResources().getColor(R.color.orange));
            right.setVisibility(View.GONE);
        }else if ("1".equals(entity.getStatus())){
            status.setText("未认证");
            status.setTextColor(context.getResources().getColor(R.color.mine_red));
            right.setVisibility(View.VISIBLE);
        }else if ("2".equals(entity.getStatus())){
            status.setText("待审核");
            status.setTextColor(context.getResources().getColor(R.color.tab_text_normal));
            right.setVisibility(View.GONE);
        }else {
            status.setText("已认证");
            status.setTextColor(context.getResources().getColor(R.color.tab_text_checked));
            right.setVisibility(View.GONE);
        }

        return convertView;
    }

}
