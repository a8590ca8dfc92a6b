/*
 * Lists EnterpriseEntity choices, with a name and a tag line in each row. A null list counts as
 * empty, and getItemId is the position. getView rebinds a recycled row or inflates the item
 * layout.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.EnterpriseEntity;
import com.draroren.jdpersonnel.utils.StringUtils;

/**
 * 选择服务单位listview的adapter
 */
public class ChoiseEnterpriseAdapter extends BasicAdapter<EnterpriseEntity> {

	private Context context;

	public ChoiseEnterpriseAdapter(Context context) {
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
		// The layout is inflated only when the list view has no row to recycle. Both text fields
		// are overwritten below on every call.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.choise_enterprise_item_layout, null);

		EnterpriseEntity entity = list.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.choise_enterprise_item_layout_name);
		TextView tag = (TextView) convertView.findViewById(R.id.choise_enterprise_item_layout_tag);

		// The name has no fallback, so whatever getName returns is shown. A tag "X" shows as
		// "标签：X".
		name.setText(entity.getName());
		// An empty value shows a placeholder instead of a bare label.
		tag.setText(StringUtils.isEmpty(entity.getTag_name()) ? "暂无标签" : "标签：" + entity.getTag_name());

		return convertView;
	}
}
