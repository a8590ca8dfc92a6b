/*
 * Shows the signed-in enterprise's details for editing and submits the changes. On activity
 * creation it binds the views and listeners, then sends two independent requests. One loads the
 * town list into typeTownList; the other loads the enterprise detail into entity, which showValue
 * copies into the views. The town is picked from an overlay panel filled from typeTownList, and
 * the choice is kept in typeTownEntity. Submitting first requires a chosen town, then sends the
 * edited fields as a PUT with entity's id, and a successful reply finishes the activity.
 */
package com.draroren.jdpersonnel.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.EnterpriseEntity;
import com.draroren.jdpersonnel.core.entity.TypeEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.ChoiseTypeAdapter;
import com.draroren.jdpersonnel.ui.view.adapter.EnterpriseContactInfoAdapter;
import com.draroren.jdpersonnel.ui.widget.MyListView;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 「企业信息」Fragment
 */
@SuppressLint("ValidFragment")
public class EnterpriseInfoFragment extends BaseFragment implements AdapterView.OnItemClickListener{

	private TextView enterpriseName;
	private TextView enterpriseUniformCreditCode;
	private TextView tag;
	private LinearLayout belongTownsLayout;
	private TextView belongTowns;
	private EditText enterpriseAddress;
	private EditText legalPerson;
	private EditText legalPersonCardnum;
	private EditText socialSecurityAccount;
	private EditText publicAccounts;
	private EditText cardBank;
	private EditText mainBusiness;
	private MyListView contactInfoListview;
	private Button commitBtn;
	/**
	 * Overlay panel holding the town picker; onClick shows and hides it, and a pick hides it
	 * again.
	 */
	private LinearLayout choiseTypeLayout;
	private TextView typeTitle;
	private TextView typeCancel;
	private ListView typeListview;
	private ChoiseTypeAdapter typeAdapter;
	private EnterpriseContactInfoAdapter contactInfoAdapter;
	/**
	 * Town options from GetTypeListTask; null until that request succeeds, and while null or empty
	 * the picker refuses to open.
	 */
	private List<TypeEntity>typeTownList;
	/**
	 * Loaded enterprise detail; commit refuses to send while it is still null, because its id
	 * identifies the record being edited.
	 */
	private EnterpriseEntity entity;
	/**
	 * Currently chosen town. showValue seeds it from the loaded address and a list pick replaces
	 * it; its id is sent as the address parameter.
	 */
	private TypeEntity typeTownEntity;
	
	public EnterpriseInfoFragment(){}
	
	@SuppressLint("ValidFragment")
	public EnterpriseInfoFragment(Activity activity){
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.enterprise_info_layout, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("企业信息");
		setLeftBtnVisible();
		initView();
		setListener();
		// The two requests are not chained, so either may finish first; neither handler reads what
		// the other one sets.
		getTypeData();
		getDataTask();
	}
	
	private void initView(){
		View view = getView();
		enterpriseName = (TextView)view.findViewById(R.id.enterprise_info_layout_enterprise_name);
		enterpriseUniformCreditCode = (TextView)view.findViewById(R.id.enterprise_info_layout_enterprise_uniform_credit_code);
		tag = (TextView)view.findViewById(R.id.enterprise_info_layout_tag);
		belongTownsLayout = (LinearLayout)view.findViewById(R.id.enterprise_info_layout_belong_towns_layout);
		belongTowns = (TextView)view.findViewById(R.id.enterprise_info_layout_belong_towns);
		enterpriseAddress = (EditText)view.findViewById(R.id.enterprise_info_layout_enterprise_address);
		legalPerson = (EditText)view.findViewById(R.id.enterprise_info_layout_legal_person);
		legalPersonCardnum = (EditText)view.findViewById(R.id.enterprise_info_layout_legal_person_cardnum);
		socialSecurityAccount = (EditText)view.findViewById(R.id.enterprise_info_layout_social_security_account);
		publicAccounts = (EditText)view.findViewById(R.id.enterprise_info_layout_public_accounts);
		cardBank = (EditText)view.findViewById(R.id.enterprise_info_layout_card_bank);
		mainBusiness = (EditText)view.findViewById(R.id.enterprise_info_layout_main_business);
		contactInfoListview = (MyListView)view.findViewById(R.id.enterprise_info_layout_contact_info_listview);
		contactInfoAdapter = new EnterpriseContactInfoAdapter(activity);
		contactInfoListview.setAdapter(contactInfoAdapter);
		commitBtn = (Button)view.findViewById(R.id.enterprise_info_layout_btn_commit);
		choiseTypeLayout = (LinearLayout)view.findViewById(R.id.enterprise_info_layout_choise_type_layout);
		typeTitle = (TextView)view.findViewById(R.id.enterprise_info_layout_choise_type_title);
		typeCancel = (TextView)view.findViewById(R.id.enterprise_info_layout_choise_type_cancel);
		typeListview = (ListView)view.findViewById(R.id.enterprise_info_layout_choise_type_listview);
		typeAdapter = new ChoiseTypeAdapter(activity);
		typeListview.setAdapter(typeAdapter);
	}
	
