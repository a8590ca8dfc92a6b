/*
 * Loads one subsidy-award declaration, selected by the "id" intent extra, with a GET request. It
 * fills the read-only fields and the contact list and lets the user edit the address and main
 * business. Submit POSTs those edits with the loaded unit and project ids, broadcasts
 * "action.refreshWebData" and closes the activity. The loaded record is kept in entity, and commit
 * does nothing until it is set. Both request tasks parse the reply in parJson, record failures in
 * volleyError and check it first in onSuccess.
 */
package com.draroren.jdpersonnel.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.SubsidyAwardEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.EnterpriseContactInfoAdapter;
import com.draroren.jdpersonnel.ui.widget.MyListView;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class AddSubsidyAwardEnterpriseFragment extends BaseFragment{

	private Button commitBtn;
	private String id;
	private TextView declareProject;
	private TextView enterpriseName;
	private TextView enterpriseUniformCreditCode;
	private TextView belongTowns;
	private EditText enterpriseAddress;
	private EditText mainBusiness;
	private MyListView contactInfoListview;
	private EnterpriseContactInfoAdapter contactInfoAdapter;
	/**
	 * Null until the GET succeeds. commit takes unit_id and project_id from it.
	 */
	private SubsidyAwardEntity entity;
	
	public AddSubsidyAwardEnterpriseFragment() {
		super();
	}

	@SuppressLint("ValidFragment")
	public AddSubsidyAwardEnterpriseFragment(Activity activity){
    	super();
    	this.activity = activity;
    }
    
    public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {        
        super.onCreateView(inflater, container, savedInstanceState);  
        View view = inflater.inflate(R.layout.add_subsidy_award_enterprise_layout, null);
        return view;
    }
    
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// The id is sent as-is, even when null.
    	id = activity.getIntent().getStringExtra("id");
    	
    	setTitle("添加补贴奖励申报");
    	setLeftBtnVisible();
    	
    	// Views are bound before the request starts, so showValue has its targets when the reply
    	// arrives.
    	initView();
    	setListener();
    	
    	getDataTask();
    }

	private void initView() {
		View view = getView();
		declareProject = (TextView) view.findViewById(R.id.add_subsidy_award_enterprise_layout_declare_project);
		enterpriseName = (TextView) view.findViewById(R.id.add_subsidy_award_enterprise_layout_enterprise_name);
		enterpriseUniformCreditCode = (TextView) view.findViewById(R.id.add_subsidy_award_enterprise_layout_enterprise_uniform_credit_code);
		belongTowns = (TextView) view.findViewById(R.id.add_subsidy_award_enterprise_layout_belong_towns);
		enterpriseAddress = (EditText) view.findViewById(R.id.add_subsidy_award_enterprise_layout_enterprise_address);
		mainBusiness = (EditText) view.findViewById(R.id.add_subsidy_award_enterprise_layout_main_business);
		contactInfoListview = (MyListView) view.findViewById(R.id.add_subsidy_award_enterprise_layout_contact_info_listview);
		contactInfoAdapter = new EnterpriseContactInfoAdapter(activity);
		contactInfoListview.setAdapter(contactInfoAdapter);
		
		commitBtn = (Button)view.findViewById(R.id.add_subsidy_award_enterprise_layout_btn_commit);
	}
	
	private void setListener() {
		commitBtn.setOnClickListener(this);
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.add_subsidy_award_enterprise_layout_btn_commit:
			if(verifyData()){
				commit();
			}
			break;
		default:
			break;
		}
	}

	private boolean verifyData() {
		// Accepts any input, so every tap on commit tries to submit.
		return true;
	}
	
	private void commit(){
		// Returns silently when the record has not loaded or failed to load.
		if (entity == null) {
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", getUser(activity).getUser_id());
		params.put("user_token", getUser(activity).getUser_token());
		params.put("unit_id", entity.getUnit_id());
		params.put("project_id", entity.getProject_id());
		// Only these two edited fields are sent, each with surrounding spaces removed.
		params.put("address_detail", enterpriseAddress.getText().toString().trim());
		params.put("service", mainBusiness.getText().toString().trim());
		
    	CommitTask commitTask = new CommitTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
    	commitTask.getJsonObjectRequest("https://service.example/php/public/index.php?s=/Jmobile/Subsidy/unit_report", params, Request.Method.POST);
	}
	
	private void getDataTask(){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", getUser(activity).getUser_id());
		params.put("user_token", getUser(activity).getUser_token());
		params.put("id", id);
		
    	GetDataTask getDataTask = new GetDataTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
    	getDataTask.getJsonObjectRequest("https://service.example/php/public/index.php?s=/Jmobile/Subsidy/unit", params, Request.Method.GET);
	}
    
    private class GetDataTask extends VolleyTask<SubsidyAwardEntity>{

		public GetDataTask(Activity context, String loadingString, boolean flag, boolean canTouchOutSide) {
			super(context, loadingString, flag, canTouchOutSide);
		}

		public SubsidyAwardEntity parJson(JSONObject json) {
			try {
				// The record sits under "data" and is mapped by fastjson. Any exception, such as a
				// missing key, falls through to the parse error below.
				String jsonstr = json.getString("data");
				SubsidyAwardEntity entity = JSON.parseObject(jsonstr, SubsidyAwardEntity.class);
				return entity;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Marks the reply as failed so onSuccess shows this message instead of filling the
			// form.
			volleyError = new VolleyError("JSON解析错误");
			return null;
		}

		public void onSuccess(SubsidyAwardEntity entity) {
			if (volleyError != null) {
				AddSubsidyAwardEnterpriseFragment.this.showToast(volleyError.getMessage(), activity);
				return ;
			}
			// A null record without an error leaves the form untouched.
			if (entity != null) {
				AddSubsidyAwardEnterpriseFragment.this.entity = entity;
				showValue();
			}
		}

		public void onFailed(VolleyError volleyError) {
			AddSubsidyAwardEnterpriseFragment.this.showToast(volleyError.getMessage(), activity);
		}
    }
    
    private void showValue(){
    	// setTextNull turns null or empty values into "", so no field shows the word "null". Only
    	// the project line gets a label prefix.
    	declareProject.setText("申报项目："+setTextNull(entity.getProject_name()));
    	enterpriseName.setText(setTextNull(entity.getUnit_name()));
    	enterpriseUniformCreditCode.setText(setTextNull(entity.getCredit()));
    	belongTowns.setText(setTextNull(entity.getAddress()));
    	enterpriseAddress.setText(setTextNull(entity.getAddress_detail()));
    	mainBusiness.setText(setTextNull(entity.getService()));
    	// Replaces the contact rows with the record's list.
    	contactInfoAdapter.setList(entity.getLists());
    }
    
    public String setTextNull(String string) {
		if (StringUtils.isEmpty(string)){
			return "";
		} else {
			return string;
		}
	}
    
    private class CommitTask extends VolleyTask<String>{

		public CommitTask(Activity context, String loadingString, boolean flag, boolean canTouchOutSide) {
			super(context, loadingString, flag, canTouchOutSide);
		}

		public String parJson(JSONObject json) {
			try {
				// A reply counts as successful only if it holds an "info" string. Otherwise
				// volleyError is set and onSuccess shows its message.
				return json.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			volleyError = new VolleyError("JSON解析错误");
			return null;
		}

		public void onSuccess(String str) {
			if (volleyError != null) {
				AddSubsidyAwardEnterpriseFragment.this.showToast(volleyError.getMessage(), activity);
				return;
			}
			if (str != null) {
				AddSubsidyAwardEnterpriseFragment.this.showToast("提交成功", activity);
				// Other screens that listen for this action can reload their data before this
				// activity closes.
				Intent i = new Intent("action.refreshWebData");//创建Intent对象
				activity.sendBroadcast(i);//发送广播
				activity.finish();
			}
		}

		public void onFailed(VolleyError volleyError) {
			AddSubsidyAwardEnterpriseFragment.this.showToast(volleyError.getMessage(), activity);
		}
    }
}
