/*
 * Shows a pull-to-refresh, paged list of schools fetched from the server and hands the tapped
 * school back to the host activity as a result. onActivityCreated wires the views and then
 * requests page 1. onRefresh and onLoadMore change the shared page counter before each request.
 * The inner GetListDataTask parses each response and merges it into the fragment's list field,
 * which the adapter displays and onItemClick reads to pick the result.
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
import com.draroren.jdpersonnel.core.entity.SchoolEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.ChoiseChildrenSchoolAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check is suppressed because the fragment has a constructor that takes an Activity,
 * alongside the no-arg one.
 */
@SuppressLint("ValidFragment")
public class ChoiseChildrenSchoolListFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

	/**
	 * 1-based page number sent with each request; when it is 1, the response replaces the shown
	 * list instead of extending it.
	 */
	private int page = 1;

	private LinearLayout noData;
	private XListView listView;
	private ChoiseChildrenSchoolAdapter adapter;
	/**
	 * Rows of all loaded pages; null until the first page arrives and again after each page-1
	 * reload.
	 */
	private List<SchoolEntity> list;

	/**
	 * 构造方法 (支持碎片的时候用)
	 */
	public ChoiseChildrenSchoolListFragment() {

	}

	/**
	 * Stores the host used by the adapter, the user lookup, the requests and setResult.
	 */
	public ChoiseChildrenSchoolListFragment(Activity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without a parent, so the container is not attached here and the root's XML
		// layout params are not applied.
		View view = inflater.inflate(R.layout.choise_children_school_list_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("选择学校");
		setLeftBtnVisible();
		// initView must run before setListener and getData, which use the views it looks up;
		// getView() is non-null here because onCreateView has returned.
		initView();
		setListener();
		getData(true);
	}

	private void initView() {
		View view = getView();
		noData = (LinearLayout) view.findViewById(R.id.choise_children_school_list_layout_nodata);
		listView = (XListView) view.findViewById(R.id.choise_children_school_list_layout_list);
		adapter = new ChoiseChildrenSchoolAdapter(activity);
		listView.setAdapter(adapter);
	}

	private void setListener() {
		// Load-more stays off until a full page of 10 rows comes back in onSuccess.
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
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

		switch (adapter.getId()) {
		case R.id.choise_children_school_list_layout_list:
			// The row id is used as the index into list; the host receives result code 4 with the
			// entity under the "school" extra, and this screen closes.
			SchoolEntity school = list.get((int) id);
			Intent intent = new Intent();
			intent.putExtra("school", school);
			activity.setResult(4, intent);
			activity.finish();
			break;

		default:
			break;
		}

	}

	/**
	 * 获取学校列表数据，getAddr 为是否显示加载提示
	 */
	private void getData(boolean getAddr) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("user_id", getUser(activity).getUser_id());
		param.put("user_token", getUser(activity).getUser_token());
		param.put("page", "" + page);
		// getAddr is passed as the task's isShow flag, so only the first load passes true.
		GetListDataTask getData = new GetListDataTask(activity, getResources().getString(R.string.please_wait_a_latter), true, getAddr);
		getData.getJsonObjectRequest("https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/School/school", param, Request.Method.GET);
	}

	@Override
	public void onRefresh() {
		page = 1;
		getData(false);
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request so the task sees the new number: after page 1, the next
		// pulls ask for 2, 3 and so on.
		page = page + 1;
		getData(false);
	}

	/**
	 * Ends both pull animations, whichever gesture started the request.
	 */
	private void completeLoad() {
		this.listView.stopLoadMore();
		this.listView.stopRefresh();
	}

	/**
	 * 获取学校列表数据
	 * 
	 */
	private class GetListDataTask extends VolleyTask<List<SchoolEntity>> {

		public GetListDataTask(Activity activity, String loadStr, boolean cancelable, boolean isShow) {
			super(activity, loadStr, cancelable, isShow);
		}

		@Override
		public List<SchoolEntity> parJson(JSONObject result) {
			String strJson = "";
			List<SchoolEntity> list = null;
			try {
				strJson = result.getString("data");
				list = JSON.parseArray(strJson, SchoolEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
			}
			return list;
		}

		@Override
		public void onSuccess(List<SchoolEntity> result) {
			noData.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);

			completeLoad();
			// A page-1 response clears the old rows before the error check, so a parse error on
			// page 1 leaves an empty list.
			if (page == 1) {
				adapter.clear();
				list = null;
			}
			if (volleyError != null) {
				return;
			}
			if (result != null) {
				// Fewer than 10 rows marks the last page: 7 rows turns load-more off, while 10
				// rows keeps it on for another page.
				if (result.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				if (list == null) {
					// The adapter gets the same list object that later pages extend with addAll.
					list = result;
				} else {
					list.addAll(result);
				}
				adapter.setList(list);
			} else {
				listView.setPullLoadEnable(false);
			}
		}

		@Override
		public void onFailed(VolleyError result) {
			listView.setPullLoadEnable(false);
			// The empty view replaces the list when nothing is loaded or the first page failed; a
			// failure on a later page keeps the loaded rows on screen.
			if (list == null || list.size() < 1 || page == 1) {
				listView.setPullRefreshEnable(false);
				noData.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}

	}

}
