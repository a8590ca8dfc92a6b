/*
 * Binds team-work entries to list rows and turns each row's buttons into authenticated server
 * requests. getView fills the row text, uses the entry's status code to pick which single action
 * button is shown, and wires each button to one of four request helpers. Each helper builds a map
 * with the current user's id and token plus the team id, then sends it through the inner
 * OperateAuthTask. On a reply with an "info" field, that task broadcasts "action.refreshList" so a
 * receiver elsewhere can reload the list. Sign-in needs a location passed to setLocation first;
 * without one, the adapter asks the GetLatLngListener (which must already be set) to fetch
 * coordinates.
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

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.TeamWorkEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.TeamWorkResultListActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamWorkAdapter extends BasicAdapter<TeamWorkEntity> {

	/**
	 * Used to inflate rows, start activities, send the refresh broadcast and build tasks; every
	 * request path casts it to Activity, so the adapter must be created with an Activity.
	 */
	private Context context;
	/**
	 * Called when sign-in is tried without a location and after every failed request; both paths
	 * call it without a null check, so it has to be set before any button can be pressed.
	 */
	private GetLatLngListener getLatLngListener;
	/**
	 * Last position passed to setLocation; stays null until then, and while null, sign-in sends
	 * nothing.
	 */
	private BDLocation location;

	public TeamWorkAdapter(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * A null list counts as zero rows, so the adapter can be attached before any data is loaded.
	 */
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	/**
	 * Returns null only for a null list; a position outside a non-null list throws from List.get.
	 */
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	/**
	 * Uses the row position as the id, so ids change when items are inserted or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if(view == null){
			LayoutInflater inflater = LayoutInflater.from(context);
			// With a null root, the item layout's own layout_* attributes are not applied to the
			// row.
			view = inflater.inflate(R.layout.team_work_item_layout, null);
		}
		// Final so the click listeners below capture this row's entity; listeners are reattached
		// on every bind, so a recycled view never acts on the previous row's entry.
		final TeamWorkEntity entity = list.get(position);
		
		TextView type = (TextView) view.findViewById(R.id.team_work_item_layout_type);
		TextView title = (TextView) view.findViewById(R.id.team_work_item_layout_title);
		TextView startName = (TextView) view.findViewById(R.id.team_work_item_layout_start_name);
		TextView time = (TextView) view.findViewById(R.id.team_work_item_layout_time);
		TextView status = (TextView) view.findViewById(R.id.team_work_item_layout_status);
		TextView num = (TextView) view.findViewById(R.id.team_work_item_layout_num);
		TextView enrollBtn = (TextView) view.findViewById(R.id.team_work_item_layout_enroll_btn);
		TextView cancelEnrollBtn = (TextView) view.findViewById(R.id.team_work_item_layout_cancel_enroll_btn);
		TextView signInBtn = (TextView) view.findViewById(R.id.team_work_item_layout_sign_in_btn);
		TextView cancelActivityBtn = (TextView) view.findViewById(R.id.team_work_item_layout_cancel_activity_btn);
		TextView visitResultBtn = (TextView) view.findViewById(R.id.team_work_item_layout_visit_result_btn);
		LinearLayout btnLayout = (LinearLayout) view.findViewById(R.id.team_work_item_layout_btn_layout);
		
		type.setText(entity.getType());
		title.setText(entity.getTitle());
		startName.setText("发起人：" + entity.getStart_name());
		time.setText("报名截止：" + entity.getLast_time());
		status.setText("参与状态：" + entity.getKind());
		num.setText("报名人数：" + entity.getNum());
		
		// The whole button strip shows only when the entry's none value is "1"; any other value,
		// including null, hides it whatever the status is.
		if("1".equals(entity.getNone())){
			btnLayout.setVisibility(View.VISIBLE);
		}else{
			btnLayout.setVisibility(View.GONE);
		}
		
		// Every branch sets all five buttons because a recycled row keeps the visibility from its
		// last bind; for example, a view last bound to status "5" must hide enroll again when
		// reused for "7". Unknown or null status hides all five.
		if("4".equals(entity.getStatus())){		//签到
			enrollBtn.setVisibility(View.GONE);
			cancelEnrollBtn.setVisibility(View.GONE);
			signInBtn.setVisibility(View.VISIBLE);
			cancelActivityBtn.setVisibility(View.GONE);
			visitResultBtn.setVisibility(View.GONE);
		}else if("5".equals(entity.getStatus())){		//未报名
			enrollBtn.setVisibility(View.VISIBLE);
			cancelEnrollBtn.setVisibility(View.GONE);
			signInBtn.setVisibility(View.GONE);
			cancelActivityBtn.setVisibility(View.GONE);
			visitResultBtn.setVisibility(View.GONE);
		}else if("7".equals(entity.getStatus())){		//已报名
			enrollBtn.setVisibility(View.GONE);
			cancelEnrollBtn.setVisibility(View.VISIBLE);
			signInBtn.setVisibility(View.GONE);
			cancelActivityBtn.setVisibility(View.GONE);
			visitResultBtn.setVisibility(View.GONE);
		}else if("8".equals(entity.getStatus())){
			enrollBtn.setVisibility(View.GONE);
			cancelEnrollBtn.setVisibility(View.GONE);
			signInBtn.setVisibility(View.GONE);
			cancelActivityBtn.setVisibility(View.VISIBLE);
			visitResultBtn.setVisibility(View.GONE);
		}else if("9".equals(entity.getStatus())){		//已签到
			enrollBtn.setVisibility(View.GONE);
			cancelEnrollBtn.setVisibility(View.GONE);
			signInBtn.setVisibility(View.GONE);
			cancelActivityBtn.setVisibility(View.GONE);
			visitResultBtn.setVisibility(View.VISIBLE);
		}else{
			enrollBtn.setVisibility(View.GONE);
			cancelEnrollBtn.setVisibility(View.GONE);
			signInBtn.setVisibility(View.GONE);
			cancelActivityBtn.setVisibility(View.GONE);
			visitResultBtn.setVisibility(View.GONE);
		}

		// Listeners are attached to all buttons, including hidden ones; a GONE view receives no
		// clicks, so only the visible button can fire.
		enrollBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				teamWorkSign(entity.getTeam_id());
			}
		});
		
		cancelEnrollBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The entry's current status is sent along with the cancel request.
				teamWorkCancelSign(entity.getTeam_id(), entity.getStatus());
			}
		});
		
		cancelActivityBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				teamWorkCancelActivity(entity.getTeam_id());
			}
		});
	
		signInBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				teamWorkChack(entity.getTeam_id(), entity.getStatus());
			}
		});

		visitResultBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the result list for this team, passing its id and the entry's start value
				// as extras.
				Intent intent = new Intent((Activity)context, TeamWorkResultListActivity.class);
				intent.putExtra("team_id", entity.getTeam_id());
				intent.putExtra("start", entity.getStart());
				context.startActivity(intent);
			}
		});
		
		return view;
	}

	/**
	 * Sends the sign-in request with the current address and coordinates. With no location yet, it
	 * shows a toast, asks the listener to fetch one and returns without sending anything, so the
	 * user has to tap again after setLocation has been called.
	 */
	private void teamWorkChack(String id, String status){
		if(location == null){
			showToast("未获取当前位置信息,请稍后再试", context);
			getLatLngListener.getLatLng();
			return;
		}
		String postUrl = "https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/TeamWork/button_chack";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("user_id", getUser().getUser_id());
		paramMap.put("user_token", getUser().getUser_token());
		paramMap.put("team_id", id);
		paramMap.put("status", status);
		// The latitude and longitude are put into the map as doubles, not strings.
		paramMap.put("sign_address", location.getAddrStr());
		paramMap.put("latitude", location.getLatitude());
		paramMap.put("longitude", location.getLongitude());
		// The wait-message string and the two trues fill OperateAuthTask's msg, cancelable and
		// showInfo parameters; the same settings are used for all four requests.
		VolleyTask<String> tlTask = new OperateAuthTask((Activity)context, context.getResources().getString(R.string.please_wait_a_latter), true, true);
		tlTask.getJsonObjectRequest(postUrl, paramMap, Request.Method.PUT);
	}

	/**
	 * Withdraws the user's enrollment with DELETE, sending the row's status along with the team
	 * id.
	 */
	private void teamWorkCancelSign(String id, String status){
		String postUrl = "https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/TeamWork/remove_sign";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("user_id", getUser().getUser_id());
		paramMap.put("user_token", getUser().getUser_token());
		paramMap.put("team_id", id);
		paramMap.put("status", status);
		VolleyTask<String> tlTask = new OperateAuthTask((Activity)context, context.getResources().getString(R.string.please_wait_a_latter), true, true);
		tlTask.getJsonObjectRequest(postUrl, paramMap, Request.Method.DELETE);
	}

	/**
	 * Enrolls the user with POST; only the user credentials and team id are sent.
	 */
	private void teamWorkSign(String id){
		String postUrl = "https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/TeamWork/sign";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("user_id", getUser().getUser_id());
		paramMap.put("user_token", getUser().getUser_token());
		paramMap.put("team_id", id);
		VolleyTask<String> tlTask = new OperateAuthTask((Activity)context, context.getResources().getString(R.string.please_wait_a_latter), true, true);
		tlTask.getJsonObjectRequest(postUrl, paramMap, Request.Method.POST);
	}

	/**
	 * Removes the whole activity with DELETE; the parameters match the enroll request, and only
	 * the endpoint and method differ.
	 */
	private void teamWorkCancelActivity(String id){
		String postUrl = "https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/TeamWork/remove";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("user_id", getUser().getUser_id());
		paramMap.put("user_token", getUser().getUser_token());
		paramMap.put("team_id", id);
		VolleyTask<String> tlTask = new OperateAuthTask((Activity)context, context.getResources().getString(R.string.please_wait_a_latter), true, true);
		tlTask.getJsonObjectRequest(postUrl, paramMap, Request.Method.DELETE);
	}

	/**
	 * Handles the reply for all four requests the same way, so every successful action ends in the
	 * same list-refresh broadcast.
	 */
	private class OperateAuthTask extends VolleyTask<String>{

		public OperateAuthTask(Activity activity, String msg, boolean cancelable, boolean showInfo) {
			super(activity, msg, cancelable, showInfo);
		}

		/**
		 * Reads the reply's "info" string. If the field is missing, the JSONException is turned
		 * into a volleyError and null is returned; onSuccess checks that volleyError before
		 * anything else.
		 */
		@Override
		public String parJson(JSONObject jsonObj) {
			String str = null;
			try {
				str = jsonObj.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
			}
			return str;
		}

		/**
		 * A stored parse error gives a toast and no refresh. A non-null result sends the refresh
		 * broadcast. A null result with no error does nothing.
		 */
		@Override
		public void onSuccess(String str) {
			if(volleyError != null){
				TeamWorkAdapter.this.showToast(volleyError.getMessage(), activity);
				return;
			}
			if(str != null){
				Intent intent = new Intent("action.refreshList");
				TeamWorkAdapter.this.context.sendBroadcast(intent);
			}
		}

		/**
		 * Shows the error and then asks for a new location after any failed request, not only a
		 * failed sign-in.
		 */
		@Override
		public void onFailed(VolleyError volleyError) {
			TeamWorkAdapter.this.showToast(volleyError.getMessage(), activity);
			TeamWorkAdapter.this.getLatLngListener.getLatLng();
		}
	}

	public void setGetLatLngListener(GetLatLngListener getLatLngListener){
		this.getLatLngListener = getLatLngListener;
	}

	/**
	 * Passing null clears the stored position, so sign-in will request a location again.
	 */
	public void setLocation(BDLocation lat){
		this.location = lat;
	}

	/**
	 * Implemented by the host to start a location fetch; the adapter itself only receives
	 * coordinates through setLocation.
	 */
	public interface GetLatLngListener {
		void getLatLng();
	}

}
