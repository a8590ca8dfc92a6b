/*
 * Runs a form for filing a child's school enrolment. When the host activity is ready, it fetches
 * the parent's details from the apply endpoint and fills the read-only fields. The user types the
 * child's name and ID number, then picks a school and a grade in two picker activities whose
 * results come back through onActivityResult. The school must be chosen before the grade, since
 * the grade list is requested per school_id. On commit, verifyData gates a POST to submit_add, and
 * a parsed reply closes the activity.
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

/**
 * 新增子女就学
 *
 */
@SuppressLint("ValidFragment")
public class AddChildrenSchoolFragment extends BaseFragment{
	
	/** 家长姓名 */
	private TextView parentName;
	
	/**
	 * Parent's phone number, filled by showValue from the loaded detail.
	 */
	private TextView tel;
	
	/** 家长身份证 */
	private TextView parentCardnum;
	
	/** 所在单位 */
	private TextView serviceUnit;
	
	/** 所在文化程度 */
	private TextView education;
	
	/** 户籍地 */
	private TextView belongTowns;
	
	/** 子女姓名 */
	private EditText childrenName;
	
	/** 子女身份证号 */
	private EditText cardnum;
	
	/** 意愿入学 */
	private LinearLayout wantSchoolLayout;
	/**
	 * Shows the chosen school's name, or the 请选择 placeholder when the name is empty.
	 */
	private TextView wantSchool;
	
	/** 意愿年级 */
	private LinearLayout wantLevelLayout;
	/**
	 * Shows the chosen grade's name, or 请选择 when none is set or the school changed.
	 */
	private TextView wantLevel;
	
	private Button commitBtn;

	/**
	 * This constructor leaves activity unset; the host activity uses the Activity constructor, and
	 * toasts, intents and user lookups all read activity.
	 */
	public AddChildrenSchoolFragment() {
		super();
	}
	
	/**
	 * Stores the host activity, which every toast, picker intent, getUser call and the final
	 * finish go through.
	 */
	public AddChildrenSchoolFragment(Activity activity){
		this.activity = activity;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with a null parent, so the layout is not attached here; initView later finds
		// its children through getView.
		View view = inflater.inflate(R.layout.add_children_school_layout,null);
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("新增子女就学");
		setLeftBtnVisible();
		initView();
		setListener();
		// initView must run before setListener and getDetailInfo: listeners are set on the found
		// views, and showValue writes into them when the detail reply arrives.
		getDetailInfo();
	}
	
	private void initView(){
		View view = getView();
		parentName = (TextView) view.findViewById(R.id.add_children_school_layout_parent_name);
		tel = (TextView) view.findViewById(R.id.add_children_school_layout_tel);
		parentCardnum = (TextView) view.findViewById(R.id.add_children_school_layout_parent_cardnum);
		serviceUnit = (TextView) view.findViewById(R.id.add_children_school_layout_service_unit);
		education = (TextView) view.findViewById(R.id.add_children_school_layout_education);
		belongTowns = (TextView) view.findViewById(R.id.add_children_school_layout_belong_towns);
		childrenName = (EditText) view.findViewById(R.id.add_children_school_layout_children_name);
		cardnum = (EditText) view.findViewById(R.id.add_children_school_layout_cardnum);
		wantSchoolLayout = (LinearLayout) view.findViewById(R.id.add_children_school_layout_want_school_layout);
		wantSchool = (TextView) view.findViewById(R.id.add_children_school_layout_want_school);
		wantLevelLayout = (LinearLayout) view.findViewById(R.id.add_children_school_layout_want_level_layout);
		wantLevel = (TextView) view.findViewById(R.id.add_children_school_layout_want_level);
		commitBtn = (Button) view.findViewById(R.id.add_children_school_layout_btn_commit);
	}
	
	private void setListener(){
		wantSchoolLayout.setOnClickListener(this);
		wantLevelLayout.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
	}

	/**
	 * Current selections, filled only by onActivityResult; null until the matching picker returns,
	 * and both are read by verifyData and commit.
	 */
	private SchoolEntity schoolEntity;
	private GradeEntity gradeEntity;
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.add_children_school_layout_want_school_layout:
			Intent intetnts = new Intent(activity, ChoiseChildrenSchoolListActivity.class);
			// Request code 1 pairs with result code 4 in onActivityResult.
			startActivityForResult(intetnts, 1);
			break;
		case R.id.add_children_school_layout_want_level_layout:
			// The grade picker needs a school_id to list grades, so it stays closed until a school
			// with a non-empty id is picked.
			if(schoolEntity == null || StringUtils.isEmpty(schoolEntity.getSchool_id())){
				showToast("请先选择欲入学校", activity);
				return;
			}
			Intent gradeIntents = new Intent(activity, ChoiseChildrenGradeListActivity.class);
			gradeIntents.putExtra("school_id", schoolEntity.getSchool_id());
			// Request code 3 pairs with result code 5 in onActivityResult.
			startActivityForResult(gradeIntents, 3);
			break;
		case R.id.add_children_school_layout_btn_commit:
			if(verifyData()){
				commit();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request/result pair, such as a cancelled picker, falls through and leaves the
		// current selections as they are.
		String text = "请选择";
		if(requestCode == 1 && resultCode == 4){ //选择学校回调
			// A matching code pair assumes data carries a school extra; the name is read from it
			// right away.
			schoolEntity = (SchoolEntity) data.getSerializableExtra("school");
			wantSchool.setText(!StringUtils.isEmpty(schoolEntity.getName())
					? schoolEntity.getName() : text);
			// Grades are listed per school, so a new school clears the picked grade.
			gradeEntity = null;
			wantLevel.setText(text);
		}else if(requestCode == 3 && resultCode == 5){
			gradeEntity = (GradeEntity) data.getSerializableExtra("grade");
			wantLevel.setText(!StringUtils.isEmpty(gradeEntity.getName())
					? gradeEntity.getName() : text);
		}
	}
	
