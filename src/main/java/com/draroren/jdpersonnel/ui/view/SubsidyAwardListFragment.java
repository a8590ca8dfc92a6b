/*
 * Shows the paged list of subsidy projects, with pull-to-refresh and pull-to-load-more. page
 * selects which server page getData asks for. Refresh and the "action.refreshList" broadcast reset
 * page to 1, and load-more increments it. Each response replaces the rows when page is 1 and
 * appends them otherwise. A response shorter than ten rows turns load-more off. Tapping a row
 * opens a web view with that project's id.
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
import com.draroren.jdpersonnel.core.entity.SubsidyAwardEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.SubsidyAwardAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;
import com.draroren.jdpersonnel.utils.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 补贴奖励
 * 申报项目列表
 */
@SuppressLint("ValidFragment")
public class SubsidyAwardListFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener{
	
	private LinearLayout noData;
	private XListView listView;
	private SubsidyAwardAdapter adapter;
	private List<SubsidyAwardEntity> list;
	
	/**
	 * Server page number, starting at 1. onSuccess and onFailed read it to decide between
	 * replacing and appending.
	 */
	private int page = 1;

	public SubsidyAwardListFragment() {}
	public SubsidyAwardListFragment(Activity activity) {
		this.activity = activity;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.subsidy_award_list_layout, null);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("补贴奖励");
		setLeftBtnVisible();
		
		initView();
		
		setListener();
		
		// The receiver is registered here and unregistered in onDestroy, so the two calls must
		// stay paired.
		initIntentFilter();
		
		getData(true);
	}
	
	
	private void initView(){
		View view = getView();
		noData = view.findViewById(R.id.subsidy_award_list_layout_nodata);
		listView = view.findViewById(R.id.subsidy_award_list_layout_list);
		adapter = new SubsidyAwardAdapter(activity);
		listView.setAdapter(adapter);
	}
	
	private void setListener(){
		// Load-more stays off until a page arrives with at least ten rows.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		// The row id is used directly as the index into list.
		intent.putExtra("id", list.get((int)id).getId());
		intent.putExtra("title", "补贴奖励");
		intent.putExtra("url", "http://intro.example/SubsidyIntro");
		startActivity(intent);
	}
	

	
	private void getData(boolean show){
		
		Map<String, Object> map = new HashMap<>();
		map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token", getUser(activity).getUser_token());
		map.put("page", page+"");
		
		GetListDataTask task = new GetListDataTask(activity, getResources().getString(R.string.please_wait_a_latter), true, show);
		task.getJsonObjectRequest("https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/Subsidy/project", map, Request.Method.GET);
	}
	

	private class GetListDataTask extends VolleyTask<List<SubsidyAwardEntity>>{

		public GetListDataTask(Activity activity, String message, boolean cancelable, boolean show) {
			super(activity, message, cancelable, show);
		}
		
		@Override
		public List<SubsidyAwardEntity> parJson(JSONObject response) {
			try {
				String strJson = response.getString("data");
				List<SubsidyAwardEntity> result = JSON.parseArray(strJson, SubsidyAwardEntity.class);
				
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
				return null;
			}
		}

		@Override
		public void onSuccess(List<SubsidyAwardEntity> result) {
			noData.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView.setPullRefreshEnable(true);

			completeLoad();
			
			// On page 1 the rows are cleared before the error check, so a parse error during a
			// refresh leaves the list empty.
			if(page == 1){
				adapter.clear();
				list = null;
			}
			
			if(volleyError != null){
				return;
			}
			
			if(result != null){
				// A page of fewer than ten rows is treated as the last one. For example, ten rows
				// keep load-more on, while seven turn it off.
				if(result.size() < 10){
					listView.setPullLoadEnable(false);
				}else{
					listView.setPullLoadEnable(true);
				}
				
				// The first page keeps the parsed list itself, and later pages append to it.
				if(list == null){
					list = result;
				}else{
					list.addAll(result);
				}
				
				adapter.setList(list);
			}else{
				listView.setPullLoadEnable(false);
			}
		}


		@Override
		public void onFailed(VolleyError e) {
			listView.setPullLoadEnable(false);
			
			// A failure on page 1 shows the no-data view even if rows had been loaded. A failure
			// on a later page keeps the existing rows.
			if(list == null || list.size() < 1 || page == 1){
				listView.setPullRefreshEnable(false);
				noData.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}
		
		
	}
	


	@Override
	public void onRefresh() {
		// A refresh restarts at page 1, so onSuccess replaces rows instead of appending.
		page = 1;
		getData(false);
	}


	@Override
	public void onLoadMore() {
		page ++;
		getData(false);
	}
	
	/**
	 * Both indicators are stopped, because either a refresh or a load-more may have started the
	 * request.
	 */
	private void completeLoad(){
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	/**
	 * 注册广播通知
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
			// Another screen can send this broadcast to force a reload from page 1 without the
			// wait dialog.
			if ("action.refreshList".equals(action)) {
				Log.i("heheeeee    refreshList");
				page = 1;
				getData(false);
			}
		}
	};
	
	@Override
	public void onDestroy() {
		// Unregistering here matches the registration made in initIntentFilter.
		activity.unregisterReceiver(mRefreshBroadcastReceiver);
		
		super.onDestroy();
	}
}
