/*
 * Edits one existing child schooling record: loads its details by the "school_id" intent extra,
 * fills the form, and lets the user change the child's name, ID number, school and grade. School
 * and grade are picked in separate list activities whose results come back through
 * onActivityResult; a grade can only be picked once a school is chosen, and choosing a different
 * school clears the grade. On submit the form is checked by verifyData, sent with PUT, and on
 * success an "action.refreshWebData" broadcast is sent and the activity finishes.
 */
package com.draroren.jdpersonnel.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.ChildrenSchoolEntity;
import com.draroren.jdpersonnel.core.entity.GradeEntity;
import com.draroren.jdpersonnel.core.entity.SchoolEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 编辑子女就学信息
@SuppressLint("ValidFragment")
public class EditChildrenSchoolFragment extends BaseFragment {

	/**
	 * Details loaded from the server; null until GetDetailInfoTask succeeds, and commit refuses to
	 * submit without it because the address is taken from it.
	 */
	private ChildrenSchoolEntity entity;
	
	private TextView parentName;
	private TextView tel;
	private TextView parentCardnum;
	private TextView serviceUnit;//服务单位
	private TextView education;
	private TextView belongTowns;
	private EditText childrenName;//子女姓名
	private EditText cardnum;//子女身份证号
	private LinearLayout wantSchoolLayout;//欲入学就读学校
	private TextView wantSchool;
	private LinearLayout wantLevelLayout;//欲入学就读年级
	private TextView wantLevel;
	private Button commitBtn;
	
	/**
	 * Current school and grade choices, first seeded from the loaded details by showValue, then
	 * replaced by picker results.
	 */
	private SchoolEntity schoolEntity;
	private GradeEntity gradeEntity;
	
	/**
	 * Id of the record being edited, read from the hosting activity's intent; both the detail
	 * request and the submit send it.
	 */
	private String schoolId;
	
	public EditChildrenSchoolFragment() {
		
	}
	
	public EditChildrenSchoolFragment(Activity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.add_children_school_layout, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Read before getDetailInfo runs, since that request needs it.
		schoolId = activity.getIntent().getStringExtra("school_id");
		setTitle("编辑子女就学");
		setLeftBtnVisible();
		initView();
		setListener();
		getDetailInfo();
	}

	private void initView(){
		View view = getView();
		parentName = (TextView)view.findViewById(R.id.add_children_school_layout_parent_name);
		tel = (TextView)view.findViewById(R.id.add_children_school_layout_tel);
		parentCardnum = (TextView)view.findViewById(R.id.add_children_school_layout_parent_cardnum);
		serviceUnit = (TextView)view.findViewById(R.id.add_children_school_layout_service_unit);
		education = (TextView)view.findViewById(R.id.add_children_school_layout_education);
		belongTowns = (TextView)view.findViewById(R.id.add_children_school_layout_belong_towns);
		childrenName = (EditText)view.findViewById(R.id.add_children_school_layout_children_name);
		cardnum = (EditText)view.findViewById(R.id.add_children_school_layout_cardnum);
		wantSchoolLayout = (LinearLayout)view.findViewById(R.id.add_children_school_layout_want_school_layout);
		wantSchool = (TextView)view.findViewById(R.id.add_children_school_layout_want_school);
		wantLevelLayout = (LinearLayout)view.findViewById(R.id.add_children_school_layout_want_level_layout);
		wantLevel = (TextView)view.findViewById(R.id.add_children_school_layout_want_level);
		commitBtn = (Button)view.findViewById(R.id.add_children_school_layout_btn_commit);
	}
	
