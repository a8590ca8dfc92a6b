/*
 * Binds training-lecture entries to list rows and turns each row's buttons into authenticated
 * server requests keyed by the entry's train id. getView fills the row text, uses the status code
 * to show at most one of four action buttons, and wires each button to a request helper that sends
 * the user's id and token through the inner OperateAuthTask. A reply with an "info" field triggers
 * an "action.refreshList" broadcast so the list can reload. Sign-in needs a location passed to
 * setLocation first; otherwise the GetLatLngListener, which must already be set, is asked to fetch
 * one.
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
import com.draroren.jdpersonnel.core.entity.TrainingLectureEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainingLectureAdapter extends BasicAdapter<TrainingLectureEntity> {

	/**
	 * Every request path casts this to Activity, so the adapter must be built with an Activity
	 * context.
	 */
	private Context context;
	/**
	 * Called without a null check when sign-in has no location and after every failed request, so
	 * it must be set before any button is used.
	 */
	private GetLatLngListener getLatLngListener;
	/**
	 * Stays null until setLocation is called; while it is null, sign-in sends no request.
	 */
	private BDLocation location;

	public TrainingLectureAdapter(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * A null list means no rows, so the adapter can be attached before data arrives.
	 */
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	/**
	 * The position is used as the id, so ids shift when the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if(view == null){
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.train_lecture_item_layout, null);
		}
		// Final so each click listener sends this row's train id; rebinding a recycled view
		// replaces the listeners too.
		final TrainingLectureEntity entity = list.get(position);
		
		TextView title = (TextView) view.findViewById(R.id.train_lecture_item_layout_title);
		TextView startName = (TextView) view.findViewById(R.id.train_lecture_item_layout_start_name);
		TextView time = (TextView) view.findViewById(R.id.train_lecture_item_layout_time);
		TextView status = (TextView) view.findViewById(R.id.train_lecture_item_layout_status);
		TextView num = (TextView) view.findViewById(R.id.train_lecture_item_layout_num);
		TextView enrollBtn = (TextView) view.findViewById(R.id.train_lecture_item_layout_enroll_btn);
		TextView cancelEnrollBtn = (TextView) view.findViewById(R.id.train_lecture_item_layout_cancel_enroll_btn);
		TextView signInBtn = (TextView) view.findViewById(R.id.train_lecture_item_layout_sign_in_btn);
		TextView cancelActivityBtn = (TextView) view.findViewById(R.id.train_lecture_item_layout_cancel_activity_btn);
		LinearLayout btnLayout = (LinearLayout) view.findViewById(R.id.train_lecture_item_layout_btn_layout);
		
		title.setText(entity.getTitle());
		startName.setText("发起人：" + entity.getStart_name());
		time.setText("报名截止：" + entity.getLast_time());
		status.setText("参与状态：" + entity.getKind());
		num.setText("报名人数：" + entity.getNum());
		
		// The button strip shows only when none is "1"; any other value hides all four buttons,
		// whatever the status is.
		if("1".equals(entity.getNone())){
			btnLayout.setVisibility(View.VISIBLE);
		}else{
			btnLayout.setVisibility(View.GONE);
		}
		
		// All four visibilities are set in every branch because recycled views keep their old
		// state. Status "9" and any unknown or null status both hide every button, since this row
		// has no result button.
		if("4".equals(entity.getStatus())){		//签到
			enrollBtn.setVisibility(View.GONE);
			cancelEnrollBtn.setVisibility(View.GONE);
			signInBtn.setVisibility(View.VISIBLE);
			cancelActivityBtn.setVisibility(View.GONE);
		}else if("5".equals(entity.getStatus())){		//未报名
			enrollBtn.setVisibility(View.VISIBLE);
			cancelEnrollBtn.setVisibility(View.GONE);
			signInBtn.setVisibility(View.GONE);
			cancelActivityBtn.setVisibility(View.GONE);
		}else if("7".equals(entity.getStatus())){		//已报名
			enrollBtn.setVisibility(View.GONE);
			cancelEnrollBtn.setVisibility(View.VISIBLE);
			signInBtn.setVisibility(View.GONE);
			cancelActivityBtn.setVisibility(View.GONE);
		}else if("8".equals(entity.getStatus())){
			enrollBtn.setVisibility(View.GONE);
			cancelEnrollBtn.setVisibility(View.GONE);
			signInBtn.setVisibility(View.GONE);
			cancelActivityBtn.setVisibility(View.VISIBLE);
		}else if("9".equals(entity.getStatus())){		//已签到
			enrollBtn.setVisibility(View.GONE);
			cancelEnrollBtn.setVisibility(View.GONE);
			signInBtn.setVisibility(View.GONE);
			cancelActivityBtn.setVisibility(View.GONE);	
		}else{
			enrollBtn.setVisibility(View.GONE);
			cancelEnrollBtn.setVisibility(View.GONE);
			signInBtn.setVisibility(View.GONE);
			cancelActivityBtn.setVisibility(View.GONE);	
		}

		
		// Hidden buttons still get listeners, but a GONE view receives no clicks.
		enrollBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				trainingLectureSign(entity.getTrain_id());
			}
		});
		
		cancelEnrollBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				trainingLectureCancelSign(entity.getTrain_id(), entity.getStatus());
			}
		});
		
		cancelActivityBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				trainingLectureCancelActivity(entity.getTrain_id());
			}
		});
	
		
		signInBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				trainingLectureChack(entity.getTrain_id(), entity.getStatus());
			}
		});
		
		return view;
	}

	/**
	 * Sends sign-in with address and coordinates. With no location yet, it shows a toast, asks the
	 * listener for a position and returns, so nothing is queued and the user has to tap again
	 * later.
	 */
	private void trainingLectureChack(String id, String status){
		if(location == null){
			showToast("未获取当前位置信息,请稍后再试", context);
			getLatLngListener.getLatLng();
			return;
		}
		String postUrl = "https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/Train/button_chack";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("user_id", getUser().getUser_id());
		paramMap.put("user_token", getUser().getUser_token());
		paramMap.put("train_id", id);
		paramMap.put("status", status);
		paramMap.put("sign_address", location.getAddrStr());
		paramMap.put("latitude", location.getLatitude());
		paramMap.put("longitude", location.getLongitude());
		// The wait message and the cancelable and showInfo flags are the same for all four
		// training requests.
		VolleyTask<String> tlTask = new OperateAuthTask((Activity)context, context.getResources().getString(R.string.please_wait_a_latter), true, true);
		tlTask.getJsonObjectRequest(postUrl, paramMap, Request.Method.PUT);
	}

	/**
	 * Withdraws enrollment with DELETE, sending the row's current status along with the train id.
	 */
	private void trainingLectureCancelSign(String id, String status){
		String postUrl = "https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/Train/remove_sign";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("user_id", getUser().getUser_id());
		paramMap.put("user_token", getUser().getUser_token());
		paramMap.put("train_id", id);
		paramMap.put("status", status);
		VolleyTask<String> tlTask = new OperateAuthTask((Activity)context, context.getResources().getString(R.string.please_wait_a_latter), true, true);
		tlTask.getJsonObjectRequest(postUrl, paramMap, Request.Method.DELETE);
	}

	/**
	 * Enrolls with POST, sending only the credentials and train id.
	 */
	private void trainingLectureSign(String id){
		String postUrl = "https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/Train/sign";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("user_id", getUser().getUser_id());
		paramMap.put("user_token", getUser().getUser_token());
		paramMap.put("train_id", id);
		VolleyTask<String> tlTask = new OperateAuthTask((Activity)context, context.getResources().getString(R.string.please_wait_a_latter), true, true);
		tlTask.getJsonObjectRequest(postUrl, paramMap, Request.Method.POST);
	}

	/**
	 * Removes the whole training with DELETE; only the endpoint differs from the cancel-enrollment
	 * request, which also sends status.
	 */
	private void trainingLectureCancelActivity(String id){
		String postUrl = "https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/Train/remove";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("user_id", getUser().getUser_id());
		paramMap.put("user_token", getUser().getUser_token());
		paramMap.put("train_id", id);
		VolleyTask<String> tlTask = new OperateAuthTask((Activity)context, context.getResources().getString(R.string.please_wait_a_latter), true, true);
		tlTask.getJsonObjectRequest(postUrl, paramMap, Request.Method.DELETE);
	}

	/**
	 * Shared reply handler: a parse error or failure gives a toast, and a parsed "info" string
	 * gives a refresh broadcast.
	 */
	private class OperateAuthTask extends VolleyTask<String>{

		public OperateAuthTask(Activity activity, String msg, boolean cancelable, boolean showInfo) {
			super(activity, msg, cancelable, showInfo);
		}

		/**
		 * A missing "info" field becomes a stored volleyError and a null result, which onSuccess
		 * reports instead of refreshing.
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
		 * Refreshes only when parsing produced a non-null string; a null result without an error
		 * is ignored.
		 */
		@Override
		public void onSuccess(String str) {
			if(volleyError != null){
				TrainingLectureAdapter.this.showToast(volleyError.getMessage(), activity);
				return;
			}
			if(str != null){
				Intent intent = new Intent("action.refreshList");
				TrainingLectureAdapter.this.context.sendBroadcast(intent);
			}
		}

		/**
		 * After any failed request it also asks the listener for a new location, not only after a
		 * failed sign-in.
		 */
		@Override
		public void onFailed(VolleyError volleyError) {
			TrainingLectureAdapter.this.showToast(volleyError.getMessage(), activity);
			TrainingLectureAdapter.this.getLatLngListener.getLatLng();
		}
	}

	public void setGetLatLngListener(GetLatLngListener getLatLngListener){
		this.getLatLngListener = getLatLngListener;
	}

	/**
	 * Passing null clears the position and blocks sign-in again.
	 */
	public void setLocation(BDLocation location){
		this.location = location;
	}

	/**
	 * The host starts a location fetch here and is expected to supply the result through
	 * setLocation.
	 */
	public interface GetLatLngListener {
		void getLatLng();
	}


}
