/*
 * Shows township managers as selectable rows with name, phone, township and a check mark. The mark
 * follows each entity's check flag, which this adapter only reads. Selection changes and the
 * refresh that shows them happen outside the adapter. Row views are inflated once and then reused.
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
 * 加入人才分会，乡镇管理员adapter
 */
public class ChoiseInvitingStaffTownManagerAdapter extends
		BasicAdapter<PersonnelEntity> {
	
	/**
	 * Holds the same context given to the base class; inflation uses it.
	 */
	private Context context;
	
	public ChoiseInvitingStaffTownManagerAdapter(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// Reports zero rows while no list has been set.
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
		// Inflates only when no recycled row is passed in.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.choise_inviting_staff_town_manager_item_layout, null);
		
		PersonnelEntity entity = list.get(position);
		
		TextView name = (TextView) convertView.findViewById(R.id.choise_inviting_staff_town_manager_item_layout_name);
		TextView tel = (TextView) convertView.findViewById(R.id.choise_inviting_staff_town_manager_item_layout_tel);
		TextView address = (TextView) convertView.findViewById(R.id.choise_inviting_staff_town_manager_item_layout_address);
		TextView check = (TextView) convertView.findViewById(R.id.choise_inviting_staff_town_manager_item_layout_check);
		
		name.setText(entity.getName());
		// Empty or null values fall back to fixed placeholder text; otherwise a label is prefixed,
		// as with the township below.
		tel.setText(StringUtils.isEmpty(entity.getTel()) ? "暂无联系方式" : "联系方式：" + entity.getTel());
		address.setText(StringUtils.isEmpty(entity.getAddress_name()) ? "暂无所属乡镇" : "所属乡镇：" + entity.getAddress_name());
		
		// Only "1" shows the checked image. Setting the background in both branches keeps a
		// recycled row from showing a stale mark.
		if ("1".equals(entity.getCheck()))//1:选中
			check.setBackgroundResource(R.mipmap.btn_check);
		else
			check.setBackgroundResource(R.mipmap.btn_normal);
		
		return convertView;
	}
}
