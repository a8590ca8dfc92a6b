/*
 * Shows the paged list of results recorded for one visit, whose id comes from the visit_id intent
 * extra. onActivityCreated reads the extras, sets up the title bar, the list and a refresh
 * broadcast receiver, then calls getData for page 1. getData sends a GET request with the user's
 * id, token, page and visit id. GetListDataTask parses the data array, and onSuccess either
 * replaces or extends the shared list field depending on page. Pull-to-refresh, the refreshData
 * broadcast and load-more all reuse getData after adjusting page, and onDestroy unregisters the
 * receiver registered at start.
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

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.VisitsResultEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.TalentVisitsResultAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;
import com.draroren.jdpersonnel.utils.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 对接结果列表
 * 
 *
 */
@SuppressLint("ValidFragment")
public class TalentVisitsResultListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private LinearLayout noData;
	private XListView listView;
	private TalentVisitsResultAdapter adapter;
	/**
	 * 1-based page number sent with each request; onRefresh and the refresh broadcast reset it to
	 * 1, and onLoadMore increments it before fetching.
	 */
	private int page = 1;// 页数
	/**
	 * Rows accumulated across pages; null until the first non-null result arrives, and reset to
	 * null whenever a page 1 response reaches onSuccess.
	 */
	private List<VisitsResultEntity> list;

	private String visitId;// 探访id
	/**
	 * Only the exact string "1" shows the add button; null or any other value hides it.
	 */
	private String start;// =1表示进入有添加权限

	@SuppressLint("ValidFragment")
	public TalentVisitsResultListFragment(Activity activity) {
		this.activity = activity;
	}

	public TalentVisitsResultListFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(
				R.layout.talent_visits_result_list_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both extras are read from the hosting activity's intent, so activity must already be set
		// when this runs.
		visitId = activity.getIntent().getStringExtra("visit_id");
		start = activity.getIntent().getStringExtra("start");
		
		setTitle("对接结果");
		setLeftBtnVisible();
		if ("1".equals(start)) {
			setRightTxt("添加");
			setRightTxtVisible();	
		} else {
			setRightTxtInVisible();
		}
		
		initView();
		setListener();
		initIntentFilter();
		// Only this first load passes true for show; every later reload passes false.
		getData(true);
	}

	private void initView() {
		View view = getView();
		noData = (LinearLayout) view
				.findViewById(R.id.talent_visits_result_list_layout_nodata);
		listView = (XListView) view
				.findViewById(R.id.talent_visits_result_list_layout_list);
		adapter = new TalentVisitsResultAdapter(activity);
		listView.setAdapter(adapter);
	}
	
	@Override
	public void rightTxtOnclick() {
		super.rightTxtOnclick();
		// The add screen is given the same visit id this list was opened with.
		Intent intent = new Intent(activity, AddVisitsResultActivity.class);
		intent.putExtra("visit_id", visitId);
		startActivity(intent);
	}

	private void setListener() {
		// Load-more starts off and is turned on only once a page arrives with 10 or more rows.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.getId() == R.id.talent_visits_result_list_layout_list) {
			VisitsResultEntity entity = list.get((int) id);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		}
	}

	// 获取列表
	private void getData(boolean show) {
		Map<String, Object> list1 = new HashMap<String, Object>();
		list1.put("user_id", getUser(activity).getUser_id());
		list1.put("user_token", getUser(activity).getUser_token());
		list1.put("page", page + "");
		list1.put("visit_id", visitId);
		GetListDataTask task = new GetListDataTask(activity, getResources()
				.getString(R.string.please_wait_a_latter), true, show);
		// 创建Request
		task.getJsonObjectRequest("https://api.example/php/public/index.php?s=/Jmobile/Visit/visit_result",
				list1, Request.Method.GET);
	}

	private class GetListDataTask extends
			VolleyTask<List<VisitsResultEntity>> {

		public GetListDataTask(Activity activity, String message,
				boolean cancelable, boolean show) {
			super(activity, message, cancelable, show);
		}

		@Override
		public List<VisitsResultEntity> parJson(JSONObject response) {
			try {
				// Any failure here, such as a missing data key or a malformed array, is caught and
				// stored in the inherited volleyError, so onSuccess returns before adding rows.
				String strJson = response.getString("data");
				List<VisitsResultEntity> result = JSON.parseArray(strJson,
						VisitsResultEntity.class);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
				return null;
			}
		}

		@Override
		public void onSuccess(List<VisitsResultEntity> result) {
			noData.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// Re-enables pull-to-refresh, which onFailed turns off when it shows the empty page.
			listView.setPullRefreshEnable(true);
			completeLoad();
			// On page 1 the adapter and list are cleared before the error check, so a refresh
			// whose response fails to parse ends with an empty list.
			if (page == 1) {
				adapter.clear();
				list = null;
			}
			if (volleyError != null)
				return;
			if (result != null) {
				// Fewer than 10 rows is taken as the last page. Example: page 1 returns 10 rows,
				// so load-more is enabled; page 2 returns 4, the list grows to 14 and load-more is
				// disabled.
				if (result.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				// The first result list itself becomes list, and later pages are appended to it
				// before the adapter receives the whole list.
				if (list == null) {
					list = result;
				} else {
					list.addAll(result);
				}
				adapter.setList(list);
			} else {
				// A null result with no error ends paging.
				listView.setPullLoadEnable(false);
			}
		}

		@Override
		public void onFailed(VolleyError volleyError) {

			listView.setPullLoadEnable(false);
			// The empty page replaces the list when nothing has loaded yet or page 1 failed; a
			// failed later page keeps the rows already shown.
			if (list == null || list.size() < 1 || page == 1) {
				listView.setPullRefreshEnable(false);
				// 显示空白页
				noData.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}
	}

	/*********************** 刷新和加载更多 *****************************/
	@Override
	public void onRefresh() {
		page = 1;
		getData(false);
	}

	@Override
	public void onLoadMore() {
		page++;
		getData(false);
	}

	private void completeLoad() {
		listView.stopLoadMore();
		listView.stopRefresh();
	}
	
	private void initIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		// A broadcast with this action delivered to the activity reloads page 1 without the show
		// flag.
		intentFilter.addAction("action.refreshData");
		activity.registerReceiver(mRefreshBroadcastReceiver, intentFilter);
	}

	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("action.refreshData".equals(action)) {
				Log.i("heheeeee    refreshData");
				page = 1;
				getData(false);
			}
		}
	};
	
	@Override
	public void onDestroy() {
		// Uses the same activity as initIntentFilter; the receiver must have been registered there
		// first, or unregisterReceiver throws.
		activity.unregisterReceiver(mRefreshBroadcastReceiver);
		super.onDestroy();
	}
	
}
