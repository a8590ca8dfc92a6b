/*
 * Shows a searchable, paged list of universities and institutes. A tapped row opens its personnel
 * list, and the adapter can ask for an inline detail panel. onActivityCreated finds the views and
 * loads page 1. Search, pull-to-refresh and load-more set page and call getData, which sends the
 * user id, token, page and the trimmed text as "search". GetListDataTask parses the response's
 * data array, and onSuccess replaces the accumulated list for page 1 or appends to it otherwise.
 * Row taps and showDetail both index into that list.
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
import com.draroren.jdpersonnel.ui.view.adapter.CollegeInstituteAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高校院所列表Fragment
 */
@SuppressLint("ValidFragment")
public class CollegeInstituteListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener, CollegeInstituteAdapter.ShowDetailListener {
	private CollegeInstituteAdapter adapter;
	private XListView listView;
	private List<UniversityEntity> list;
	private LinearLayout noData;
	/**
	 * Overlay panel filled by showDetail and hidden again when tapped.
	 */
	private LinearLayout collegeDetailLayout;
	private TextView collegeDetailName;
	private TextView collegeDetailAddress;
	private TextView collegeDetailFirstClass;
	private TextView collegeDetailChievementsaConverted;
	private EditText searchEdit;
	private TextView searchBtn;
	/**
	 * Page to request next: search and refresh reset it to 1, load-more increments it, and the
	 * callbacks compare it with 1 to choose between replacing and appending.
	 */
	private int page = 1;

	public CollegeInstituteListFragment() {
	}

	public CollegeInstituteListFragment(Activity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.college_institute_list_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("高校院所");
		setLeftBtnVisible();
		initView();
		setListener();
		getData(true);
	}

	private void initView() {
		View view = getView();
		noData = (LinearLayout) view.findViewById(R.id.college_institute_list_layout_nodata);
		listView = (XListView) view.findViewById(R.id.college_institute_list_layout_list);
		adapter = new CollegeInstituteAdapter(activity);
		// Registers this fragment so the adapter can call showDetail with a row position.
		adapter.setShowDetailListener(this);
		listView.setAdapter(adapter);
		searchEdit = (EditText) view.findViewById(R.id.college_institute_list_layout_search_edit);
		searchBtn = (TextView) view.findViewById(R.id.college_institute_list_layout_search_btn);
		collegeDetailLayout = (LinearLayout) view.findViewById(R.id.college_institute_list_layout_college_detail_layout);
		collegeDetailName = (TextView) view.findViewById(R.id.college_institute_list_layout_college_detail_name);
		collegeDetailAddress = (TextView) view.findViewById(R.id.college_institute_list_layout_college_detail_address);
		collegeDetailFirstClass = (TextView) view.findViewById(R.id.college_institute_list_layout_college_detail_first_class);
		collegeDetailChievementsaConverted = (TextView) view.findViewById(R.id.college_institute_list_layout_college_detail_chievementsa_converted);
	}

	private void setListener() {
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		searchBtn.setOnClickListener(this);
		// A tap anywhere on the detail panel closes it through the first case in onClick.
		collegeDetailLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.college_institute_list_layout_college_detail_layout:
			collegeDetailLayout.setVisibility(View.GONE);
			break;
		case R.id.college_institute_list_layout_search_btn:
			// A search restarts at page 1 without the wait dialog, so onSuccess clears earlier
			// results.
			page = 1;
			getData(false);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.college_institute_list_layout_list:
			// The row id is used as the index into list; the personnel screen receives the
			// entity's id, and its name as the title.
			UniversityEntity entity = list.get((int) id);
			Intent intent = new Intent(activity, CollegeInstitutePersonnelListActivity.class);
			intent.putExtra("id", entity.getId());
			intent.putExtra("title", entity.getName());
			startActivity(intent);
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
		map.put("search", searchEdit.getText().toString().trim());
		GetListDataTask dataTask = new GetListDataTask(activity,
				getResources().getString(R.string.please_wait_a_latter), true, isShowWaiteDialog);
		dataTask.getJsonObjectRequest("https://app.example/php/public/index.php?s=/Jmobile/UniversityManage/university_list", map,Request.Method.GET);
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

	@Override
	public void showDetail(int position) {
		// position indexes list directly, so it must name a loaded row; an empty address,
		// advantage or achievement shows the placeholder text instead.
		UniversityEntity entity = list.get(position);
		collegeDetailName.setText(entity.getName());
		collegeDetailAddress.setText(StringUtils.isEmpty(entity.getAddress_detail())?"暂无":entity.getAddress_detail());
		collegeDetailFirstClass.setText(StringUtils.isEmpty(entity.getAdvantage())?"暂无":entity.getAdvantage());
		collegeDetailChievementsaConverted.setText(StringUtils.isEmpty(entity.getAchievement())?"暂无":entity.getAchievement());
		collegeDetailLayout.setVisibility(View.VISIBLE);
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
				// Parse failures are kept in the inherited volleyError so onSuccess returns early,
				// after clearing page 1.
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
			// Old results are cleared before the error check, so a parse error on page 1 leaves an
			// empty list rather than stale rows.
			if (page == 1) {
				adapter.clear();
				CollegeInstituteListFragment.this.list = null;
			}
			if (volleyError != null) {
				return;
			}
			if (list != null) {
				// A page shorter than 10 is treated as the last: 10 items enable load-more, 4
				// disable it.
				if (list.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				if (CollegeInstituteListFragment.this.list == null) {
					CollegeInstituteListFragment.this.list = list;
				} else {
					// Later pages are appended to the list the adapter already holds, which keeps
					// the indexes used by onItemClick and showDetail in line with the rows.
					CollegeInstituteListFragment.this.list.addAll(list);
				}
				adapter.setList(CollegeInstituteListFragment.this.list);
			} else {
				// A null result with no recorded error stops further paging.
				listView.setPullLoadEnable(false);
			}
		}

		@Override
		public void onFailed(VolleyError volleyError) {
			completeLoad();
			listView.setPullLoadEnable(false);
			// The empty view replaces the list if nothing is loaded or page 1 failed, and refresh
			// is disabled while it shows; a failed later page keeps the existing rows.
			if (CollegeInstituteListFragment.this.list == null||CollegeInstituteListFragment.this.list.size()<1||page == 1) {
				listView.setPullRefreshEnable(false);
				noData.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}
	}
}
