/*
 * Shows a list of subsidy statistics for the current user, filtered by a declaration year and a
 * subsidy project. Both filters are picked from one shared pop-up. After the activity is created,
 * views are bound, a local year list is built and listeners are attached. Two GET requests then
 * start: one loads the project options and one loads the list for the default year. The picker's
 * mode in choiseType decides whether a tapped row replaces typeYearEntity or typeProjectEntity,
 * and each choice reloads the list with both filters. Tapping a list row opens a declaration list
 * screen for that row's id.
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
import com.draroren.jdpersonnel.ui.view.adapter.SubsidyAwardApplicationAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class SubsidyAwardApplicationListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private LinearLayout noData;//空记录布局
	private ListView listView;
	private SubsidyAwardApplicationAdapter adapter;
	/**
	 * Rows from the last successful list request; null until then, and onFailed checks it to
	 * decide whether to show the empty layout.
	 */
	private List<SubsidyAwardStatisticsEntity> list;
	
	private LinearLayout screenProjectLayout;
	private TextView typeProjectTxt;
	private LinearLayout screenYearLayout;
	private TextView typeYearTxt;
	private LinearLayout choiseTypeLayout;
	private TextView typeTitle;
	private TextView typeCancel;
	private ListView typeListview;
	private ChoiseTypeAdapter typeAdapter;
	private List<TypeEntity> typeProjectList;//项目列表
	/**
	 * Chosen project; null until the user picks one, and getData sends a null choice as an empty
	 * id.
	 */
	private TypeEntity typeProjectEntity;
	private List<TypeEntity> typeYearList;//年度列表
	/**
	 * Chosen year; initYearList sets it to the current year before the first request is made.
	 */
	private TypeEntity typeYearEntity;
	
	/**
	 * Read by onItemClick to decide which filter a tapped picker row updates, so it must match the
	 * list currently loaded in typeAdapter.
	 */
	private String choiseType = "1";//1-选择年度，2-选择项目
	
	public SubsidyAwardApplicationListFragment() {
	}

	/**
	 * Stores the host activity that the adapters, toasts and requests below use as their context;
	 * the no-argument constructor leaves it unset.
	 */
	public SubsidyAwardApplicationListFragment(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with a null root, so the layout's root layout_* attributes are not applied
		// against a parent here.
		View view = inflater.inflate(R.layout.subsidy_award_application_list_layout, null);
		
		return view;
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// initView must run first: initYearList writes to typeYearTxt, and setListener registers
		// on the views initView binds.
		initView();
		initYearList();
		setListener();
		
		// The two requests are independent, so the first list load uses the current year and no
		// project, whether or not the project options have arrived.
		getTypeData();
		getData(true);
	}

	private void initView() {
		View view = getView();

		noData = (LinearLayout) view.findViewById(R.id.subsidy_award_application_list_layout_nodata);
		listView = (ListView) view.findViewById(R.id.subsidy_award_application_list_layout_list);
		adapter = new SubsidyAwardApplicationAdapter(activity);
		listView.setAdapter(adapter);
		
		screenProjectLayout = (LinearLayout) view.findViewById(R.id.subsidy_award_application_list_layout_screen_project_layout);
		typeProjectTxt = (TextView) view.findViewById(R.id.subsidy_award_application_list_layout_screen_layout_project_txt);
		screenYearLayout = (LinearLayout) view.findViewById(R.id.subsidy_award_application_list_layout_screen_year_layout);
		typeYearTxt = (TextView) view.findViewById(R.id.subsidy_award_application_list_layout_screen_layout_year_txt);

		choiseTypeLayout = (LinearLayout) view.findViewById(R.id.subsidy_award_application_list_layout_choise_type_layout);
		typeTitle = (TextView) view.findViewById(R.id.subsidy_award_application_list_layout_choise_type_title);
		typeCancel = (TextView) view.findViewById(R.id.subsidy_award_application_list_layout_choise_type_cancel);
		typeListview = (ListView) view.findViewById(R.id.subsidy_award_application_list_layout_choise_type_listview);
		typeAdapter = new ChoiseTypeAdapter(activity);
		typeListview.setAdapter(typeAdapter);
	}
	
	private void initYearList() {
		typeYearList = new ArrayList<TypeEntity>();
		
		int currYear = getCurrYear();
		// Builds years in descending order: for current year Y the rows run Y+5, Y+4, … Y-29,
		// which is 35 entries, each with id and name set to the year's digits.
		for(int i = (currYear + 5); i > (currYear - 30); i--) {
			TypeEntity parileTypeEntity = new TypeEntity();
			parileTypeEntity.setId("" + i);
			parileTypeEntity.setName("" + i);
			typeYearList.add(parileTypeEntity);
		}
		
		// The default selection is a new entity, not one of the list rows; the picker matches it
		// to a row only through its id in setChoiseId.
		typeYearEntity = new TypeEntity();
		typeYearEntity.setId("" + currYear);
		typeYearEntity.setName("" + currYear);
		
		typeYearTxt.setText("" + currYear);
	}
	
	private void setListener() {
		// One item-click handler serves both list views; onItemClick tells them apart by the
		// parent's id.
		listView.setOnItemClickListener(this);
		typeListview.setOnItemClickListener(this);
		
		screenProjectLayout.setOnClickListener(this);
		screenYearLayout.setOnClickListener(this);
		choiseTypeLayout.setOnClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
			case R.id.subsidy_award_application_list_layout_list://列表
				Intent intent = new Intent(activity, SubsidyAwardStatisticsDeclareListActivity.class);
				// Looks the row up by the adapter's row id cast to int, not by position, and
				// passes its id under the key address with type fixed at 2.
				intent.putExtra("address", list.get((int)id).getId());
				intent.putExtra("type", "2");
				startActivity(intent);
				break;
			case R.id.subsidy_award_application_list_layout_choise_type_listview://选择框
				// The shared picker list holds either years or projects, so the tapped index is
				// applied to whichever list choiseType says is shown.
				if("1".equals(choiseType)) {//选择申报年度
					typeYearEntity = typeYearList.get((int)id);
					typeYearTxt.setText(typeYearEntity.getName());
				} else {//选择补贴项目
					typeProjectEntity = typeProjectList.get((int)id);
					typeProjectTxt.setText(typeProjectEntity.getName());
				}
				// Closes the picker before reloading; getData(false) passes false as the task's
				// isShowErrorToast argument for this filter reload.
				choiseTypeLayout.setVisibility(View.GONE);//关闭弹出框
				
				getData(false);
				break;
			default:
				break;
		}
	}
	

	@Override
	public void onClick(View v) {
		// BaseFragment's click handling runs first; the switch below handles only this screen's
		// own views.
		super.onClick(v);
		
		switch (v.getId()) {
			case R.id.subsidy_award_application_list_layout_choise_type_cancel://取消
				choiseTypeLayout.setVisibility(View.GONE);
				break;
			case R.id.subsidy_award_application_list_layout_choise_type_layout://空白区域关闭
				choiseTypeLayout.setVisibility(View.GONE);
				break;
			case R.id.subsidy_award_application_list_layout_screen_project_layout://选择补贴项目
				
				hideKeyboard(activity);
				
				// typeProjectList is only filled by GetTypeListTask, so until that request
				// succeeds this branch shows a toast and the picker stays closed.
				if(typeProjectList == null || typeProjectList.size() < 1) {
					showToast("暂无补贴项目", activity);
					return;
				}
				
				// Tapping a filter bar while the picker is open only closes it, so opening the
				// other filter takes a second tap.
				if(choiseTypeLayout.getVisibility() == View.VISIBLE) {//关闭弹出框
					choiseTypeLayout.setVisibility(View.GONE);
					return;
				}
				
				// Set only when the picker opens, so it always matches the list shown.
				choiseType = "2";
				typeTitle.setText("请选择补贴项目");
				typeAdapter.setList(typeProjectList);
				// With no project chosen, the empty id matches the all-projects row that
				// GetTypeListTask puts first.
				typeAdapter.setChoiseId(typeProjectEntity == null ? "" : typeProjectEntity.getId());
				typeAdapter.notifyDataSetChanged();
				choiseTypeLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.subsidy_award_application_list_layout_screen_year_layout://申报年度
				hideKeyboard(activity);
				
				choiseType = "1";
				
				if(typeYearList == null || typeYearList.size() < 1) {
					showToast("暂无申报年度", activity);
					return;
				}
				
				if(choiseTypeLayout.getVisibility() == View.VISIBLE) {//关闭弹出框
					choiseTypeLayout.setVisibility(View.GONE);
					return;
				}
				
				typeTitle.setText("请选择申报年度");
				typeAdapter.setList(typeYearList);
				// The 2019 literal is used only when typeYearEntity is null; initYearList normally
				// sets it first.
				typeAdapter.setChoiseId(typeYearEntity == null ? "2019" : typeYearEntity.getId());
				typeAdapter.notifyDataSetChanged();
				choiseTypeLayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Sends the current filters; an unset year or project goes out as an empty string, and
	 * choosing the all-projects row also sends an empty id. isShow is passed through as the task's
	 * isShowErrorToast argument.
	 */
	private void getData(boolean isShow) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token", getUser(activity).getUser_token());
		map.put("year", typeYearEntity == null ? "" : typeYearEntity.getId());
		map.put("id", typeProjectEntity == null ? "" : typeProjectEntity.getId());
		
		GetListDataTask task = new GetListDataTask(activity, getResources()
				.getString(R.string.please_wait_a_latter), true, isShow);
		String path = "https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/Subsidy/address_info";
		task.getJsonObjectRequest(path, map, Request.Method.GET);
	}
	
	/**
	 * parJson turns the response into rows, and the inherited volleyError field carries a parse
	 * failure from parJson over to onSuccess.
	 */
	private class GetListDataTask extends VolleyTask<List<SubsidyAwardStatisticsEntity>> {

		public GetListDataTask(Activity activity, String message,
                               boolean isShowProgress, boolean isShowErrorToast) {
			super(activity, message, isShowProgress, isShowErrorToast);
		}

		@Override
		public List<SubsidyAwardStatisticsEntity> parJson(JSONObject response) {
			try {
				// Takes the data member as a string and lets fastjson map the array into entities;
				// a missing key or bad JSON lands in the catch and falls through to the error
				// below.
				String strJson = response.getString("data");
				List<SubsidyAwardStatisticsEntity> result = JSON.parseArray(strJson, SubsidyAwardStatisticsEntity.class);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.volleyError = new VolleyError("JSON解析错误");
			return null;
		}

		@Override
		public void onSuccess(List<SubsidyAwardStatisticsEntity> result) {
			// The list is made visible before the error check, so after a parse failure the empty
			// layout is hidden and the previous rows stay on screen.
			noData.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			
			if (this.volleyError != null) {
				return;
			}
			
			// A null result leaves both list and adapter unchanged.
			if (result != null) {
				list = result;
				adapter.setList(list);
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			// The empty layout appears only when nothing has loaded yet; after an earlier success
			// the old rows stay visible.
			if(list == null || list.size() < 1) {
				noData.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Loads the project options for the picker; this task passes true both for the progress flag
	 * and for the error-toast flag.
	 */
	private void getTypeData() {
		Map<String, Object> mapParams = new HashMap<String, Object>();
		mapParams.put("user_id", getUser(activity).getUser_id());
		mapParams.put("user_token", getUser(activity).getUser_token());
		mapParams.put("type", "2");

		GetTypeListTask task = new GetTypeListTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
		String path = "https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/Subsidy/project_lists";
		task.getJsonObjectRequest(path, mapParams, Request.Method.GET);
	}
	
	/**
	 * Fills typeProjectList from the project response; parse errors travel through volleyError
	 * just as in GetListDataTask.
	 */
	private class GetTypeListTask extends VolleyTask<List<TypeEntity>> {

		public GetTypeListTask(Activity activity, String message,
				boolean isShowProgress, boolean isShowErrorToast) {
			super(activity, message, isShowProgress, isShowErrorToast);
		}

		@Override
		public List<TypeEntity> parJson(JSONObject response) {
			try {
				String strJson = response.getString("data");
				List<TypeEntity> result = JSON.parseArray(strJson, TypeEntity.class);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.volleyError = new VolleyError("JSON解析错误");
			return null;
		}

		@Override
		public void onSuccess(List<TypeEntity> result) {
			if (this.volleyError != null) {
				return;
			}

			if (result != null) {
				typeProjectList = result;
				
				// Puts an all-projects row with an empty id at index 0, so choosing it makes
				// getData send id as an empty string, the same as making no choice.
				TypeEntity itemEntity = new TypeEntity();
				itemEntity.setId("");
				itemEntity.setName("全部补贴项目");
				typeProjectList.add(0, itemEntity);
			}
		}

		/**
		 * A failure leaves typeProjectList as it was, so with nothing loaded the project filter
		 * keeps showing its toast.
		 */
		@Override
		public void onFailed(VolleyError error) {
		}
	}

}
