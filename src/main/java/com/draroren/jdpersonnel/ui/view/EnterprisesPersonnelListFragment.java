/*
 * Shows a paged, pull-to-refresh list of personnel for one entry, filtered by four tabs, and opens
 * a detail web page for a tapped row. The entry's id and name come from the hosting activity's
 * intent in onActivityCreated, which then builds the views, wires the listeners and fetches page
 * 1. Tab clicks, refresh and load-more all change the shared page and type fields and then call
 * getData. GetListDataTask parses the data array and, in onSuccess, either replaces the rows (page
 * 1) or appends them to list. A reply with fewer than 10 rows turns load-more off, and a failure
 * with nothing shown swaps the list for the no-data view.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.PersonnelEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.EnterprisesPersonnelAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class EnterprisesPersonnelListFragment extends BaseFragment implements AdapterView.OnItemClickListener,XListView.IXListViewListener {
	
	private LinearLayout allLayout,entrepreneurLayout,introductionPersonnelLayout,skilledTalentsLayout;
	private TextView all,entrepreneur,introductionPersonnel,skilledTalents;
	private TextView allXian,entrepreneurXian,introductionPersonnelXian,skilledTalentsXian;
	private XListView listView;
	private EnterprisesPersonnelAdapter adapter;
	/**
	 * Rows received so far: null before the first page arrives and again after each page-1 reply,
	 * then grown by addAll for later pages.
	 */
	private List<PersonnelEntity> list;
	private String id,name;
	/**
	 * Page requested by getData; tab switches and refresh reset it to 1 and onLoadMore raises it.
	 * onSuccess treats page 1 as a replace and any later page as an append.
	 */
	private int page = 1;
	private LinearLayout noData;
	/**
	 * Filter sent as the type parameter: empty for the all tab, and "1", "2" or "3" for the other
	 * three tabs.
	 */
	private String type = "";
	
	public EnterprisesPersonnelListFragment(Activity activity) {
		this.activity = activity;
	}
	
	public EnterprisesPersonnelListFragment() {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.enterprises_personnel_list_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Read from the intent each time the activity is created; id is sent with every request
		// and name becomes the title.
		id = activity.getIntent().getStringExtra("id");
		name = activity.getIntent().getStringExtra("name");
		this.setTitle(name);
		this.setLeftBtnVisible();
		// initView must run first because setListener and the task callbacks use the views and
		// adapter it finds.
		initView();
		setListener();
		// Only this first load passes true as the task's show flag; tab switches, refresh and
		// load-more pass false.
		getData(true);
	}
	
	private void initView(){
		View view = getView();
		allLayout = (LinearLayout)view.findViewById(R.id.enterprises_personnel_list_layout_all_layout);
		entrepreneurLayout = (LinearLayout)view.findViewById(R.id.enterprises_personnel_list_layout_entrepreneur_layout);
		introductionPersonnelLayout = (LinearLayout)view.findViewById(R.id.enterprises_personnel_list_layout_introduction_personnel_layout);
		skilledTalentsLayout = (LinearLayout)view.findViewById(R.id.enterprises_personnel_list_layout_skilled_talents_layout);
		all = (TextView)view.findViewById(R.id.enterprises_personnel_list_layout_all);
		entrepreneur = (TextView)view.findViewById(R.id.enterprises_personnel_list_layout_entrepreneur);
		introductionPersonnel = (TextView)view.findViewById(R.id.enterprises_personnel_list_layout_introduction_personnel);
		skilledTalents = (TextView)view.findViewById(R.id.enterprises_personnel_list_layout_skilled_talents);
		allXian = (TextView)view.findViewById(R.id.enterprises_personnel_list_layout_all_xian);
		entrepreneurXian = (TextView)view.findViewById(R.id.enterprises_personnel_list_layout_entrepreneur_xian);
		introductionPersonnelXian = (TextView)view.findViewById(R.id.enterprises_personnel_list_layout_introduction_personnel_xian);
		skilledTalentsXian = (TextView)view.findViewById(R.id.enterprises_personnel_list_layout_skilled_talents_xian);
		noData = (LinearLayout)view.findViewById(R.id.enterprises_personnel_list_layout_nodata);
		listView = (XListView)view.findViewById(R.id.enterprises_personnel_list_layout_list);
		adapter = new EnterprisesPersonnelAdapter(activity);
		listView.setAdapter(adapter);
	}
	
	
	private void setListener() {
		// Load-more starts off, and only onSuccess turns it on, once a reply of 10 or more rows
		// arrives.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		// The four tab layouts report to onClick below.
		allLayout.setOnClickListener(this);
		entrepreneurLayout.setOnClickListener(this);
		introductionPersonnelLayout.setOnClickListener(this);
		skilledTalentsLayout.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The entity is taken from list using the id argument, and only its id is forwarded; title
		// and url are fixed.
		PersonnelEntity  activityEntity = list.get((int) id);
		Intent intent = new Intent(activity,WebViewActivity.class);
		intent.putExtra("id", activityEntity.getId());
		intent.putExtra("title", "人才详情");
		intent.putExtra("url", "http://talent.example/TalentInfo");
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		v.getId();
		switch (v.getId()) {
		case R.id.enterprises_personnel_list_layout_all_layout:// 全部
			// setTxtColor resets every tab first, so the highlight set next is the only one
			// showing.
			setTxtColor();
			all.setTextColor(getResources().getColor(R.color.tab_text_checked));
			allXian.setBackgroundColor(activity.getResources().getColor(R.color.tab_text_checked));
			page = 1;
			type = "";
			getData(false);
			break;
		case R.id.enterprises_personnel_list_layout_entrepreneur_layout:// 创业人员
			setTxtColor();
			entrepreneur.setTextColor(getResources().getColor(R.color.tab_text_checked));
			entrepreneurXian.setBackgroundColor(activity.getResources().getColor(R.color.tab_text_checked));
			page = 1;
			type = "1";
			getData(false);
			break;
		case R.id.enterprises_personnel_list_layout_introduction_personnel_layout:// 引荐人员
			setTxtColor();
			introductionPersonnel.setTextColor(getResources().getColor(R.color.tab_text_checked));
			introductionPersonnelXian.setBackgroundColor(activity.getResources().getColor(R.color.tab_text_checked));
			page = 1;
			type = "2";
			getData(false);
			break;
		// The fourth tab filters with type "3"; like the others it restarts at page 1, so
		// onSuccess replaces the rows.
		case R.id.enterprises_personnel_list_layout_skilled_talents_layout:
			setTxtColor();
			skilledTalents.setTextColor(getResources().getColor(R.color.tab_text_checked));
			skilledTalentsXian.setBackgroundColor(activity.getResources().getColor(R.color.tab_text_checked));
			page = 1;
			type = "3";
			getData(false);
			break;

		}
	}
	
	/**
	 * Paints every tab label in the plain text colour and every underline white, which is the
	 * unselected look.
	 */
	private void setTxtColor(){
		all.setTextColor(activity.getResources().getColor(R.color.register_txt));
		entrepreneur.setTextColor(activity.getResources().getColor(R.color.register_txt));
		introductionPersonnel.setTextColor(activity.getResources().getColor(R.color.register_txt));
		skilledTalents.setTextColor(activity.getResources().getColor(R.color.register_txt));
		allXian.setBackgroundColor(activity.getResources().getColor(R.color.white));
		entrepreneurXian.setBackgroundColor(activity.getResources().getColor(R.color.white));
		introductionPersonnelXian.setBackgroundColor(activity.getResources().getColor(R.color.white));
		skilledTalentsXian.setBackgroundColor(activity.getResources().getColor(R.color.white));
		
	}

	/**
	 * Sends the user id and token, the entry id, the current type and the page as a string by GET.
	 * For example, a second load-more on the entrepreneur tab sends type "1" and page "3".
	 */
	private void getData(boolean show){
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token", getUser(activity).getUser_token());
		map.put("id", id);
		map.put("type", type);
		map.put("page", page + "");
		GetListDataTask task = new GetListDataTask(
				activity,
				getResources().getString(
						R.string.please_wait_a_latter),
						 true,show);
		task.getJsonObjectRequest("https://service.example/jdpersonnel/php/public/index.php?s=/Jmobile/Personnel/unit_index",map, Request.Method.GET);
	}
	
	/**
	 * Volley task typed to a list of PersonnelEntity; its callbacks update this fragment's views
	 * and list directly.
	 */
	private class GetListDataTask extends VolleyTask<List<PersonnelEntity>> {
		public GetListDataTask(Activity activity,String message, boolean cancelable,
				boolean show) {
			super(activity,message, cancelable, show);
		}

		@Override
		public List<PersonnelEntity> parJson(JSONObject response) {
			try {
				// Parses the data field as an array of PersonnelEntity. Any failure, including a
				// missing field, records a VolleyError and returns null, which onSuccess checks.
				String strJson = response.getString("data");
				List<PersonnelEntity> result = JSON.parseArray(strJson,
						PersonnelEntity.class);
				return result;
			}  catch (Exception e) {
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
			}
			return null;
		}

		@Override
		public void onSuccess(List<PersonnelEntity> result) {
			
			noData.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView.setPullRefreshEnable(true);
			// The indicators stop and the list is shown before any check, so even a reply that
			// failed to parse ends the spinner.
			completeLoad();
			// A page-1 reply replaces the rows, so the adapter and list are emptied here, ahead of
			// the volleyError check.
			if(page == 1){
				adapter.clear();
				list = null;
			}
			if (volleyError != null) {
				return;
			}
			if (result != null) {
				// A short page marks the end: 7 rows disables load-more, while exactly 10 enables
				// it so that onLoadMore can ask for the next page.
				if(result.size() < 10){
					listView.setPullLoadEnable(false);
				}else{
					listView.setPullLoadEnable(true);
				}
				if(list == null){
					// The first page's list object itself becomes list, and later pages are
					// appended to it before it is handed to the adapter again.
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
			// Rows already shown stay after a failed page unless there are none or it was page 1.
			// In that case pull refresh is disabled and the no-data view replaces the list.
			listView.setPullLoadEnable(false);
			if(list == null || list.size()<1 || page == 1){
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
		// The page is raised before fetching, so onSuccess appends because page is no longer 1.
		page++;
		getData(false);
	}
	
	/**
	 * Ends both the load-more and the refresh animations; onSuccess calls it on every reply.
	 */
	private void completeLoad(){
		listView.stopLoadMore();
		listView.stopRefresh();
	}
}
