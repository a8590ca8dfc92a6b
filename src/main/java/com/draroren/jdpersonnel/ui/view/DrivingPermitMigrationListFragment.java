/*
 * Shows a paged list of driving permit migration entries fetched with a GET request, filtered by
 * year and address values from the host activity's intent. Refresh and load-more adjust the page
 * and call getData, whose GetListDataTask parses the reply and merges it into the list field that
 * item clicks read. A broadcast receiver is registered on the activity in onActivityCreated and
 * unregistered in onDestroy. When it gets the refresh action, it reloads page 1 and then sends a
 * web data refresh broadcast.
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
import com.draroren.jdpersonnel.core.entity.DrivingPermitMigrationEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.DrivingPermitMigrationAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;
import com.draroren.jdpersonnel.utils.Log;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class DrivingPermitMigrationListFragment extends BaseFragment implements AdapterView.OnItemClickListener,XListView.IXListViewListener {
	private XListView mListView;
	private LinearLayout noData;
	private DrivingPermitMigrationAdapter adapter;
	/**
	 * Page number sent with each request; page 1 makes onSuccess clear the adapter before adding
	 * rows.
	 */
	private int page=1;
	/**
	 * Entries gathered across pages; null until the first successful load and reset whenever page
	 * 1 loads.
	 */
	private List<DrivingPermitMigrationEntity> list;
	/**
	 * Filter values from the intent; the year goes out under the time key and the address id under
	 * the address key.
	 */
	private String year,addressId;
	public DrivingPermitMigrationListFragment(){};
	public DrivingPermitMigrationListFragment(Activity activity) {
		this.activity=activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {	
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.driving_permit_migration_list_layout, null);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		addressId = activity.getIntent().getStringExtra("address_id");
		year = activity.getIntent().getStringExtra("year");
		setTitle("驾驶证迁入");
		setLeftBtnVisible();
		initView();
		setListener();
		initIntentFilter();
		getData(true);
	}
	
	/**
	 * 初始化界面控件
	 */
	private void initView() {
		View view=getView();
		noData=(LinearLayout)view.findViewById(R.id.driving_permit_migration_list_layout_nodata);
		mListView=(XListView)view.findViewById(R.id.driving_permit_migration_list_layout_list);

		adapter=new DrivingPermitMigrationAdapter(activity);
		mListView.setAdapter(adapter);
	}
	/**
	 * 设置监听器
	 */
	private void setListener() {
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id is used as the index into list, so it must equal the entry's position there.
		DrivingPermitMigrationEntity bean=list.get((int) id);
		Intent intent=new Intent(activity,WebViewActivity.class);
		intent.putExtra("id", bean.getDriving_id());
		intent.putExtra("title", "申报详情");
		intent.putExtra("url", "http://web.example/DriverDetail");
		startActivity(intent);
	}
	/**
	 * 获取列表数据
	 */
	private void getData(boolean canClose) {
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token", getUser(activity).getUser_token());
		map.put("page", ""+page);
		// Null or empty filters become empty strings, so both keys are always sent.
		map.put("time", StringUtils.isEmpty(year)?"":year);
		map.put("address", StringUtils.isEmpty(addressId)?"":addressId);
		// The last flag is true only for the first load; refresh, load-more and the broadcast
		// reload pass false.
		GetListDataTask task=new GetListDataTask(activity, getResources().getString(R.string.please_wait_a_latter), true, canClose);
		task.getJsonObjectRequest("https://api.example/app/php/public/index.php?s=/Jmobile/Drive/lists",map,Request.Method.GET);
	}
	//下拉刷新
	public void onRefresh() {
		page=1;
		getData(false);
	}
	//上拉加载更多
	public void onLoadMore() {
		// The page advances before the request, so the first pull-up after the initial load asks
		// for page 2.
		page++;
		getData(false);
	}
	//异步任务获取列表数据类
	private class GetListDataTask extends VolleyTask<List<DrivingPermitMigrationEntity>>{
		
		public GetListDataTask(Activity activity,String loadingMsg, boolean cancelable, boolean isShow) {
			super(activity,loadingMsg,cancelable, isShow);
		}
		@Override
		public List<DrivingPermitMigrationEntity> parJson(JSONObject obj) {
			try {
					String strJson =obj.getString("data");
					List<DrivingPermitMigrationEntity> list=JSON.parseArray(strJson,DrivingPermitMigrationEntity.class);
					return list;
			} catch (Exception e) {
				e.printStackTrace();
				// Setting volleyError here makes onSuccess stop right after any page 1 clearing.
				volleyError=new VolleyError("JSON解析错误");
				return null;
			}
		}
		@Override
		public void onSuccess(List<DrivingPermitMigrationEntity> t) {
			noData.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);	 
			// Pull-to-refresh is turned on again after every success, undoing the disabling that
			// onFailed does after a first-page failure.
			mListView.setPullRefreshEnable(true);
			completeLoad();
			if(page==1){
				adapter.clear();
				list=null;
			}
			if(volleyError!=null){
				return;
			}
			if(t!=null){
				//如果每次加载数量少于预定值，则不让继续上拉加载更多
				if(t.size()<10){
					mListView.setPullLoadEnable(false);
				}else{
					mListView.setPullLoadEnable(true);
				}
				if(list==null){
					// The first page's parsed list becomes the shared list, and later pages are
					// appended to that same object.
					list=t;
				}else{
					list.addAll(t);
				}
				adapter.setList(list);
			}else{
				//当没有数据时，不让上拉加载更多
				mListView.setPullLoadEnable(false);
			}
		}
		@Override
		public void onFailed(VolleyError e) {
			// Both indicators are stopped here too, so a failed request does not leave a refresh
			// or load-more spinner running.
			completeLoad();
			mListView.setPullLoadEnable(false);
			// The placeholder appears only when nothing is loaded yet or the failure was for page
			// 1; a failed later page keeps the rows already shown.
			if(list==null||list.size()<1||page==1){
				mListView.setPullRefreshEnable(false);
				noData.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}	
		}	
	}
	/**
	 * 刷新加载完毕
	 */
	private void completeLoad(){
		mListView.stopLoadMore();
		mListView.stopRefresh();
	}
	
	/**
	 * 广播接收
	 */
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
            if("action.refreshList".equals(action)){
				Log.i("heheeeee    refreshList");
            	// The reload starts at page 1 so onSuccess replaces the rows instead of appending
            	// them, and the follow-up broadcast is sent right after getData is called, not
            	// from onSuccess.
            	page=1;
        		getData(false);
        		Intent i=new Intent("action.refreshWebData");
        		activity.sendBroadcast(i);
            }		
		}
	};
	/**
	 * 初始化广播接收刷新列表事件
	 */
	private void initIntentFilter(){
		 IntentFilter intentFilter=new IntentFilter();
		 intentFilter.addAction("action.refreshList");
		 // The receiver is registered on the activity, so it has to be unregistered from that same
		 // activity in onDestroy.
		 activity.registerReceiver(mRefreshBroadcastReceiver, intentFilter);
	}
	@Override
	public void onDestroy() {
		// Unregistering a receiver that was never registered throws, so this depends on
		// initIntentFilter having run in onActivityCreated.
		activity.unregisterReceiver(mRefreshBroadcastReceiver);
		super.onDestroy();
	}
}
