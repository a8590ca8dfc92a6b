/*
 * Shows a paged list of project report entries fetched with a GET request, filtered by project,
 * address and type values read from the host activity's intent. Pull-to-refresh resets the page to
 * 1 and pull-up loading advances it, and both go through getData. Its GetListDataTask parses the
 * reply and merges it into the shared list field, which item clicks also use to open an entry's
 * details in WebViewActivity. onActivityCreated must run initView before setListener and getData,
 * because both use the views it looks up.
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

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.ProjectEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.DeclarationStatusAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class DeclarationStatusListFragment extends BaseFragment implements AdapterView.OnItemClickListener,XListView.IXListViewListener {
	private XListView mListView;
	private LinearLayout noData;
	private DeclarationStatusAdapter adapter;
	/**
	 * Page number sent with each request; it starts at 1, and onSuccess treats page 1 as a fresh
	 * load that clears the adapter.
	 */
	private int page=1;
	/**
	 * Entries gathered across pages; it is null until the first successful load and is set back to
	 * null whenever page 1 is loaded.
	 */
	private List<ProjectEntity> list;
	private String projectId,type,addressId;
	public DeclarationStatusListFragment(){};
	public DeclarationStatusListFragment(Activity activity) {
		this.activity=activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {	
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.declaration_status_list_layout, null);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		addressId = activity.getIntent().getStringExtra("address_id");
		projectId = activity.getIntent().getStringExtra("project_id");
		type = activity.getIntent().getStringExtra("type");
		setTitle("申报列表");
		setLeftBtnVisible();
		initView();
		setListener();
		getData(true);
	}
	
	/**
	 * 初始化界面控件
	 */
	private void initView() {
		View view=getView();
		noData=(LinearLayout)view.findViewById(R.id.declaration_status_list_layout_nodata);
		mListView=(XListView)view.findViewById(R.id.declaration_status_list_layout_list);

		adapter=new DeclarationStatusAdapter(activity);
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
		// The row id is used directly as the index into list, so it must match the entry's
		// position there.
		ProjectEntity bean=list.get((int) id);
		Intent intent=new Intent(activity,WebViewActivity.class);
		intent.putExtra("id", bean.getId());
		intent.putExtra("title", "申报详情");
		intent.putExtra("url", "http://web.example/ProjectDetail");
		startActivity(intent);
	}
	/**
	 * 获取列表数据
	 */
	private void getData(boolean canClose) {
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token", getUser(activity).getUser_token());
		// Null or empty filters are sent as empty strings, so every key is present in each
		// request.
		map.put("project_id", StringUtils.isEmpty(projectId)?"":projectId);
		map.put("address_id", StringUtils.isEmpty(addressId)?"":addressId);
		map.put("page", ""+page);
		map.put("type", StringUtils.isEmpty(type)?"":type);
		// The last flag is true only for the first load from onActivityCreated; refresh and
		// load-more pass false.
		GetListDataTask task=new GetListDataTask(activity, getResources().getString(R.string.please_wait_a_latter), true, canClose);
		task.getJsonObjectRequest("https://api.example/app/php/public/index.php?s=/Jmobile/ProjectReport/project_report_list",map,Request.Method.GET);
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
	private class GetListDataTask extends VolleyTask<List<ProjectEntity>>{
		
		public GetListDataTask(Activity activity,String loadingMsg, boolean cancelable, boolean isShow) {
			super(activity,loadingMsg,cancelable, isShow);
		}
		@Override
		public List<ProjectEntity> parJson(JSONObject obj) {
			try {
					String strJson =obj.getString("data");
					List<ProjectEntity> list=JSON.parseArray(strJson,ProjectEntity.class);
					return list;
			} catch (Exception e) {
				e.printStackTrace();
				volleyError=new VolleyError("JSON解析错误");
				return null;
			}
		}
		@Override
		public void onSuccess(List<ProjectEntity> t) {
			noData.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);	 
			completeLoad();
			// Clearing runs before the error check, so a failed parse on page 1 still leaves the
			// list empty.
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
			mListView.setPullLoadEnable(false);
			// The placeholder appears only when nothing is loaded yet or the failed request was
			// for page 1; a failed later page keeps the rows already shown.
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
}
