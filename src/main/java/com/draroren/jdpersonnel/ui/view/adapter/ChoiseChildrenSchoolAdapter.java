/*
 * Lists SchoolEntity choices, one name per row, for a picker. getCount and getItem treat a null
 * list as empty. getView writes the name into a recycled row or a newly inflated one.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.SchoolEntity;

/**
 * 选择学校（子女就学）listview的adapter
 */
public class ChoiseChildrenSchoolAdapter extends BasicAdapter<SchoolEntity> {

	private Context context;

	public ChoiseChildrenSchoolAdapter(Context context) {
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
		// Only a null convertView is inflated. The name below is set on every call, so a reused
		// row never shows the school it held before.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.choise_children_school_item_layout, null);

		SchoolEntity entity = list.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.choise_children_school_item_layout_name);
		name.setText(entity.getName());

		return convertView;
	}
}
