package com.draroren.jdpersonnel.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.TalentVisitsEntity;

/**
 * 首页对接列表的adapter: title, initiator and sign-up deadline of each visit, without the row
 * actions of the visit list.
 */
public class HomeVisitAdapter extends BasicAdapter<TalentVisitsEntity> {

	private Context context;

	public HomeVisitAdapter(Context context) {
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
	 * The home screen indexes the visit list with this id, so it is the position.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.home_visit_item_layout, null);

		TalentVisitsEntity entity = list.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.home_visit_item_layout_title);
		TextView startName = (TextView) convertView.findViewById(R.id.home_visit_item_layout_start_name);
		TextView time = (TextView) convertView.findViewById(R.id.home_visit_item_layout_time);

		title.setText(entity.getTitle());
		startName.setText("发起人：" + entity.getStart_name());
		time.setText("报名截止：" + entity.getLast_time());

		return convertView;
	}
}
