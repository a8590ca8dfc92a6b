/*
 * Binds a list of fund-disbursement entities to ListView rows. The base class holds the list that
 * setList supplies, and getView fills one row layout per entity with its title, disbursed and
 * grant amounts, approved project and status. Row views are inflated once and then reused.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.AppropriationFundsEntity;

/**
 * 申请人资金拨付listview的adapter
 */
public class AppropriationFundsAdapter extends BasicAdapter<AppropriationFundsEntity> {

	/**
	 * Holds the same context the constructor passes to the base class; getView inflates rows with
	 * it.
	 */
	private Context context;
	
	public AppropriationFundsAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		// Before setList is called the list is null, so the ListView is told there are zero rows
		// and asks for no views.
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
		// Reuses the recycled row the ListView passes in, so the layout is inflated only for rows
		// that have no view yet.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.appropriation_funds_item_layout, null);

		AppropriationFundsEntity entity = list.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.appropriation_funds_item_layout_title);
		TextView sum_money = (TextView) convertView.findViewById(R.id.appropriation_funds_item_layout_sum_money);
		TextView free_money = (TextView) convertView.findViewById(R.id.appropriation_funds_item_layout_free_money);
		TextView year_title = (TextView) convertView.findViewById(R.id.appropriation_funds_item_layout_project_name);
		TextView status = (TextView) convertView.findViewById(R.id.appropriation_funds_item_layout_status);

		title.setText(entity.getTitle());
		// The value is concatenated exactly as given, so a sum of 12 shows as "已经拨付：12万".
		sum_money.setText("已经拨付：" + entity.getSum_money() + "万");
		free_money.setText("无偿资助：" + entity.getFree_money() + "万");
		year_title.setText("获批项目：" + entity.getYear_title());
		status.setText(entity.getStatus());
		return convertView;
	}
}
