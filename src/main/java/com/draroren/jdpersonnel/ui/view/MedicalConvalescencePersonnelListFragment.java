/*
 * Shows a pull-to-refresh, paged list of the personnel tied to one convalescence activity, chosen
 * by the convalesce_id and kind extras of the hosting activity's intent. onActivityCreated reads
 * those extras, sets the title, finds the views, wires the listeners and requests page 1. Refresh
 * resets page to 1 and load-more raises it before each new GET request. GetListDataTask parses the
 * reply's data array and either replaces or extends the shared list field, which the adapter then
 * shows; a failure with nothing to show swaps the list for the no-data layout.
 */
package com.draroren.jdpersonnel.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.draroren.jdpersonnel.core.entity.PersonnelEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.MedicalConvalescencePersonnelAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ValidFragment is suppressed because the class keeps a constructor with arguments next to the
 * default one, which Android lint otherwise flags.
 */
@SuppressLint("ValidFragment")
public class MedicalConvalescencePersonnelListFragment extends BaseFragment implements
AdapterView.OnItemClickListener,XListView.IXListViewListener{
	//确定为第几页
	private int page = 1; 
	private LinearLayout noData;
    private XListView listView;
    //定义listview所用的adapter
  	private MedicalConvalescencePersonnelAdapter adapter;
  	//循环所用的list
  	private List<PersonnelEntity> list;
  	private String convalesceId;//活动id
  	private String kind;//类型：1-邀请人员；2-报名人员

	public MedicalConvalescencePersonnelListFragment() {
		super();
	}

	/**
	 * Keeps the hosting activity, which is later used to read the intent extras, reach the
	 * logged-in user and build the adapter.
	 */
	public MedicalConvalescencePersonnelListFragment(Activity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.medical_convalescence_personnel_list_layout, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// kind must be read before initView, which hands it to the adapter; any kind other than
		// "1" or "2", null included, gets the third title.
		convalesceId = activity.getIntent().getStringExtra("convalesce_id");
		kind = activity.getIntent().getStringExtra("kind");
		if("1".equals(kind)){
			setTitle("邀请人员");			
		}else if("2".equals(kind)){
			setTitle("报名人员");			
		}else{
			setTitle("签到人员");						
		}
		
		setLeftBtnVisible();

		// The views must be found before setListener uses listView and before a reply from getData
		// touches it.
		initView();
		
		setListener();
		
		getData(true);
	}
	
	private void initView() {
		View view = getView();
		noData = (LinearLayout) view.findViewById(R.id.medical_convalescence_personnel_list_layout_nodata);
    	listView = (XListView) view.findViewById(R.id.medical_convalescence_personnel_list_layout_list);
    	
    	adapter = new MedicalConvalescencePersonnelAdapter(activity);    	
    	adapter.setKind(kind);
    	listView.setAdapter(adapter);
	}
	
	private void setListener() {
		// Load-more stays off until a reply returns a page of at least 10 items, while
		// pull-to-refresh is on from the start.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
    	listView.setOnItemClickListener(this);		
	}

	@Override
	public void onClick(View v) {		
		super.onClick(v);
		switch (v.getId()) {
		
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.medical_convalescence_personnel_list_layout_list:			
			PersonnelEntity entity = list.get((int)id);
			break;

		default:
			break;
		}
	}

	//获取列表数据
	private void getData(boolean show){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token", getUser(activity).getUser_token());
		map.put("page", page+"");
		map.put("convalesce_id", convalesceId);
		map.put("kind", kind);
		// show is forwarded to the task: the first load passes true, while refresh and load-more
		// pass false.
		GetListDataTask task = new GetListDataTask(activity, getResources()
				.getString(R.string.please_wait_a_latter), true, show);
		task.getJsonObjectRequest("https://server.example/jdpersonnel/php/public/index.php?s=/Jmobile/Convalesce/sign_detail", map ,Request.Method.GET);
	}	
	/**
	 * 网络请求获取从服务器获取的数据
	 */
	private class GetListDataTask extends VolleyTask<List<PersonnelEntity>>{

		public GetListDataTask(Activity activity, String message,
				boolean cancelable, boolean show) {
			super(activity, message, cancelable, show);
		}

		@Override
		public List<PersonnelEntity> parJson(JSONObject response) {

			try {
				// A missing data field or a malformed array is recorded in volleyError and yields
				// null, and onSuccess checks volleyError before using the result.
				String strJson = response.getString("data");
				List<PersonnelEntity> result = JSON.parseArray(strJson, PersonnelEntity.class);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
				return null;
			}
		}

		@Override
		public void onSuccess(List<PersonnelEntity> result) {
			noData.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			completeLoad();
			// A page-1 reply, from the first load or a refresh, clears the adapter and drops the
			// old list so the new rows replace the old ones instead of following them.
			if(page==1){
				adapter.clear();
				list = null;
			}
			if (volleyError != null) {
				
			}else{
				if(result != null){
					// A short page is taken as the last one: with 10 items and then 4, the list
					// grows to 14 and load-more is switched off.
					if(result.size()<10){
						listView.setPullLoadEnable(false);
					}else{
						listView.setPullLoadEnable(true);
					}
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
				
			
		}

		@Override
		public void onFailed(VolleyError e) {
			completeLoad();
			listView.setPullLoadEnable(false);
			// The no-data layout replaces the list, and pull-to-refresh is turned off, when
			// nothing has been loaded yet or the failed request was for page 1; a failed later
			// page leaves the rows already shown in place.
			if(list == null || list.size() < 1 || page == 1){
				listView.setPullRefreshEnable(false);
				noData.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onRefresh() {
		page = 1;
		getData(false);
	}

	@Override
	public void onLoadMore() {
		// page is raised before the request, so the reply handler sees a number above 1 and
		// appends.
		page++;
		getData(false);
	}
	
	/**
	 * 停止刷新,加载更多
	 */
	private void completeLoad() {
		// Both indicators are stopped, whichever one started the request.
		listView.stopLoadMore();
		listView.stopRefresh();
	}
	
}
