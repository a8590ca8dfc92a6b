/*
 * Shows a paged, pull-to-refresh list of subsidy declarations filtered by year, using the type and
 * id extras from the launching intent. onActivityCreated reads those extras, binds views, builds
 * the year list, attaches listeners and loads page 1 for the current year. The page counter is
 * shared state. Refresh and a new year choice reset it to 1, and load-more increments it.
 * GetListDataTask replaces the rows when page is 1 and appends them otherwise. Tapping a row opens
 * a web detail page chosen by type for that row's id.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.SubsidyAwardEntity;
import com.draroren.jdpersonnel.core.entity.TypeEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.ChoiseTypeAdapter;
import com.draroren.jdpersonnel.ui.view.adapter.SubsidyAwardDeclareAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description:申报列表
 * 
 */
@SuppressLint("ValidFragment")
public class SubsidyAwardDeclareListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener {
	/**
	 * Read from the intent's id extra; getData sends it as an empty string when
	 * StringUtils.isEmpty reports it empty.
	 */
	private String id;
	/**
	 * Read from the intent's type extra; it is sent unchanged with each request and also selects
	 * the detail URL in onItemClick.
	 */
	private String type;
	
	private LinearLayout noData;//空记录布局
	private XListView listView;
	private SubsidyAwardDeclareAdapter adapter;
	/**
	 * Rows accumulated across pages; set back to null when a page-1 response arrives, then rebuilt
	 * from the results.
	 */
	private List<SubsidyAwardEntity> list;
	/**
	 * 1-based number of the page the next getData call requests.
	 */
	private int page = 1;
	
	private LinearLayout screenYearLayout;
	private TextView typeYearTxt;
	private LinearLayout choiseTypeLayout;
	private TextView typeTitle;
	private TextView typeCancel;
	private ListView typeListview;
	private ChoiseTypeAdapter typeAdapter;
	private List<TypeEntity> typeYearList;//年度列表
	private TypeEntity typeYearEntity;
	
	public SubsidyAwardDeclareListFragment() {
	}

	public SubsidyAwardDeclareListFragment(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.subsidy_award_declare_list_layout, null);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The extras must be read before getData, which sends both of them.
		type = activity.getIntent().getStringExtra("type");
		id = activity.getIntent().getStringExtra("id");
		
		setTitle("申报列表");
		setLeftBtnVisible();
		
		initView();
		initYearList();
		setListener();
		
