/*
 * Lists UniversityEntity choices, showing each name with an address line. getCount and getItem
 * treat a null list as empty. getView rebinds a recycled row or inflates the item layout.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.UniversityEntity;
import com.draroren.jdpersonnel.utils.StringUtils;

/**
 * 选择毕业院校listview的adapter
 */
public class ChoiseSchoolAdapter extends BasicAdapter<UniversityEntity> {

	private Context context;

	public ChoiseSchoolAdapter(Context context) {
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
	 * The screen indexes its list with this id (the list view's header rows are not counted).
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A layout is inflated only when no recycled row is passed in. Both fields are rewritten
		// below, so a reused row shows only the current university.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.choise_school_item_layout, null);

		UniversityEntity entity = list.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.choise_school_item_layout_name);
		TextView address = (TextView) convertView.findViewById(R.id.choise_school_item_layout_address);

		// The name has no fallback. An address "X" shows as "地址：X", and an address that
		// StringUtils.isEmpty flags shows "暂无地址".
		name.setText(entity.getName());
		// An empty value shows a placeholder instead of a bare label.
		address.setText(StringUtils.isEmpty(entity.getAddress_detail()) ? "暂无地址" : "地址：" + entity.getAddress_detail());

		return convertView;
	}
}
