/*
 * Lets the user edit a list of service-unit entries and hands the list back to the activity that
 * opened this screen. It reads a starting list from the host activity's intent and always keeps at
 * least one entry. Each change rebuilds one item view per entry. The public listener methods
 * change the entry at a given index. The shared position field records which entry a pending
 * enterprise chooser or date picker applies to, so choiseServiceUnitListener or choiseTimeListener
 * must run before its result arrives. On commit, every entry is validated and the list is returned
 * with result code 6.
 */
package com.draroren.jdpersonnel.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.EnterpriseEntity;
import com.draroren.jdpersonnel.core.entity.ServiceUnitEntity;
import com.draroren.jdpersonnel.ui.widget.ServiceUnitItemView;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("ValidFragment")
public class AddServiceUnitFragment extends BaseFragment {
	private LinearLayout serviceUnitLayout;
	private Button btn;
	/**
	 * Index of the entry waiting for an enterprise choice or a date. Only the most recent chooser
	 * call is remembered, so a result always lands on the last index that was set.
	 */
	private int position;
	
    private ArrayList<ServiceUnitEntity> serviceUnitList;
	public AddServiceUnitFragment(){
    }
    
    @SuppressLint("ValidFragment")
	public AddServiceUnitFragment(Activity activity){
    	super();
    	this.activity = activity;
    }
    
    public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {        
        super.onCreateView(inflater, container, savedInstanceState);  
        View view = inflater.inflate(R.layout.add_service_unit_layout, null);
        return view;
    }
    
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// Unchecked cast of the extra saved under the same key that onClick uses for its result.
    	// It is null when the caller passed no list.
    	serviceUnitList = (ArrayList<ServiceUnitEntity>) activity.getIntent().getSerializableExtra("service_unit_list");
    	// A missing or empty list becomes one blank entry with an empty EnterpriseEntity. The
    	// screen then has a row to show, and verifyData fails on a missing id rather than a null
    	// enterprise.
    	if(serviceUnitList == null || serviceUnitList.size() < 1){
    		ServiceUnitEntity entity = new ServiceUnitEntity();
			entity.setEnterpriseEntity(new EnterpriseEntity());
    		serviceUnitList = new ArrayList<ServiceUnitEntity>();
    		serviceUnitList.add(entity);
    	}
    	
    	setTitle("添加服务单位");
    	setLeftBtnVisible();
    	setRightTxt("添加");
		setRightTxtVisible();
		
    	// initView must come first: setListener uses btn and displayValues uses serviceUnitLayout.
    	initView();
    	setListener();
    	displayValues();
    }

	private void initView() {
		View view = getView();
		serviceUnitLayout = (LinearLayout) view.findViewById(R.id.add_service_unit_layout_service_unit_list);
		
		btn = (Button) view.findViewById(R.id.add_service_unit_layout_btn_commit);
	}
	
	public void rightTxtOnclick() {
		super.rightTxtOnclick();
		// The right-side "添加" action appends a blank entry and redraws every row.
		ServiceUnitEntity entity = new ServiceUnitEntity();
		entity.setEnterpriseEntity(new EnterpriseEntity());
		serviceUnitList.add(entity);
		displayValues();
	}

	private void setListener() {
		btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.add_service_unit_layout_btn_commit:
			if(verifyData()){
				Intent intent = new Intent(activity, AddPersonalActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("service_unit_list", serviceUnitList);
				intent.putExtras(bundle);
				// Result code 6, with the whole list under "service_unit_list", is how the caller
				// receives the edited entries.
				activity.setResult(6, intent);
				activity.finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Entries are checked in order: enterprise id, then arrival time, then task. The check stops
	 * at the first gap, and the toast numbers rows from 1, so a gap in index 0 reports "服务单位1".
	 */
	private boolean verifyData() {
		for(int i=0; i<serviceUnitList.size(); i++){
			ServiceUnitEntity entity = serviceUnitList.get(i);
			if(entity.getEnterpriseEntity() == null || StringUtils.isEmpty(entity.getEnterpriseEntity().getId())){
				showToast("请选择 服务单位" +(i+1) +" 的服务单位", activity);
				return false;
			}
			if(StringUtils.isEmpty(entity.getArrive_time())){
				showToast("请选择 服务单位" +(i+1) +" 的到岗时间", activity);
				return false;
			}
			if(StringUtils.isEmpty(entity.getTask())){
				showToast("请输入 服务单位" +(i+1) +" 的职位", activity);
				return false;
			}
		}
		return true;
	}
	
	private void displayValues() {
		// Rows are rebuilt from scratch so each view's position stays equal to its list index
		// after an add or a removal shifts later entries.
		serviceUnitLayout.removeAllViews();
		if(serviceUnitList != null && serviceUnitList.size() != 0){
			for(int i=0; i<serviceUnitList.size(); i++){
				ServiceUnitEntity entity = serviceUnitList.get(i);
				ServiceUnitItemView view = new ServiceUnitItemView(activity);
				view.setServiceUnitEntity(entity);
				view.setPosition(i);
				view.showVaules();
				serviceUnitLayout.addView(view);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 4 matches the chooser started in choiseServiceUnitListener, and 5 is the
		// chooser's success code. The chosen enterprise replaces the one on the entry at position.
		if(requestCode == 4 && resultCode == 5){
			EnterpriseEntity enterpriseEntity = (EnterpriseEntity) data.getSerializableExtra("enterprise");
			serviceUnitList.get(position).setEnterpriseEntity(enterpriseEntity);
			displayValues();
		}
	}
	
	public void deleteItemListener(int position, ServiceUnitEntity entity){
		// Removal is refused when only one entry is left, so the list never becomes empty.
		if(serviceUnitList == null || serviceUnitList.size() <= 1){
			showToast("至少要添加一个服务单位", activity);
		} else {
			serviceUnitList.remove(position);
			displayValues();
		}
	}
	
	public void choiseServiceUnitListener(int position, ServiceUnitEntity entity){
		this.position = position;
		Intent intent = new Intent(activity, ChoiseEnterpriseListActivity.class);
		startActivityForResult(intent, 4);
	}
	
	public void choiseTimeListener(int position, ServiceUnitEntity entity){
		this.position = position;
		showTimePickerDialog(activity, Calendar.getInstance());
	}

	public void jobTxtChangeListener(int position, String str) {
		// Stores the typed task without redrawing, so the text field being edited is not
		// recreated.
		serviceUnitList.get(position).setTask(str);
	}
	
	/**
     * 弹出日期选择器
     */
    public void showTimePickerDialog(Activity activity, Calendar calendar) {
        // The picker opens on the date held by the passed Calendar, and onDateSet writes to the
        // entry at position.
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                    	// DatePicker months are zero-based, hence month+1. Parts are not
                    	// zero-padded, so month 0 and day 5 give "-1-5" after the year.
                    	String time = year+"-"+(month+1)+"-"+dayOfMonth;
                    	serviceUnitList.get(position).setArrive_time(time);
                    	displayValues();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
}
