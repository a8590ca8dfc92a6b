/*
 * Shows a searchable, paged list of universities from the server and returns the tapped one to the
 * calling activity. onActivityCreated finds the views and requests page 1. Search, pull-to-refresh
 * and load-more each set page and call getData, which sends the user id, token, page and trimmed
 * search text. GetListDataTask parses the response's data array. Its onSuccess replaces the
 * accumulated list for page 1 or appends to it otherwise, then passes it to the adapter. Because
 * page is shared, the callbacks read whatever page the latest call set.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.UniversityEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.ChoiseSchoolAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择学校列表Fragment
 *
 */
@SuppressLint("ValidFragment")
public class ChoiseSchoolListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener {
	private ChoiseSchoolAdapter adapter;
	private XListView listView;
	private List<UniversityEntity> list;
	private LinearLayout noData;
	private EditText searchEdit;
	private TextView searchBtn;
	/**
	 * Page to request next: search and refresh reset it to 1, load-more increments it, and
	 * onSuccess and onFailed compare it with 1 to choose between replacing and appending.
	 */
	private int page = 1;

	public ChoiseSchoolListFragment() {
	}

	/**
	 * Stores the host activity, which the adapter, the request task and onItemClick's result all
	 * use.
	 */
	public ChoiseSchoolListFragment(Activity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.choise_school_list_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("选择学校");
		setLeftBtnVisible();
		// Views must be found before listeners are attached and before getData reads searchEdit.
		initView();
		setListener();
		getData(true);
	}

	private void initView() {
		View view = getView();
		noData = (LinearLayout) view.findViewById(R.id.choise_school_list_layout_nodata);
		listView = (XListView) view.findViewById(R.id.choise_school_list_layout_list);
		adapter = new ChoiseSchoolAdapter(activity);
		listView.setAdapter(adapter);
		searchEdit = (EditText) view.findViewById(R.id.choise_school_list_layout_search_edit);
		searchBtn = (TextView) view.findViewById(R.id.choise_school_list_layout_search_btn);
	}

	private void setListener() {
		// Load-more starts disabled; onSuccess enables it only after a full page arrives.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		searchBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.choise_school_list_layout_search_btn:
			// A new search restarts at page 1 so onSuccess clears old results instead of
			// appending; unlike refresh, it shows the wait dialog.
			page = 1;
			getData(true);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.choise_school_list_layout_list:
			// The row id is used as the index into list; the chosen entity goes back under
			// "school" with result code 2 before the activity closes.
			UniversityEntity entity = list.get((int) id);
			Intent intent = new Intent();
			intent.putExtra("school", entity);
			activity.setResult(2, intent);
			activity.finish();
			break;
		}
	}

	/**
	 * 获取数据
	 */
	private void getData(boolean isShowWaiteDialog) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token", getUser(activity).getUser_token());
		map.put("page", page + "");
		map.put("name", searchEdit.getText().toString().trim());
		GetListDataTask dataTask = new GetListDataTask(activity,
				getResources().getString(R.string.please_wait_a_latter), true, isShowWaiteDialog);
		dataTask.getJsonObjectRequest(
				"https://app.example/php/public/index.php?s=/Jmobile/Index/university_lists",
				map,Request.Method.GET);
	}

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

	/**
	 * 数据解析类
	 */
	private class GetListDataTask extends VolleyTask<List<UniversityEntity>> {

		public GetListDataTask(Activity activity, String content, boolean flag, boolean isShow) {
			super(activity, content, flag, isShow);
		}

		/**
		 * 数据解析
		 */
		@Override
		public List<UniversityEntity> parJson(JSONObject jsonObject) {
			try {
				String strJson = jsonObject.getString("data");
				return JSON.parseArray(strJson, UniversityEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
				// The error is kept in the inherited volleyError field, which onSuccess checks
				// before touching the null result.
				volleyError = new VolleyError("JSON解析错误");
				return null;
			}
		}

		@Override
		public void onSuccess(List<UniversityEntity> list) {
			noData.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView.setPullRefreshEnable(true);
			completeLoad();
			// Page-1 results are dropped before the error check, so a parse error on page 1 leaves
			// an empty list rather than stale rows.
			if (page == 1) {
				adapter.clear();
				ChoiseSchoolListFragment.this.list = null;
			}
			if (volleyError != null) {
				return;
			}
			if (list != null) {
				// A page shorter than 10 is taken as the last one: 10 rows keep load-more on, 7
				// rows turn it off.
				if (list.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				if (ChoiseSchoolListFragment.this.list == null) {
					ChoiseSchoolListFragment.this.list = list;
				} else {
					// Later pages are appended to the same list object the adapter already holds.
					ChoiseSchoolListFragment.this.list.addAll(list);
				}
				adapter.setList(ChoiseSchoolListFragment.this.list);
			} else {
				listView.setPullLoadEnable(false);
			}
		}

		@Override
		public void onFailed(VolleyError volleyError) {
			completeLoad();
			listView.setPullLoadEnable(false);
			// The empty view replaces the list when nothing is loaded or the failed request was
			// for page 1; a failed later page keeps the rows already shown.
			if (ChoiseSchoolListFragment.this.list == null || ChoiseSchoolListFragment.this.list.size() < 1 || page == 1) {
				listView.setPullRefreshEnable(false);
				noData.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}
	}
}
