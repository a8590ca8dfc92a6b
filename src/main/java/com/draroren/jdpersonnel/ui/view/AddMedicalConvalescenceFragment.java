/*
 * Runs the form for starting a medical-checkup/convalescence event and sends it to the server.
 * onActivityCreated binds the views, wires every clickable row to onClick, seeds the two
 * enrolment-permission choices and fetches the originator's name and unit with GetStartInfoTask.
 * The invitee chooser (request 4) and the map picker (request 6) report back through
 * onActivityResult. Those results fill shared fields that verifyData and commit read later. A
 * stacked date-then-time dialog fills the start, end or sign-up deadline field, chosen by
 * choiseType. The commit button runs verifyData and then CommitTask, which on success broadcasts a
 * refresh and finishes the host activity.
 */
package com.draroren.jdpersonnel.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.PersonnelEntity;
import com.draroren.jdpersonnel.core.entity.TalentVisitsEntity;
import com.draroren.jdpersonnel.core.entity.TypeEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.ChoiseTypeAdapter;
import com.draroren.jdpersonnel.utils.DateUtils;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发起体检疗养界面
 *
 */
@SuppressLint("ValidFragment")
public class AddMedicalConvalescenceFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/**主题*/
	private EditText theme;
	/**发起人*/
	private TextView originator;
	/**发起单位*/
	private TextView originatorUnit;
	/**内容*/
	private EditText content;
	
	/**开始时间和结束时间的布局*/
	private LinearLayout startTimeLayout,endTimeLayout;
	/**拜访地址*/
	private LinearLayout visitAddressLayout;
	/**拜访地址*/
	private TextView visitAddress;
	/**开始时间和结束时间*/
	private TextView startTime,endTime;
	/**最晚报名时间*/
	private LinearLayout entryCloseTimeLayout;
	/**最晚报名时间*/
	private TextView entryCloseTime;
	/**参与名额*/
	private EditText participateNum;
	/**报名权限和选择布局*/
	private LinearLayout canEnrolmentLayout,choiseTypeLayout;
	/**报名权限*/
	private TextView canEnrolment;
	/**权限列表*/
	private List<TypeEntity> typePowerList;
	/**ListView适配器*/
	private ChoiseTypeAdapter typeAdapter;
	/**ListView*/
	private ListView typeListview;
	/**ListView上面的文字*/
	private TextView typeTitle,typeCancel;
	/**选择的权限对象*/
	private TypeEntity typeCanEnrolmentEntity;
	
	/**邀请人员的地方*/
	private LinearLayout invitingStaffLayout;
	/**邀请人员的地方*/
	private TextView invitingStaff;
	
	/**时间选择类型：3开始时间，4结束时间，5报名截止时间*/
	private String choiseType;
	
	/**提交*/
	private Button commitBtn;
	
	/**邀请人员列表*/
	private List<PersonnelEntity> invitStaffList;
	/**选中了的集合*/
	private ArrayList<PersonnelEntity> townList;
	/**选中了的集合*/
	private ArrayList<PersonnelEntity> mayorList;
	/**人员选中了的集合*/
	private ArrayList<PersonnelEntity> personnelList;
	/**拜访经纬度*/
	private double longitude,latitude;
	/**拜访地址名字*/
	private String addressName;
	
	/**
	 * Accumulates the picked value across the two dialogs: onDateSet writes the date part and
	 * onTimeSet appends the time.
	 */
	private String time = "";
	
	/**
	 * yearShow is true while a date dialog is open and timeShow while a time dialog is open, so
	 * repeated taps cannot stack dialogs; each is cleared on set or cancel.
	 */
	private boolean yearShow,timeShow;
	public AddMedicalConvalescenceFragment() {
	}

	/**
	 * The stored activity is the context for the adapter, dialogs, toasts, intents and network
	 * tasks.
	 */
	public AddMedicalConvalescenceFragment(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.add_medical_convalescence_layout, null);
		return view;
	}

	/**
	 * Order matters: initView must fill the view fields before setListener attaches to them, and
	 * initPowerList must run before the permission row can be opened.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("发起体检疗养");
		setLeftBtnVisible();
		initView();
		setListener();
		initPowerList();
		getStartInfo();
	}
	
	private void initView() {
		View view = getView();
		originator = (TextView) view.findViewById(R.id.add_medical_convalescence_layout_originator);
		originatorUnit = (TextView) view.findViewById(R.id.add_medical_convalescence_layout_originator_unit);
		theme = (EditText) view.findViewById(R.id.add_medical_convalescence_layout_theme);
		content = (EditText) view.findViewById(R.id.add_medical_convalescence_layout_content);
		
		visitAddressLayout = (LinearLayout) view.findViewById(R.id.add_medical_convalescence_layout_visit_address_layout);
		visitAddress = (TextView) view.findViewById(R.id.add_medical_convalescence_layout_visit_address);
		startTimeLayout = (LinearLayout) view.findViewById(R.id.add_medical_convalescence_layout_start_time_layout);
		startTime = (TextView) view.findViewById(R.id.add_medical_convalescence_layout_start_time);
		endTimeLayout = (LinearLayout) view.findViewById(R.id.add_medical_convalescence_layout_end_time_layout);
		endTime = (TextView) view.findViewById(R.id.add_medical_convalescence_layout_end_time);
		entryCloseTimeLayout = (LinearLayout) view.findViewById(R.id.add_medical_convalescence_layout_entry_close_time_layout);
		entryCloseTime = (TextView) view.findViewById(R.id.add_medical_convalescence_layout_entry_close_time);
		participateNum = (EditText) view.findViewById(R.id.add_medical_convalescence_layout_participate_num);
		invitingStaffLayout = (LinearLayout) view.findViewById(R.id.add_medical_convalescence_layout_inviting_staff_layout);
		invitingStaff = (TextView) view.findViewById(R.id.add_medical_convalescence_layout_inviting_staff);
		canEnrolmentLayout = (LinearLayout) view.findViewById(R.id.add_medical_convalescence_layout_can_enrolment_layout);
		canEnrolment = (TextView) view.findViewById(R.id.add_medical_convalescence_layout_can_enrolment);
		
		commitBtn = (Button) view.findViewById(R.id.add_medical_convalescence_layout_btn_commit);
		
		choiseTypeLayout = (LinearLayout) view.findViewById(R.id.add_medical_convalescence_layout_choise_type_layout);
		typeTitle = (TextView) view.findViewById(R.id.add_medical_convalescence_layout_choise_type_title);
		typeCancel = (TextView) view.findViewById(R.id.add_medical_convalescence_layout_choise_type_cancel);
		typeListview = (ListView) view.findViewById(R.id.add_medical_convalescence_layout_choise_type_listview);
		// The adapter starts empty and is given typePowerList only when the permission overlay is
		// opened.
		typeAdapter = new  ChoiseTypeAdapter(activity);
		typeListview.setAdapter(typeAdapter);
	}
	
	/**创建初始权限数据*/
	private void initPowerList()  {
		typePowerList = new ArrayList<TypeEntity>();
		TypeEntity typeEntity = new TypeEntity();
		typeEntity.setId("1");
		typeEntity.setName("系统所有用户");
		typePowerList.add(typeEntity);
		
		typeEntity = new TypeEntity();
		typeEntity.setId("2");
		typeEntity.setName("被邀请的人");
		typePowerList.add(typeEntity);
		
		// The default is the second entry, id "2", so verifyData demands at least one invitee
		// unless the user switches to id "1".
		typeCanEnrolmentEntity = typePowerList.get(1);
	}
	
	/**
	 * The fragment itself handles every row click through onClick, and the overlay list's row taps
	 * through onItemClick.
	 */
	private void setListener() {
		typeListview.setOnItemClickListener(this);
		invitingStaffLayout.setOnClickListener(this);
		choiseTypeLayout.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
		startTimeLayout.setOnClickListener(this);
		endTimeLayout.setOnClickListener(this);
		entryCloseTimeLayout.setOnClickListener(this);
		canEnrolmentLayout.setOnClickListener(this);
		visitAddressLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Tapping the overlay container itself dismisses it without changing the selection.
		case R.id.add_medical_convalescence_layout_choise_type_layout:
			choiseTypeLayout.setVisibility(View.GONE);
			break;
		case R.id.add_medical_convalescence_layout_choise_type_cancel:
			choiseTypeLayout.setVisibility(View.GONE);
			break;
		case R.id.add_medical_convalescence_layout_inviting_staff_layout:
			// Earlier selections are sent back so the chooser can show them again; request code 4
			// is matched with result code 7 in onActivityResult.
			Intent intent = new Intent(activity, ChoiseInvitingStaffListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("town_list", townList);
			bundle.putSerializable("mayor_list", mayorList);
			bundle.putSerializable("personnel_list", personnelList);
			intent.putExtras(bundle);
			startActivityForResult(intent, 4);
			break;
		case R.id.add_medical_convalescence_layout_can_enrolment_layout:
			hideKeyboard(activity);
			// Tapping the row again while the overlay is visible closes it; otherwise the list is
			// reloaded and the current choice is marked by its id.
			if(typePowerList != null && typePowerList.size() >= 1){
				if(choiseTypeLayout.getVisibility() == View.VISIBLE){
					choiseTypeLayout.setVisibility(View.GONE);
				}else {
					typeTitle.setText("请设置报名权限");
					typeAdapter.setList(typePowerList);
					typeAdapter.setChoiseId((null == typeCanEnrolmentEntity ? "" : typeCanEnrolmentEntity.getId()));
					typeAdapter.notifyDataSetChanged();
					choiseTypeLayout.setVisibility(View.VISIBLE);
				}
			}else{
				showToast("暂无可选项", activity);
			}
			
			break;
		case R.id.add_medical_convalescence_layout_btn_commit:
			if(verifyData()){
				commit();
			}
			break;
		case R.id.add_medical_convalescence_layout_start_time_layout:
			// choiseType must be set before the dialog opens, because the time callback reads it
			// to decide which field receives the value.
			choiseType = "3";
			showTimePickerDialog(activity, Calendar.getInstance());
			break;
		case R.id.add_medical_convalescence_layout_end_time_layout:
			// The end time is validated against the start text in onTimeSet, so the start must
			// hold a real value first; the deadline likewise needs both.
			if("请选择".equals(startTime.getText().toString().trim())){
				showToast("请先选择开始时间", activity);
				return;
			}
			choiseType = "4";
			showTimePickerDialog(activity, Calendar.getInstance());
			break;
		case R.id.add_medical_convalescence_layout_entry_close_time_layout:
			if("请选择".equals(startTime.getText().toString().trim())){
				showToast("请先选择开始时间", activity);
				return;
			}
			if("请选择".equals(endTime.getText().toString().trim())){
				showToast("请先选择结束时间", activity);
				return;
			}
			choiseType = "5";
			showTimePickerDialog(activity, Calendar.getInstance());
			break;
		case R.id.add_medical_convalescence_layout_visit_address_layout:
			Intent mapIntent = new Intent(activity, PositionMapviewActivity.class);
			// Coordinates are 0 until a location has been picked; request code 6 is matched with
			// result code 8.
			mapIntent.putExtra("latitude", latitude);
			mapIntent.putExtra("longitude", longitude);
			startActivityForResult(mapIntent, 6);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(parent.getId() == R.id.add_medical_convalescence_layout_choise_type_listview){
			// The row id, not the position, is used as the index into typePowerList.
			typeCanEnrolmentEntity = typePowerList.get((int) id);
			canEnrolment.setText(typeCanEnrolmentEntity.getName());
			choiseTypeLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with any other request/result pair, including a cancelled chooser, leave the
		// current selections untouched.
		if(requestCode == 4 && resultCode == 7){
			invitStaffList = (ArrayList<PersonnelEntity>) data.getSerializableExtra("all_list");
			townList = (ArrayList<PersonnelEntity>) data.getSerializableExtra("town_list");
			mayorList = (ArrayList<PersonnelEntity>) data.getSerializableExtra("mayor_list");
			personnelList = (ArrayList<PersonnelEntity>) data.getSerializableExtra("personnel_list");
			// An empty returned list puts the row back to the placeholder, which verifyData treats
			// as no invitees when permission "2" is chosen.
			if(invitStaffList != null && invitStaffList.size() >= 1){
				invitingStaff.setText("已邀请"+invitStaffList.size()+"人");
			}else {
				invitingStaff.setText("请选择");
			}
		}else if(requestCode == 6 && resultCode == 8){
			latitude = data.getDoubleExtra("latitude", 0);
			longitude = data.getDoubleExtra("longitude", 0);
			addressName = data.getStringExtra("address_name");
			// An empty address name zeroes the coordinates and restores the placeholder, so
			// verifyData will reject the address.
			if(StringUtils.isEmpty(addressName)){
				latitude = 0;
				longitude = 0;
			}
			visitAddress.setText(StringUtils.isEmpty(addressName) ? "请选择" : addressName);
		}
	}

	/**
	 * Checks run in on-screen order and stop at the first failure, showing its toast and returning
	 * false. The participant count is only checked for being non-empty, and content is not checked
	 * at all.
	 */
	private boolean verifyData() {
		if(StringUtils.isEmpty(theme.getText().toString().trim())) {
			showToast("请输入主题", activity);
			return false;
		}
		if("请选择".equals(visitAddress.getText().toString().trim()) || StringUtils.isEmpty(addressName)){
			showToast("请选地址", activity);
			return false;
		}
		if("请选择".equals(startTime.getText().toString().trim())){
			showToast("请选择开始时间", activity);
			return false;
		}
		if("请选择".equals(endTime.getText().toString().trim())){
			showToast("请选择结束时间", activity);
			return false;
		}
		if("请选择".equals(entryCloseTime.getText().toString().trim())){
			showToast("请选择报名截止时间", activity);
			return false;
		}
		if(StringUtils.isEmpty(participateNum.getText().toString().trim())){
			showToast("请输入参与名额", activity);
			return false;
		}
		if(null == typeCanEnrolmentEntity || StringUtils.isEmpty(typeCanEnrolmentEntity.getId())){
			showToast("请设置报名权限", activity);
			return false;
		}else{
			// Only permission "2" (invited people) needs a non-empty invitee list; "1" passes with
			// none.
			if("2".equals(typeCanEnrolmentEntity.getId())){
				if(invitStaffList == null || invitStaffList.size() < 1){
					showToast("请选择邀请人员", activity);
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Assumes verifyData has passed. Times are sent as the text shown in their fields, that is, in
	 * the format built by showTimePickerDialog.
	 */
	private void commit() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token", getUser(activity).getUser_token());
		map.put("title", theme.getText().toString().trim());
		map.put("content", content.getText().toString().trim());
		map.put("start_time", startTime.getText().toString().trim());
		map.put("end_time", endTime.getText().toString().trim());
		map.put("last_time", entryCloseTime.getText().toString().trim());
		map.put("address", visitAddress.getText().toString().trim());
		map.put("longitude", longitude);
		map.put("latitude", latitude);
		map.put("num", participateNum.getText().toString().trim());
		map.put("is_sign", (null == typeCanEnrolmentEntity ? "" : typeCanEnrolmentEntity.getId()));
		// Ids are joined with a trailing comma, which substring removes: ids 12 and 7 give "12,7,"
		// and then "12,7". With no invitees an empty string is sent.
		if(invitStaffList != null && invitStaffList.size() >= 1){
			String str = "";
			for(int i=0; i < invitStaffList.size(); i++){
				str += invitStaffList.get(i).getInvite_user_id() + ",";
			}
			map.put("invite_user_id", str.substring(0, str.length() -1));
		}else {
			map.put("invite_user_id", "");
		}
		// The task shows a progress dialog; its callbacks decide whether the screen closes.
		CommitTask task = new CommitTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
		task.getJsonObjectRequest("https://app-server.example/jdpersonnel/php/public/index.php?s=/Jmobile/Convalesce/submit", map, Request.Method.POST);
	}
	
	
	/**
	 * Opens a date dialog and, once a date is set, a 24-hour time dialog, both starting at the
	 * given calendar. The combined value goes into the field named by choiseType if it passes the
	 * ordering checks.
	 */
	public void showTimePickerDialog(final Activity activity, Calendar calendar) {
		if (yearShow) {
			return;
		}
		yearShow = true;
		// The "now" reference is captured when the dialog opens and is not zero-padded, unlike the
		// picked time, so DateUtils must parse both forms.
		final String curr = calendar.get(Calendar.YEAR) + "-"
				+ (calendar.get(Calendar.MONTH) + 1) + "-"
				+ calendar.get(Calendar.DAY_OF_MONTH) + " "
				+ calendar.get(Calendar.HOUR_OF_DAY) + ":"
				+ calendar.get(Calendar.MINUTE);
		DatePickerDialog mDatePicker = new DatePickerDialog(activity,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int month,
							int dayOfMonth) {
						// The month is 0-based, so month 0 becomes 1; month and day are not
						// padded.
						time = year + "-" + (month + 1) + "-" + dayOfMonth;
						yearShow = false;
						// If a time dialog is already open, a second one is not created.
						if (timeShow) {
							return;
						}
						timeShow = true;
						// 时间选择器
						TimePickerDialog mTimePicker = new TimePickerDialog(
								activity, new TimePickerDialog.OnTimeSetListener() {
									@Override
									public void onTimeSet(TimePicker view,
											int hourOfDay, int minute) {
										// Hour and minute are padded to two digits: hour 9 and
										// minute 5 give "09:05".
										time = time
												+ " "
												+ ((hourOfDay < 10) ? "0" + hourOfDay
														: hourOfDay)
												+ ":"
												+ ((minute < 10) ? "0" + minute
														: minute);
										timeShow = false;
								
										// 时间比较
										if ( DateUtils.getTimeCompareSize(curr, time) == 1) {
											showToast("不可选择过去的时间", activity);
										} else {
											// A new start is rejected if an already-set end
											// compares as 1 against it, or if an already-set
											// deadline compares as 3.
											if("3".equals(choiseType)){
												String end = endTime.getText().toString().trim();
												if(!"请选择".equals(end) && DateUtils.getTimeCompareSize(time, end) == 1){
													showToast("结束时间不可小于开始时间", activity);
													return;
												}
												String close = entryCloseTime.getText().toString().trim();
												if(!"请选择".equals(close) && DateUtils.getTimeCompareSize(time, close) == 3){
													showToast("报名截止时间不可大于开始时间", activity);
													return;
												}
												startTime.setText(time);
											}else if("4".equals(choiseType)){
												// Start is compared with the new end: result 1
												// rejects it, so the end cannot precede the start.
												if(DateUtils.getTimeCompareSize(startTime.getText().toString().trim(), time) == 1){
													showToast("结束时间不可小于开始时间", activity);
													return;
												}
												endTime.setText(time);
											}else if("5".equals(choiseType)){
												// Start is compared with the new deadline: result 3
												// rejects it, so the deadline cannot come after the
												// start.
												if(DateUtils.getTimeCompareSize(startTime.getText().toString().trim(), time) == 3){
													showToast("报名截止时间不可大于开始时间", activity);
													return;
												}
												entryCloseTime
														.setText(time);
											}
										}
									}
								}, calendar.get(Calendar.HOUR_OF_DAY),
								calendar.get(Calendar.MINUTE), true);
						// Without this reset, a cancelled time dialog would leave timeShow true
						// and block every later time dialog.
						mTimePicker
								.setOnCancelListener(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										timeShow = false;
									}
								});
						mTimePicker.show();
					}
				}, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		// Cancelling the date dialog clears yearShow so the rows can open it again; the time
		// dialog is then never shown.
		mDatePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				yearShow = false;
			}
		});
		mDatePicker.show();
	}
	
	
	/**
	 * 获取发起人信息
	 */
	public void getStartInfo() {
		// Sent as a GET with the user's id and token; the reply fills the originator and unit
		// labels.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token", getUser(activity).getUser_token());
		GetStartInfoTask task = new GetStartInfoTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
		task.getJsonObjectRequest("https://app-server.example/jdpersonnel/php/public/index.php?s=/Jmobile/Visit/start", map, Request.Method.GET);
	}
	
	/**
	 * 获取发起界面的数据
	 */
	private class GetStartInfoTask extends VolleyTask<TalentVisitsEntity>{
		public GetStartInfoTask(Activity activity, String message,
				boolean cancelable, boolean show) {
			super(activity, message, cancelable, show);
		}
		@Override
		public TalentVisitsEntity parJson(JSONObject response) {
			try {
				// The payload is the "data" field, mapped onto TalentVisitsEntity; any failure
				// sets volleyError and returns null.
				String jsonstr = response.getString("data");
				TalentVisitsEntity entity = JSON.parseObject(jsonstr, TalentVisitsEntity.class);
				return entity;
			} catch (Exception e) {
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
			}

			return null;
		}

		@Override
		public void onSuccess(TalentVisitsEntity result) {
			// A parse error recorded in parJson suppresses the update, leaving the labels as the
			// layout set them.
			if (volleyError != null){
				return;
			}
			
			if(result != null){
				originator.setText(result.getName());
				originatorUnit.setText(result.getDepartment());
			}
		}

		@Override
		public void onFailed(VolleyError e) {
		}

	}
	
	/**
	 * 提交
	 */
	private class CommitTask extends VolleyTask<String>{
		public CommitTask(Activity activity, String message,
				boolean cancelable, boolean show) {
			super(activity, message, cancelable, show);
		}
		@Override
		public String parJson(JSONObject response) {
			try {
				// Only the "info" field is read; a non-null value is what onSuccess treats as
				// success.
				String jsonstr = response.getString("info");
				return jsonstr;
			} catch (JSONException e) {
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
			}

			return null;
		}

		@Override
		public void onSuccess(String result) {
			// A parse error is shown as a toast and the form stays open for another try.
			if (volleyError != null){
				showToast(volleyError.getMessage(), activity);
				return;
			}
			
			if(result != null){
				showToast("添加成功", activity);
				// The "action.refreshList" broadcast lets listening screens reload before this
				// host activity is finished.
				Intent i = new Intent("action.refreshList");
				activity.sendBroadcast(i);
				activity.finish();
			}
		}

		@Override
		public void onFailed(VolleyError e) {
			// Network failures show the error message and leave the form intact.
			showToast(e.getMessage(), activity);
		}

	}
	
}
