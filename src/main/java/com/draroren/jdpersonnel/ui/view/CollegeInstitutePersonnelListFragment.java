/*
 * Shows a paged list of personnel for the institution whose id and title arrive in the hosting
 * activity's intent, loaded from the server with pull-to-refresh and load-more. onActivityCreated
 * reads the intent, sets up the XListView and requests page 1. GetListDataTask parses each
 * response's "data" array and either replaces or extends the shared list, which the adapter then
 * displays. The page field is the shared cursor: onRefresh resets it to 1 and onLoadMore advances
 * it before calling getData. Tapping a row opens WebViewActivity for that person.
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
import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.PersonnelEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.CollegeInstitutePersonnelAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学院机构的人才列表
 */
@SuppressLint("ValidFragment")
public class CollegeInstitutePersonnelListFragment extends BaseFragment
		implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private XListView listView;
	private LinearLayout noData;

	private CollegeInstitutePersonnelAdapter adapter;
	/**
	 * Rows gathered across pages; null until the first page arrives and set back to null by every
	 * page-1 response.
	 */
	private List<PersonnelEntity> list;
	private String id;
	/**
	 * A 1-based page number sent with each request; when it is 1, onSuccess drops the rows already
	 * shown before adding new ones.
	 */
	private int page = 1;// 列表页数
	private String title;

	public CollegeInstitutePersonnelListFragment() {
		super();
	}

	/**
	 * Keeps the given activity, which later supplies the intent extras, the user for request
	 * parameters and the adapter's context.
	 */
	public CollegeInstitutePersonnelListFragment(Activity context) {
		super();
		this.activity = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(
				R.layout.college_institute_personnel_list_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both values come from the host activity's intent, so the activity that shows this
		// fragment must be started with "id" and "title" extras.
		id = activity.getIntent().getStringExtra("id");
		title = activity.getIntent().getStringExtra("title");
		setTitle(title);// 设置标题栏

		setLeftBtnVisible();
		initView();
		setListener();
		getData(true);
	}

	private void initView() {
		View view = getView();
		noData = (LinearLayout) view
				.findViewById(R.id.college_institute_personnel_list_layout_nodata);
		listView = (XListView) view
				.findViewById(R.id.college_institute_personnel_list_layout_list);
		adapter = new CollegeInstitutePersonnelAdapter(activity);
		listView.setAdapter(adapter);
	}

	private void setListener() {
		// Load-more starts off; onSuccess turns it on once a full page of 10 rows has been
		// received.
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
		case R.id.college_institute_personnel_list_layout_list:
			// The row id given by the adapter is used as the index into list, so the adapter's
			// item ids must match list positions.
			PersonnelEntity entity = list.get((int) id);
			Intent intent = new Intent(activity, WebViewActivity.class);
			intent.putExtra("id", entity.getPerson_id());
			intent.putExtra("title", "人才详情");
			intent.putExtra("url", "http://web.example/TalentInfo");
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * The first load passes true for isShow, while refresh and load-more pass false.
	 */
	private void getData(boolean isShow) {
		// 请求参数
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// The user's id and token, the page as a string and the institution id are sent as GET
		// parameters.
		paramsMap.put("user_id", getUser(activity).getUser_id());
		paramsMap.put("user_token", getUser(activity).getUser_token());
		paramsMap.put("page", page+"");
		paramsMap.put("id", id);
		GetListDataTask getListData = new GetListDataTask(activity,
				getResources().getString(R.string.please_wait_a_latter), true,
				isShow);

		getListData.getJsonObjectRequest("https://server.example/php/public/index.php?s=/Jmobile/UniversityManage/unversity_person_list",
				paramsMap, Method.GET);
	}

	private class GetListDataTask extends
			VolleyTask<List<PersonnelEntity>> {

		public GetListDataTask(Activity mContext, String message,
				boolean initProgressDialog, boolean isShow) {
			super(mContext, message, initProgressDialog, isShow);
		}

		@Override
		public List<PersonnelEntity> parJson(JSONObject response) {
			try {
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
			completeLoad();
			// Clearing comes before the error check, so a failed page-1 parse still empties the
			// previously shown rows.
			if (page == 1) {
				adapter.clear();
				list = null;
			}
			if (volleyError != null) {
				return;
			}
			if (result != null) {

				// A short page is taken as the last one. With 25 items, pages of 10, 10 and 5
				// arrive, and load-more turns off after the third.
				if (result.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}

				// The first page's list object is kept, later pages are appended to it, and the
				// whole list is then handed back to the adapter.
				if (list == null) {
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
		public void onFailed(VolleyError volleyError) {
			listView.setPullLoadEnable(false);
			// The empty view replaces the list when nothing is loaded or the failure was on page
			// 1; a failure on a later page keeps the rows already shown.
			if (list == null || list.size() < 1 || page == 1) {
				listView.setPullRefreshEnable(false);
				noData.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onRefresh() {
		/**
		 * 加载 至第一页
		 */
		page = 1;
		getData(false);
	}

	@Override
	public void onLoadMore() {
		page++;
		getData(false);
	}

	/**
	 * Stops both indicators, so whichever gesture started the request ends its spinner.
	 */
	private void completeLoad() {
		listView.stopLoadMore();
		listView.stopRefresh();
	}

}
