/*
 * Lists map search results as PoiInfo entries, each with its name and address. The entry whose
 * address equals the value given to setChoiseAddress is drawn in the highlight colour.
 * setChoiseAddress does not redraw the list, so the caller refreshes it afterwards for the
 * highlight to move.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.utils.StringUtils;

/**
 * 选择地址的listview的adapter
 */
public class ChoiseAddressAdapter extends BasicAdapter<PoiInfo> {
	
	private Context context;
	
	/**
	 * Holds an address string, not an id; getView compares it with PoiInfo.address.
	 */
	private String choiseId = "";
	
	public ChoiseAddressAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		// A missing list shows no rows.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.choise_address_item_layout, null);

		PoiInfo entity = list.get(position);

		TextView name = (TextView) convertView.findViewById(R.id.choise_address_item_layout_name);
		TextView tel = (TextView) convertView.findViewById(R.id.choise_address_item_layout_address);

		name.setText(entity.name);
		tel.setText(entity.address);
		
		// Turns a null choice into "" so that equals below can be called on it; with an empty
		// choice, only an entry whose address is also "" is highlighted.
		if (StringUtils.isEmpty(choiseId))
			choiseId = "";
		
		// Both branches set both text colours, so a recycled row loses any highlight from its
		// earlier entry.
		if (entity != null && choiseId.equals(entity.address)) {
			name.setTextColor(context.getResources().getColor(R.color.tab_text_checked));
			tel.setTextColor(context.getResources().getColor(R.color.tab_text_checked));
		} else {
			name.setTextColor(context.getResources().getColor(R.color.home_black));
			tel.setTextColor(context.getResources().getColor(R.color.register_txt));
		}
		
		return convertView;
	}
	
	/**
	 * Does not call notifyDataSetChanged; visible rows change only on their next bind.
	 */
	public void setChoiseAddress(String choiseId) {
		this.choiseId = choiseId;
	}
}
