/*
 * Lists Baidu map search suggestions for picking a location. Each SuggestionInfo becomes one row,
 * with its key as the place name and its district beneath. A null list counts as empty in getCount
 * and getItem. getView inflates only when no recycled row is passed in.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.draroren.jdpersonnel.R;

/**
 * 地图选点搜索建议listview的adapter: the suggested place's name and its district.
 */
public class PositionMapListviewAdapter extends BasicAdapter<SuggestionResult.SuggestionInfo> {

	/**
	 * Needed only for LayoutInflater when a row is first created.
	 */
	private Context context;

	public PositionMapListviewAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		// Returns 0 until a suggestion list is set, so the list view then shows no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	/**
	 * The screen indexes its suggestion list with this id, so it is the position.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its inflated layout, and only its two texts are replaced.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.position_map_listview_item_layout, null);

		// getView is only asked for positions below getCount, so reading the list directly stays
		// in range.
		SuggestionResult.SuggestionInfo entity = list.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.position_map_listview_item_layout_name);
		TextView address = (TextView) convertView.findViewById(R.id.position_map_listview_item_layout_address);

		// key and district are public fields of SuggestionInfo. They are shown as they come, with
		// no placeholder when empty.
		name.setText(entity.key);
		address.setText(entity.district);

		return convertView;
	}
}
