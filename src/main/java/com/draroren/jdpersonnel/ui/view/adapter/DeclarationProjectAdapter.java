/*
 * Lists declarable projects, each with its name and report-material summary. Each row also has a
 * link that opens DeclarationStatusListActivity for that project, with the "project_id" and "type"
 * extras. The entity's is_report flag decides whether the declare controls or the see-detail view
 * is shown. The type comes from setType and is read when the link is tapped, so it must be set
 * before any tap.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.ProjectEntity;
import com.draroren.jdpersonnel.ui.view.DeclarationStatusListActivity;
import com.draroren.jdpersonnel.utils.StringUtils;

/**
 * 申报项目列表的ListView的adapter
 */
public class DeclarationProjectAdapter extends BasicAdapter<ProjectEntity> {

	private Context context;
	
	/**
	 * Null until setType is called; it is sent as the "type" extra.
	 */
	private String type;
	
	/**
	 * The same context must be an Activity, because the click handler casts it.
	 */
	public DeclarationProjectAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		// Zero rows until setList supplies a list.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is passed in.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.declaration_project_list_item_layout, null);
		
		ProjectEntity entity = list.get(position);
		
		TextView title = (TextView) convertView.findViewById(R.id.declaration_project_list_item_layout_title);
		LinearLayout declare_layout = (LinearLayout) convertView.findViewById(R.id.declaration_project_list_item_layout_declare_layout);
		TextView see_detail = (TextView) convertView.findViewById(R.id.declaration_project_list_item_layout_project_detail);
		TextView declare = (TextView) convertView.findViewById(R.id.declaration_project_list_item_layout_declare);
		TextView declare_list = (TextView) convertView.findViewById(R.id.declaration_project_list_item_layout_declare_list);
		TextView detail = (TextView) convertView.findViewById(R.id.declaration_project_list_item_layout_detail);
		
		title.setText(entity.getName());
		// An empty or null report material shows "暂无简介" instead of a blank line.
		detail.setText(StringUtils.isEmpty(entity.getReport_material()) ? "暂无简介" : entity.getReport_material());
		
		// The listener reads list.get(position) at tap time, so it uses the list held then, not
		// the entity bound here.
		declare_list.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cast throws ClassCastException if the adapter was built with a context that
				// is not an Activity.
				Intent intent = new Intent((Activity) context, DeclarationStatusListActivity.class);
				intent.putExtra("project_id", list.get(position).getId());
				intent.putExtra("type", type);
				context.startActivity(intent);
			}
		});
		
		// Only "1" shows the declare layout and button and hides see-detail; any other value does
		// the opposite. All three are set in both branches, so a recycled row never keeps another
		// project's layout.
		if ("1".equals(entity.getIs_report())) {//1:可以申报
			declare_layout.setVisibility(View.VISIBLE);
			declare.setVisibility(View.VISIBLE);
			see_detail.setVisibility(View.GONE);
		} else {
			declare_layout.setVisibility(View.GONE);
			declare.setVisibility(View.GONE);
			see_detail.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * Does not redraw the list; the new type applies to any tap after this call.
	 */
	public void setType(String type) {
		this.type = type;
	}
}