		getData(true);
	}

	private void initView() {
		View view = getView();

		noData = (LinearLayout) view.findViewById(R.id.subsidy_award_declare_list_layout_nodata);
		listView = (XListView) view.findViewById(R.id.subsidy_award_declare_list_layout_list);
		adapter = new SubsidyAwardDeclareAdapter(activity);
		listView.setAdapter(adapter);
		
		screenYearLayout = (LinearLayout) view.findViewById(R.id.subsidy_award_declare_list_layout_screen_year_layout);
		typeYearTxt = (TextView) view.findViewById(R.id.subsidy_award_declare_list_layout_screen_layout_year_txt);

		choiseTypeLayout = (LinearLayout) view.findViewById(R.id.subsidy_award_declare_list_layout_choise_type_layout);
		typeTitle = (TextView) view.findViewById(R.id.subsidy_award_declare_list_layout_choise_type_title);
		typeCancel = (TextView) view.findViewById(R.id.subsidy_award_declare_list_layout_choise_type_cancel);
		typeListview = (ListView) view.findViewById(R.id.subsidy_award_declare_list_layout_choise_type_listview);
		typeAdapter = new ChoiseTypeAdapter(activity);
		typeListview.setAdapter(typeAdapter);
	}
	
	private void initYearList() {
		typeYearList = new ArrayList<TypeEntity>();
		
		int currYear = getCurrYear();
		// Same descending range as the application list: Y+5 down to Y-29, 35 entries, each with
		// id and name set to the year's digits.
		for(int i = (currYear + 5); i > (currYear - 30); i--) {
			TypeEntity parileTypeEntity = new TypeEntity();
			parileTypeEntity.setId("" + i);
			parileTypeEntity.setName("" + i);
			typeYearList.add(parileTypeEntity);
		}
		
		typeYearEntity = new TypeEntity();
		typeYearEntity.setId("" + currYear);
		typeYearEntity.setName("" + currYear);
		
		typeYearTxt.setText("" + currYear);
	}
	
	private void setListener() {
		// Load-more starts disabled and is enabled only after a page returns at least 10 rows;
		// pull-to-refresh is available from the start.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		
		listView.setOnItemClickListener(this);
		typeListview.setOnItemClickListener(this);
		
		screenYearLayout.setOnClickListener(this);
		choiseTypeLayout.setOnClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
			case R.id.subsidy_award_declare_list_layout_list://列表
				Intent intent = new Intent(activity, WebViewActivity.class);
				// The row id, cast to int, indexes list; the chosen row's id goes to the web page
				// as the id extra.
				intent.putExtra("id", list.get((int)id).getId());
				intent.putExtra("title", "申报详情");
				// Each type value picks its own detail page; for any other value, including null,
				// no activity is started.
				if("1".equals(type)) {
					intent.putExtra("url", "http://h5.example/SubsidyTalent");
					startActivity(intent);
				} else if("2".equals(type)) {
					intent.putExtra("url", "http://h5.example/SubsidyUnit");
					startActivity(intent);
				} else if("3".equals(type)) {
					intent.putExtra("url", "http://h5.example/SubsidyApply");
					startActivity(intent);
				}
				break;
			case R.id.subsidy_award_declare_list_layout_choise_type_listview://选择框
				//选择申报年度
				typeYearEntity = typeYearList.get((int)id);
				typeYearTxt.setText(typeYearEntity.getName());
				
				choiseTypeLayout.setVisibility(View.GONE);//关闭弹出框
				
				// Resetting to page 1 makes onSuccess replace the rows rather than append the new
				// year's results to the old ones.
				page = 1;
				getData(false);
				break;
			default:
				break;
		}
	}
	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
			case R.id.subsidy_award_declare_list_layout_choise_type_cancel://取消
				choiseTypeLayout.setVisibility(View.GONE);
				break;
			case R.id.subsidy_award_declare_list_layout_choise_type_layout://空白区域关闭
				choiseTypeLayout.setVisibility(View.GONE);
				break;
			case R.id.subsidy_award_declare_list_layout_screen_year_layout://申报年度
				hideKeyboard(activity);
				
				if(typeYearList == null || typeYearList.size() < 1) {
					showToast("暂无申报年度", activity);
					return;
				}
				
				if(choiseTypeLayout.getVisibility() == View.VISIBLE) {//关闭弹出框
					choiseTypeLayout.setVisibility(View.GONE);
					return;
				}
				
				typeTitle.setText("请选择申报年度");
				typeAdapter.setList(typeYearList);
				// The 2019 literal applies only when typeYearEntity is null; initYearList sets it
				// before any click can reach here.
				typeAdapter.setChoiseId(typeYearEntity == null ? "2019" : typeYearEntity.getId());
				typeAdapter.notifyDataSetChanged();
				choiseTypeLayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}
	
	private void getData(boolean isShow) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token", getUser(activity).getUser_token());
		map.put("id", StringUtils.isEmpty(id) ? "" : id);
		map.put("type", type);
		// page is sent as text, for example page 3 becomes "3", and the year as its id string, or
		// empty if none is chosen.
		map.put("page", page + "");
		map.put("year", typeYearEntity == null ? "" : typeYearEntity.getId());
		
		GetListDataTask task = new GetListDataTask(activity, getResources()
				.getString(R.string.please_wait_a_latter), true, isShow);
		String path = "https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/Subsidy/lists";
		task.getJsonObjectRequest(path, map, Request.Method.GET);
	}
	
	/**
	 * Merges each response into list: page 1 replaces it, later pages append, and a page size
	 * below 10 ends paging.
	 */
	private class GetListDataTask extends VolleyTask<List<SubsidyAwardEntity>> {

		public GetListDataTask(Activity activity, String message,
				boolean isShowProgress, boolean isShowErrorToast) {
			super(activity, message, isShowProgress, isShowErrorToast);
		}

		@Override
		public List<SubsidyAwardEntity> parJson(JSONObject response) {
			try {
				String strJson = response.getString("data");
				List<SubsidyAwardEntity> result = JSON.parseArray(strJson, SubsidyAwardEntity.class);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.volleyError = new VolleyError("JSON解析错误");
			return null;
		}

		@Override
		public void onSuccess(List<SubsidyAwardEntity> result) {
			// Stops both spinners and turns refresh back on, since onFailed may have disabled it.
			noData.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView.setPullRefreshEnable(true);
			completeLoad();
			
			// Clearing happens before the error check, so a parse failure on page 1 leaves an
			// empty list instead of the old rows.
			if (page == 1) {
				adapter.clear();
				list = null;
			}
			
			if (this.volleyError != null) {
				return;
			}
			
			if (result != null) {
				// Fewer than 10 rows counts as the last page: 10 rows keeps load-more on, while 7
				// turns it off.
				if (result.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				
				// The first page, or the first success after a clear, adopts the result list
				// itself; later pages addAll into it, so list grows page by page.
				if (list == null) {
					list = result;
				} else {
					list.addAll(result);
				}
				adapter.setList(list);
			} else {
				// A null result also ends paging.
				listView.setPullLoadEnable(false);
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			// Every failure turns load-more off, whatever page was requested.
			listView.setPullLoadEnable(false);
			
			// On page 1, or with no rows yet, the empty layout replaces the list and refresh is
			// switched off until a later onSuccess turns it back on.
			if(list == null || list.size() < 1 || page == 1) {
				listView.setPullRefreshEnable(false);
				noData.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onRefresh() {
		// Refresh restarts at page 1, which onSuccess treats as a full replacement.
		page = 1;
		getData(false);
	}

	@Override
	public void onLoadMore() {
		// The counter moves before the request, so getData asks for the next page and onSuccess
		// appends its rows.
		page++;
		getData(false);
	}

	/**
	 * Called at the start of each successful response so both the header and footer loading
	 * indicators stop.
	 */
	private void completeLoad() {
		listView.stopLoadMore();
		listView.stopRefresh();
	}

}
