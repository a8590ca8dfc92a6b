/*
 * Shows the paged list of projects for one type; DeclarationProjectListFragment creates one
 * instance per tab. The type must be given through setType before the fragment's view is created,
 * because initView passes it to the adapter and every getData request sends it. onActivityCreated
 * sets up the XListView and requests page 1. GetListDataTask turns the "data" array into
 * ProjectEntity rows and replaces or extends the shared list, while onRefresh and onLoadMore move
 * the page counter. Tapping a row opens that project's page in WebViewActivity.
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
import com.draroren.jdpersonnel.core.entity.ProjectEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.DeclarationProjectAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目申报界面
 */
@SuppressLint("ValidFragment")
public class DeclarationProjectItemFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private XListView listView;
	private LinearLayout noData;

	private DeclarationProjectAdapter adapter;
	private List<ProjectEntity> list;
	/**
	 * A category string sent to the server and given to the adapter; the tab host sets it to "1"
	 * or "2".
	 */
	private String type;
	/**
	 * The page to request, starting at 1; a response while it is 1 discards the earlier rows.
	 */
	private int page = 1;// 列表页数

	public DeclarationProjectItemFragment() {
		super();
	}

	public DeclarationProjectItemFragment(Activity context) {
		super();
		this.activity = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.declaration_project_item_layout,
				null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first, because setListener and getData use the listView and adapter it
		// creates.
		initView();
		setListener();
		getData(true);
	}

	private void initView() {
		View view = getView();
		noData = (LinearLayout) view
				.findViewById(R.id.declaration_project_item_layout_nodata);
		listView = (XListView) view
				.findViewById(R.id.declaration_project_item_layout_list);
		adapter = new DeclarationProjectAdapter(activity);
		// The adapter reads the type only here, so a later setType call changes later requests but
		// not the adapter.
		adapter.setType(type);
		listView.setAdapter(adapter);
	}

	private void setListener() {
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.declaration_project_item_layout_list:
			// The adapter's row id serves as the index into list, so the ids must equal list
			// positions.
			ProjectEntity entity = list.get((int) id);
			Intent intent = new Intent(activity, WebViewActivity.class);
			intent.putExtra("id", entity.getId());
			intent.putExtra("title", "项目介绍");
			intent.putExtra("url", "http://web.example/ProjectIntro");
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * This has to be called before onActivityCreated for the adapter and the first request to see
	 * the value.
	 */
	public void setType(String type) {
		this.type = type;
	}

	private void getData(boolean isShow) {
		// 请求参数
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("user_id", getUser(activity).getUser_id());
		paramsMap.put("user_token", getUser(activity).getUser_token());
		// The type, page, user id and token form the GET parameters of the request.
		paramsMap.put("type", type);
		paramsMap.put("page", page + "");
		GetListDataTask getListData = new GetListDataTask(activity,
				getResources().getString(R.string.please_wait_a_latter), true,
				isShow);

		getListData.getJsonObjectRequest("https://server.example/php/public/index.php?s=/Jmobile/ProjectReport/get_project", paramsMap,
				Method.GET);
	}

	private class GetListDataTask extends VolleyTask<List<ProjectEntity>> {

		public GetListDataTask(Activity mContext, String message,
				boolean initProgressDialog, boolean isShow) {
			super(mContext, message, initProgressDialog, isShow);
		}

		@Override
		public List<ProjectEntity> parJson(JSONObject response) {
			try {
				// A missing or malformed "data" field sends control to the catch block, which
				// records volleyError so that onSuccess exits early.
				String strJson = response.getString("data");
				List<ProjectEntity> result = JSON.parseArray(strJson,
						ProjectEntity.class);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
				return null;
			}
		}

		@Override
		public void onSuccess(List<ProjectEntity> result) {
			noData.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			completeLoad();
			// On page 1 the old rows are dropped before the error check, so even a failed parse
			// leaves an emptied list.
			if (page == 1) {
				adapter.clear();
				list = null;
			}
			if (volleyError != null) {
				return;
			}
			if (result != null) {

				// A page with fewer than 10 rows ends paging. For example, a 7-row page turns
				// load-more off, and a 10-row page keeps it on.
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
				listView.setPullLoadEnable(false);
			}
		}

		@Override
		public void onFailed(VolleyError volleyError) {
			listView.setPullLoadEnable(false);
			// The no-data view is shown when nothing has loaded yet or page 1 failed; otherwise
			// the rows already on screen stay.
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
	 * Ends both the refresh and the load-more indicator, whichever one was active.
	 */
	private void completeLoad() {
		listView.stopLoadMore();
		listView.stopRefresh();
	}

}
