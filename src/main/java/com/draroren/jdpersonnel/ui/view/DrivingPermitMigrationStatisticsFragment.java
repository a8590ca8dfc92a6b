/*
 * Shows a paged, pull-to-refresh list of driving permit migration statistics for one chosen year,
 * and opens a per-address detail list when a row is tapped. A year picker overlay, filled with
 * years around the current one, swaps the selected year and reloads from page 1. Every load goes
 * through getData, which sends the user credentials, page and year to the server; GetListDataTask
 * parses the "data" array and either replaces or appends to the shown rows depending on the shared
 * page counter. Refresh, load-more, a year pick and an "action.refreshList" broadcast all drive
 * the same getData path.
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
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.DrivingPermitMigrationStatisticsEntity;
import com.draroren.jdpersonnel.core.entity.TypeEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.ChoiseTypeAdapter;
import com.draroren.jdpersonnel.ui.view.adapter.DrivingPermitMigrationStatisticsAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;
import com.draroren.jdpersonnel.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class DrivingPermitMigrationStatisticsFragment extends BaseFragment 
					implements AdapterView.OnItemClickListener, XListView.IXListViewListener{

	private DrivingPermitMigrationStatisticsAdapter adapter;
	private LinearLayout screenYearLayout;
	private TextView typeYearTxt;
	private LinearLayout choiseTypeLayout;
	private TextView typeTitle;
	private TextView typeCancel;
	private ListView typeListview;
	private ChoiseTypeAdapter typeAdapter;
	private LinearLayout noData;
	private XListView listView;
	/**
	 * Rows from all pages loaded so far; set back to null on each page-1 response so the next
	 * result starts a fresh list.
	 */
	private List<DrivingPermitMigrationStatisticsEntity> list;
	
	/**
	 * Picker entries whose id and name are both the year as text.
	 */
	private List<TypeEntity> typeYearList;     //选择年份
	/**
	 * Selected year; its id is sent as the "time" parameter and forwarded to the detail screen.
	 */
	private TypeEntity typeYearEntity;
	
	/**
	 * 1-based page sent to the server; reset to 1 before any full reload and incremented only by
	 * onLoadMore.
	 */
	private int page = 1;
	
	public DrivingPermitMigrationStatisticsFragment() {
		
	}
	
	/**
	 * The stored activity is used for the adapters, the toasts, the tasks and the broadcast
	 * registration, so this constructor must be used before the fragment is attached.
	 */
	public DrivingPermitMigrationStatisticsFragment(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.driving_permit_migration_statistics_layout,  null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("驾驶证迁入统计");
		setLeftBtnVisible();
		// initView must come first because setListener and initYearList both use the views it
		// looks up, and initYearList must run before getData so the first request already carries
		// a year.
		initView();
		setListener();
		initYearList();
		initIntentFilter();
		getData(true);
	}

	private void initView(){
		View view = getView();
		noData = (LinearLayout)view.findViewById(R.id.driving_permit_migration_statistics_layout_nodata);
		listView = (XListView)view.findViewById(R.id.driving_permit_migration_statistics_layout_list);
		adapter = new DrivingPermitMigrationStatisticsAdapter(activity);
		listView.setAdapter(adapter);
		
		screenYearLayout = (LinearLayout)view.findViewById(R.id.driving_permit_migration_statistics_layout_screen_year_layout);
		typeYearTxt = (TextView)view.findViewById(R.id.driving_permit_migration_statistics_layout_screen_layout_year_txt);
		
		choiseTypeLayout = (LinearLayout)view.findViewById(R.id.driving_permit_migration_statistics_layout_choise_type_layout);
		typeTitle = (TextView)view.findViewById(R.id.driving_permit_migration_statistics_layout_choise_type_title);
		typeCancel = (TextView)view.findViewById(R.id.driving_permit_migration_statistics_layout_choise_type_cancel);
		typeListview = (ListView)view.findViewById(R.id.driving_permit_migration_statistics_layout_choise_type_listview);
		typeAdapter = new ChoiseTypeAdapter(activity);
		typeListview.setAdapter(typeAdapter);
	}
	
	/**
	 * Builds 35 entries, newest first: starting five years after the year from getCurrYear and
	 * counting down to 29 years before it, then selects that year as the default.
	 */
	private void initYearList(){
		typeYearList = new ArrayList<>();
		int currYear = this.getCurrYear();
		for(int i = (currYear + 5); i > currYear - 30; i--){
			TypeEntity year = new TypeEntity();
			year.setId("" + i);
			year.setName("" + i);
			typeYearList.add(year);
		}
		// A new entity rather than a list element; matching in the picker is done by id, so equal
		// ids are enough for the current year to show as chosen.
		typeYearEntity = new TypeEntity();
		typeYearEntity.setId("" + currYear);
		typeYearEntity.setName("" + currYear);
		typeYearTxt.setText("" + currYear);
	}
	
	private void setListener(){
		// Load-more stays off until a response delivers a full page.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		// Both lists share this fragment as item listener, and onItemClick tells them apart by
		// parent id.
		typeListview.setOnItemClickListener(this);
		screenYearLayout.setOnClickListener(this);
		choiseTypeLayout.setOnClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()){
		case R.id.driving_permit_migration_statistics_layout_list:
			Intent intent = new Intent(activity, DrivingPermitMigrationListActivity.class);
			// A fixed fallback year is sent if nothing is selected; the address comes from the row
			// at the tapped id.
			intent.putExtra("year", typeYearEntity == null?"2019":typeYearEntity.getId());
			intent.putExtra("address_id", list.get((int) id).getAddress());
			startActivity(intent);
			break;
		case R.id.driving_permit_migration_statistics_layout_choise_type_listview:
			// The id indexes typeYearList directly, which works because the picker adapter was
			// handed this same list in the same order.
			typeYearEntity = typeYearList.get((int)id);
			typeYearTxt.setText(typeYearEntity.getName());
			choiseTypeLayout.setVisibility(View.GONE);
			// A new year means a new result set, so paging restarts before reloading without the
			// progress dialog.
			page = 1;
			getData(false);
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// The base class sees the click first; the cases below only handle this screen's own
		// views.
		super.onClick(v);
		switch (v.getId()){
		case R.id.driving_permit_migration_statistics_layout_screen_year_layout:
			hideKeyboard(activity);
			if(typeYearList == null || typeYearList.size() < 1){
				showToast("暂无申报年度", activity);
				return;
			}
			// The year bar toggles the overlay: a second tap closes it, otherwise the picker is
			// refilled and the current year marked before showing it.
			if (choiseTypeLayout.getVisibility() == View.VISIBLE){
				choiseTypeLayout.setVisibility(View.GONE);
			}else{
				typeTitle.setText("请选择申报年度");
				typeAdapter.setList(typeYearList);
				typeAdapter.setChoiseId(typeYearEntity == null?"2019":typeYearEntity.getId());
				typeAdapter.notifyDataSetChanged();
				choiseTypeLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.driving_permit_migration_statistics_layout_choise_type_cancel:
			choiseTypeLayout.setVisibility(View.GONE);
			break;
		// Tapping the overlay itself, outside the picker, closes it without changing the year.
		case R.id.driving_permit_migration_statistics_layout_choise_type_layout:
			choiseTypeLayout.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * The show flag is only true for the first load; refresh, paging, year change and broadcast
	 * reloads pass false so no progress dialog appears over the list.
	 */
	private void getData(boolean show){
		Map<String, Object> map  = new HashMap<String, Object>();
		map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token", getUser(activity).getUser_token());
		map.put("page", page + "");
		map.put("time", typeYearEntity != null?typeYearEntity.getId():"");
		GetListDataTask task = new GetListDataTask(activity, getResources().getString(R.string.please_wait_a_latter),true, show);
		task.getJsonObjectRequest("https://app.example/php/public/index.php?s=/Jmobile/Drive/all_lists"  ,  map  ,  Request.Method.GET);
	}
	
	 /******************************** 数据请求   ********************************/
	private class GetListDataTask extends VolleyTask<List<DrivingPermitMigrationStatisticsEntity>>{

		public GetListDataTask(Activity activity, String message, boolean cancelable, boolean show) {
			super(activity, message, cancelable, show);
		}

		@Override
		public List<DrivingPermitMigrationStatisticsEntity> parJson(JSONObject response)  {
			try {
				String strJson = response.getString("data");
				List<DrivingPermitMigrationStatisticsEntity> result = JSON.parseArray(strJson, DrivingPermitMigrationStatisticsEntity.class);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
			}
			return null;
		}

		@Override
		public void onSuccess(List<DrivingPermitMigrationStatisticsEntity> result) {
			// Any response, even an unparsable one, restores the list view that onFailed may have
			// hidden and stops the refresh and load-more spinners.
			noData.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView.setPullRefreshEnable(true);
			completeLoad();
			// For page 1 the old rows are dropped before the error check, so a page-1 parse
			// failure leaves an empty list rather than stale rows.
			if(page == 1){
				adapter.clear();
				list = null;
			}
			if(volleyError != null)   return ;
			//显示接口返回的信息
			if(result != null){			
				// A page with fewer than 10 rows is treated as the last: 10 rows keeps load-more
				// on, 7 rows turns it off.
				if(result.size() < 10){
					listView.setPullLoadEnable(false);   //已加载完
				}else{
					listView.setPullLoadEnable(true);   //可以加载
				}
				// The first page's result list becomes the backing list itself, and later pages
				// are appended into it.
				if(list == null){
					list = result;
				}else{
					list.addAll(result);
				}
				adapter.setList(list);
			}else{
				listView.setPullLoadEnable(false);   //已加载完
			}
		}

		@Override
		public void onFailed(VolleyError e) {
			// Paging always stops on failure; the empty placeholder replaces the list when nothing
			// is loaded yet or the failed request was for page 1, and pull-to-refresh is switched
			// off with it.
			completeLoad();
			listView.setPullLoadEnable(false);   //已加载完
			if(list == null || list.size() < 1 || page == 1){
				listView.setPullRefreshEnable(false);
				noData.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads from the first page, which onSuccess uses to clear the old rows.
		page = 1;
		getData(false);
	}

	@Override
	public void onLoadMore() {
		// The page is incremented before the request, so a page-2 response is appended to the
		// page-1 rows.
		page ++ ;
		getData(false);
	}
	
	private void completeLoad(){
		listView.stopLoadMore();
		listView.stopRefresh();
	}
	
	//初始化IntentFilter
	private void initIntentFilter(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.refreshList");
		// Registered on the activity here and unregistered in onDestroy; the two must stay paired
		// or the receiver leaks or unregister throws.
		activity.registerReceiver(mRefreshBroadcastReceiver, intentFilter);
	}
	
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Another screen can ask for a full reload by sending this action; it restarts at page
			// 1 without a progress dialog.
			if("action.refreshList".equals(action)){
				Log.i("heheeeee    refreshList");
				page = 1;
				getData(false);
			}
		}
	};
	
	@Override
	public void onDestroy() {
		activity.unregisterReceiver(mRefreshBroadcastReceiver);
		super.onDestroy();
	}
}
