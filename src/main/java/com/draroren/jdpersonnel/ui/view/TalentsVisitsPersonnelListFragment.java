/*
 * Lists the people tied to one visit, reading visit_id and kind from the hosting activity's
 * intent. kind chooses the title, is passed to the adapter and is sent with every request, so one
 * screen serves three lists chosen by kind. getData requests one page at a time, and
 * GetListDataTask either starts the shared list or appends to it. Pull-to-refresh and load-more
 * adjust page before calling getData again.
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
import com.draroren.jdpersonnel.ui.view.adapter.TalentsVisitsPersonnelAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 人才探访-详情-邀请、签到
 * 
 *
 */
@SuppressLint("ValidFragment")
public class TalentsVisitsPersonnelListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private LinearLayout noData;
	private XListView listView;
	private TalentsVisitsPersonnelAdapter adapter;
	/**
	 * 1-based page number; onRefresh resets it to 1 and onLoadMore increments it before the
	 * request.
	 */
	private int page = 1;// 页数
	private List<PersonnelEntity> list;
	/**
	 * "1" and "2" each get their own title, and any other value, including null, gets the third;
	 * kind is never changed after onActivityCreated.
	 */
	private String kind;
	private String visitId;

	@SuppressLint("ValidFragment")
	public TalentsVisitsPersonnelListFragment(Activity activity) {
		this.activity = activity;
	}

	public TalentsVisitsPersonnelListFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.talents_visits_personnel_list_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		visitId = activity.getIntent().getStringExtra("visit_id");
		kind = activity.getIntent().getStringExtra("kind");
		if ("1".equals(kind)) {
			setTitle("邀请人员");
		} else if ("2".equals(kind)) {
			setTitle("报名人员");
		} else {
			setTitle("签到人员");
		}
		setLeftBtnVisible();
		
		initView();
		setListener();
		getData(true);
	}

	private void initView() {
		View view = getView();
		noData = (LinearLayout) view.findViewById(R.id.talents_visits_personnel_list_layout_nodata);
		listView = (XListView) view.findViewById(R.id.talents_visits_personnel_list_layout_list);
		adapter = new TalentsVisitsPersonnelAdapter(activity);
		// kind is set on the adapter before the adapter is attached to the list.
		adapter.setKind(kind);
		listView.setAdapter(adapter);
	}

	

	private void setListener() {
		// Load-more starts disabled and is turned on only after a page of 10 or more rows.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.getId() == R.id.talents_visits_personnel_list_layout_list) {
			PersonnelEntity entity = list.get((int) id);
		}
	}

	// 获取列表人员
	private void getData(boolean show) {
		Map<String, Object> list1 = new HashMap<String, Object>();
		list1.put("user_id", getUser(activity).getUser_id());
		list1.put("user_token", getUser(activity).getUser_token());
		list1.put("page", page + "");
		list1.put("visit_id", visitId);
		// kind is put into the map even when the extra is missing and it is null.
		list1.put("kind", kind);
		GetListDataTask task = new GetListDataTask(activity, getResources()
				.getString(R.string.please_wait_a_latter), true, show);
		// 创建Request
		task.getJsonObjectRequest("https://api.example/php/public/index.php?s=/Jmobile/Visit/sign_detail",
				list1, Request.Method.GET);
	}

	private class GetListDataTask extends
			VolleyTask<List<PersonnelEntity>> {

		public GetListDataTask(Activity activity, String message,
				boolean cancelable, boolean show) {
			super(activity, message, cancelable, show);
		}

		@Override
		public List<PersonnelEntity> parJson(JSONObject response) {
			try {
				// Any failure here is caught and stored in the inherited volleyError, which makes
				// onSuccess return early.
				String strJson = response.getString("data");
				List<PersonnelEntity> result = JSON.parseArray(strJson,
						PersonnelEntity.class);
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
			// Stops both the refresh and load-more indicators before any other handling.
			completeLoad();
			// Page 1 clears the adapter and list after the error check, so a failed refresh
			// keeps the rows already shown.
			if (volleyError != null)
				return;
			if (page == 1) {
				adapter.clear();
				list = null;
			}
			if (result != null) {
				// Fewer than 10 rows marks the last page. Example: page 1 returns 10 rows, so
				// load-more is enabled; page 2 returns 3, the list grows to 13 and load-more is
				// disabled.
				if (result.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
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

			// Always disables load-more. When nothing has loaded yet or page 1 failed, it also
			// turns off pull-to-refresh and shows the empty page; a failed later page keeps its
			// rows.
			completeLoad();
			listView.setPullLoadEnable(false);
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

}
