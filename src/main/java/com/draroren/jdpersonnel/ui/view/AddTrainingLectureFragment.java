/*
 * Screen for starting a training lecture: once the host activity exists it binds the form views,
 * makes itself the click and list-item listener, seeds two enrolment-permission options, and
 * asynchronously loads the originator's name and department. Taps on the time rows open a date
 * dialog followed by a time dialog, with choiseType telling the shared callback which field to
 * fill. Address and invited staff come from other activities and return through onActivityResult.
 * The submit button runs verifyData, then commit posts every field; on success a refresh broadcast
 * is sent and the host activity finishes.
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
 * 发起培训讲座
 */
@SuppressLint("ValidFragment")
public class AddTrainingLectureFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	private TextView originator; //发起人
	private TextView originatorUnit;//所在单位
	private EditText theme;//主题
	private EditText content;  //内容
	private LinearLayout visitAddressLayout;  //选择地址
	private TextView visitAddress;   //地址
	private LinearLayout startTimeLayout;   
	private TextView startTime;   //开始时间
	private LinearLayout endTimeLayout;
	private TextView endTime;  //结束时间
	private LinearLayout entryCloseTimeLayout;
	private TextView entryCloseTime; //报名截止时间
	private EditText participateNum;  //参与名额
	private LinearLayout invitingStaffLayout; 
	private TextView invitingStaff;  //邀请人员
	private LinearLayout canEnrolmentLayout;
	private TextView canEnrolment; //报名权限
	private Button commitBtn;
	private LinearLayout choiseTypeLayout;
	private TextView typeTitle;  //弹框标题
	private TextView typeCancel; //取消按钮
	private ListView typeListview;
	private ChoiseTypeAdapter typeAdapter;
	
	/**
	 * Holds the picked value while it is built: the date dialog writes the date part and the time
	 * dialog appends hours and minutes.
	 */
	private String time="";
	private String choiseType; //3开始时间，4结束时间 5报名截止时间
	/**
	 * Coordinates from the map screen, also sent back to it as the starting point; both are reset
	 * to 0 when the returned address name is empty.
	 */
	private double longitude = 0;
	private double latitude = 0;
	private String addressName;
	/**
	 * timeShow and yearShow stop a second dialog from opening while one is showing; each is
	 * cleared on set or on cancel.
	 */
	private boolean timeShow; 
	private boolean yearShow;
	private List<TypeEntity> typePowerList; //权限选择列表
	private TypeEntity typeCanEnrolmentEntity; //报名权限
	/**
	 * Flat list of invited people, used for the count label and the joined id string sent on
	 * commit.
	 */
	private List<PersonnelEntity> invitStaffList;  //被邀请人列表
	/**
	 * The three grouped selections are handed back to the staff picker so that it can restore the
	 * earlier choice.
	 */
	private ArrayList<PersonnelEntity> townList;
	private ArrayList<PersonnelEntity> mayorList;  
	private ArrayList<PersonnelEntity> personnelList;
	
	/**
	 * Used when the framework creates the fragment itself; only the other constructor assigns
	 * activity in this class.
	 */
	public AddTrainingLectureFragment() {
		super();
	}

	/**
	 * The stored activity is used for the adapter, toasts, dialogs, child activities and the
	 * network tasks.
	 */
	public AddTrainingLectureFragment(Activity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.add_training_lecture_layout, null);
		return view;
	}
	
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("发起培训讲座");
		// initView must run before setListener, because listeners attach to the views it looks up;
		// getStartInfo only starts a request, and its callback fills originator later.
		setLeftBtnVisible();
		initView();
		setListener();
		initPowerList();
		getStartInfo();
	}
	
	private void initView() {
		View view = getView();
		originator = (TextView) view.findViewById(R.id.add_training_lecture_layout_originator);
		originatorUnit = (TextView) view.findViewById(R.id.add_training_lecture_layout_originator_unit);
		theme = (EditText) view.findViewById(R.id.add_training_lecture_layout_theme);
		content = (EditText) view.findViewById(R.id.add_training_lecture_layout_content);
		visitAddressLayout = (LinearLayout) view.findViewById(R.id.add_training_lecture_layout_visit_address_layout);
		visitAddress = (TextView) view.findViewById(R.id.add_training_lecture_layout_visit_address);
		startTimeLayout = (LinearLayout) view.findViewById(R.id.add_training_lecture_layout_start_time_layout);
		startTime = (TextView) view.findViewById(R.id.add_training_lecture_layout_start_time);
		endTimeLayout = (LinearLayout) view.findViewById(R.id.add_training_lecture_layout_end_time_layout);
		endTime = (TextView) view.findViewById(R.id.add_training_lecture_layout_end_time);
		entryCloseTimeLayout = (LinearLayout) view.findViewById(R.id.add_training_lecture_layout_entry_close_time_layout);
		entryCloseTime = (TextView) view.findViewById(R.id.add_training_lecture_layout_entry_close_time);
	    participateNum = (EditText) view.findViewById(R.id.add_training_lecture_layout_participate_num);
	    invitingStaffLayout = (LinearLayout) view.findViewById(R.id.add_training_lecture_layout_inviting_staff_layout);
	    invitingStaff = (TextView) view.findViewById(R.id.add_training_lecture_layout_inviting_staff);
	    canEnrolmentLayout = (LinearLayout) view.findViewById(R.id.add_training_lecture_layout_can_enrolment_layout);
	    canEnrolment = (TextView) view.findViewById(R.id.add_training_lecture_layout_can_enrolment);
	    commitBtn = (Button) view.findViewById(R.id.add_training_lecture_layout_btn_commit);
	    
	    choiseTypeLayout = (LinearLayout) view.findViewById(R.id.add_training_lecture_layout_choise_type_layout);
		typeTitle = (TextView) view.findViewById(R.id.add_training_lecture_layout_choise_type_title);
		typeCancel = (TextView) view.findViewById(R.id.add_training_lecture_layout_choise_type_cancel);
		typeListview = (ListView) view.findViewById(R.id.add_training_lecture_layout_choise_type_listview);
		// The adapter starts empty; the permission list is set into it only when the permission
		// row is tapped.
		typeAdapter = new ChoiseTypeAdapter(activity);
		typeListview.setAdapter(typeAdapter);
	}
	
	/**
	 * 初始化权限列表
	 */
	private void initPowerList(){
		// Two fixed options: id "1" for all system users and id "2" for invited people only.
		typePowerList = new ArrayList<TypeEntity>();
		TypeEntity typeEntity = new TypeEntity();
		typeEntity.setId("1");
		typeEntity.setName("系统所有用户");
		typePowerList.add(typeEntity);
		typeEntity = new TypeEntity();
		typeEntity.setId("2");
		typeEntity.setName("被邀请的人");
		typePowerList.add(typeEntity);
		// Selects the id "2" option by default, so verifyData requires at least one invited person
		// until the user picks option "1".
		typeCanEnrolmentEntity = typePowerList.get(1);
	 }
	
	private void setListener(){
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
		// Lets BaseFragment handle the click first; for the ids below, the switch then runs as
		// well.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.add_training_lecture_layout_btn_commit:  //提交
			// Nothing is sent unless every check in verifyData passes.
			if(verifyData())
			commit();
			break;
		case R.id.add_training_lecture_layout_can_enrolment_layout:  //报名权限
			hideKeyboard(activity);
			// Tapping the row again while the overlay is visible hides it; otherwise the adapter
			// gets the list and the current choice id before the overlay is shown.
			if(null!=typePowerList&&typePowerList.size()>=1){
				if(choiseTypeLayout.getVisibility()==View.VISIBLE){
					choiseTypeLayout.setVisibility(View.GONE);
				}else{
					typeTitle.setText("请设置报名权限");
					typeAdapter.setList(typePowerList);
					// An empty id is passed when nothing is selected.
					typeAdapter.setChoiseId(null==typeCanEnrolmentEntity?"":typeCanEnrolmentEntity.getId());
					typeAdapter.notifyDataSetChanged();
					choiseTypeLayout.setVisibility(View.VISIBLE);
				}
			}else{
				showToast("暂无可选项", activity);
				return;
			}
			break;
		case R.id.add_training_lecture_layout_choise_type_layout: //点击弹框外层
			choiseTypeLayout.setVisibility(View.GONE);
			break;
		case R.id.add_training_lecture_layout_choise_type_cancel:  //取消按钮
			choiseTypeLayout.setVisibility(View.GONE);
			break;
		case R.id.add_training_lecture_layout_start_time_layout: //开始时间
			// choiseType is read later in the time dialog callback to decide which field to write.
			choiseType="3";
			showTimePickerDialog(activity,Calendar.getInstance());
			break;
		case R.id.add_training_lecture_layout_end_time_layout:  //结束时间
			// The text "请选择" is the placeholder meaning unset; end time may be picked only after
			// start time.
			if("请选择".equals(startTime.getText().toString().trim())){
				showToast("请先选择开始时间", activity);
				return;
			}
			choiseType="4";
			showTimePickerDialog(activity,Calendar.getInstance());
			break;
		case R.id.add_training_lecture_layout_entry_close_time_layout: //报名截止时间
			// The enrolment deadline needs both start and end to be set first.
			if("请选择".equals(startTime.getText().toString().trim())){
				showToast("请先选择开始时间", activity);
				return;
			}
			if("请选择".equals(endTime.getText().toString().trim())){
				showToast("请先选择结束时间", activity);
				return;
			}
			choiseType="5";
			showTimePickerDialog(activity,Calendar.getInstance());
			break;
        case R.id.add_training_lecture_layout_visit_address_layout: //选择地址
			// Request code 6 pairs with result code 8 in onActivityResult.
			Intent addressintent = new Intent(activity,PositionMapviewActivity.class); 
			addressintent.putExtra("latitude", latitude);
			addressintent.putExtra("longitude", longitude);
			startActivityForResult(addressintent,6);
			break; 
       case R.id.add_training_lecture_layout_inviting_staff_layout:  //选择被邀人
    	    // Request code 4 pairs with result code 7 in onActivityResult.
    	    Intent staffintent = new Intent(activity,ChoiseInvitingStaffListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("town_list", townList);
			bundle.putSerializable("mayor_list", mayorList);
			bundle.putSerializable("personnel_list", personnelList);
			staffintent.putExtras(bundle);
			startActivityForResult(staffintent,4);
    	    break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(parent.getId()==R.id.add_training_lecture_layout_choise_type_listview){ //报名权限选择
			// Takes the row id that the adapter reports as an index into typePowerList, then shows
			// the chosen name and hides the overlay.
			typeCanEnrolmentEntity = typePowerList.get((int)id);
			canEnrolment.setText(typeCanEnrolmentEntity.getName());
			choiseTypeLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only these request and result code pairs are handled; any other result is ignored.
		if(requestCode==4&&resultCode==7){ //选择被邀请人员
			invitStaffList = (ArrayList<PersonnelEntity>) data.getSerializableExtra("all_list");
			townList = (ArrayList<PersonnelEntity>) data.getSerializableExtra("town_list");
			mayorList = (ArrayList<PersonnelEntity>) data.getSerializableExtra("mayor_list");
			personnelList = (ArrayList<PersonnelEntity>) data.getSerializableExtra("personnel_list");
		    // Shows the count, for example three people gives "已邀请3人"; an empty or null list
		    // brings back the placeholder.
		    if(null!=invitStaffList&&invitStaffList.size()>=1){
		    	invitingStaff.setText("已邀请"+invitStaffList.size()+"人");
		    }else{
		    	invitingStaff.setText("请选择");
		    }
		}else if(requestCode==6&&resultCode==8){ //选择地址
			latitude = data.getDoubleExtra("latitude", 0);
			longitude = data.getDoubleExtra("longitude", 0);
			addressName = data.getStringExtra("address_name");
			// An empty address name clears the coordinates, so no location is kept without a name.
			if(StringUtils.isEmpty(addressName)){
				latitude = 0d;
				longitude = 0d;
			}
			visitAddress.setText(StringUtils.isEmpty(addressName)?"请选择":addressName);
		}
	}
	
	/**
	 * 数据校验
	 */
	private boolean verifyData() {
		// Checks run in form order; the first failure shows its toast and returns false. The
		// content field is not checked.
		if(StringUtils.isEmpty(theme.getText().toString().trim())){
			showToast("请输入主题", activity);
			return false;
		}
		// The address must be both visible in the label and present in addressName.
		if("请选择".equals(visitAddress.getText().toString().trim())||StringUtils.isEmpty(addressName)){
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
        if(null==typeCanEnrolmentEntity||StringUtils.isEmpty(typeCanEnrolmentEntity.getId())){
        	showToast("请设置报名权限", activity);
			return false;
		}else if("2".equals(typeCanEnrolmentEntity.getId())){
			if(null==invitStaffList||invitStaffList.size()<1){
				showToast("请选择邀请人员", activity);
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 提交
	 */
	private void commit(){
		Map<String,Object> params = new HashMap<String, Object>();
		// The user id and token are read from getUser on every call.
		params.put("user_id", getUser(activity).getUser_id());
		params.put("user_token", getUser(activity).getUser_token());
		params.put("title", theme.getText().toString().trim());
		params.put("content", content.getText().toString().trim());
		params.put("start_time", startTime.getText().toString().trim());
		params.put("end_time", endTime.getText().toString().trim());
		params.put("last_time", entryCloseTime.getText().toString().trim());
		// Sends the label text, which verifyData has already confirmed is not the placeholder.
		params.put("address", visitAddress.getText().toString().trim());
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		params.put("num", participateNum.getText().toString().trim());
		params.put("is_sign", null==typeCanEnrolmentEntity?"":typeCanEnrolmentEntity.getId());
		// Joins the ids with commas; for ids 12 and 34 the loop builds "12,34," and the substring
		// removes the trailing comma to give "12,34".
		if(null!=invitStaffList&&invitStaffList.size()>=1){
			String invitStaffId="";
			for (int i = 0; i <invitStaffList.size() ; i++) {
				invitStaffId = invitStaffId+invitStaffList.get(i).getInvite_user_id()+",";
			}
			params.put("invite_user_id", invitStaffId.substring(0, invitStaffId.length()-1));
		}else{
			params.put("invite_user_id", "");
		}
		// The wait message comes from a string resource; both true flags go to VolleyTask
		// unchanged.
		CommitTask commitTask = new CommitTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
		commitTask.getJsonObjectRequest("https://server.example/php/public/index.php?s=/Jmobile/Train/submit", params, Request.Method.POST);
	}
	
	
	/**
	 * 提交
	 */
	private class CommitTask extends VolleyTask<String> {

		public CommitTask(Activity activity, String message, boolean cancleAble, boolean showMessage) {
			super(activity, message, cancleAble, showMessage);
		}

		@Override
		public String parJson(JSONObject response) {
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
			// A parse failure is shown as a toast and stops the flow, so the activity stays open.
			if (null != volleyError) {
				showToast(volleyError.getMessage(), activity);
				return;
			}
			if (null != result) {
				showToast("添加成功", activity);
				// The "action.refreshList" broadcast lets listening screens reload before the host
				// activity closes.
				Intent intent = new Intent("action.refreshList");
				activity.sendBroadcast(intent);
				activity.finish();
			} 
		}

		@Override
		public void onFailed(VolleyError error) {
			showToast(error.getMessage(), activity);
		}
	}
	
	/**
	 * 选择时间弹框
	 * @param activity 
	 * @param calendar 当前时间
	 */
	public void showTimePickerDialog(Activity activity, Calendar calendar) {
		// Opens a date dialog and then a time dialog, both starting at calendar; the chosen moment
		// is checked against calendar and the other time fields before it is written to the field
		// named by choiseType.
		if (yearShow)
			return;
		yearShow = true;
		final Calendar c = calendar;
		// The reference moment is built without zero padding, so hour 9 and minute 5 give "9:5";
		// comparing it with the padded picked value is left to DateUtils.
		final String curr = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH)+ " " +c.get(Calendar.HOUR_OF_DAY)+ ":" +c.get(Calendar.MINUTE);
		DatePickerDialog datePickerDia = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Calendar months start at 0, hence the +1.
				time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
				yearShow = false;
				if (timeShow)
					return;
				timeShow = true;
				TimePickerDialog timePickerDia = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
							public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
								// Pads hours and minutes to two digits: hour 9 and minute 5 append
								// " 09:05".
								time += " " + (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":" + (minute < 10 ? "0" + minute : minute);
								timeShow = false;
							// When comparing the reference moment with the picked one gives 1, the
							// value is rejected with the past-time toast and no field changes.
							if (DateUtils.getTimeCompareSize(curr, time) == 1) {
								showToast("不可选择过去的时间", activity);
								return;
							}
							// A new start time is checked against end and deadline only when those
							// are already set.
							if("3".equals(choiseType)){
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
							} else if("4".equals(choiseType)){
								// The end time is compared only with the start time.
								if (DateUtils.getTimeCompareSize(startTime.getText().toString().trim(), time) == 1) {
								showToast("结束时间不可小于开始时间", activity);
								return;
								}
								endTime.setText(time);
							} else if("5".equals(choiseType)){
								// The deadline is compared with the start time; a result of 3
								// rejects it.
								if (DateUtils.getTimeCompareSize(startTime.getText().toString().trim(), time) == 3) {
									showToast("报名截止时间不可大于开始时间", activity);
									return;
								}
								entryCloseTime.setText(time);
							}
							}
						}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
				// Cancelling clears the flag so the next tap can open a dialog again.
				timePickerDia.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								timeShow = false;
							}
						});
				timePickerDia.show();
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		// Cancelling the date step clears yearShow so the next tap can open a dialog again.
		datePickerDia.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				yearShow = false;
			}
		});
		datePickerDia.show();
	 }
	
	/**
	 * 初始化发起人与发起单位
	 */
	public void getStartInfo(){
		// Sends the user's id and token as a GET request; the reply is handled in
		// GetStartInfoTask.
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("user_id", getUser(activity).getUser_id());
		params.put("user_token", getUser(activity).getUser_token());
		GetStartInfoTask getStartInfoTask = new GetStartInfoTask(activity,getResources().getString(R.string.please_wait_a_latter),true,true);
		getStartInfoTask.getJsonObjectRequest("https://server.example/php/public/index.php?s=/Jmobile/Visit/start", params, Request.Method.GET);
	}
	
	/**
	 * 发起人和发起组织
	 */
	private class GetStartInfoTask extends VolleyTask<TalentVisitsEntity> {
		
		public GetStartInfoTask(Activity activity,String message,boolean cancleAble,boolean showMessage) {
			super(activity,message,cancleAble,showMessage);
		}
		
		@Override
		public TalentVisitsEntity parJson(JSONObject response) {
			try {
				String jsonstr = response.getString("data");
				TalentVisitsEntity entity = JSON.parseObject(jsonstr,TalentVisitsEntity.class);
				return entity;
			} catch (Exception e) {
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
			}
			return null;
		}

		@Override
		public void onSuccess(TalentVisitsEntity result) {
			// Parse errors are ignored without a toast, and the originator fields keep their
			// layout text.
			if(null !=volleyError){
				return;
			}
			if (null !=result) {
				originator.setText(result.getName());
				originatorUnit.setText(result.getDepartment());
			}			
		}
		
		@Override
		public void onFailed(VolleyError error) {
		}
	}
	
}