	private void setListener(){
		wantSchoolLayout.setOnClickListener(this);
		wantLevelLayout.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
		case R.id.add_children_school_layout_want_school_layout:
			Intent intent = new Intent(activity, ChoiseChildrenSchoolListActivity.class);
			// Request code 1 pairs with result code 4 in onActivityResult.
			startActivityForResult(intent, 1);
			break;
		case R.id.add_children_school_layout_want_level_layout:
			// The grade list is fetched per school, so a school id must exist before the grade
			// picker opens.
			if(schoolEntity == null || StringUtils.isEmpty(schoolEntity.getSchool_id())){
				showToast("请先选择欲入学校", activity);
				return;
			}
			intent = new Intent(activity, ChoiseChildrenGradeListActivity.class);
			intent.putExtra("school_id", schoolEntity.getSchool_id());
			// Request code 3 pairs with result code 5 in onActivityResult.
			startActivityForResult(intent, 3);
			break;
		case R.id.add_children_school_layout_btn_commit:
			if(verifyData()){
				commit();
			}
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); 
		// Only the exact request and result code pairs are handled; any other result, such as a
		// cancelled picker, leaves the current choices unchanged.
		if(requestCode == 1 && resultCode == 4){
			// The old id is read before the new school replaces it so the two can be compared.
			String oldSchoolId = schoolEntity == null ? null : schoolEntity.getSchool_id();
			schoolEntity = (SchoolEntity)data.getSerializableExtra("school");
			wantSchool.setText(StringUtils.isEmpty(schoolEntity.getName())?"请选择":schoolEntity.getName());
			// A grade belongs to a school, so it is cleared when the school changes; re-picking
			// the same school id keeps the grade.
			if(oldSchoolId == null || !oldSchoolId.equals(schoolEntity.getSchool_id())){
				gradeEntity = null;
				wantLevel.setText("请选择");
			}
		}else if(requestCode == 3 && resultCode == 5){
			gradeEntity = (GradeEntity)data.getSerializableExtra("grade");
			wantLevel.setText(StringUtils.isEmpty(gradeEntity.getName())?"请选择":gradeEntity.getName());
		}
	}
	
	/**
	 * Checks run in form order and stop at the first gap with a toast, so only one message shows
	 * per tap; text fields are trimmed, so whitespace-only input counts as empty.
	 */
	private boolean verifyData(){
		if(StringUtils.isEmpty(childrenName.getText().toString().trim())){
			showToast("请输入子女姓名", activity);
			return false;
		}
		
		if(StringUtils.isEmpty(cardnum.getText().toString().trim())){
			showToast("请输入子女身份证号", activity);
			return false;
		}
		
		if(schoolEntity == null || StringUtils.isEmpty(schoolEntity.getSchool_id())){
			showToast("请选择欲入学校", activity);
			return false;
		}
		
		if(gradeEntity == null || StringUtils.isEmpty(gradeEntity.getGrade_id())){
			showToast("请选择欲入年级", activity);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Submits the edited fields together with the address from the loaded details and the record
	 * id; the school and grade fall back to empty strings when null.
	 */
	private void commit(){
		if(entity == null){
			showToast("详情信息加载失败，请重试", activity);
			return;
		}
		Map<String, Object> map  = new HashMap<String, Object>();
		map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token", getUser(activity).getUser_token());
		map.put("name", childrenName.getText().toString().trim());
		map.put("identity_card", cardnum.getText().toString().trim());
		map.put("address", entity.getAddress());
		// school_id identifies the edited record, while child_school_id carries the chosen school.
		map.put("school_id", schoolId);
		map.put("child_school_id", schoolEntity == null?"":schoolEntity.getSchool_id());
		map.put("grade_id", gradeEntity == null?"":gradeEntity.getGrade_id());
		CommitTask task = new CommitTask(activity, getResources().getString(R.string.please_wait_a_latter),true, true);
		task.getJsonObjectRequest("https://app.example/php/public/index.php?s=/Jmobile/School/submit_edit",  map  ,   Request.Method.PUT);
	}
	
	/**
	 * Loads the record details; on success GetDetailInfoTask fills the form through showValue.
	 */
	public void getDetailInfo(){
		Map<String, Object> map  = new HashMap<String, Object>();
		map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token", getUser(activity).getUser_token());
		map.put("school_id", schoolId);
		GetDetailInfoTask task = new GetDetailInfoTask(activity, getResources().getString(R.string.please_wait_a_latter),true, true);
		task.getJsonObjectRequest("https://app.example/php/public/index.php?s=/Jmobile/School/details",  map  ,   Request.Method.GET);
	}
	
	private class GetDetailInfoTask extends VolleyTask<ChildrenSchoolEntity>{

		public GetDetailInfoTask(Activity activity, String message, boolean cancelable, boolean show) {
			super(activity, message, cancelable, show);
		}

		@Override
		public ChildrenSchoolEntity parJson(JSONObject response) {
			try {
				String jsonstr = response.getString("data");
				ChildrenSchoolEntity entity = JSON.parseObject(jsonstr, ChildrenSchoolEntity.class);
				return entity;
			} catch (Exception e) {
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
			}
			return null;
		}

		@Override
		public void onSuccess(ChildrenSchoolEntity result) {
			// If parsing fails, or the server sends no data, or the request fails, the form stays
			// blank and a message is shown.
			if(volleyError != null){
				showToast(volleyError.getMessage(), activity);
				return ;
			}
			if(result != null){
				entity = result;
				showValue();
			}else{
				showToast("详情信息加载失败", activity);
			}
		}

		@Override
		public void onFailed(VolleyError e) {
			showToast(e.getMessage(), activity);
		}
	}
	
	/**
	 * Copies the loaded details into the form and seeds the school and grade choices, so a user
	 * who changes nothing still passes verifyData when those ids are present.
	 */
	private void showValue(){
		parentName.setText(entity.getName());
		parentCardnum.setText(entity.getIdentity_card());
		tel.setText(entity.getTel());
		serviceUnit.setText(entity.getUnit_name());
		// Grade codes "1" to "4" map to four education labels; any other value leaves the
		// education text as it was.
		if("1".equals(entity.getGrade())){
			education.setText("本科");
		}else if("2".equals(entity.getGrade())){
			education.setText("硕士");
		}else if("3".equals(entity.getGrade())){
			education.setText("博士");
		}else if("4".equals(entity.getGrade())){
			education.setText("其他");
		}
		belongTowns.setText(entity.getAddress());
		
		childrenName.setText(entity.getChild_name());
		cardnum.setText(entity.getChild_identity_card());
		
		// Built from the detail fields so onActivityResult can compare a later pick against the
		// loaded school id.
		schoolEntity = new SchoolEntity();
		schoolEntity.setSchool_id(entity.getChild_school_id());
		schoolEntity.setName(entity.getSchool_name());
		wantSchool.setText(schoolEntity.getName());
		
		gradeEntity = new GradeEntity();
		gradeEntity.setGrade_id(entity.getGrade_id());
		gradeEntity.setName(entity.getGrade_name());
		wantLevel.setText(gradeEntity.getName());
	}
	
	 /******************************** 数据请求   ********************************/
	private class CommitTask extends VolleyTask<String>{

		public CommitTask(Activity activity, String message, boolean cancelable, boolean show) {
			super(activity, message, cancelable, show);
		}

		@Override
		public String parJson(JSONObject response)  {
			try {
				String info = response.getString("info");
				return info;
			} catch (JSONException e) {
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
			}
			return null;
		}

		@Override
		public void onSuccess(String result) {
			if(volleyError != null){
				showToast(volleyError.getMessage(), activity);
				return ;
			}
			// On success the change is announced with an "action.refreshWebData" broadcast and the
			// activity closes, returning to the previous screen.
			if(result != null){			
				showToast("修改成功", activity);
				Intent i = new Intent("action.refreshWebData");
				activity.sendBroadcast(i);
				activity.finish();
			}
		}

		@Override
		public void onFailed(VolleyError e) {
			showToast(e.getMessage(), activity);
		}
	}
}
