/*
 * Lets the user type feedback and submits it by POST with their user id and token, the app version
 * and the device model. onActivityCreated sets the title, finds the text field and the submit
 * button, and wires the button to onClick, which runs verifyData and then feedback. FeedbackTask
 * takes the info message from the reply, shows it and finishes the activity. Errors appear as
 * toasts and the screen stays open.
 */
package com.draroren.jdpersonnel.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class FeedbackFragment extends BaseFragment {
	private Button conmmitBtn;
	private EditText content;
	
	public FeedbackFragment(Activity activity) {
		this.activity = activity;
	}
	
	public FeedbackFragment() {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.feedback_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.setTitle("意见反馈");
		this.setLeftBtnVisible();
		initView();
		setListener();
	}
	
	private void initView(){
		View view = getView();
		content = (EditText)view.findViewById(R.id.feedback_layout_content);
		conmmitBtn = (Button)view.findViewById(R.id.feedback_layout_btn_commit);
	}
	
	private void setListener(){
		conmmitBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.feedback_layout_btn_commit://提交
			if(verifyData()){
				feedback();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Trims before checking, so whitespace-only text is rejected with a toast and nothing is sent.
	 */
	private boolean verifyData(){
		if(StringUtils.isEmpty(content.getText().toString().trim())){
			showToast("请输入意见反馈内容", activity);
			return false;
		}
		return true;
	}
	
	/**
	 * 意见反馈
	 */
	private void feedback(){
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token", getUser(activity).getUser_token());
		map.put("version", getLocalVersion(activity));
		map.put("phone_model", Build.MODEL);
		// Trimmed the same way verifyData checked it.
		map.put("content", content.getText().toString().trim());
		// Created with the wait message and with both cancelable and show set to true.
		FeedbackTask task = new FeedbackTask(
				activity,
				getResources().getString(
						R.string.please_wait_a_latter),
						 true,true);
		task.getJsonObjectRequest("https://service.example/jdpersonnel/php/public/index.php?s=/Jmobile/Myself/opinion",map, Request.Method.POST);
	}
	
	private class FeedbackTask extends VolleyTask<String> {
		public FeedbackTask(Activity activity,String message, boolean cancelable,
				boolean show) {
			super(activity,message, cancelable, show);
		}

		@Override
		public String parJson(JSONObject response) {
			try {
				// Returns the reply's info text; a missing info field records a VolleyError and
				// returns null.
				return response.getString("info");
			}  catch (JSONException e) {
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
			}
			return null;
		}

		@Override
		public void onSuccess(String result) {
			// A parse failure sets volleyError, so its message is shown and the activity stays open
			// for a retry.
			if (volleyError != null) {
				showToast(volleyError.getMessage(),activity);
				return;
			}
			// With no error but a null result, nothing happens and the activity stays open.
			if (result != null) {
					showToast(result,activity);
					activity.finish();
			}
		}

		@Override
		public void onFailed(VolleyError e) {
			// A request failure only shows the error's message, so the typed text stays for
			// another try.
			showToast(e.getMessage(),activity);
		}
	}
}
