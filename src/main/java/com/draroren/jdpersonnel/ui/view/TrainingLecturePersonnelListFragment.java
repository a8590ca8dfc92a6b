/*
 * Shows a pull-to-refresh list of people tied to one training, fetched page by page using the
 * train_id and kind extras from the host activity's intent. onActivityCreated sets the title,
 * wires the views and listeners, then makes the first request. onRefresh and onLoadMore change the
 * page counter before calling getData. GetListDataTask parses the "data" array, and its onSuccess
 * either restarts or extends the shared list that the adapter shows, turning load-more on only
 * while batches come back full.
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
import com.draroren.jdpersonnel.ui.view.adapter.TrainingLecturePersonnelAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class TrainingLecturePersonnelListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener{

	/**
	 * 1-based page number sent with each request; a refresh resets it to 1 and each load-more adds
	 * 1 before the request goes out.
	 */
	private int page = 1;
	
	private LinearLayout noData;
	private XListView listView;
	
	private String trainId;
	private String kind;
	/**
	 * Rows gathered across pages; null until the first successful batch, and set back to null
	 * whenever page 1 is loaded again.
	 */
	private List<PersonnelEntity> list;
	private TrainingLecturePersonnelAdapter adapter;
	
	public TrainingLecturePersonnelListFragment(){}

	public TrainingLecturePersonnelListFragment(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.training_lecture_personnel_list_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		trainId = activity.getIntent().getStringExtra("train_id");
		kind = activity.getIntent().getStringExtra("kind");
		// Any kind other than "1" or "2", including a missing extra, falls through to the third
		// title.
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
		noData = (LinearLayout)view.findViewById(R.id.training_lecture_personnel_list_layout_nodata);
		listView = (XListView) view.findViewById(R.id.training_lecture_personnel_list_layout_list);
		adapter = new TrainingLecturePersonnelAdapter(activity);
		adapter.setKind(kind);
		listView.setAdapter(adapter);
	}
	
	private void setListener() {
		// Load-more starts off and is switched on only by a full batch in onSuccess.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.training_lecture_personnel_list_layout_list:
			PersonnelEntity entity = list.get((int)id);
			break;
		}
	}

	private void getData(boolean show) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token", getUser(activity).getUser_token());
		map.put("page", page+"");
		map.put("train_id", trainId);
		map.put("kind", kind);
		// show is passed to the task along with the wait text; only the first load from
		// onActivityCreated passes true.
		GetListDataTask task = new GetListDataTask(activity,getResources().getString(R.string.please_wait_a_latter),true,show);
		task.getJsonObjectRequest("https://app.example/jdpersonnel/php/public/index.php?s=/Jmobile/Train/sign_detail",map,Request.Method.GET);
	}
	
	@Override
	public void onRefresh() {
		page = 1;
		getData(false);
	}

	@Override
	public void onLoadMore() {
		page = page + 1;
		getData(false);
	}
	
	private void completeLoad() {
		listView.stopLoadMore();
		listView.stopRefresh();
	}
	
	private class GetListDataTask extends VolleyTask<List<PersonnelEntity>> {
		
		public GetListDataTask(Activity activity, String message,
				boolean cancelable, boolean show) {
			super(activity, message, cancelable, show);
		}

		@Override
		public List<PersonnelEntity> parJson(JSONObject response) {
			try {
				String strJson = response.getString("data");
				List<PersonnelEntity> result = JSON.parseArray(strJson,PersonnelEntity.class);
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
			// The clear happens before the error check, so a parse error on page 1 still leaves
			// the list empty.
			if (page == 1) {
				adapter.clear();
				list = null;
			}
			if (volleyError != null) {
				return;
			}
			if (result != null) {
				// A batch of fewer than 10 rows is treated as the last page: 7 rows turns
				// load-more off, while exactly 10 keeps it on.
				if (result.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				// The first batch becomes the list itself and later batches are appended to it;
				// the adapter is then given that same list again.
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
		public void onFailed(VolleyError e) {
			listView.setPullLoadEnable(false);
			// On a first-page failure, or when nothing has been loaded yet, pull-refresh and the
			// list are turned off and the empty view is shown; a failed load-more with rows
			// already on screen only stops further loading.
			if (list == null || list.size() < 1 || page == 1) {
				listView.setPullRefreshEnable(false);
				noData.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}
	}
}
