/*
 * Lists GradeEntity choices, one name per row, for a picker. getCount and getItem treat a null
 * list as empty. getView writes the name into a recycled row or a newly inflated one.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.GradeEntity;

/**
 * 选择年级listview的adapter
 */
public class ChoiseChildrenGradeAdapter extends BasicAdapter<GradeEntity> {

	private Context context;

	public ChoiseChildrenGradeAdapter(Context context) {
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
		// A recycled row already holds the item layout, so only a null convertView is inflated.
		// The name is set on every call, so a reused row never keeps an old grade.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.choise_children_grade_item_layout, null);

		GradeEntity entity = list.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.choise_children_grade_item_layout_name);
		name.setText(entity.getName());

		return convertView;
	}
}
