/*
 * Renders a list of people for a team-work entry, and the text shown depends on the mode string
 * passed to setKind. In mode "1" the phone line is visible and status codes "1" to "4" become
 * fixed enrollment labels. In mode "2" the status line shows the sign time, invited people get a
 * marker, and the phone shows only for people whose start value is "1". Any other mode, including
 * null, hides the phone and shows the check time.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.PersonnelEntity;
import com.draroren.jdpersonnel.utils.StringUtils;

public class TeamWorkPersonnelAdapter extends BasicAdapter<PersonnelEntity> {

	private Context context;
	private String kind;

	public TeamWorkPersonnelAdapter(Context context) {
		super(context);
		this.context = context;
	}
	
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if(view == null){
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.team_work_personnel_item_layout, null);
		}
		PersonnelEntity entity = list.get(position);
		
		TextView name = (TextView) view.findViewById(R.id.team_work_personnel_item_layout_name);
		TextView tel = (TextView) view.findViewById(R.id.team_work_personnel_item_layout_tel);
		TextView status = (TextView) view.findViewById(R.id.team_work_personnel_item_layout_status);

		name.setText(entity.getName());
		// An empty phone gets a placeholder text instead of the label prefix.
		tel.setText(StringUtils.isEmpty(entity.getTel()) ? "暂无联系方式" : "联系方式：" + entity.getTel());
		
		// Every branch sets the phone visibility and status text, because recycled rows keep the
		// values from their last bind.
		if("1".equals(kind)) {
			tel.setVisibility(View.VISIBLE);
			if("1".equals(entity.getStatus())){
				status.setText("未报名");
			}else if("2".equals(entity.getStatus())){
				status.setText("已报名");
			}else if("3".equals(entity.getStatus())){
				status.setText("已签到");
			}else if("4".equals(entity.getStatus())){
				status.setText("待报名");
			}else{
				status.setText("");
			}
		}else if("2".equals(kind)) {
			status.setText(entity.getSign_time());
			if("1".equals(entity.getType())){
				name.setText(entity.getName() + "(邀)");
			}else{
				name.setText(entity.getName());
			}
			if("1".equals(entity.getStart())) {
				tel.setVisibility(View.VISIBLE);
			}else{
				tel.setVisibility(View.GONE);
			}
		}else{
			tel.setVisibility(View.GONE);
			// A check time of "0" shows a not-signed-in label; any other value is shown as it is.
			if("0".equals(entity.getCheck_time())){
				status.setText("未签到");
			}else {
				status.setText(entity.getCheck_time());
			}
		}


		return view;
	}

	public void setKind(String kind){
		this.kind = kind;
	}

}
