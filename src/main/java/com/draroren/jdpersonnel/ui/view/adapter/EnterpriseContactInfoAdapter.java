/*
 * Lists PersonnelEntity contacts of an enterprise, with a name and a phone line in each row.
 * getCount and getItem treat a null list as empty, and getItemId is the position. getView rebinds
 * a recycled row or inflates the item layout.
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
 * 企业联系人listview的adapter
 */
public class EnterpriseContactInfoAdapter extends BasicAdapter<PersonnelEntity> {

	private Context context;

	public EnterpriseContactInfoAdapter(Context context) {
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
		// Only a null convertView is inflated. The name and phone are set below on every call, so
		// a reused row never shows an earlier contact.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.enterprise_contact_info_item_layout, null);

		PersonnelEntity entity = list.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.enterprise_contact_info_item_layout_name);
		TextView tel = (TextView) convertView.findViewById(R.id.enterprise_contact_info_item_layout_tel);

		// The name has no fallback. A phone "X" shows as "联系方式：X".
		name.setText(entity.getName());
		// An empty phone shows a placeholder instead of a bare label.
		tel.setText(StringUtils.isEmpty(entity.getTel()) ? "暂无联系方式" : "联系方式：" + entity.getTel());

		return convertView;
	}
}
