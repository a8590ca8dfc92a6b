/*
 * Shows one row per entry, with a place name and two counts from ChildrenSchoolStatisticsEntity. A
 * null list counts as zero rows, and getItem returns the entity at a position. getView binds the
 * entity at that position into a recycled or newly inflated row.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.ChildrenSchoolStatisticsEntity;
import com.draroren.jdpersonnel.utils.StringUtils;

/**
 * 子女就学统计listview的adapter: one row per town with its application counts.
 */
public class ChildrenSchoolStatisticsAdapter extends BasicAdapter<ChildrenSchoolStatisticsEntity> {

	private Context context;

	public ChildrenSchoolStatisticsAdapter(Context context) {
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
		// Only a missing convertView is inflated. A recycled row is rebound below, and all three
		// TextViews are set on every call, so no old values remain.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.children_school_statistics_item_layout, null);

		ChildrenSchoolStatisticsEntity entity = list.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.children_school_statistics_item_layout_name);
		TextView sucNum = (TextView) convertView.findViewById(R.id.children_school_statistics_item_layout_suc_num);
		TextView allNum = (TextView) convertView.findViewById(R.id.children_school_statistics_item_layout_all_num);

		// A place name that StringUtils.isEmpty flags falls back to "暂无名称".
		name.setText(StringUtils.isEmpty(entity.getAddress_name()) ? "暂无名称" : entity.getAddress_name());
		// Counts are concatenated as the entity returns them, so suc_num 3 and all_num 10 show
		// "已对接3" and "共10人申请".
		sucNum.setText("已对接" + entity.getSuc_num());
		allNum.setText("共" + entity.getAll_num() + "人申请");

		return convertView;
	}
}