	/**
	 * 数据校验
	 */
	private boolean verifyData(){
		// Checks run in screen order and stop at the first failure, showing one toast. Inputs are
		// trimmed first, so an entry of only spaces counts as empty.
		if(StringUtils.isEmpty(childrenName.getText().toString().trim())){
			showToast("请输入子女姓名", activity);
			return false;
		}
		if(StringUtils.isEmpty(cardnum.getText().toString().trim())){
			showToast("请输入子女身份证号", activity);
			return false;
		}
		// A picked school or grade whose id is empty fails the same way as one never picked.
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
	
	
	private void commit(){
		Map<String, Object> params = new HashMap<String, Object>();
		// Credentials come from the stored user on each request; the same two keys are sent by
		// getDetailInfo.
		params.put("user_id", getUser(activity).getUser_id());
		params.put("user_token", getUser(activity).getUser_token());
		
		params.put("name", childrenName.getText().toString().trim());
		params.put("identity_card", cardnum.getText().toString().trim());
		// The address comes from the detail fetched by getDetailInfo; if that fetch failed or has
		// not returned, an empty address is sent.
		params.put("address", entity == null ? "" : entity.getAddress());
		// verifyData has already required both selections, so the empty-string fallbacks here only
		// apply if commit is called without it.
		params.put("school_id", schoolEntity == null ? "" : schoolEntity.getSchool_id());
		params.put("grade_id", gradeEntity == null ? "" : gradeEntity.getGrade_id());
		
		CommitTask commitTask = new CommitTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
		commitTask.getJsonObjectRequest("https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/School/submit_add",
				params, Request.Method.POST);
	}
	
	
	/**
	 * Posts the form; the reply's info string is the result, and any non-null info counts as
	 * success.
	 */
	private class CommitTask extends VolleyTask<String>{

		public CommitTask(Activity activity, String tip,
				boolean hasFooterView, boolean canCancle) {
			super(activity, tip, hasFooterView, canCancle);
		}

		@Override
		public String parJson(JSONObject jsonObject) {
			try {
				// A reply without an info key throws, which turns into the parse-error path below.
				String info = jsonObject.getString("info");
				return info;
			} catch (JSONException e) {
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
				return null;
			}
		}

		@Override
		public void onSuccess(String result) {
			// A parse failure in parJson shows its message and leaves the screen open.
			if(volleyError != null){
				showToast(volleyError.getMessage(), activity);
				return ;
			}
			if(result != null){
				showToast("添加成功", activity);
				// Closing the activity returns the user to whichever screen opened this form.
				activity.finish();
			}
		}

		@Override
		public void onFailed(VolleyError e) {
			// Network or server errors are only shown as a toast; the form keeps its input so the
			// user can retry.
			showToast(e.getMessage(), activity);
		}
		
	}
	
	
	/**
	 * Detail of the logged-in parent, null until GetDetailInfoTask succeeds; commit reads its
	 * address.
	 */
	private ChildrenSchoolEntity entity;
	public void getDetailInfo() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", getUser(activity).getUser_id());
		params.put("user_token", getUser(activity).getUser_token());

		GetDetailInfoTask addressTask = new GetDetailInfoTask(activity,
				getResources().getString(R.string.please_wait_a_latter), true,
				true);
		addressTask.getJsonObjectRequest("https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/School/apply",
				params, Request.Method.GET);
	}

	/**
	 * Loads the parent detail: the reply's data field is parsed with fastjson into a
	 * ChildrenSchoolEntity.
	 */
	private class GetDetailInfoTask extends VolleyTask<ChildrenSchoolEntity> {

		public GetDetailInfoTask(Activity activity, String tip,
				boolean hasFooterView, boolean canCancle) {
			super(activity, tip, hasFooterView, canCancle);
		}

		@Override
		public ChildrenSchoolEntity parJson(JSONObject jsonObject) {
			try {
				String jsonstr = jsonObject.getString("data");
				ChildrenSchoolEntity entity = JSON.parseObject(jsonstr,ChildrenSchoolEntity.class);
				return entity;
			} catch (Exception e) {
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
				return null;
			}
		}

		@Override
		public void onSuccess(ChildrenSchoolEntity result) {
			// A parse error is dropped without a message, leaving the parent fields blank.
			if(volleyError != null){
				return;
			}
			if (result != null) {
				entity = result;
				showValue();
			}
		}

		/**
		 * Fetch failures are ignored, so the screen stays usable and commit sends an empty
		 * address.
		 */
		@Override
		public void onFailed(VolleyError e) {

		}
	}

	/**
	 * Called only after entity has been set to a non-null result; the education label is filled
	 * from the entity's grade value.
	 */
	private void showValue() {
		parentName.setText(entity.getName());
		parentCardnum.setText(entity.getIdentity_card());
		tel.setText(entity.getTel());
		serviceUnit.setText(entity.getUnit_name());
		education.setText(entity.getGrade());
		belongTowns.setText(entity.getAddress_name());
	}
}
