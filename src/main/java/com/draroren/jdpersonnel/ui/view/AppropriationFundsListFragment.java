/*
 * Shows a paged list of fund appropriation records for the logged-in user, loaded with Volley.
 * onActivityCreated reads the address, year and type extras from the host activity's intent, finds
 * the views, fills a year picker, registers a refresh broadcast receiver and requests page 1.
 * getData sends the shared page counter with each request. GetListDataTask parses the reply, then
 * either replaces the rows (page 1) or appends to them, and showValue hands them to the adapter.
 * Pull-to-refresh, picking a year and the broadcast all reset page to 1, while load-more
 * increments it.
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
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.AppropriationFundsEntity;
import com.draroren.jdpersonnel.core.entity.TypeEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.AppropriationFundsAdapter;
import com.draroren.jdpersonnel.ui.view.adapter.ChoiseTypeAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;
import com.draroren.jdpersonnel.utils.Log;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class AppropriationFundsListFragment extends BaseFragment implements 
AdapterView.OnItemClickListener, XListView.IXListViewListener{

	/**
	 * Shared by getData, onSuccess and onFailed: a value of 1 means the next reply replaces the
	 * rows, and larger values mean it is appended to them.
	 */
	private int page=1;			// 当前页面，从1开始
	
	private LinearLayout screenLayout;	//筛选条件整体布局
	private LinearLayout screenYearLayout;	//筛选年份布局
	private TextView typeYearTxt;	//筛选年份
	private TextView fundsYear;	//经费拨付年份
	private LinearLayout choiseTypeLayout;	//选择类型布局
	private TextView typeTitle;	//类型选择标题
	private TextView typeCancel;	//类型选择取消
	private ListView typeListview;	//类型选择列表
	private ChoiseTypeAdapter typeAdapter;	//类型选择适配器
	/**
	 * initYearList sets this to the current year, so it is never null after startup; it is sent as
	 * the year parameter only for users whose level is "4".
	 */
	private TypeEntity typeYearEntity;	//选择的年份
	private List<TypeEntity> typeYearList;	//年份列表
	
	private LinearLayout noData;		// 无数据

	private XListView listView;
	private AppropriationFundsAdapter adapter;
	
	private AppropriationFundsEntity entity;
	/**
	 * Rows gathered across pages; it stays null until a non-empty page arrives and is reset to
	 * null whenever page 1 comes back.
	 */
	private List<AppropriationFundsEntity> list;
	
	private String addressId;	//地区ID
	/**
	 * Year taken from the intent, or the current year if absent; it is sent unchanged for users
	 * whose level is not "4".
	 */
	private String year;	//年份
	private String type;
	
	public AppropriationFundsListFragment() {
		
	}

	@SuppressLint("ValidFragment")
	public AppropriationFundsListFragment(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(
				R.layout.appropriation_funds_list_layout, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		addressId = activity.getIntent().getStringExtra("address_id");
		year = activity.getIntent().getStringExtra("year");
		type = activity.getIntent().getStringExtra("type");
		// A missing or empty year extra falls back to the current year, so the request always
		// carries a year.
		if(StringUtils.isEmpty(year)){
			year = getCurrYear() + "";
		}
		setTitle("经费拨付");	//设置标题
		setLeftBtnVisible();
		// The order matters: initYearList writes into typeYearTxt and setListener attaches to
		// views, so both need initView first; getData goes last because its reply updates the list
		// views.
		initView();
		initYearList();
		setListener();
		initIntentFilter();
		getData(true);
	}
	
	private void initView() {
		View view = getView();
		screenLayout = (LinearLayout) view
				.findViewById(R.id.appropriation_funds_list_layout_screen_layout);
		screenYearLayout = (LinearLayout) view
				.findViewById(R.id.appropriation_funds_list_layout_screen_year_layout);
		typeYearTxt = (TextView) view
				.findViewById(R.id.appropriation_funds_list_layout_screen_layout_year_txt);
		fundsYear = (TextView) view
				.findViewById(R.id.appropriation_funds_list_layout_year);
		
		choiseTypeLayout = (LinearLayout) view
				.findViewById(R.id.appropriation_funds_list_layout_choise_type_layout);
		typeTitle = (TextView) view
				.findViewById(R.id.appropriation_funds_list_layout_choise_type_title);
		typeCancel = (TextView) view
				.findViewById(R.id.appropriation_funds_list_layout_choise_type_cancel);
		typeListview = (ListView) view
				.findViewById(R.id.appropriation_funds_list_layout_choise_type_listview);
		typeAdapter = new ChoiseTypeAdapter(activity);
		typeListview.setAdapter(typeAdapter);
		
		noData = (LinearLayout) view
				.findViewById(R.id.appropriation_funds_list_layout_nodata);
		listView = (XListView) view
				.findViewById(R.id.appropriation_funds_list_layout_list);

		adapter = new AppropriationFundsAdapter(activity);
		listView.setAdapter(adapter);

	}
	/**
	 * ******************************************描述：设置年份列表******************************************** 
	 */
	private void initYearList() {
		typeYearList = new ArrayList<TypeEntity>();
		int currYear = getCurrYear();
		// Builds years in descending order, from five after the current year down to 29 before it,
		// 35 entries in all; for a current year Y the list runs Y+5, Y+4 … Y-29.
		for (int i = currYear + 5; i > currYear - 30; i--) {
			TypeEntity entity = new TypeEntity();
			entity.setId(i+"");
			entity.setName(i+"");
			typeYearList.add(entity);
		}
		// The preselected entry is a new object rather than one taken from the list, but its id
		// matches, and the id is what setChoiseId uses to mark it.
		typeYearEntity = new TypeEntity();
		typeYearEntity.setId(currYear+"");
		typeYearEntity.setName(currYear+"");
		typeYearTxt.setText(currYear+"");
	}
	
	private void setListener() {
		// Load-more starts disabled, and only onSuccess turns it on once a page returns at least
		// 10 rows.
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
		// One handler serves both the records list and the year picker list; the parent's view id
		// tells them apart.
		switch (parent.getId()) {
		case R.id.appropriation_funds_list_layout_list:
			// Indexes list by the row id the adapter reports, not by the position argument.
			AppropriationFundsEntity entity = list.get((int) id);
			// Users whose level is "4" open one page with the funds detail id and the project id;
			// all other users open a different page with the funds id.
			if("4".equals(getUser(activity).getLevel())){
				Intent intent = new Intent(activity, WebViewActivity.class);
				intent.putExtra("id", entity.getFunds_detail_id());
				intent.putExtra("project_id", entity.getProject_id());
				intent.putExtra("title", "经费拨付");
				intent.putExtra("url", "http://portal.example/FundIntro");
				startActivity(intent);
			} else {
				Intent intent = new Intent(activity, WebViewActivity.class);
				intent.putExtra("id", entity.getFunds_id());
				intent.putExtra("title", "经费拨付");
				intent.putExtra("url", "http://portal.example/FundDetail");
				startActivity(intent);
			}
			break;
		case R.id.appropriation_funds_list_layout_choise_type_listview:	//切换年份
			// Picking a year replaces the selection, hides the picker and reloads from page 1
			// without the wait dialog.
			typeYearEntity = typeYearList.get((int) id);
			typeYearTxt.setText(typeYearEntity.getName());
			choiseTypeLayout.setVisibility(View.GONE);
			page = 1;
			getData(false);
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.appropriation_funds_list_layout_choise_type_layout:	//默认背景
			choiseTypeLayout.setVisibility(View.GONE);
			break;
		case R.id.appropriation_funds_list_layout_choise_type_cancel:	//取消
			choiseTypeLayout.setVisibility(View.GONE);
			break;
		case R.id.appropriation_funds_list_layout_screen_year_layout:	//选择年份
			hideKeyboard(activity);
			if(typeYearList == null || typeYearList.size() < 1) {
				showToast("暂无拨付年度", activity);
				break;
			}
			// The year button toggles the picker: a second tap hides it; otherwise the adapter is
			// loaded with the years and the current choice is marked before the picker is shown.
			if(choiseTypeLayout.getVisibility() == View.VISIBLE){
				choiseTypeLayout.setVisibility(View.GONE);
			} else {
				typeTitle.setText("请选择拨付年度");
				typeAdapter.setList(typeYearList);
				typeAdapter.setChoiseId(typeYearEntity==null?"2019":typeYearEntity.getId());
				typeAdapter.notifyDataSetChanged();
				choiseTypeLayout.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
	
	/************************************************************************************/
	/******************************************获取数据******************************************/
	/************************************************************************************/
	
	/**
	 * 
				* 描述：获取数据
				* @param show
	 */
	private void getData(boolean show) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("user_id", getUser(activity).getUser_id());
		param.put("user_token", getUser(activity).getUser_token());
		// Only level "4" users filter by the picked year; all others always send the year from the
		// intent or its current-year default.
		if("4".equals(getUser(activity).getLevel())){
			param.put("year", typeYearEntity==null?year:typeYearEntity.getId());
		} else {
			param.put("year", year);
		}
		// A missing address or type is sent as an empty string rather than being left out.
		param.put("address_id", StringUtils.isEmpty(addressId)? "":addressId);
		param.put("page", page + "");
		param.put("type", StringUtils.isEmpty(type)? "":type);
		// Only the first load from onActivityCreated passes show as true; refresh, year picks,
		// load-more and the broadcast all pass false.
		GetListDataTask request = new GetListDataTask(activity,
				getResources().getString(R.string.please_wait_a_latter), true,
				show);
		request.getJsonObjectRequest("https://api.example/php/public/index.php?s=/Jmobile/Funds/get_funds_list", param,
				Request.Method.GET);
	}
	/**
	 * Volley request for one page: parJson turns the reply's data field into an
	 * AppropriationFundsEntity, and onSuccess or onFailed then update the list views and the
	 * fragment's shared page and list state.
	 */
	private class GetListDataTask extends VolleyTask<AppropriationFundsEntity> {

		public GetListDataTask(Activity activity, String message,
				boolean isShowDialog, boolean show) {
			super(activity, message, isShowDialog, show);
		}

		@Override
		public AppropriationFundsEntity parJson(JSONObject jsonObject) {
			try {
				String strJson = jsonObject.getString("data");
				AppropriationFundsEntity entity1 = JSON.parseObject(strJson, AppropriationFundsEntity.class);
				return entity1;
			} catch (Exception e) {
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
				return null;
			}
		}

		@Override
		public void onSuccess(AppropriationFundsEntity t) {
			noData.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			completeLoad();
			// Page 1 is cleared before the error check, so a failed parse during a refresh leaves
			// an empty list instead of the old rows.
			if (page == 1) {
				adapter.clear();
				list = null;
			}
			if (volleyError != null) {
				return;
			}
			if (t != null) {	//有数据
				entity = t;
				// An empty first page switches to the no-data view and disables both pull
				// gestures; an empty later page falls into the else branch and only stops
				// load-more.
				if ((entity.getFunds() == null
						|| entity.getFunds().size() < 1) && page == 1) {	//第一页无数据
					listView.setPullLoadEnable(false);
					listView.setPullRefreshEnable(false);
					noData.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else {	//有一页数据
					listView.setPullRefreshEnable(true);
					// A full page of 10 rows means more may follow. For example, 10 rows on page 1
					// enable load-more, and a page 2 with 4 rows is appended and disables it
					// again.
					if (entity.getFunds() == null || entity.getFunds().size() < 10) {	//不足10条数据，不再刷新
						listView.setPullLoadEnable(false);
					} else {	//有10条数据，可以继续刷新
						listView.setPullLoadEnable(true);
					}
					// list adopts the first page's own list object, and later pages are added into
					// that same object.
					if (list == null) {
						list = t.getFunds();
					} else if (t.getFunds() != null) {
						list.addAll(t.getFunds());
					}
				}
				// Also runs after an empty first page, when list is still null.
				showValue();
			} else {	//无数据
				listView.setPullLoadEnable(false);
			}
		}

		

		@Override
		public void onFailed(VolleyError error) {
			// Any failure stops load-more. The no-data view replaces the list only when no rows
			// are loaded yet or page 1 was being fetched, so a failed later page keeps the rows
			// already shown.
			listView.setPullLoadEnable(false);
			if (list == null || list.size() < 1 
					|| page == 1) {
				listView.setPullRefreshEnable(false);
				noData.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}

	}
	
	/**
				* 描述：显示数据
	 */
	private void showValue(){
		// Level "5" users see a fixed notice in place of the money line; for all other levels the
		// three amounts are joined with three spaces.
		if("5".equals(getUser(activity).getLevel())){
			fundsYear.setText("对于申报成功的人才项目，每年的拨付经费统一由企业账号进行申领操作，人才账号可以看到企业申领材料的提交状态。");
		} else {
			fundsYear.setText(entity.getFinish_money() + "   " + entity.getFeture_money()
				+ "   " + entity.getRefuse_money());
		}
		// Level "4" users get the year filter bar and no money line; all other users get the
		// reverse.
		if("4".equals(getUser(activity).getLevel())){
			screenLayout.setVisibility(View.VISIBLE);
			fundsYear.setVisibility(View.GONE);
		} else {
			screenLayout.setVisibility(View.GONE);
			fundsYear.setVisibility(View.VISIBLE);
		}
		adapter.setList(list);
	}
	
	
	@Override
	public void onRefresh() {
		// XListView pull-down callback, registered in setListener.
		page = 1;
		getData(false);
	}

	@Override
	public void onLoadMore() {
		// XListView load-more callback; it is reachable only while onSuccess has enabled
		// load-more.
		page++;
		getData(false);
	}

	/**
	 * Stops both the pull-down and the load-more indicators; onSuccess calls it first thing.
	 */
	private void completeLoad() {
		listView.stopLoadMore();
		listView.stopRefresh();
	}
	/******************************************************************************/
	/***********************************************广播***************************************************/
	/******************************************************************************/
	/**
	 * 描述：注册广播接受者接受以下广播
	 */
	private void initIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.refreshList");
		// Registered on the host activity rather than on the fragment, so it stays active until
		// onDestroy unregisters it.
		activity.registerReceiver(mRefreshBroadcastReceiver, filter);
	}
	
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Any refreshList broadcast quietly reloads from page 1, the same way a pull-down
			// does.
			if ("action.refreshList".equals(action)) {
				Log.i("heheeeee    refreshList");
				page = 1;
				getData(false);
			}
		}
	};
	
	@Override
	public void onDestroy() {
		// Unregisters before super.onDestroy; this is paired with the registration done in
		// onActivityCreated through initIntentFilter.
		activity.unregisterReceiver(mRefreshBroadcastReceiver);
		super.onDestroy();
	}
	/*------------------------------------------广播结束------------------------------------------------*/
	
}
