/*
 * Shows a paged pull-to-refresh list of enterprise accounts. A tap on a row opens
 * EnterpriseAccountListActivity with that row's id in the "id" extra, the extra that
 * EnterpriseAccountListFragment reads. onActivityCreated sets up the views, registers an
 * "action.refreshList" receiver and loads page 1. GetListDataTask then clears or appends to the
 * shared list depending on page. Unlike the account list, there is no swipe menu, and requests
 * carry no enterprise id.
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
import com.draroren.jdpersonnel.core.entity.EnterpriseAccountNumberEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.EnterpriseAccountManageAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;
import com.draroren.jdpersonnel.utils.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业账号管理
 */
@SuppressLint("ValidFragment")
public class EnterpriseAccountManageListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private XListView listView;
	private EnterpriseAccountManageAdapter adapter;
	/**
	 * One-based page sent with each request; reset to 1 by refresh and the broadcast, raised by
	 * load-more.
	 */
	private int page = 1;
	/**
	 * Rows from all loaded pages, null until the first page arrives; onItemClick indexes into it.
	 */
	private List<EnterpriseAccountNumberEntity> list;
	private LinearLayout noData;

	public EnterpriseAccountManageListFragment() {
		super();
	}

	/**
	 * Keeps the activity used for the user, the receiver and starting the detail screen.
	 */
	public EnterpriseAccountManageListFragment(Activity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(
				R.layout.enterprise_account_manage_list_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("企业账号管理");
		setLeftBtnVisible();
		initView();
		setListener();
		initIntentFilter();
		// true shows the wait dialog only on this first load.
		getData(true);
	}

	private void initView() {
		View view = getView();
		noData = (LinearLayout) view
				.findViewById(R.id.enterprise_account_manage_list_layout_nodata);
		listView = (XListView) view
				.findViewById(R.id.enterprise_account_manage_list_layout_list);
		adapter = new EnterpriseAccountManageAdapter(activity);
		listView.setAdapter(adapter);
	}

	private void setListener() {
		// Load-more stays off until a page returns at least 10 rows.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity,
				EnterpriseAccountListActivity.class);
		// The row id is cast and used as the index into list.
		intent.putExtra("id", list.get((int) id).getId());
		startActivity(intent);
	}

	/**
	 * 获取Json对象
	 * 
	 * @param b
	 */
	private void getData(boolean b) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token", getUser(activity).getUser_token());
		map.put("page", "" + page);
		GetListDataTask task = new GetListDataTask(activity, getResources()
				.getString(R.string.please_wait_a_latter), true, b);
		task.getJsonObjectRequest(
				"https://service.example/jdpersonnel/php/public/index.php?s=/Jmobile/Myself/company_lists",
				map, Request.Method.GET);
	}

	@Override
	public void onRefresh() {
		// Page 1 makes onSuccess replace the list instead of appending.
		page = 1;
		getData(false);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// Raised before the request so the new page is appended after the existing rows.
		page++;
		getData(false);
	}

	private void completeLoad() {
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	// 注册广播接收
	private void initIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.refreshList");
		// Registered on the activity, so onDestroy unregisters it from that activity.
		activity.registerReceiver(mRefreshBroadcastReceiver, intentFilter);
	}

	// 广播接收动作
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("action.refreshList".equals(action)) {
				Log.i("heheeeee    refreshList");
				// A broadcast, such as one sent after an account operation elsewhere, reloads from
				// page 1.
				page = 1;
				getData(false);
			}
		}
	};

	// 注销广播
	@Override
	public void onDestroy() {
		// Pairs with initIntentFilter's registration.
		activity.unregisterReceiver(mRefreshBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * 获取列表数据Task
	 */
	private class GetListDataTask extends
			VolleyTask<List<EnterpriseAccountNumberEntity>> {

		public GetListDataTask(Activity activity, String str,
				boolean cancelable, boolean showDialog) {
			super(activity, str, cancelable, showDialog);
		}

		/**
		 * Any exception, such as a missing "data" key, sets volleyError and returns null.
		 */
		@Override
		public List<EnterpriseAccountNumberEntity> parJson(JSONObject response) {
			List<EnterpriseAccountNumberEntity> list = null;
			try {
				String strJson = response.getString("data");
				list = JSON.parseArray(strJson,
						EnterpriseAccountNumberEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
			}
			return list;
		}

		@Override
		public void onSuccess(List<EnterpriseAccountNumberEntity> list) {
			noData.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView.setPullRefreshEnable(true);
			// Indicators stop and the list is shown before the error check, so a parse error still
			// ends the loading state.
			completeLoad();
			// Old rows are dropped only for page 1; a parse error on page 1 therefore leaves the
			// list empty.
			if (page == 1) {
				adapter.clear();
				EnterpriseAccountManageListFragment.this.list = null;
			}
			if (volleyError != null)
				return;
			if (list != null) {
				// Fewer than 10 rows marks the last page: 9 rows turn load-more off, 10 keep it
				// on.
				if (list.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				// The first page adopts the returned list; later pages are added to it.
				if (EnterpriseAccountManageListFragment.this.list == null) {
					EnterpriseAccountManageListFragment.this.list = list;
				} else {
					EnterpriseAccountManageListFragment.this.list.addAll(list);
				}
				adapter.setList(EnterpriseAccountManageListFragment.this.list);
			} else {
				listView.setPullLoadEnable(false);
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			// Stops the indicators here too, then turns load-more off.
			completeLoad();
			listView.setPullLoadEnable(false);
			// With no rows or on page 1 the empty view replaces the list and pull-to-refresh is
			// turned off; a failed later page keeps the shown rows.
			if (list == null || list.size() < 1 || page == 1) {
				listView.setPullRefreshEnable(false);
				noData.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}
	}
}
