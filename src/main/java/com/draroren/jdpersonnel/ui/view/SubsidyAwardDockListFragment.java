/*
 * Shows subsidy statistics grouped by address, filtered by application year and subsidy project.
 * Start-up builds the year list locally, fetches the project list and loads the statistics for the
 * default year. Both filter buttons open one shared pop-up list. The field choiseType records
 * whether that pop-up currently shows years ("1") or projects ("2"), so onItemClick knows which
 * selection to update. Each pick stores the chosen TypeEntity, updates its label and reloads the
 * statistics. getData sends both current selections. Tapping a statistics row opens the
 * declaration list for that address.
 */
package com.draroren.jdpersonnel.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.SubsidyAwardStatisticsEntity;
import com.draroren.jdpersonnel.core.entity.TypeEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.ChoiseTypeAdapter;
import com.draroren.jdpersonnel.ui.view.adapter.SubsidyAwardDockAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 补贴奖励
 * 按地区统计补贴
 */
@SuppressLint("ValidFragment")
public class SubsidyAwardDockListFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	
	private LinearLayout noData;
	private ListView listView;
	private SubsidyAwardDockAdapter adapter;
	/**
	 * Rows from the last successful parse. onItemClick indexes into it, and onFailed checks
	 * whether it is empty.
	 */
	private List<SubsidyAwardStatisticsEntity> list;
	
	//筛选条件
	private LinearLayout screenProjectLayout;
	/**
	 * Label on the project filter button. It is updated from typeProjectEntity after each pick.
	 */
	private TextView typeProjectTxt;
	private LinearLayout screenYearLayout;
	/**
	 * Label on the year filter button. It starts at the current year.
	 */
	private TextView typeYearTxt;
	
	//弹出列表
	private LinearLayout choiseTypeLayout;
	private TextView typeTitle;
	private ListView typeListview;
	private TextView typeCancel;
	/**
	 * A single adapter serves both filters. setList replaces its rows with the year list or the
	 * project list.
	 */
	private ChoiseTypeAdapter typeAdapter;
	
	//申报项目
	private List<TypeEntity> typeProjectList; 
	
	//申请年度
	private List<TypeEntity> typeYearList; 

	//筛选类型，1-年份，2-申报项目
	private String choiseType = "1";  
	
	//申报项目
	private TypeEntity typeProjectEntity;
	
	//申请年度
	private TypeEntity typeYearEntity;
	
	public SubsidyAwardDockListFragment() {}
	/**
	 * The activity passed here is used for the adapters, the requests, the toasts and the intents.
	 */
	public SubsidyAwardDockListFragment(Activity activity) {
		this.activity = activity;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.subsidy_award_dock_list_layout, null);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// initView must run first, because initYearList writes typeYearTxt and setListener uses
		// the views. initYearList runs before getData so the first request already carries the
		// current year.
		initView();
		initYearList();
		
		setListener();
		
		// The two requests are independent, so the statistics may arrive before the project list.
		// Until the project list arrives, typeProjectList is null.
		getTypeData();
		
		getData(true);
		
	}
	
	
	private void initView(){
		View view = getView();
		noData = view.findViewById(R.id.subsidy_award_dock_list_layout_nodata);
		listView = view.findViewById(R.id.subsidy_award_dock_list_layout_list);
		adapter = new SubsidyAwardDockAdapter(activity);
		listView.setAdapter(adapter);
		
		screenProjectLayout = view.findViewById(R.id.subsidy_award_dock_list_layout_screen_project_layout);
		typeProjectTxt = view.findViewById(R.id.subsidy_award_dock_list_layout_screen_layout_project_txt);
		screenYearLayout = view.findViewById(R.id.subsidy_award_dock_list_layout_screen_year_layout);
		typeYearTxt = view.findViewById(R.id.subsidy_award_dock_list_layout_screen_layout_year_txt);
		
		choiseTypeLayout  = view.findViewById(R.id.subsidy_award_dock_list_layout_choise_type_layout);
		typeTitle = view.findViewById(R.id.subsidy_award_dock_list_layout_choise_type_title);
		typeCancel = view.findViewById(R.id.subsidy_award_dock_list_layout_choise_type_cancel);
		typeListview = view.findViewById(R.id.subsidy_award_dock_list_layout_choise_type_listview);
		typeAdapter = new ChoiseTypeAdapter(activity);
		typeListview.setAdapter(typeAdapter);
	}	
	
	
	/**
	 * 初始化年份列表
	 */
	private void initYearList(){
		// If the current year is Y, the loop counts down from Y+5 to Y-29. That gives 35 entries,
		// newest first, each with its id and name set to the year.
		typeYearList = new ArrayList<TypeEntity>();
		int currYear = getCurrYear();
		for (int i = currYear+5; i > (currYear-30); i--) {
			TypeEntity entity = new TypeEntity();
			entity.setId(""+i);
			entity.setName(""+i);
			typeYearList.add(entity);
		}
		
		// The default selection is the current year. The project selection stays null, so the
		// first request sends an empty project id.
		typeYearEntity = new TypeEntity();
		typeYearEntity.setId(""+currYear);
		typeYearEntity.setName(""+currYear);
		typeYearTxt.setText(currYear+"");
	}
	

	private void setListener(){
		listView.setOnItemClickListener(this);
		typeListview.setOnItemClickListener(this);
		
		screenProjectLayout.setOnClickListener(this);
		screenYearLayout.setOnClickListener(this);
		choiseTypeLayout.setOnClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both lists report here, and the parent's id tells them apart.
		switch (parent.getId()) {
		case R.id.subsidy_award_dock_list_layout_list:
			Intent intent = new Intent(activity, SubsidyAwardStatisticsDeclareListActivity.class);
			// The row id is used directly as the index into list. The selected row's id is passed
			// on as "address", with "type" set to "1".
			intent.putExtra("address", list.get((int)id).getId());
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		case R.id.subsidy_award_dock_list_layout_choise_type_listview:
			// choiseType was set when the panel opened, so the row id indexes into whichever list
			// the panel was showing.
			if("1".equals(choiseType)){//年度
				typeYearEntity = typeYearList.get((int)id);
				typeYearTxt.setText(typeYearEntity.getName());
			}else{//申报项目
				typeProjectEntity = typeProjectList.get((int)id);
				typeProjectTxt.setText(typeProjectEntity.getName());
			}
			// Closing the panel first and then reloading without the wait dialog means getData
			// reads the new selection.
			choiseTypeLayout.setVisibility(View.GONE);
			getData(false);
			break;
		}
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.subsidy_award_dock_list_layout_screen_project_layout://申报项目
			hideKeyboard(activity);
			// typeProjectList is still null if the project request has not succeeded yet. In that
			// case only a toast appears.
			if(typeProjectList == null || typeProjectList.size() < 1){//列表为空
				showToast("暂无补贴项目", activity);
			}else{
				// A tap while the panel is open closes it, so the button acts as a toggle.
				if(choiseTypeLayout.getVisibility() == View.VISIBLE){
					choiseTypeLayout.setVisibility(View.GONE);
				}else{
					choiseType = "2";
					typeTitle.setText("请选择补贴项目");
					typeAdapter.setList(typeProjectList);
					// If nothing has been picked yet, "" is passed. That is the same id as the
					// prepended all-projects entry.
					typeAdapter.setChoiseId(typeProjectEntity == null ? "" : typeProjectEntity.getId());
					typeAdapter.notifyDataSetChanged();
					choiseTypeLayout.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.subsidy_award_dock_list_layout_screen_year_layout://申请年度
			hideKeyboard(activity);
			// choiseType switches to years even when the panel is then closed or the list is
			// empty.
			choiseType = "1"; 
			if(typeYearList == null || typeYearList.size() < 1){//列表为空
				showToast("暂无申报年度", activity);
			}else{
				if(choiseTypeLayout.getVisibility() == View.VISIBLE){
					choiseTypeLayout.setVisibility(View.GONE);
				}else{
					typeTitle.setText("请选择申报年度");
					typeAdapter.setList(typeYearList);
					typeAdapter.setChoiseId(typeYearEntity == null ? "2019" : typeYearEntity.getId());
					typeAdapter.notifyDataSetChanged();
					choiseTypeLayout.setVisibility(View.VISIBLE);
				}
			}
			break;
			
		// Tapping the panel's backdrop dismisses it without changing any selection.
		case R.id.subsidy_award_dock_list_layout_choise_type_layout://类型列表
			choiseTypeLayout.setVisibility(View.GONE);
			break;	
		
		case R.id.subsidy_award_dock_list_layout_choise_type_cancel://类型列表
			choiseTypeLayout.setVisibility(View.GONE);
			break;
		}
		
	}

	
	
	private void getData(boolean show){
		
		Map<String, Object> map = new HashMap<>();
		map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token", getUser(activity).getUser_token());
		// When a selection is missing, an empty string is sent in place of its id.
		map.put("year", typeYearEntity == null ? "" : typeYearEntity.getId());  //年度
		map.put("id", typeProjectEntity == null ? "" : typeProjectEntity.getId());  //补贴项目id
		
		// The show flag is true only for the first load. Reloads after a filter change run without
		// the dialog.
		GetListDataTask task = new GetListDataTask(activity, getResources().getString(R.string.please_wait_a_latter), true, show);
		task.getJsonObjectRequest("https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/Subsidy/address_lists", map, Request.Method.GET);
	}
	

	/**
	 * Loads the statistics rows. Parsing happens in parJson, and the result then reaches onSuccess
	 * or onFailed.
	 */
	private class GetListDataTask extends VolleyTask<List<SubsidyAwardStatisticsEntity>>{

		public GetListDataTask(Activity activity, String message, boolean cancelable, boolean show) {
			super(activity, message, cancelable, show);
		}
		
		@Override
		public List<SubsidyAwardStatisticsEntity> parJson(JSONObject response) {
			try {
				String strJson = response.getString("data");
				List<SubsidyAwardStatisticsEntity> result = JSON.parseArray(strJson, SubsidyAwardStatisticsEntity.class);
				
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
				return null;
			}
		}

		@Override
		public void onSuccess(List<SubsidyAwardStatisticsEntity> result) {
			// The list is made visible before the error check, so a parse error leaves the
			// previous rows showing.
			noData.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);

			if(volleyError != null){
				return;
			}
			
			// A null result keeps the previous rows rather than clearing them.
			if(result != null){
				list = result;
				adapter.setList(list);
			}
		}


		@Override
		public void onFailed(VolleyError e) {
			// The no-data view appears only if nothing has been loaded before. Otherwise the
			// earlier rows stay on screen.
			if(list == null || list.size() < 1){
				noData.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}
		
		
	}
	
	
	/**
	 * 项目列表
	 */
	private void getTypeData(){
		
		Map<String, Object> map = new HashMap<>();
		map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token", getUser(activity).getUser_token());
		// Query parameter "type" is fixed at "1" for this project list.
		map.put("type", "1");
		
		GetTypeListTask task = new GetTypeListTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
		task.getJsonObjectRequest("https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/Subsidy/project_lists", map, Request.Method.GET);
	}
	

	/**
	 * Loads the project choices for the project filter.
	 */
	private class GetTypeListTask extends VolleyTask<List<TypeEntity>>{

		public GetTypeListTask(Activity activity, String message, boolean cancelable, boolean show) {
			super(activity, message, cancelable, show);
		}
		
		@Override
		public List<TypeEntity> parJson(JSONObject response) {
			try {
				String strJson = response.getString("data");
				List<TypeEntity> result = JSON.parseArray(strJson, TypeEntity.class);
				
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
				return null;
			}
		}

		@Override
		public void onSuccess(List<TypeEntity> result) {

			if(volleyError != null){
				return;
			}
			
			if(result != null){
				
				// The server list is kept, with an all-projects entry inserted at index 0. That
				// entry has an empty id, so choosing it sends "id" as "" and drops the project
				// filter.
				typeProjectList = result;
				
				TypeEntity entity = new TypeEntity();
				entity.setId("");  
				entity.setName("全部补贴项目");
				typeProjectList.add(0, entity);
			}
			
		}


		@Override
		public void onFailed(VolleyError e) {
			
		}
		
	}
	
}