	private void setListener(){
		typeListview.setOnItemClickListener(this);
		choiseTypeLayout.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
		belongTownsLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.enterprise_info_layout_belong_towns_layout://「所属乡镇」
			hideKeyboard(activity);
			// Without a loaded, non-empty town list the panel never opens, and the user gets a
			// toast instead.
			if(typeTownList==null||typeTownList.size()<1){
				showToast("暂无乡镇列表", activity);
				return;
			}
			// The same row toggles the panel, so a second tap closes it.
			if(choiseTypeLayout.getVisibility()==View.VISIBLE){
				choiseTypeLayout.setVisibility(View.GONE);
			}else{
				typeTitle.setText("请选择所属乡镇");
				typeAdapter.setList(typeTownList);
				// Passes the current town id, or an empty string when nothing is chosen, so the
				// adapter can mark the selected row.
				typeAdapter.setChoiseId(typeTownEntity==null?"":typeTownEntity.getId());
				typeAdapter.notifyDataSetChanged();
				choiseTypeLayout.setVisibility(View.VISIBLE);
			}
			break;
		// A tap on the panel itself, outside the list rows, closes it without changing the
		// selection.
		case R.id.enterprise_info_layout_choise_type_layout:
			choiseTypeLayout.setVisibility(View.GONE);
			break;
		case R.id.enterprise_info_layout_choise_type_cancel:
			choiseTypeLayout.setVisibility(View.GONE);
			break;
		case R.id.enterprise_info_layout_btn_commit://「提交」
			// verifyData must pass before commit, because commit reads typeTownEntity.getId()
			// without its own null check.
			if(verifyData()){
				commit();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		switch(parent.getId()){
		case R.id.enterprise_info_layout_choise_type_listview:
			// Indexes typeTownList by the row id, so this relies on ChoiseTypeAdapter returning
			// each row's position as its id; the pick replaces any town set by showValue.
			typeTownEntity = typeTownList.get((int)id);
			belongTowns.setText(typeTownEntity.getName());
			choiseTypeLayout.setVisibility(View.GONE);
			break;
		}
	}
	
	private boolean verifyData(){
		// A town rebuilt by showValue from an empty address also fails here: a record with an
		// empty address shows the prompt and blocks submission until a town is picked.
		if(typeTownEntity==null||StringUtils.isEmpty(typeTownEntity.getId())){
			showToast("请选择所属乡镇", activity);
			return false;
		}
		return true;
	}
	
	private void commit(){
		// The detail may still be loading or may have failed; without it there is no record id to
		// send.
		if(entity==null){
			showToast("企业信息未加载，请稍后重试", activity);
			return;
		}
		String url = "https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/Myself/enterprise_edit";
		Map<String,Object> map= new HashMap<String, Object>();
		map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token", getUser(activity).getUser_token());
		// Identifies the enterprise record being edited; each of the seven edit fields is trimmed
		// and sent even when unchanged.
		map.put("id", entity.getId());
		map.put("address", typeTownEntity.getId());
		map.put("address_detail", enterpriseAddress.getText().toString().trim());
		map.put("legal", legalPerson.getText().toString().trim());
		map.put("legal_card", legalPersonCardnum.getText().toString().trim());
		map.put("social", socialSecurityAccount.getText().toString().trim());
		map.put("account", publicAccounts.getText().toString().trim());
		map.put("bank", cardBank.getText().toString().trim());
		map.put("service", mainBusiness.getText().toString().trim());
		CommitTask task = new CommitTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
		// Sent as a PUT; CommitTask decides what counts as success.
		task.getJsonObjectRequest(url, map, Request.Method.PUT);
	}

	private void getDataTask(){
		String url = "https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/Myself/enterprise_detail";
		Map<String,Object> map= new HashMap<String, Object>();
		map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token", getUser(activity).getUser_token());
		GetDataTask task = new GetDataTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
		task.getJsonObjectRequest(url, map, Request.Method.GET);
	}
	
	private void showValue(){
		enterpriseName.setText(setTextNull(entity.getName()));
		enterpriseUniformCreditCode.setText(setTextNull(entity.getCredit()));
		tag.setText(setTextNull(entity.getTag_name()));
		// A fresh TypeEntity built from the stored address lets an unchanged town pass verifyData
		// and be resubmitted as it is.
		typeTownEntity = new TypeEntity();
		typeTownEntity.setId(entity.getAddress());
		typeTownEntity.setName(entity.getAddress_name());
		// With no town name the label shows a prompt to choose instead of a blank.
		belongTowns.setText(StringUtils.isEmpty(entity.getAddress_name())?"请选择":entity.getAddress_name());
		enterpriseAddress.setText(setTextNull(entity.getAddress_detail()));
		legalPerson.setText(setTextNull(entity.getLegal()));
		legalPersonCardnum.setText(setTextNull(entity.getLegal_card()));
		socialSecurityAccount.setText(setTextNull(entity.getSocial()));
		publicAccounts.setText(setTextNull(entity.getAccount()));
		cardBank.setText(setTextNull(entity.getBank()));
		mainBusiness.setText(setTextNull(entity.getService()));
		// The contact list goes only to its adapter; commit does not send it back.
		contactInfoAdapter.setList(entity.getLists());
	}

	public String setTextNull(String text){
		// Turns whatever StringUtils.isEmpty counts as empty into an empty string, so the views
		// receive "" instead of the raw value.
		return StringUtils.isEmpty(text)?"":text;
	}
	
    private void  getTypeData(){
        String  url = "https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/Index/lists";
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token", getUser(activity).getUser_token());
        GetTypeListTask task = new GetTypeListTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
		task.getJsonObjectRequest(url, map, Request.Method.GET);
    }
    
    private class  GetTypeListTask  extends  VolleyTask<List<TypeEntity>>{

		public GetTypeListTask(Activity activity, String message,boolean isCanCancel, boolean isShowProgressDialog) {
			super(activity, message, isCanCancel, isShowProgressDialog);
		}

		@Override
		public List<TypeEntity> parJson(JSONObject jsonObject) {
			try {
				List<TypeEntity> result = null;
				String strJson = jsonObject.getString("data");
				result = JSON.parseArray(strJson, TypeEntity.class);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				this.volleyError = new VolleyError("JSON解析错误");
				return null;
			}
		}

		@Override
		public void onSuccess(List<TypeEntity> result) {
			// Parse and transport failures are both silent here; typeTownList simply stays unset
			// and the town row keeps showing its toast.
			if (volleyError != null) {
				return;
			}

			if (result != null) {
				typeTownList = result;
			}

		}

		@Override
		public void onFailed(VolleyError error) {}
		
	}
    
	private class GetDataTask extends VolleyTask<EnterpriseEntity>{

		public GetDataTask(Activity activity, String message,boolean isCanCancel, boolean isShowProgressDialog) {
			super(activity, message, isCanCancel, isShowProgressDialog);
		}

		@Override
		public EnterpriseEntity parJson(JSONObject jsonObject) {
			try {
				EnterpriseEntity result = null;
				String jsonstr = jsonObject.getString("data");
				result = JSON.parseObject(jsonstr, EnterpriseEntity.class);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				this.volleyError = new VolleyError("JSON解析错误");
				return null;
			}
		}

		@Override
		public void onSuccess(EnterpriseEntity result) {
			// On a parse error entity stays null, so the fields stay blank and commit keeps
			// refusing.
			if (volleyError != null) {
				showToast(volleyError.getMessage(), activity);
				return;
			}

			if (result != null) {
				// Stored before showValue, which reads every field from it.
				entity = result;
				showValue();
			}

		}

		@Override
		public void onFailed(VolleyError error) {
			showToast(error.getMessage(), activity);
		}
		
	}
	
	private class CommitTask extends VolleyTask<String>{

		public CommitTask(Activity activity, String message,boolean isCanCancel, boolean isShowProgressDialog) {
			super(activity, message, isCanCancel, isShowProgressDialog);
		}

		@Override
		public String parJson(JSONObject jsonObject) {
			try {
				// A response without info counts as a parse error; onSuccess then shows its message
				// and returns.
				return jsonObject.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
				this.volleyError = new VolleyError("JSON解析错误");
				return null;
			}
		}

		@Override
		public void onSuccess(String result) {
			// A parse error shows the generic parse message; on success the server's info text
			// itself is not displayed.
			if (volleyError != null) {
				showToast(volleyError.getMessage(), activity);
				return;
			}

			if (result != null) {
				// Closes the hosting activity after saving, leaving this screen.
				showToast("修改成功", activity);
				activity.finish();
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			showToast(error.getMessage(), activity);
		}
	}
	
}
