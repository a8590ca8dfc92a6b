/*
 * Lets the user pick a service unit from a paged list that can be searched by name and filtered by
 * company tag, and returns the tapped unit to the host activity as a result. On start it sends the
 * tag request and the page-1 unit request together. The tag task fills a picker panel; choosing a
 * tag there, like pressing the search button, resets the shared page counter to 1 and reloads.
 * GetListDataTask merges each page into the list field, which onItemClick reads to build the
 * result.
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
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.EnterpriseEntity;
import com.draroren.jdpersonnel.core.entity.TypeEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.ChoiseEnterpriseAdapter;
import com.draroren.jdpersonnel.ui.view.adapter.ChoiseTypeAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ChoiseEnterpriseListFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

	/**
	 * 1-based page number sent with each unit request; resetting it to 1 makes the next response
	 * replace the list.
	 */
	private int page = 1;

	private LinearLayout noData;
	private XListView listView;
	private ChoiseEnterpriseAdapter adapter;
	/**
	 * Rows of all loaded pages; null until a first page arrives and again after each page-1
	 * reload.
	 */
	private List<EnterpriseEntity> list;

	private EditText searchEdit;
	private TextView searchBtn;
	private LinearLayout screenTagLayout;
	private TextView typeTagTxt;
	/**
	 * Tags from the server with a leading "全部" entry whose id is empty; null until the tag request
	 * succeeds.
	 */
	private List<TypeEntity> typeTagList;
	/**
	 * The selected tag, whose id is sent as tag_id; both null and the "全部" entry send an empty id.
	 */
	private TypeEntity typeTagEntity;

	/**
	 * Overlay panel holding the tag picker; onClick and onItemClick show and hide it.
	 */
	private LinearLayout choiseTypeLayout;
	private TextView typeTitle;
	private TextView typeCancel;
	private ListView typeListview;
	private ChoiseTypeAdapter typeAdapter;

	/**
	 * 构造方法 (支持碎片的时候用)
	 */
	public ChoiseEnterpriseListFragment() {

	}

	public ChoiseEnterpriseListFragment(Activity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.choise_enterprise_list_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("选择服务单位");
		setLeftBtnVisible();
		initView();
		setListener();
		// Neither request waits for the other, so the first unit page may be requested while
		// typeTagEntity is still null; it is then sent unfiltered, the same as choosing "全部".
		getTypeData();
		getData(true);
	}

	private void initView() {
		View view = getView();
		noData = (LinearLayout) view.findViewById(R.id.choise_enterprise_list_layout_nodata);
		listView = (XListView) view.findViewById(R.id.choise_enterprise_list_layout_list);
		adapter = new ChoiseEnterpriseAdapter(activity);
		listView.setAdapter(adapter);

		searchEdit = (EditText) view.findViewById(R.id.choise_enterprise_list_layout_search_edit);
		searchBtn = (TextView) view.findViewById(R.id.choise_enterprise_list_layout_search_btn);
		screenTagLayout = (LinearLayout) view.findViewById(R.id.choise_enterprise_list_layout_screen_tag_layout);
		typeTagTxt = (TextView) view.findViewById(R.id.choise_enterprise_list_layout_screen_tag_txt);

		choiseTypeLayout = (LinearLayout) view.findViewById(R.id.choise_enterprise_list_layout_choise_type_layout);
		typeTitle = (TextView) view.findViewById(R.id.choise_enterprise_list_layout_choise_type_title);
		typeCancel = (TextView) view.findViewById(R.id.choise_enterprise_list_layout_choise_type_cancel);
		typeListview = (ListView) view.findViewById(R.id.choise_enterprise_list_layout_choise_type_listview);
		typeAdapter = new ChoiseTypeAdapter(activity);
		typeListview.setAdapter(typeAdapter);
	}

	private void setListener() {
		// Load-more stays off until a full page of 10 rows arrives.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		// One item-click handler serves both lists; onItemClick tells them apart by the
		// AdapterView id.
		typeListview.setOnItemClickListener(this);
		screenTagLayout.setOnClickListener(this);
		choiseTypeLayout.setOnClickListener(this);
		typeCancel.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.choise_enterprise_list_layout_search_btn:
			// A new search starts again from page 1, using the current text and tag.
			page = 1;
			getData(false);
			break;
		case R.id.choise_enterprise_list_layout_screen_tag_layout:
			hideKeyboard(activity);
			// Without tags, for example before the tag request returns or after it fails, a toast
			// is shown and the panel stays closed.
			if (typeTagList == null || typeTagList.size() < 1) {
				showToast("暂无企业标签", activity);
				return;
			}
			// Tapping the tag bar toggles the panel; on opening, the adapter receives the current
			// tags and marks the selected id, or "" if none is selected.
			if (choiseTypeLayout.getVisibility() == View.VISIBLE) {
				choiseTypeLayout.setVisibility(View.GONE);
			} else {
				typeTitle.setText("请选择标签");
				typeAdapter.setList(typeTagList);
				typeAdapter.setChoiseId(typeTagEntity == null ? "" : typeTagEntity.getId());
				typeAdapter.notifyDataSetChanged();
				choiseTypeLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.choise_enterprise_list_layout_choise_type_cancel:
			choiseTypeLayout.setVisibility(View.GONE);
			break;
		// A tap on the overlay itself closes it, just as the cancel button does.
		case R.id.choise_enterprise_list_layout_choise_type_layout:
			choiseTypeLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

		switch (adapter.getId()) {
		case R.id.choise_enterprise_list_layout_list:
			// The row id indexes list; the host receives result code 5 with the entity under
			// "enterprise", and then this screen finishes.
			EnterpriseEntity enterprise = list.get((int) id);
			Intent intent = new Intent();
			intent.putExtra("enterprise", enterprise);
			activity.setResult(5, intent);
			activity.finish();
			break;
		case R.id.choise_enterprise_list_layout_choise_type_listview:
			// Picking a tag shows its name, closes the panel and reloads from page 1 with the new
			// tag_id.
			typeTagEntity = typeTagList.get((int) id);
			typeTagTxt.setText(typeTagEntity.getName());
			choiseTypeLayout.setVisibility(View.GONE);
			page = 1;
			getData(false);
			break;
		default:
			break;
		}

	}

	/**
	 * 获取列表数据
	 */
	private void getData(boolean getAddr) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("user_id", getUser(activity).getUser_id());
		param.put("user_token", getUser(activity).getUser_token());
		param.put("page", "" + page);
		// The search text is trimmed, so a box holding only spaces sends an empty name.
		param.put("name", searchEdit.getText().toString().trim());
		param.put("address", "");
		param.put("tag_id", typeTagEntity != null ? typeTagEntity.getId() : "");
		// getAddr becomes the task's isShow flag; only the first load passes true.
		GetListDataTask getData = new GetListDataTask(activity, getResources().getString(R.string.please_wait_a_latter), true, getAddr);
		getData.getJsonObjectRequest("https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/Personnel/unit_lists", param, Request.Method.GET);
	}

	@Override
	public void onRefresh() {
		page = 1;
		getData(false);
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request so the task reads the new page number.
		page = page + 1;
		getData(false);
	}

	private void completeLoad() {
		this.listView.stopLoadMore();
		this.listView.stopRefresh();
	}

	/**
	 * 获取企业标签
	 */
	private void getTypeData() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("user_id", getUser(activity).getUser_id());
		param.put("user_token", getUser(activity).getUser_token());
		// The tag request always passes true for isShow.
		GetTypeListTask getData = new GetTypeListTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
		getData.getJsonObjectRequest("https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/Personnel/company_tag", param, Request.Method.GET);
	}

	/**
	 * 获取企业标签数据
	 * 
	 */
	private class GetTypeListTask extends VolleyTask<List<TypeEntity>> {

		public GetTypeListTask(Activity activity, String loadStr, boolean cancelable, boolean isShow) {
			super(activity, loadStr, cancelable, isShow);
		}

		@Override
		public List<TypeEntity> parJson(JSONObject result) {
			String strJson = "";
			List<TypeEntity> list = null;
			try {
				strJson = result.getString("data");
				list = JSON.parseArray(strJson, TypeEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
			}
			return list;
		}

		@Override
		public void onSuccess(List<TypeEntity> result) {
			if (volleyError != null) {
				return;
			}
			if (result != null) {
				typeTagList = result;
				// A synthetic "全部" entry with an empty id is put first and selected, so server
				// tags [A, B] become [全部, A, B] and the tag bar shows 全部.
				TypeEntity all = new TypeEntity();
				all.setId("");
				all.setName("全部");
				typeTagList.add(0, all);
				typeTagEntity = typeTagList.get(0);
				typeTagTxt.setText(typeTagEntity.getName());
			}
		}

		@Override
		public void onFailed(VolleyError result) {
		}

	}

	/**
	 * 获取列表数据
	 * 
	 */
	private class GetListDataTask extends VolleyTask<List<EnterpriseEntity>> {

		public GetListDataTask(Activity activity, String loadStr, boolean cancelable, boolean isShow) {
			super(activity, loadStr, cancelable, isShow);
		}

		@Override
		public List<EnterpriseEntity> parJson(JSONObject result) {
			String strJson = "";
			List<EnterpriseEntity> list = null;
			try {
				strJson = result.getString("data");
				list = JSON.parseArray(strJson, EnterpriseEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
			}
			return list;
		}

		@Override
		public void onSuccess(List<EnterpriseEntity> result) {
			noData.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// Pull refresh is switched back on here because onFailed switches it off, so a later
			// successful search or tag choice restores it.
			listView.setPullRefreshEnable(true);

			completeLoad();
			// Page 1 clears the old rows before the error check, so a parse error on a first page
			// leaves the list empty.
			if (page == 1) {
				adapter.clear();
				list = null;
			}
			if (volleyError != null) {
				return;
			}
			if (result != null) {
				// A page with fewer than 10 rows is treated as the last: 7 rows turns load-more
				// off, while 10 rows keeps it on.
				if (result.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				if (list == null) {
					// The first page's list object is kept and extended with addAll for later
					// pages, and the adapter holds that same object.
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
			// The empty view replaces the list only when nothing is loaded or page 1 failed; a
			// failure on a later page keeps the loaded rows.
			if (list == null || list.size() < 1 || page == 1) {
				listView.setPullRefreshEnable(false);
				noData.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}

	}

}
