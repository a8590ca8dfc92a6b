package com.draroren.jdpersonnel.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.SortEntity;

/**
 * 批次选择listview的adapter
 */
public class ChoiseSortTypeAdapter extends BasicAdapter<SortEntity> {

	private Context context;

	/**
	 * The row whose sort equals it is highlighted.
	 */
	private String choiseId = "";

	public ChoiseSortTypeAdapter(Context context) {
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
	 * The callers index their own list with this id, so it is the position.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.choise_type_item_layout, null);

		SortEntity entity = list.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.choise_type_item_layout_name);
		name.setText(entity.getSort_name());

		if (choiseId != null && choiseId.equals(entity.getSort()))
			name.setTextColor(context.getResources().getColor(R.color.tab_text_checked));
		else
			name.setTextColor(context.getResources().getColor(R.color.register_txt));

		return convertView;
	}

	/**
	 * Does not refresh the list; the callers call notifyDataSetChanged afterwards.
	 */
	public void setChoiseId(String choiseId) {
		this.choiseId = choiseId;
	}
}
