/*
 * Binds per-area statistics entities to ListView rows. Each row shows an area name and four
 * counts: materials submitted, not submitted, funds paid and not paid. The rows come from the list
 * that the base class's setList stores, and getCount treats a missing list as empty. Row views are
 * inflated only when no recycled view is passed in.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.AppropriationFundsStatisticsEntity;

/**
 * 拨付资金调查表统计界面的ListView的adapter
 */
public class AppropriationFundsStatisticsAdapter extends BasicAdapter<AppropriationFundsStatisticsEntity> {

	private Context context;
	
	public AppropriationFundsStatisticsAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list, before setList, reports zero rows instead of throwing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so an id follows the row's place and not the entity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when the ListView has no recycled row to hand back.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.appropriation_funds_statistics_item_layout, null);

		AppropriationFundsStatisticsEntity entity = list.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.appropriation_funds_statistics_item_layout_name);
		TextView submission_num = (TextView) convertView.findViewById(R.id.appropriation_funds_statistics_item_layout_submission_num);
		TextView notsubmission_num = (TextView) convertView.findViewById(R.id.appropriation_funds_statistics_item_layout_notsubmission_num);
		TextView finish_pay = (TextView) convertView.findViewById(R.id.appropriation_funds_statistics_item_layout_finish_pay);
		TextView feture_pay = (TextView) convertView.findViewById(R.id.appropriation_funds_statistics_item_layout_feture_pay);

		name.setText(entity.getAddress_name());
		// Each label is joined to its count with no separator, so a count of 3 shows as "提交材料3".
		submission_num.setText("提交材料" + entity.getFinish_submission_count());
		notsubmission_num.setText("未提交" + entity.getFeture_submission_count());
		finish_pay.setText("已拨付" + entity.getFinish_pay());
		feture_pay.setText("未拨付" + entity.getFeture_pay());
		return convertView;
	}
}
