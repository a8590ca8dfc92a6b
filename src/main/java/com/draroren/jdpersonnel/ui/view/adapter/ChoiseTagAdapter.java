/*
 * Multi-select tag list in which each TypeEntity row shows its name and a check image picked from
 * the entity's check value. The selection state lives in the entities rather than in the row
 * views. After a check value changes, rebinding the list redraws every mark. A null list counts as
 * zero rows.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.TypeEntity;

/**
 * 选择标签listview的adapter，可多选
 */
public class ChoiseTagAdapter extends BasicAdapter<TypeEntity> {

	private Context context;

	public ChoiseTagAdapter(Context context) {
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

	/**
	 * The screen flips the check of list.get(id), so the id is the position.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a null convertView is inflated. The name and the check image are both set below on
		// every call.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.choise_tag_item_layout, null);

		// The position indexes the same list that getItemId exposes, so the row shown and the
		// entity read line up.
		TypeEntity entity = list.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.choise_tag_item_layout_name);
		TextView check = (TextView) convertView.findViewById(R.id.choise_tag_item_layout_check);

		name.setText(entity.getName());
		// Only "1" shows the checked image; both cases are set because rows are reused.
		if ("1".equals(entity.getCheck()))//1:选中
			check.setBackgroundResource(R.mipmap.btn_check);
		else
			check.setBackgroundResource(R.mipmap.btn_normal);

		return convertView;
	}
}
