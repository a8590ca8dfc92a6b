/*
 * Fragment screen for creating a talent visit. On start it builds two fixed permission lists and
 * requests the originator's name and unit from the server. The user then fills in text fields,
 * picks an address in a map activity, picks invitees in a chooser activity, and sets start, end
 * and close times through a date dialog followed by a time dialog. The shared choiseType field
 * tells the permission panel and the time callback which field is being edited. Any field whose
 * text still equals "请选择" counts as unset. Submitting validates the fields, posts them, then
 * broadcasts a refresh and finishes the host activity.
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
 * 发起人才对接
 */
@SuppressLint("ValidFragment")
public class AddTalentVisitsFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private TextView originator;// 发起人
	private TextView originatorUnit;// 发起人单位
	private EditText theme;// 主题
	private EditText content;// 描述
	private EditText visitPerson;// 被对接人姓名
	private LinearLayout visitAddressLayout;
	private TextView visitAddress;// 对接地址
	private LinearLayout startTimeLayout;
	private TextView startTime;// 开始时间
	private LinearLayout endTimeLayout;
	private TextView endTime;// 结束时间
	private LinearLayout entryCloseTimeLayout;
	private TextView entryCloseTime;// 报名截止时间
	private EditText participateNum;// 参与名额
	private LinearLayout invitingStaffLayout;
	private TextView invitingStaff;// 邀请人员
	private LinearLayout canEnrolmentLayout;
	private TextView canEnrolment;// 谁可以报名
	private LinearLayout canVisitResultLayout;
	private TextView canVisitResult;// 谁可查看对接结果
	private Button commitBtn;// 提交
	private LinearLayout choiseTypeLayout;
	private TextView typeTitle;
	private TextView typeCancel;
	private ListView typeListview;
	private ChoiseTypeAdapter typeAdapter;
	/**
	 * Holds "1" while the enrolment list is showing and "2" for the visit-result list, and "3",
	 * "4" or "5" for the start, end or close time picker; onItemClick treats every value other
	 * than "1" as the visit-result list.
	 */
	private String choiseType;
	private List<TypeEntity> typePowerList;// 报名权限
	private List<TypeEntity> typeVisitResultList;// 查看对接结果权限
	private TypeEntity typeCanEnrolmentEntity;// 选中的报名权限
	private TypeEntity typeCanVisitResultEntity;// 选中的查看对接结果权限
	private List<PersonnelEntity> invitStaffList;// 已邀请人员列表
	/**
	 * These three lists are stored from the invitee chooser's result and passed back to it on the
	 * next open, so the chooser can show the previous selection; they are null until the first
	 * result arrives.
	 */
	private ArrayList<PersonnelEntity> townList;
	private ArrayList<PersonnelEntity> mayorList;
	private ArrayList<PersonnelEntity> personnelList;
	// 时间控件
	private String time = "";
	/**
	 * These guards keep a second date or time dialog from opening while one is already up; each is
	 * cleared when its dialog is set or cancelled.
	 */
	private boolean yearShow;
	private boolean timeShow;
	// 位置
	private double latitude;
	private double longitude;
	private String addressName;

	public AddTalentVisitsFragment() {
		super();
	}

	/**
	 * Stores the host activity in the inherited field that the adapter, toasts, dialogs and
	 * network tasks below all use.
	 */
	public AddTalentVisitsFragment(Activity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.add_talent_visits_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Order matters: views must be looked up before listeners are attached, and the permission
		// lists must exist before a permission row can be tapped; the network request runs last.
		super.onActivityCreated(savedInstanceState);
		setTitle("发起人才对接");
		setLeftBtnVisible();
		initView();
		setListener();
		initPowerList();
		getStartInfo();
	}

	private void initView() {
		View view = getView();
		originator = (TextView) view.findViewById(R.id.add_talent_visits_layout_originator);
		originatorUnit = (TextView) view.findViewById(R.id.add_talent_visits_layout_originator_unit);
		theme = (EditText) view.findViewById(R.id.add_talent_visits_layout_theme);
		content = (EditText) view.findViewById(R.id.add_talent_visits_layout_content);
		visitPerson = (EditText) view.findViewById(R.id.add_talent_visits_layout_visit_person);
		visitAddressLayout = (LinearLayout) view.findViewById(R.id.add_talent_visits_layout_visit_address_layout);
		visitAddress = (TextView) view.findViewById(R.id.add_talent_visits_layout_visit_address);
		startTimeLayout = (LinearLayout) view.findViewById(R.id.add_talent_visits_layout_start_time_layout);
		startTime = (TextView) view.findViewById(R.id.add_talent_visits_layout_start_time);
		endTimeLayout = (LinearLayout) view.findViewById(R.id.add_talent_visits_layout_end_time_layout);
		endTime = (TextView) view.findViewById(R.id.add_talent_visits_layout_end_time);
		entryCloseTimeLayout = (LinearLayout) view.findViewById(R.id.add_talent_visits_layout_entry_close_time_layout);
		entryCloseTime = (TextView) view.findViewById(R.id.add_talent_visits_layout_entry_close_time);
		participateNum = (EditText) view.findViewById(R.id.add_talent_visits_layout_participate_num);
		invitingStaffLayout = (LinearLayout) view.findViewById(R.id.add_talent_visits_layout_inviting_staff_layout);
		invitingStaff = (TextView) view.findViewById(R.id.add_talent_visits_layout_inviting_staff);
		canEnrolmentLayout = (LinearLayout) view.findViewById(R.id.add_talent_visits_layout_can_enrolment_layout);
		canEnrolment = (TextView) view.findViewById(R.id.add_talent_visits_layout_can_enrolment);
		canVisitResultLayout = (LinearLayout) view.findViewById(R.id.add_talent_visits_layout_can_visit_result_layout);
		canVisitResult = (TextView) view.findViewById(R.id.add_talent_visits_layout_can_visit_result);
		commitBtn = (Button) view.findViewById(R.id.add_talent_visits_layout_btn_commit);
		choiseTypeLayout = (LinearLayout) view.findViewById(R.id.add_talent_visits_layout_choise_type_layout);
		typeTitle = (TextView) view.findViewById(R.id.add_talent_visits_layout_choise_type_title);
		typeCancel = (TextView) view.findViewById(R.id.add_talent_visits_layout_choise_type_cancel);
		typeListview = (ListView) view.findViewById(R.id.add_talent_visits_layout_choise_type_listview);
		// One adapter serves both permission lists; onClick swaps its list and its selected id
		// each time the panel opens.
		typeAdapter = new ChoiseTypeAdapter(activity);
		typeListview.setAdapter(typeAdapter);
	}

	/**
	 * Each list has two fixed options with ids "1" and "2", and the chosen id is what commit sends
	 * as is_sign or is_see.
	 */
	private void initPowerList() {
		typePowerList = new ArrayList<TypeEntity>();
		TypeEntity typeEntity = new TypeEntity();
		typeEntity.setId("1");
		typeEntity.setName("系统所有用户");
		typePowerList.add(typeEntity);
		typeEntity = new TypeEntity();
		typeEntity.setId("2");
		typeEntity.setName("被邀请的人");
		typePowerList.add(typeEntity);
		typeVisitResultList = new ArrayList<TypeEntity>();
		typeEntity = new TypeEntity();
		typeEntity.setId("1");
		typeEntity.setName("系统所有用户");
		typeVisitResultList.add(typeEntity);
		typeEntity = new TypeEntity();
		typeEntity.setId("2");
		typeEntity.setName("有报名权限的人");
		typeVisitResultList.add(typeEntity);
		// 默认选中第二项
		typeCanEnrolmentEntity = typePowerList.get(1);
		// Because enrolment defaults to id "2", verifyData requires at least one invitee unless
		// the user switches to id "1"; the row labels are not updated here.
		typeCanVisitResultEntity = typeVisitResultList.get(1);
	}

	private void setListener() {
		// All the rows, the panel background and the submit button route their clicks through
		// onClick below.
		typeListview.setOnItemClickListener(this);
		invitingStaffLayout.setOnClickListener(this);
		choiseTypeLayout.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
		startTimeLayout.setOnClickListener(this);
		endTimeLayout.setOnClickListener(this);
		entryCloseTimeLayout.setOnClickListener(this);
		canEnrolmentLayout.setOnClickListener(this);
		canVisitResultLayout.setOnClickListener(this);
		visitAddressLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.add_talent_visits_layout_btn_commit:
			// Nothing is sent unless every check in verifyData passes; each failing check shows
			// its own toast.
			if (verifyData()) {
				commit();
			}
			break;
		case R.id.add_talent_visits_layout_can_enrolment_layout:
			hideKeyboard(activity);
			// choiseType is set before the empty check so that onItemClick writes to the list that
			// was last requested.
			choiseType = "1";
			if (typePowerList == null || typePowerList.size() < 1) {
				showToast("暂无可选项", activity);
				return;
			}
			// Tapping either permission row while the panel is visible only closes it, even when
			// the panel is showing the other list.
			if (choiseTypeLayout.getVisibility() == View.VISIBLE) {
				choiseTypeLayout.setVisibility(View.GONE);
			} else {
				typeTitle.setText("请设置报名权限");
				typeAdapter.setList(typePowerList);
				// Passes the current selection's id so the adapter can mark it; an empty id is
				// passed when nothing is selected.
				typeAdapter.setChoiseId(typeCanEnrolmentEntity != null ? typeCanEnrolmentEntity.getId() : "");
				typeAdapter.notifyDataSetChanged();
				choiseTypeLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.add_talent_visits_layout_can_visit_result_layout:
			hideKeyboard(activity);
			choiseType = "2";
			if (typeVisitResultList == null || typeVisitResultList.size() < 1) {
				showToast("暂无可选项", activity);
				return;
			}
			if (choiseTypeLayout.getVisibility() == View.VISIBLE) {
				choiseTypeLayout.setVisibility(View.GONE);
			} else {
				typeTitle.setText("请设置可查看对接结果权限");
				typeAdapter.setList(typeVisitResultList);
				typeAdapter.setChoiseId(typeCanVisitResultEntity != null ? typeCanVisitResultEntity.getId() : "");
				typeAdapter.notifyDataSetChanged();
				choiseTypeLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.add_talent_visits_layout_choise_type_layout:
		case R.id.add_talent_visits_layout_choise_type_cancel:
			choiseTypeLayout.setVisibility(View.GONE);
			break;
		case R.id.add_talent_visits_layout_start_time_layout:
			choiseType = "3";
			// The dialogs open at the current moment, and that moment is also the lower bound used
			// to reject past times.
			showTimePickerDialog(activity, Calendar.getInstance());
			break;
		case R.id.add_talent_visits_layout_end_time_layout:
			// The end time can only be picked after the start time, because its check compares
			// against the start time text.
			if ("请选择".equals(startTime.getText().toString().trim())) {
				showToast("请先选择开始时间", activity);
				return;
			}
			choiseType = "4";
			showTimePickerDialog(activity, Calendar.getInstance());
			break;
		case R.id.add_talent_visits_layout_entry_close_time_layout:
			// The close time needs both earlier fields, though its own check in the time callback
			// compares only against the start time.
			if ("请选择".equals(startTime.getText().toString().trim())) {
				showToast("请先选择开始时间", activity);
				return;
			}
			if ("请选择".equals(endTime.getText().toString().trim())) {
				showToast("请先选择结束时间", activity);
				return;
			}
			choiseType = "5";
			showTimePickerDialog(activity, Calendar.getInstance());
			break;
		case R.id.add_talent_visits_layout_inviting_staff_layout:
			// Request code 4 pairs with the result handling in onActivityResult; the lists sent
			// here are null before the first selection.
			Intent intent = new Intent(activity, ChoiseInvitingStaffListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("town_list", townList);
			bundle.putSerializable("mayor_list", mayorList);
			bundle.putSerializable("personnel_list", personnelList);
			intent.putExtras(bundle);
			startActivityForResult(intent, 4);
			break;
		case R.id.add_talent_visits_layout_visit_address_layout:
			// The map opens at the last chosen coordinates, or at 0,0 before any pick; request
			// code 6 pairs with onActivityResult.
			intent = new Intent(activity, PositionMapviewActivity.class);
			intent.putExtra("latitude", latitude);
			intent.putExtra("longitude", longitude);
			startActivityForResult(intent, 6);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.add_talent_visits_layout_choise_type_listview:
			if ("1".equals(choiseType)) {
				// The row id is used directly as the index into the list that matches choiseType.
				typeCanEnrolmentEntity = typePowerList.get((int) id);
				canEnrolment.setText(typeCanEnrolmentEntity.getName());
			} else {
				typeCanVisitResultEntity = typeVisitResultList.get((int) id);
				canVisitResult.setText(typeCanVisitResultEntity.getName());
			}
			choiseTypeLayout.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the pairs 4/7 (invitees) and 6/8 (address) are handled; any other request and
		// result combination is ignored.
		if (requestCode == 4 && resultCode == 7) {// 返回邀请人员
			// The full invitee list replaces the old one, and the three sublists are kept so they
			// can be handed back to the chooser.
			invitStaffList = (ArrayList<PersonnelEntity>) data.getSerializableExtra("all_list");
			townList = (ArrayList<PersonnelEntity>) data.getSerializableExtra("town_list");
			mayorList = (ArrayList<PersonnelEntity>) data.getSerializableExtra("mayor_list");
			personnelList = (ArrayList<PersonnelEntity>) data.getSerializableExtra("personnel_list");
			if (invitStaffList == null || invitStaffList.size() < 1) {
				invitingStaff.setText("请选择");
			} else {
				// For example, three returned invitees show as "已邀请3人".
				invitingStaff.setText("已邀请" + invitStaffList.size() + "人");
			}
		} else if (requestCode == 6 && resultCode == 8) {// 返回对接地址
			latitude = data.getDoubleExtra("latitude", 0);
			longitude = data.getDoubleExtra("longitude", 0);
			addressName = data.getStringExtra("address_name");
			// With no address name the coordinates are cleared as well, so verifyData sees the
			// address as unset through addressName even if the label changed.
			if (StringUtils.isEmpty(addressName)) {
				latitude = 0;
				longitude = 0;
			}
			visitAddress.setText(StringUtils.isEmpty(addressName) ? "请选择" : addressName);
		}
	}

	/**
	 * Checks run in display order and stop at the first failure. The description field is not
	 * checked, and the number of places is only checked for being non-empty.
	 */
	private boolean verifyData() {
		String theme = this.theme.getText().toString().trim();
		if (StringUtils.isEmpty(theme)) {
			showToast("请输入对接主题", activity);
			return false;
		}
		String visitPerson = this.visitPerson.getText().toString().trim();
		if (StringUtils.isEmpty(visitPerson)) {
			showToast("请输入被对接人姓名", activity);
			return false;
		}
		String visitAddress = this.visitAddress.getText().toString().trim();
		if ("请选择".equals(visitAddress) || StringUtils.isEmpty(addressName)) {
			showToast("请选择对接地址", activity);
			return false;
		}
		String startTime = this.startTime.getText().toString().trim();
		if ("请选择".equals(startTime)) {
			showToast("请选择开始时间", activity);
			return false;
		}
		String endTime = this.endTime.getText().toString().trim();
		if ("请选择".equals(endTime)) {
			showToast("请选择结束时间", activity);
			return false;
		}
		String entryCloseTime = this.entryCloseTime.getText().toString().trim();
		if ("请选择".equals(entryCloseTime)) {
			showToast("请选择报名截止时间", activity);
			return false;
		}
		String participateNum = this.participateNum.getText().toString().trim();
		if (StringUtils.isEmpty(participateNum)) {
			showToast("请输入参与名额", activity);
			return false;
		}
		if ((typeCanEnrolmentEntity == null || StringUtils.isEmpty(typeCanEnrolmentEntity.getId()))) {
			showToast("请设置报名权限", activity);
			return false;
		}
		// Id "2" limits enrolment to invited people, so an empty invitee list is rejected only in
		// that case.
		if ("2".equals(typeCanEnrolmentEntity.getId())) {
			if (invitStaffList == null || invitStaffList.size() < 1) {
				showToast("请选择邀请人员", activity);
				return false;
			}
		}
		if ((typeCanVisitResultEntity == null || StringUtils.isEmpty(typeCanVisitResultEntity.getId()))) {
			showToast("请设置查看对接结果权限", activity);
			return false;
		}
		return true;
	}

	/**
	 * Re-reads every field rather than caching the values from verifyData; the times are sent
	 * exactly as shown on screen.
	 */
	private void commit() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", getUser(activity).getUser_id());
		params.put("user_token", getUser(activity).getUser_token());
		String theme = this.theme.getText().toString().trim();
		params.put("title", theme);
		String content = this.content.getText().toString().trim();
		params.put("content", content);
		String startTime = this.startTime.getText().toString().trim();
		params.put("start_time", startTime);
		String endTime = this.endTime.getText().toString().trim();
		params.put("end_time", endTime);
		String entryCloseTime = this.entryCloseTime.getText().toString().trim();
		params.put("last_time", entryCloseTime);
		String visitAddress = this.visitAddress.getText().toString().trim();
		params.put("address", visitAddress);
		params.put("longitude", longitude);// 对接位置经度
		params.put("latitude", latitude);// 对接位置纬度
		String participateNum = this.participateNum.getText().toString().trim();
		params.put("num", participateNum);
		params.put("is_sign", typeCanEnrolmentEntity == null ? "" : typeCanEnrolmentEntity.getId());// 谁可以报名
		params.put("is_see", typeCanVisitResultEntity == null ? "" : typeCanVisitResultEntity.getId());// 谁可查看对接结果
		String visitPerson = this.visitPerson.getText().toString().trim();
		params.put("visit_people", visitPerson);
		// Joins the invitee ids with commas and drops the trailing comma, so ids 12 and 34 become
		// "12,34,", which is sent as "12,34"; with no invitees an empty string is sent.
		if (invitStaffList != null && invitStaffList.size() >= 1) {
			String inviteUserId = "";
			for (int i = 0; i < invitStaffList.size(); i++) {
				inviteUserId += (invitStaffList.get(i).getInvite_user_id() + ",");
			}
			params.put("invite_user_id", inviteUserId.substring(0, inviteUserId.length() - 1));
		} else {
			params.put("invite_user_id", "");
		}
		// The task shows a waiting dialog with the shared wait string; the two flags are passed on
		// to VolleyTask unchanged.
		CommitTask task = new CommitTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
		task.getJsonObjectRequest("https://personnel.example/jdpersonnel/php/public/index.php?s=/Jmobile/Visit/submit", params, Request.Method.POST);
	}

	/**
	 * 选择时间
	 * 
	 * @param activity
	 */
	public void showTimePickerDialog(final Activity activity, final Calendar calendar) {
		// Returns at once if a date dialog is already open, so a double tap cannot stack dialogs.
		if (yearShow)
			return;
		yearShow = true;
		// Captured when the dialog opens, with unpadded hour and minute, and later compared with
		// the chosen time to reject past moments.
		final String curr = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + " "
				+ calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
		DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Starts time afresh from the chosen date, which throws away any earlier pick.
				time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
				yearShow = false;
				// The time dialog has its own guard, so a second date selection cannot open a
				// second time dialog.
				if (timeShow)
					return;
				timeShow = true;

				TimePickerDialog timeDialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						// Hour 9 and minute 5 append " 09:05"; hour 14 and minute 30 append "
						// 14:30".
						time += (" " + (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":" + (minute < 10 ? "0" + minute : minute));
						timeShow = false;
						// A result of 1 when comparing the opening moment with the chosen time is
						// treated as a past time and discards the pick.
						if (DateUtils.getTimeCompareSize(curr, time) == 1) {
							showToast("不可选择过去的时间", activity);
							return;
						}
						// A new start time is checked against any end and close times already set,
						// and it is not stored if either check fails.
						if ("3".equals(choiseType)) {
							String end = endTime.getText().toString().trim();
							if (!"请选择".equals(end) && DateUtils.getTimeCompareSize(time, end) == 1) {
								showToast("结束时间不可小于开始时间", activity);
								return;
							}
							String close = entryCloseTime.getText().toString().trim();
							if (!"请选择".equals(close) && DateUtils.getTimeCompareSize(time, close) == 3) {
								showToast("报名截止时间不可大于开始时间", activity);
								return;
							}
							startTime.setText(time);
						} else if ("4".equals(choiseType)) {
							// The end time is compared only with the start time text, which the
							// click handler has ensured is set.
							if (DateUtils.getTimeCompareSize(startTime.getText().toString().trim(), time) == 1) {
								showToast("结束时间不可小于开始时间", activity);
								return;
							}
							endTime.setText(time);
						} else if ("5".equals(choiseType)) {
							// The close time is compared only with the start time, using result
							// code 3 as the rejecting case.
							if (DateUtils.getTimeCompareSize(startTime.getText().toString().trim(), time) == 3) {
								showToast("报名截止时间不可大于开始时间", activity);
								return;
							}
							entryCloseTime.setText(time);
						}
					}
				}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
				// Cancelling clears the guard; without this the time dialog could never be opened
				// again.
				timeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						timeShow = false;
					}
				});
				timeDialog.show();
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		// Cancelling the date dialog clears its guard so the row can be tapped again.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				yearShow = false;
			}
		});
		dialog.show();
	}

	/**
	 * 获取发起人
	 */
	public void getStartInfo() {
		// Sends the stored user id and token; the reply fills the originator and unit labels
		// through GetStartInfoTask.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", getUser(activity).getUser_id());
		params.put("user_token", getUser(activity).getUser_token());
		GetStartInfoTask task = new GetStartInfoTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
		task.getJsonObjectRequest("https://personnel.example/jdpersonnel/php/public/index.php?s=/Jmobile/Visit/start", params, Request.Method.GET);
	}

	private class GetStartInfoTask extends VolleyTask<TalentVisitsEntity> {

		public GetStartInfoTask(Activity activity, String dialogContent, boolean cancel, boolean show) {
			super(activity, dialogContent, cancel, show);
		}

		@Override
		public TalentVisitsEntity parJson(JSONObject jsonObject) {
			try {
				// Maps the "data" member to the entity; any failure records a parse error in
				// volleyError and returns null, which onSuccess then checks.
				String jsonstr = jsonObject.getString("data");
				TalentVisitsEntity entity = JSON.parseObject(jsonstr, TalentVisitsEntity.class);
				return entity;
			} catch (Exception e) {
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
				return null;
			}
		}

		@Override
		public void onSuccess(TalentVisitsEntity result) {
			// A parse error is dropped without a message, and onFailed is empty, so on any error
			// the originator labels keep their layout text.
			if (null != volleyError) {
				return;
			}
			if (null != result) {
				originator.setText(result.getName());
				originatorUnit.setText(result.getDepartment());
			}
		}

		@Override
		public void onFailed(VolleyError volleyError) {
		}
	}

	private class CommitTask extends VolleyTask<String> {

		public CommitTask(Activity activity, String dialogContent, boolean cancel, boolean show) {
			super(activity, dialogContent, cancel, show);
		}

		@Override
		public String parJson(JSONObject jsonObject) {
			try {
				// Only whether "info" can be read matters; its text is not shown to the user.
				return jsonObject.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
				return null;
			}
		}

		@Override
		public void onSuccess(String result) {
			// A parse error recorded in parJson is shown as a toast and the screen stays open.
			if (null != volleyError) {
				showToast(volleyError.getMessage(), activity);
				return;
			}
			if (result != null) {
				showToast("添加成功", activity);
				// Sends the "action.refreshList" broadcast so receivers can reload, then closes
				// the host activity.
				Intent refreshIntent = new Intent("action.refreshList");
				activity.sendBroadcast(refreshIntent);
				activity.finish();
			}
		}

		@Override
		public void onFailed(VolleyError volleyError) {
			// Network failures show the error message and leave the form as it is, so it can be
			// submitted again.
			showToast(volleyError.getMessage(), activity);
		}
	}

}
