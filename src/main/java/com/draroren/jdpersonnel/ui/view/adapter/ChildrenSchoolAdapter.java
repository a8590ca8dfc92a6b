/*
 * Shows children's-schooling applications in a ListView. Each row shows the applicant's name,
 * message, creation time and a matching status, plus an intro link that opens an in-app web page.
 * Rows are inflated once and then reused. Status text and colour are set again on every bind, so a
 * reused row never shows the previous entry's state.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.ChildrenSchoolEntity;
import com.draroren.jdpersonnel.ui.view.WebViewActivity;

/**
 * 申请人子女就学listview的适配器
 */
public class ChildrenSchoolAdapter extends BasicAdapter<ChildrenSchoolEntity> {

	/**
	 * Holds the same context given to the base class; inflation, colours and the intro activity
	 * all use it.
	 */
	private Context context;
	
	public ChildrenSchoolAdapter(Context context) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when one is passed in.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.children_school_item_layout, null);

		ChildrenSchoolEntity entity = list.get(position);

		TextView title = (TextView) convertView.findViewById(R.id.children_school_item_layout_title);
		TextView summary = (TextView) convertView.findViewById(R.id.children_school_item_layout_summary);
		TextView time = (TextView) convertView.findViewById(R.id.children_school_item_layout_time);
		TextView status = (TextView) convertView.findViewById(R.id.children_school_item_layout_status);
		TextView intro = (TextView) convertView.findViewById(R.id.children_school_item_layout_intro);
		
		title.setText(entity.getName());
		summary.setText(entity.getMassge());
		time.setText(entity.getCreate_time());
		
		// Only the exact string "1" counts as matched; null or any other value shows the waiting
		// text in red.
		if ("1".equals(entity.getIs_butt())) {//1:已对接
			status.setText("已对接");
			status.setTextColor(context.getResources().getColor(R.color.tab_text_checked));
		} else {
			status.setText("等待对接");
			status.setTextColor(context.getResources().getColor(R.color.mine_red));
		}
		
		// A new listener replaces the row's earlier one on every bind. It opens WebViewActivity,
		// passing a fixed title and URL in the "title" and "url" extras.
		intro.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("title", "子女就学");
				intent.putExtra("url", "http://app.example/ChildIntro");
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
