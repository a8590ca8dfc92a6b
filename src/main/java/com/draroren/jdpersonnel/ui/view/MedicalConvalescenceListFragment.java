/*
 * Shows one paged list of records fetched from a server, filtered by type, by a chosen year and,
 * for some users, by an initiator option. onActivityCreated binds the views, builds the year and
 * initiator option lists, wires the listeners, starts location, registers a refresh receiver and
 * then loads page 1. Both filters share one picker overlay, and choiseType decides which option
 * list it shows and which selection a tap updates. A pick, a pull-to-refresh or a refresh
 * broadcast resets page to 1 and reloads, while load-more increments page and appends.
 * GetListDataTask parses each response and updates the list, the adapter and the empty-state view,
 * and location fixes are passed to the adapter, which can ask for a new one through getLatLng.
 */
package com.draroren.jdpersonnel.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.baidu.location.BDLocation;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.MedicalConvalescenceEntity;
import com.draroren.jdpersonnel.core.entity.TypeEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.ChoiseTypeAdapter;
import com.draroren.jdpersonnel.ui.view.adapter.MedicalConvalescenceAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;
import com.draroren.jdpersonnel.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体检疗养列表
 */
@SuppressLint("ValidFragment")
public class MedicalConvalescenceListFragment extends BaseFragment
		implements AdapterView.OnItemClickListener, XListView.IXListViewListener,
		MedicalConvalescenceAdapter.GetLatLngListener {

	private XListView listView;
	private MedicalConvalescenceAdapter adapter;
	/**
	 * Records loaded so far across all pages; null until the first successful page, and set back
	 * to null whenever page 1 returns.
	 */
	private List<MedicalConvalescenceEntity> list;
	private LinearLayout noData;
	/**
	 * Next page number to request, starting at 1 and sent to the server as a string.
	 */
	private int page = 1;
	private String type;
	private LinearLayout screenStartLayout;
	private LinearLayout screenYearLayout;
	private TextView screenStartXian;
	private TextView typeCancel;
	private LinearLayout choiseTypeLayout;
	private ListView typeListview;
	private TextView typeTitle;
	private ChoiseTypeAdapter typeAdapter;
	private TextView typeYearTxt;
	/**
	 * Selected year option; null means no year has been picked, so the request sends an empty
	 * time.
	 */
	private TypeEntity typeYearEntity;
	private List<TypeEntity> typeYearList;
	/**
	 * Which filter the shared picker is serving: "1" for year, "2" for initiator.
	 */
	private String choiseType = "1";
	/**
	 * Selected initiator option; null sends an empty start value.
	 */
	private TypeEntity typeStartEntity;
	private List<TypeEntity> typeStartList;
	private TextView typeStartTxt;
	private TextView typeYearName;

	public MedicalConvalescenceListFragment() {
		super();
	}

	public MedicalConvalescenceListFragment(Activity activity) {
		super();
		this.activity = activity;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.medical_convalescence_list_layout, null);
		return view;
	}

	/**
	 * initView must run before setListener, which attaches to the views looked up there. The first
	 * load passes true as its show flag, and later reloads pass false.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initTypeList();
		setListener();
		initBaiDuMap();
		startLocation();
		initIntentFilter();
		getData(true);
	}

	private void initView() {
		View view = getView();
		noData = (LinearLayout) view.findViewById(R.id.medical_convalescence_list_layout_nodata);
		listView = (XListView) view.findViewById(R.id.medical_convalescence_list_layout_list);
		adapter = new MedicalConvalescenceAdapter(activity);
		adapter.setGetLatLngListener(this);
		listView.setAdapter(adapter);
		screenStartLayout = (LinearLayout) view.findViewById(R.id.medical_convalescence_list_layout_screen_all_layout);
		typeStartTxt = (TextView) view.findViewById(R.id.medical_convalescence_list_layout_screen_layout_all_txt);
		screenStartXian = (TextView) view.findViewById(R.id.medical_convalescence_list_layout_screen_all_layout_xian);
		screenYearLayout = (LinearLayout) view.findViewById(R.id.medical_convalescence_list_layout_screen_year_layout);
		typeYearName = (TextView) view.findViewById(R.id.medical_convalescence_list_layout_screen_layout_year_name);
		typeYearTxt = (TextView) view.findViewById(R.id.medical_convalescence_list_layout_screen_layout_year_txt);
		choiseTypeLayout = (LinearLayout) view.findViewById(R.id.medical_convalescence_list_layout_choise_type_layout);
		typeTitle = (TextView) view.findViewById(R.id.medical_convalescence_list_layout_choise_type_title);
		typeCancel = (TextView) view.findViewById(R.id.medical_convalescence_list_layout_choise_type_cancel);
		typeListview = (ListView) view.findViewById(R.id.medical_convalescence_list_layout_choise_type_listview);
		typeAdapter = new ChoiseTypeAdapter(activity);
		typeListview.setAdapter(typeAdapter);
		// The initiator filter and its xian divider appear only on type "1" pages for users at
		// level "1", "2" or "3". Those users see the year text "年度" with the name view hidden, and
		// everyone else sees the name view and "全部".
		if("1".equals(type) && ("1".equals(getUser(activity).getLevel()) || "2".equals(getUser(activity).getLevel()) || "3".equals(getUser(activity).getLevel()))){
			typeYearName.setVisibility(View.GONE);
			typeYearTxt.setText("年度");
			screenStartLayout.setVisibility(View.VISIBLE);
			screenStartXian.setVisibility(View.VISIBLE);
		}else{
			typeYearName.setVisibility(View.VISIBLE);
			typeYearTxt.setText("全部");
			screenStartLayout.setVisibility(View.GONE);
			screenStartXian.setVisibility(View.GONE);
		}
	}
	
	private void initTypeList() {
		//年度
		typeYearList = new ArrayList<TypeEntity>();
		// The loop runs 35 times: i starts at currYear + 5 and stops when it reaches currYear -
		// 30, so currYear - 29 is the oldest entry. Each year's number is used as both its id and
		// its name.
		int currYear = getCurrYear();
		for (int i = currYear + 5; i > currYear - 30; i--) {
			TypeEntity typeEntiy = new TypeEntity();
			typeEntiy.setId(i+"");
			typeEntiy.setName(i+"");
			typeYearList.add(typeEntiy);
		}
		TypeEntity typeEntiy = new TypeEntity();
		typeEntiy.setId("");
		typeEntiy.setName("全部");
		// Inserted at index 0 after the loop, for 36 entries in all; its empty id sends the same
		// empty time as having no selection.
		typeYearList.add(0, typeEntiy);
		//全部发起人
		typeStartList = new ArrayList<TypeEntity>();
		TypeEntity start0 = new TypeEntity();
		start0.setId("");
		start0.setName("全部");
		// Initiator options are an empty id for no filter and id "1"; the chosen id is sent as the
		// start parameter.
		typeStartList.add(start0);
		TypeEntity start1 = new TypeEntity();
		start1.setId("1");
		start1.setName("我发起的");
		typeStartList.add(start1);
	}
	
	private void setListener() {
		// Load-more starts disabled, and onSuccess enables it only when a full page of 10 arrives.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		// Both lists share onItemClick, which tells them apart by the parent's view id.
		typeListview.setOnItemClickListener(this);
		screenYearLayout.setOnClickListener(this);
		choiseTypeLayout.setOnClickListener(this);
		screenStartLayout.setOnClickListener(this);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.medical_convalescence_list_layout_choise_type_listview:
			if("1".equals(choiseType)) {
				// Uses the item id rather than position as the index, so it relies on the
				// adapter's id matching the item's index in the backing list.
				typeYearEntity = typeYearList.get((int) id);
				typeYearTxt.setText(typeYearEntity.getName());
			}else {
				typeStartEntity = typeStartList.get((int) id);
				typeStartTxt.setText(typeStartEntity.getName());
			}
			// Closing the picker and resetting to page 1 makes the new filter replace the list
			// instead of appending to it.
			choiseTypeLayout.setVisibility(View.GONE);
			page = 1;
			getData(false);
			break;
		case R.id.medical_convalescence_list_layout_list:
			// Uses the same id-as-index rule; the record's convalesce id, a title, the
			// chack_get_location flag and a page address are passed to WebViewActivity.
			MedicalConvalescenceEntity entity = list.get((int) id);
			Intent intent = new Intent(activity, WebViewActivity.class);
			intent.putExtra("id", entity.getConvalesce_id());
			intent.putExtra("title", "体检疗养详情");
			intent.putExtra("chack_get_location", "1");
			intent.putExtra("url", "http://web.example/PhysicalDetail");
			startActivity(intent);
			break;
		}
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Both the cancel view id and a tap on the overlay layout itself close the picker.
		case R.id.medical_convalescence_list_layout_choise_type_cancel:
		case R.id.medical_convalescence_list_layout_choise_type_layout:
			choiseTypeLayout.setVisibility(View.GONE);
			break;
		case R.id.medical_convalescence_list_layout_screen_year_layout:
			hideKeyboard(activity);
			choiseType = "1";
			if(typeYearList == null || typeYearList.size() < 1) {
				showToast("暂无年度", activity);
				return;
			}
			// Tapping the same filter again while the picker is open closes it instead of
			// refilling it.
			if(choiseTypeLayout.getVisibility() == View.VISIBLE) {
				choiseTypeLayout.setVisibility(View.GONE);
			}else {
				typeTitle.setText("请选择年度");
				typeAdapter.setList(typeYearList);
				// Marks the current pick in the option list, using an empty id when nothing has
				// been chosen yet.
				typeAdapter.setChoiseId(typeYearEntity == null ? "" : typeYearEntity.getId());
				typeAdapter.notifyDataSetChanged();
				choiseTypeLayout.setVisibility(View.VISIBLE);
			}	
			break;
		case R.id.medical_convalescence_list_layout_screen_all_layout:
			hideKeyboard(activity);
			// Switching choiseType before opening makes the next onItemClick update the initiator
			// selection.
			choiseType = "2";
			if(typeStartList == null || typeStartList.size() < 1) {
				showToast("暂无发起人选项", activity);
				return;
			}
			if(choiseTypeLayout.getVisibility() == View.VISIBLE) {
				choiseTypeLayout.setVisibility(View.GONE);
			}else {
				typeTitle.setText("请选择发起人");
				typeAdapter.setList(typeStartList);
				typeAdapter.setChoiseId(typeStartEntity != null ? typeStartEntity.getId() : "");
				typeAdapter.notifyDataSetChanged();
				choiseTypeLayout.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
	
	/**
	 * Must be called before the view is set up, because initView and every request read the type.
	 */
	public void setType(String type){
		this.type = type;
	}
	
	private void getData(boolean show) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Credentials come from getUser on each request; year and initiator are sent as empty
		// strings when unset, the same as their empty-id options.
		map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token", getUser(activity).getUser_token());
		map.put("type", type);
		map.put("page", page+"");
		map.put("time", typeYearEntity == null ? "" : typeYearEntity.getId());
		map.put("start", typeStartEntity != null ? typeStartEntity.getId() : "");
		// The cancelable argument is always true; show comes from the caller.
		GetListDataTask task = new GetListDataTask(activity, getResources()
				.getString(R.string.please_wait_a_latter), true, show);
		task.getJsonObjectRequest("https://server.example/php/public/index.php?s=/Jmobile/Convalesce/index", map, Request.Method.GET);
	}
	
	private class GetListDataTask extends
			VolleyTask<List<MedicalConvalescenceEntity>> {

		public GetListDataTask(Activity activity, String message,
				boolean cancelable, boolean show) {
			super(activity, message, cancelable, show);
		}

		/**
		 * Parses the response's data field as an array of entities. Any failure, including a
		 * missing field, sets volleyError and returns null, so onSuccess stops after resetting the
		 * view.
		 */
		public List<MedicalConvalescenceEntity> parJson(JSONObject response) {
			try {
				String strJson = response.getString("data");
				List<MedicalConvalescenceEntity> result = null;
				result = JSON.parseArray(strJson,
						MedicalConvalescenceEntity.class);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
			}
			return null;
		}

		public void onSuccess(List<MedicalConvalescenceEntity> result) {
			noData.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView.setPullRefreshEnable(true);
			completeLoad();
			// Page 1 clears the adapter and list before the error check, so a refresh whose parse
			// failed leaves an empty list and no stale rows.
			if (page == 1) {
				adapter.clear();
				list = null;
			}
			if (volleyError != null) {
				return;
			}
			if (result != null) {
				// A short page marks the end: 7 results disable load-more, while exactly 10 keep
				// it enabled for another request.
				if (result.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				// The first page keeps the parsed list itself; later pages are appended to it, and
				// the adapter is given the same accumulated list.
				if (list == null) {
					list = result;
				} else {
					list.addAll(result);
				}
				adapter.setList(list);
			} else {
				// A null result without an error also ends paging.
				listView.setPullLoadEnable(false);
			}
		}

		public void onFailed(VolleyError e) {
			listView.setPullLoadEnable(false);
			// When the first page fails, or nothing is loaded yet, the no-data view replaces the
			// list and pull-to-refresh is turned off; a failure on a later page keeps the rows
			// already shown.
			if (list == null || list.size() < 1 || page == 1) {
				listView.setPullRefreshEnable(false);
				noData.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}
	}

	public void onRefresh() {
		page = 1;
		getData(false);
	}

	public void onLoadMore() {
		// Requests the next page, for example page 1 becomes 2, and onSuccess appends its rows.
		page = page + 1;
		getData(false);
	}

	/**
	 * Stops both spinners, because the same callback ends either kind of load.
	 */
	private void completeLoad() {
		listView.stopLoadMore();
		listView.stopRefresh();
	}
	
	public void showBaiDuLocation(final BDLocation location) {
		super.showBaiDuLocation(location);
		// Null fixes are ignored, and location keeps running.
		if(location == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Location stops after the first usable fix and restarts only when the adapter
				// calls getLatLng.
				stopLocation();
				adapter.setLocation(location);
			}
		});
	}
	
	/**
	 * Registered on the activity during onActivityCreated and unregistered in onDestroy, so these
	 * two calls must stay paired. Each list page registers its own receiver, so one broadcast
	 * reloads every page.
	 */
	private void initIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.refreshList");
		activity.registerReceiver(mRefreshBroadcastReceiver, intentFilter);
	}
	
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Resets to page 1 so the reload replaces the list.
			if ("action.refreshList".equals(action)) {
				Log.i("heheeeee    refreshList");
				page = 1;
				getData(false);
			}
		}
	};
	
	@Override
	public void onDestroy() {
		// Removes the receiver added in initIntentFilter before the base teardown runs.
		activity.unregisterReceiver(mRefreshBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void getLatLng() {
		startLocation();
	}

}
