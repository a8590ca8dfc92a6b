/*
 * Screen for starting a team work item: it loads the originator's name and unit, lets the user
 * pick a type, permissions, invited staff, an address and three date-times, then checks the form
 * and posts it. Every row click goes through onClick. onClick first sets the shared choiseType
 * code and then opens either the shared list overlay or the date-then-time dialogs. onItemClick
 * and the time dialog callback read that code to decide which field to fill. Staff and map choices
 * come back through onActivityResult into fields that commit later sends.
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
import android.widget.ImageView;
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
 * The lint rule against fragments with a non-default constructor is silenced because the second
 * constructor takes the host activity.
 */
@SuppressLint("ValidFragment")
public class AddTeamWorkFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private TextView originator;//发起人
    private TextView originatorUnit;//所在单位
    private LinearLayout teamTypeLayout;//类型布局
    private TextView teamType;//类型
    
    private EditText theme;//主题
    private EditText content;//内容
    
    private ImageView visitPersonXian;//对接人姓名分隔线
    private LinearLayout visitPersonLayout;//对接人姓名布局
    private EditText visitPerson;//对接人姓名
    private LinearLayout visitAddressLayout;//工作地址布局
    private TextView visitAddress;//工作地址
    private LinearLayout startTimeLayout;//开始时间布局
    private TextView startTime;//开始时间
    private LinearLayout endTimeLayout;//结束时间布局
    private TextView endTime;//结束时间
    private LinearLayout entryCloseTimeLayout;//报名截止时间布局
    private TextView entryCloseTime;//报名截止时间
    private EditText participateNum;//参与名额

    private LinearLayout invitingStaffLayout;//被邀请人员布局
    private TextView invitingStaff;//被邀请人员
    private LinearLayout canEnrolmentLayout;//报名权限布局
    private TextView canEnrolment;//报名权限
    private ImageView canVisitResultXian;//可查看对接结果权限分隔线
    private LinearLayout canVisitResultLayout;//可查看对接权限布局
    private TextView canVisitResult;//可查看对接权限

    private Button commitBtn;//提交按钮

    private LinearLayout choiseTypeLayout;//选择器背景布局
    private TextView typeTitle;//选择器标题
    private TextView typeCancel;//选择器取消按钮
    private ListView typeListview;//选择器列表
    private ChoiseTypeAdapter typeAdapter;//选择器列表适配器

    /**
     * Set only from the map screen's result and reset to 0 when no address name comes back; commit
     * sends both as they stand.
     */
    private double longitude;//工作地址经度
    private double latitude;//工作地址纬度
    private String addressName;//工作地址名

    /**
     * Picker code shared across callbacks: "1" is the enrolment list, "2" the visit-result list,
     * "6" the team type list, and "3", "4" and "5" are the start, end and closing times. onClick
     * sets it before a picker opens, and the picker's callback reads it.
     */
    private String choiseType;
    /**
     * Fixed option lists built once in initPowerList; their ids are what commit sends.
     */
    private List<TypeEntity> typePowerList;
    private List<TypeEntity> typeVisitResultList;
    private List<TypeEntity> typeTeamList;

    /**
     * Current list choices, read by verifyData and commit; the enrolment and visit-result choices
     * start at their id "2" entries.
     */
    private TypeEntity typeCanEnrolmentEntity;
    private TypeEntity typeCanVisitResultEntity;
    private TypeEntity typeTeamEntity;

    /**
     * The flat invited list drives the summary text and the comma-joined ids in commit; the three
     * grouped lists are handed back to the staff picker on its next open.
     */
    private List<PersonnelEntity> invitStaffList;
    private ArrayList<PersonnelEntity> townList;
    private ArrayList<PersonnelEntity> mayorList;
    private ArrayList<PersonnelEntity> personnelList;

    /**
     * Guards against stacking dialogs on repeated taps; each is cleared when its dialog sets a
     * value or is cancelled.
     */
    private boolean yearShow;//日期选择框是否显示
    private boolean timeShow;//时间选择框是否显示
    /**
     * Built in two steps, the date part by the date dialog and the time part appended by the time
     * dialog.
     */
    private String time = "";//选择的日期时间

    public AddTeamWorkFragment(){}
    /**
     * Stores the host in the inherited activity field, which the adapter, dialogs, toasts and
     * network tasks here use as their context.
     */
    public AddTeamWorkFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, and the base class's returned view is not used.
        View view = inflater.inflate(R.layout.add_team_work_layout,null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters: initView must find the views before setListener attaches to them and
        // before getStartInfo's callback writes to them; initPowerList must run before any picker
        // opens, because the click handlers read its lists.
        super.onActivityCreated(savedInstanceState);
        setTitle("发起团队工作");
        setLeftBtnVisible();
        initView();
        setListener();
        initPowerList();
        getStartInfo();
    }

    private void initView() {
        View view = getView();

        originator = (TextView) view.findViewById(R.id.add_team_work_layout_originator);
        originatorUnit = (TextView) view.findViewById(R.id.add_team_work_layout_originator_unit);
        teamTypeLayout = (LinearLayout) view.findViewById(R.id.add_team_work_layout_team_type_layout);
        teamType = (TextView) view.findViewById(R.id.add_team_work_layout_team_type);

        theme = (EditText) view.findViewById(R.id.add_team_work_layout_theme);
        content = (EditText) view.findViewById(R.id.add_team_work_layout_content);

        visitPersonXian = (ImageView) view.findViewById(R.id.add_team_work_layout_visit_person_xian);
        visitPersonLayout = (LinearLayout) view.findViewById(R.id.add_team_work_layout_visit_person_layout);
        visitPerson = (EditText) view.findViewById(R.id.add_team_work_layout_visit_person);
        visitAddressLayout = (LinearLayout) view.findViewById(R.id.add_team_work_layout_visit_address_layout);
        visitAddress = (TextView) view.findViewById(R.id.add_team_work_layout_visit_address);
        startTimeLayout = (LinearLayout) view.findViewById(R.id.add_team_work_layout_start_time_layout);
        startTime = (TextView) view.findViewById(R.id.add_team_work_layout_start_time);
        endTimeLayout = (LinearLayout) view.findViewById(R.id.add_team_work_layout_end_time_layout);
        endTime = (TextView) view.findViewById(R.id.add_team_work_layout_end_time);
        entryCloseTimeLayout = (LinearLayout) view.findViewById(R.id.add_team_work_layout_entry_close_time_layout);
        entryCloseTime = (TextView) view.findViewById(R.id.add_team_work_layout_entry_close_time);
        participateNum = (EditText) view.findViewById(R.id.add_team_work_layout_participate_num);

        invitingStaffLayout = (LinearLayout) view.findViewById(R.id.add_team_work_layout_inviting_staff_layout);
        invitingStaff = (TextView) view.findViewById(R.id.add_team_work_layout_inviting_staff);
        canEnrolmentLayout = (LinearLayout) view.findViewById(R.id.add_team_work_layout_can_enrolment_layout);
        canEnrolment = (TextView) view.findViewById(R.id.add_team_work_layout_can_enrolment);
        canVisitResultXian = (ImageView) view.findViewById(R.id.add_team_work_layout_can_visit_result_xian);
        canVisitResultLayout = (LinearLayout) view.findViewById(R.id.add_team_work_layout_can_visit_result_layout);
        canVisitResult = (TextView) view.findViewById(R.id.add_team_work_layout_can_visit_result);

        commitBtn = (Button) view.findViewById(R.id.add_team_work_layout_btn_commit);

        choiseTypeLayout = (LinearLayout) view.findViewById(R.id.add_team_work_layout_choise_type_layout);
        typeTitle = (TextView) view.findViewById(R.id.add_team_work_layout_choise_type_title);
        typeCancel = (TextView) view.findViewById(R.id.add_team_work_layout_choise_type_cancel);
        typeListview = (ListView) view.findViewById(R.id.add_team_work_layout_choise_type_listview);
        // One adapter serves all three option lists; onClick swaps in the list and the highlighted
        // id each time the overlay opens.
        typeAdapter = new ChoiseTypeAdapter(activity);
        typeListview.setAdapter(typeAdapter);

    }

    /**
     * Builds the fixed options; the ids, not the names, are sent as type, is_sign and is_see.
     */
    private void initPowerList() {
        typePowerList = new ArrayList<>();
        TypeEntity entity = new TypeEntity();
        entity.setId("1");
        entity.setName("系统所有用户");
        typePowerList.add(entity);
        entity = new TypeEntity();
        entity.setId("2");
        entity.setName("被邀请的人");
        typePowerList.add(entity);

        typeVisitResultList = new ArrayList<>();
        entity = new TypeEntity();
        entity.setId("1");
        entity.setName("系统所有用户");
        typeVisitResultList.add(entity);
        entity = new TypeEntity();
        entity.setId("2");
        entity.setName("有报名权限的人");
        typeVisitResultList.add(entity);

        // Defaults to index 1, the id "2" entries. Unless the user changes enrolment, verifyData
        // therefore requires at least one invited person.
        typeCanEnrolmentEntity = typePowerList.get(1);
        typeCanVisitResultEntity = typeVisitResultList.get(1);
        
        typeTeamList = new ArrayList<>();
        entity = new TypeEntity();
        entity.setId("1");
        entity.setName("工作例会");
        typeTeamList.add(entity);
        entity = new TypeEntity();
        entity.setId("2");
        entity.setName("党支部活动");
        typeTeamList.add(entity);
        entity = new TypeEntity();
        entity.setId("3");
        entity.setName("企业调研");
        typeTeamList.add(entity);
        entity = new TypeEntity();
        entity.setId("4");
        entity.setName("人才对接");
        typeTeamList.add(entity);
        entity = new TypeEntity();
        entity.setId("5");
        entity.setName("其他");
        typeTeamList.add(entity);
    }

    private void setListener() {
        // All rows and the overlay background route to onClick; list taps route to onItemClick.
        teamTypeLayout.setOnClickListener(this);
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
        Intent intent;
        switch (v.getId()){
            case R.id.add_team_work_layout_team_type_layout:
                hideKeyboard(activity);
                // The code is set before the empty check, so a later item tap in the overlay still
                // maps to the team list.
                choiseType = "6";
                if(typeTeamList==null || typeTeamList.size()<1){
                    showToast("暂无可选项",activity);
                    return;
                }
                // Tapping the row while the overlay is open closes it instead of reloading it.
                if(choiseTypeLayout.getVisibility() == View.VISIBLE){
                    choiseTypeLayout.setVisibility(View.GONE);
                }else{
                    typeTitle.setText("请选择类型");
                    typeAdapter.setList(typeTeamList);
                    // An empty id leaves no item highlighted when nothing has been chosen yet.
                    typeAdapter.setChoiseId(typeTeamEntity!=null ? typeTeamEntity.getId() : "");
                    typeAdapter.notifyDataSetChanged();
                    choiseTypeLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.add_team_work_layout_choise_type_layout:

                // Tapping the dimmed background behind the list closes the overlay without
                // changing any choice.
                choiseTypeLayout.setVisibility(View.GONE);
                break;
            case R.id.add_team_work_layout_inviting_staff_layout:
                intent = new Intent(activity, ChoiseInvitingStaffListActivity.class);
                Bundle bundle = new Bundle();
                // The grouped lists are null until the picker has returned once. Request code 4 is
                // matched against result code 7 in onActivityResult.
                bundle.putSerializable("town_list",townList);
                bundle.putSerializable("mayor_list",mayorList);
                bundle.putSerializable("personnel_list",personnelList);
                intent.putExtras(bundle);
                startActivityForResult(intent,4);
                break;
            case R.id.add_team_work_layout_btn_commit:
                if(verifyData()){
                    commit();
                }
                break;
            case R.id.add_team_work_layout_start_time_layout:
                // Start time can be picked at any time; end time needs a start, and closing time
                // needs both. Each check compares the displayed text with the placeholder "请选择".
                choiseType = "3";
                showTimePickerDialog(activity,Calendar.getInstance());
                break;
            case R.id.add_team_work_layout_end_time_layout:
                if("请选择".equals(startTime.getText().toString().trim())){
                    showToast("请先选择开始时间",activity);
                    return;
                }
                choiseType = "4";
                showTimePickerDialog(activity,Calendar.getInstance());
                break;
            case R.id.add_team_work_layout_entry_close_time_layout:
                if("请选择".equals(startTime.getText().toString().trim())){
                    showToast("请先选择开始时间",activity);
                    return;
                }
                if("请选择".equals(endTime.getText().toString().trim())){
                    showToast("请先选择结束时间",activity);
                    return;
                }
                choiseType = "5";
                showTimePickerDialog(activity,Calendar.getInstance());
                break;
            case R.id.add_team_work_layout_can_enrolment_layout:
                hideKeyboard(activity);
                choiseType = "1";
                if(typePowerList==null || typePowerList.size()<1){
                    showToast("暂无可选项",activity);
                    return;
                }
                if(choiseTypeLayout.getVisibility() == View.VISIBLE){
                    choiseTypeLayout.setVisibility(View.GONE);
                }else{
                    typeTitle.setText("请设置报名权限");
                    typeAdapter.setList(typePowerList);
                    typeAdapter.setChoiseId(typeCanEnrolmentEntity!=null ? typeCanEnrolmentEntity.getId() : "");
                    typeAdapter.notifyDataSetChanged();
                    choiseTypeLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.add_team_work_layout_can_visit_result_layout:
                hideKeyboard(activity);
                choiseType = "2";
                if(typeVisitResultList==null || typeVisitResultList.size()<1){
                    showToast("暂无可选项",activity);
                    return;
                }
                if(choiseTypeLayout.getVisibility() == View.VISIBLE){
                    choiseTypeLayout.setVisibility(View.GONE);
                }else{
                    typeTitle.setText("请设置可查看对接结果权限");
                    typeAdapter.setList(typeVisitResultList);
                    typeAdapter.setChoiseId(typeCanVisitResultEntity!=null ? typeCanVisitResultEntity.getId() : "");
                    typeAdapter.notifyDataSetChanged();
                    choiseTypeLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.add_team_work_layout_choise_type_cancel:
                choiseTypeLayout.setVisibility(View.GONE);
                break;
            case R.id.add_team_work_layout_visit_address_layout:
                // Sends the current coordinates, which are 0 until an address has been chosen;
                // request code 6 is matched against result code 8.
                intent = new Intent(activity,PositionMapviewActivity.class);
                intent.putExtra("latitude",latitude);
                intent.putExtra("longitude",longitude);
                startActivityForResult(intent,6);
                break;
        }
    }

    /**
     * The row id is used as an index into the list for the current choiseType, so the adapter's
     * item ids must equal row positions.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            case R.id.add_team_work_layout_choise_type_listview:
                if("1".equals(choiseType)){
                    typeCanEnrolmentEntity = typePowerList.get((int)id);
                    canEnrolment.setText(typeCanEnrolmentEntity.getName());
                }else if("2".equals(choiseType)){
                    typeCanVisitResultEntity = typeVisitResultList.get((int)id);
                    canVisitResult.setText(typeCanVisitResultEntity.getName());
                }else{
                    // This branch handles code "6". For example, row id 3 picks the team entry
                    // with id "4", which shows the visit-person and visit-result rows; any other
                    // type hides them.
                    typeTeamEntity = typeTeamList.get((int)id);
                    teamType.setText(typeTeamEntity.getName());
                    if("4".equals(typeTeamEntity.getId())){//人才对接
                        visitPersonXian.setVisibility(View.VISIBLE);
                        visitPersonLayout.setVisibility(View.VISIBLE);
                        canVisitResultXian.setVisibility(View.VISIBLE);
                        canVisitResultLayout.setVisibility(View.VISIBLE);
                    }else{
                        visitPersonXian.setVisibility(View.GONE);
                        visitPersonLayout.setVisibility(View.GONE);
                        canVisitResultXian.setVisibility(View.GONE);
                        canVisitResultLayout.setVisibility(View.GONE);
                    }
                }
                // The overlay closes after every pick whichever list was showing.
                choiseTypeLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pairs 4/7 (staff picker) and 6/8 (map) are handled; any other result, such as
        // backing out, leaves the fields as they were.
        if(requestCode == 4 && resultCode == 7){
            // All four lists are replaced from the result. The summary shows the count, so three
            // people read "已邀请3人", and an empty or missing list restores the placeholder.
            invitStaffList = (ArrayList<PersonnelEntity>) data.getSerializableExtra("all_list");
            townList = (ArrayList<PersonnelEntity>) data.getSerializableExtra("town_list");
            mayorList = (ArrayList<PersonnelEntity>) data.getSerializableExtra("mayor_list");
            personnelList = (ArrayList<PersonnelEntity>) data.getSerializableExtra("personnel_list");
            if(invitStaffList!=null && invitStaffList.size()>=1){
                invitingStaff.setText("已邀请"+invitStaffList.size()+"人");
            }else{
                invitingStaff.setText("请选择");
            }
        }else if(requestCode == 6 && resultCode == 8){
            latitude = data.getDoubleExtra("latitude",0);
            longitude = data.getDoubleExtra("longitude",0);
            addressName = data.getStringExtra("address_name");
            // An empty address name zeroes the coordinates and restores the placeholder label, so
            // verifyData will reject the address.
            if(StringUtils.isEmpty(addressName)){
                latitude = 0;
                longitude = 0;
            }
            visitAddress.setText(StringUtils.isEmpty(addressName) ? "请选择" : addressName);
        }
    }

    /**
     * Checks run in a fixed order; the first failure shows its toast and returns false. Visit
     * person and visit-result permission are required only for team type "4", and invited staff
     * only when enrolment is "2".
     */
    private boolean verifyData() {
        if(typeTeamEntity==null || StringUtils.isEmpty(typeTeamEntity.getId())){
            showToast("请选择类型",activity);
            return false;
        }else if(StringUtils.isEmpty(theme.getText().toString().trim())){
            showToast("请输入主题",activity);
            return false;
        }else if("4".equals(typeTeamEntity.getId()) && StringUtils.isEmpty(visitPerson.getText().toString().trim())){
            showToast("请输入被对接人姓名",activity);
            return false;
        }else if("请选择".equals(visitAddress.getText().toString().trim()) || StringUtils.isEmpty(addressName)){
            showToast("请选择地址",activity);
            return false;
        }else if("请选择".equals(startTime.getText().toString().trim())){
            showToast("请选择开始时间",activity);
            return false;
        }else if("请选择".equals(endTime.getText().toString().trim())){
            showToast("请选择结束时间",activity);
            return false;
        }else if("请选择".equals(entryCloseTime.getText().toString().trim())){
            showToast("请选择报名截止时间",activity);
            return false;
        }else if(StringUtils.isEmpty(participateNum.getText().toString().trim())){
            showToast("请输入参与名额",activity);
            return false;
        }else if(typeCanEnrolmentEntity==null || StringUtils.isEmpty(typeCanEnrolmentEntity.getId())){
            showToast("请设置报名权限",activity);
            return false;
        }else if("2".equals(typeCanEnrolmentEntity.getId()) && (invitStaffList==null || invitStaffList.size()<1)){
            showToast("请选择邀请人员",activity);
            return false;
        }else if("4".equals(typeTeamEntity.getId()) && (typeCanVisitResultEntity==null || StringUtils.isEmpty(typeCanVisitResultEntity.getId()))){
            showToast("请设置查看对接结果权限",activity);
            return false;
        }
        return true;
    }

    private void commit(){
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());

        // Times are sent as their displayed text, exactly as the picker built them.
        map.put("type",typeTeamEntity==null?"":typeTeamEntity.getId());
        map.put("title",theme.getText().toString().trim());
        map.put("content",content.getText().toString().trim());
        map.put("start_time",startTime.getText().toString().trim());
        map.put("end_time",endTime.getText().toString().trim());
        map.put("last_time",entryCloseTime.getText().toString().trim());
        map.put("address",visitAddress.getText().toString().trim());
        map.put("longitude",longitude);
        map.put("latitude",latitude);
        map.put("num",participateNum.getText().toString().trim());
        map.put("is_sign",typeCanEnrolmentEntity==null?"":typeCanEnrolmentEntity.getId());
        // is_see is sent for every type, including when its row is hidden; it then carries its
        // default id "2".
        map.put("is_see",typeCanVisitResultEntity==null?"":typeCanVisitResultEntity.getId());
        map.put("visit_people",visitPerson.getText().toString().trim());

        // Ids are joined with a trailing comma that is then cut. For example, ids 12 and 15 give
        // "12,15," and then "12,15"; no invitees sends an empty string.
        if(invitStaffList!=null && invitStaffList.size()>=1){
            String userIds = "";
            for(int i=0; i<invitStaffList.size(); i++){
                userIds += invitStaffList.get(i).getInvite_user_id() + ",";
            }
            userIds = userIds.substring(0,userIds.length()-1);
            map.put("invite_user_id",userIds);
        }else{
            map.put("invite_user_id","");
        }

        // CommitTask handles the response; a success closes the screen.
        CommitTask task = new CommitTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://api.example/php/public/index.php?s=/Jmobile/TeamWork/submit", map, Request.Method.POST);
    }

    //年月日、时分
    public void showTimePickerDialog(Activity activity, Calendar c) {
        // Ignores the tap if a date dialog is already open.
        if(yearShow){
            return;
        }
        yearShow = true;

        // Snapshot of the moment the dialog opened, written as year-month-day hour:minute with a
        // 1-based month and no zero padding; picks are compared against it.
        final String curr = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE) + " " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);

        DatePickerDialog datePickerDialog;
        datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The dialog's month is zero-based, so one is added; assigning here also discards
                // any text left over from an earlier pick.
                time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                yearShow = false;
                if(timeShow){
                    return;
                }
                timeShow = true;
                TimePickerDialog timePickerDialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Hour and minute are padded to two digits, so 9 and 5 append " 09:05".
                        time += " " + (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":" + (minute < 10 ? "0" + minute : minute);
                        timeShow = false;
                        // When comparing the snapshot with the pick returns 1, the pick is
                        // rejected and no field changes.
                        if(DateUtils.getTimeCompareSize(curr,time)==1){
                            showToast("不可选择过去的时间",activity);
                            return;
                        }
                        // A new start is checked against the end and closing times only if they
                        // are already set; any rejection leaves the start unchanged.
                        if("3".equals(choiseType)){//开始时间
                            String end = endTime.getText().toString().trim();
                            if(!"请选择".equals(end) && DateUtils.getTimeCompareSize(time,end)==1){
                                showToast("结束时间不可小于开始时间",activity);
                                return;
                            }
                            String close = entryCloseTime.getText().toString().trim();
                            if(!"请选择".equals(close) && DateUtils.getTimeCompareSize(time,close)==3){
                                showToast("报名截止时间不可大于开始时间",activity);
                                return;
                            }
                            startTime.setText(time);
                        }else if("4".equals(choiseType)){//结束时间
                            // Relies on onClick having required a start before the end picker
                            // could open.
                            if(DateUtils.getTimeCompareSize(startTime.getText().toString().trim(),time)==1){
                                showToast("结束时间不可小于开始时间",activity);
                                return;
                            }
                            endTime.setText(time);
                        }else if("5".equals(choiseType)){//报名截止时间
                            // The closing time is checked only against the start; onClick has
                            // already required that start and end exist.
                            if(DateUtils.getTimeCompareSize(startTime.getText().toString().trim(),time)==3){
                                showToast("报名截止时间不可大于开始时间",activity);
                                return;
                            }
                            entryCloseTime.setText(time);
                        }
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
                // Cancelling clears the flag so the next tap can open a dialog again; the date
                // dialog's cancel does the same for its own flag.
                timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        timeShow = false;
                    }
                });
                timePickerDialog.show();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                yearShow = false;
            }
        });
        datePickerDialog.show();
    }

    /**
     * Runs once when the screen is created and sends only the user id and token; the response
     * fills the originator and unit text.
     */
    public void getStartInfo(){
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());

        GetStartInfoTask task = new GetStartInfoTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://api.example/php/public/index.php?s=/Jmobile/Visit/start", map, Request.Method.GET);
    }

    private class GetStartInfoTask extends VolleyTask<TalentVisitsEntity> {

        public GetStartInfoTask(Activity activity, String message, boolean cancelable, boolean show) {
            super(activity, message, cancelable, show);
        }

        @Override
        public TalentVisitsEntity parJson(JSONObject jsonObject) {
            TalentVisitsEntity baen = null;
            try {
                String jsonstr = jsonObject.getString("data");
                baen = JSON.parseObject(jsonstr, TalentVisitsEntity.class);

            } catch (Exception e) {
                e.printStackTrace();
                volleyError = new VolleyError("JSON解析错误");
            }
            return baen;
        }

        @Override
        public void onSuccess(TalentVisitsEntity entity) {
            // A recorded parse error means the originator fields are left untouched.
            if (volleyError != null) {
                return;
            }
            if (entity != null) {
                originator.setText(entity.getName());
                originatorUnit.setText(entity.getDepartment());
            }
        }

        @Override
        public void onFailed(VolleyError error) {

        }
    }

    private class CommitTask extends VolleyTask<String> {

        public CommitTask(Activity activity, String message, boolean cancelable, boolean show) {
            super(activity, message, cancelable, show);
        }

        @Override
        public String parJson(JSONObject jsonObject) {
            String info = null;
            try {
                info = jsonObject.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                volleyError = new VolleyError("JSON解析错误");
            }
            return info;
        }

        @Override
        public void onSuccess(String str) {
            // A parse error is shown as a toast, and the screen stays open.
            if (volleyError != null) {
                AddTeamWorkFragment.this.showToast(volleyError.getMessage(),activity);
                return;
            }
            // A null info with no recorded error does nothing.
            if (str != null) {
                AddTeamWorkFragment.this.showToast("添加成功",activity);

                // The broadcast lets any registered list reload before the host activity closes.
                Intent intent = new Intent("action.refreshList");
                activity.sendBroadcast(intent);
                activity.finish();
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            // Shows the request error's message; the form keeps its contents so the user can
            // submit again.
            AddTeamWorkFragment.this.showToast(error.getMessage(),activity);
        }
    }
}
