/*
 * Shows the signed-in user's demand statistics as a list, for either technical or talent demand
 * depending on the "type" extra of the hosting activity's intent. Once the activity is created it
 * sets the title, binds the list and its click listener, then requests the data with the user's id
 * and token. The parsed rows are stored in list and handed to the adapter. Tapping a row opens
 * EnterpriseDemandListActivity with that row's id and the same type, and a failed request swaps
 * the list for an empty-state layout.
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

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.DemandStatisticsEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.EnterpriseDemandStatisticsAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**人才需求/技术需求*/
@SuppressLint("ValidFragment")
public class EnterpriseDemandStatisticsFragment extends BaseFragment implements AdapterView.OnItemClickListener{

	private LinearLayout noData;
	private ListView listView;
	private EnterpriseDemandStatisticsAdapter adapter;
	/**
	 * Read from the intent extra "type" in onActivityCreated; "1" selects technical demand and any
	 * other value, including a missing extra, selects talent demand. It is passed on unchanged
	 * both as the request parameter and to the detail screen.
	 */
	private String type;//1：技术需求  其他：人才需求
	/**
	 * Null until the first successful response; it holds the same list given to the adapter, so
	 * clicks can look rows up.
	 */
	private List<DemandStatisticsEntity>list;
	
	public EnterpriseDemandStatisticsFragment(){}
	
	/**
	 * Stores the hosting activity, which the other methods use for the intent, the user lookup,
	 * the adapter and the request.
	 */
	@SuppressLint("ValidFragment")
	public EnterpriseDemandStatisticsFragment(Activity activity){
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.enterprise_demand_statistics_layout, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be read before getData, which sends type as a request parameter, and before the
		// title is chosen.
		type = activity.getIntent().getStringExtra("type");
		if("1".equals(type)){
			setTitle("技术需求");
		}else{
			setTitle("人才需求");
		}
		setLeftBtnVisible();
		// initView needs getView(), which exists only after onCreateView, and setListener needs
		// the listView that initView finds, so this order matters.
		initView();
		setListener();
		getData();
	}
	
	private void initView(){
		View view = getView();
		noData = (LinearLayout)view.findViewById(R.id.enterprise_demand_statistics_layout_nodata);
		listView = (ListView)view.findViewById(R.id.enterprise_demand_statistics_layout_list);
		adapter = new EnterpriseDemandStatisticsAdapter(activity);
		listView.setAdapter(adapter);
	}
	
	private void setListener(){
		listView.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Looks the row up by its adapter id rather than its position, so this relies on the
		// adapter reporting each row's index as its id.
		DemandStatisticsEntity entity = list.get((int)id);
		Intent intent = new Intent(activity,EnterpriseDemandListActivity.class);
		intent.putExtra("address_id", entity.getId());
		intent.putExtra("type", type);
		startActivity(intent);
	}
	
	private void getData(){
		String url = "https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/DemandManage/demand_lists";
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token", getUser(activity).getUser_token());
        map.put("type", type);
        // Cancelable request that shows a progress dialog with the please-wait string.
        GetListDataTask task=new GetListDataTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest(url, map, Request.Method.GET);
	}
	
	private class GetListDataTask extends VolleyTask<List<DemandStatisticsEntity>>{

		public GetListDataTask(Activity activity, String message,boolean isCanCancel, boolean isShowProgressDialog) {
			super(activity, message, isCanCancel, isShowProgressDialog);
		}

		@Override
		public List<DemandStatisticsEntity> parJson(JSONObject jsonObject) {
			try {
				List<DemandStatisticsEntity> result = null;
				String strJson = jsonObject.getString("data");
				result = JSON.parseArray(strJson, DemandStatisticsEntity.class);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				// Parse failures are recorded in volleyError rather than thrown, and onSuccess
				// checks it before touching the list.
				this.volleyError = new VolleyError("JSON解析错误");
				return null;
			}
		}

		@Override
		public void onSuccess(List<DemandStatisticsEntity> result) {
			// Any completed response shows the list and hides the empty state; a recorded parse
			// error then leaves the adapter's current contents unchanged.
			noData.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			if (volleyError != null) {
				return;
			}

			if (result != null) {
				list = result;
				adapter.setList(list);
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			// Hides the list and shows the empty-state layout.
			noData.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		
	}
	
}
