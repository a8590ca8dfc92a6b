package com.draroren.jdpersonnel.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.LevelEntity;

/**
 * 首页身份选择listview的adapter。The user's current level (from the "user_info" preferences) is
 * highlighted, so notifyDataSetChanged after a level switch moves the mark.
 */
public class ChoiseLevelListAdapter extends BasicAdapter<LevelEntity> {

	private Context context;

	public ChoiseLevelListAdapter(Context context) {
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
	 * The home screen indexes levelList with this id, so it is the position.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.choise_level_list_item_layout, null);

		LevelEntity entity = list.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.choise_level_list_item_layout_name);
		name.setText(entity.getLevel_name());

		if (getUser().getLevel().equals(entity.getLevel()))
			name.setTextColor(context.getResources().getColor(R.color.tab_text_checked));
		else
			name.setTextColor(context.getResources().getColor(R.color.register_txt));

		return convertView;
	}
}
