/*
 * Shows talent visit statistics for one selected year, with no paging. onActivityCreated builds
 * the views, fills the year choices with the current year selected, wires the listeners and loads
 * data. Tapping the year row opens an overlay that lists typeYearList through typeAdapter. Picking
 * an entry stores it in typeYearEntity, updates the label, hides the overlay and reloads. getData
 * sends the selected year id as time, and GetListDataTask replaces the whole list with each
 * successful result.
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
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.TalentVisitsStatisticsEntity;
import com.draroren.jdpersonnel.core.entity.TypeEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.ChoiseTypeAdapter;
import com.draroren.jdpersonnel.ui.view.adapter.TalentVisitsStatisticsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 人才对接统计
 * 
 *
 */
@SuppressLint("ValidFragment")
public class TalentVisitsStatisticsListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private LinearLayout noData;
	private ListView listView;
	private TalentVisitsStatisticsAdapter adapter;
	/**
	 * Holds only the latest result; each successful non-null load replaces it.
	 */
	private List<TalentVisitsStatisticsEntity> list;

	private ListView typeListview;
	private ChoiseTypeAdapter typeAdapter;
	private LinearLayout screenYearLayout;// 年度
	private TextView typeYearTxt;// 年度
	private LinearLayout choiseTypeLayout;// 选择类型
	private TextView typeTitle;// 选择类型的标题
	private TextView typeCancel;// 取消
	/**
	 * The currently selected year; its id is the time parameter that getData sends.
	 */
	private TypeEntity typeYearEntity;
	private List<TypeEntity> typeYearList;// 年度列表

	@SuppressLint("ValidFragment")
	public TalentVisitsStatisticsListFragment(Activity activity) {
		this.activity = activity;
	}

	public TalentVisitsStatisticsListFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.talent_visits_statistics_list_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("人才对接统计");
		setLeftBtnVisible();
		initView();
		initYearList();
		setListener();
		getData(true);
	}

	private void initView() {
		View view = getView();
		noData = (LinearLayout) view.findViewById(R.id.talent_visits_statistics_list_layout_nodata);
		listView = (ListView) view.findViewById(R.id.talent_visits_statistics_list_layout_list);
		adapter = new TalentVisitsStatisticsAdapter(activity);
		listView.setAdapter(adapter);

		screenYearLayout = (LinearLayout) view.findViewById(R.id.talent_visits_statistics_list_layout_screen_year_layout);
		typeYearTxt = (TextView) view.findViewById(R.id.talent_visits_statistics_list_layout_screen_layout_year_txt);
		choiseTypeLayout = (LinearLayout) view.findViewById(R.id.talent_visits_statistics_list_layout_choise_type_layout);
		typeTitle = (TextView) view.findViewById(R.id.talent_visits_statistics_list_layout_choise_type_title);
		typeCancel = (TextView) view.findViewById(R.id.talent_visits_statistics_list_layout_choise_type_cancel);
		typeListview = (ListView) view.findViewById(R.id.talent_visits_statistics_list_layout_choise_type_listview);
		typeAdapter = new ChoiseTypeAdapter(activity);
		typeListview.setAdapter(typeAdapter);
	}

	// 初始化年度列表
	private void initYearList() {
		typeYearList = new ArrayList<TypeEntity>();
		int currYear = getCurrYear();
		// Builds years from currYear + 5 down to currYear - 29, newest first, giving 35 entries,
		// so the first row of the overlay is five years ahead.
		for (int i = currYear + 5; i > currYear - 30; i--) {
			TypeEntity year = new TypeEntity();
			year.setId(i + "");
			year.setName(i + "");
			typeYearList.add(year);
		}
		// The default selection is a new entity for the current year with the same id as the
		// matching list element, not that element itself.
		typeYearEntity = new TypeEntity();
		typeYearEntity.setId(currYear + "");
		typeYearEntity.setName(currYear + "");
		typeYearTxt.setText(currYear + "");
	}

	private void setListener() {
		listView.setOnItemClickListener(this);
		// Both lists use this fragment as their item listener; onItemClick tells them apart by the
		// parent's id.
		typeListview.setOnItemClickListener(this);

		// The year row and the overlay background both route their clicks to onClick below.
		screenYearLayout.setOnClickListener(this);
		choiseTypeLayout.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the year overlay is handled here; taps on statistics rows do not match this id.
		if (parent.getId() == R.id.talent_visits_statistics_list_layout_choise_type_listview) {// 选择类型
			// The item id is used as an index into typeYearList, the same list given to
			// typeAdapter in onClick.
			typeYearEntity = typeYearList.get((int) id);
			typeYearTxt.setText(typeYearEntity.getName());
			choiseTypeLayout.setVisibility(View.GONE);
			
			
			// Reloads for the new year with show false, unlike the first load.
			getData(false);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.talent_visits_statistics_list_layout_screen_year_layout:// 选择年度
			hideKeyboard(activity);
			// Guards against an empty year list; after initYearList it holds 35 entries.
			if (typeYearList == null || typeYearList.size() < 1) {
				showToast("暂无年度", activity);
				return;
			}
			// The year row toggles the overlay, so a second tap hides it.
			if (choiseTypeLayout.getVisibility() == View.VISIBLE) {
				choiseTypeLayout.setVisibility(View.GONE);
			} else {
				typeTitle.setText("请选择年度");
				typeAdapter.setList(typeYearList);
				// initYearList sets typeYearEntity before any listener is attached, so the fixed
				// fallback id is used only if it is null.
				typeAdapter.setChoiseId(typeYearEntity == null ? "2019" :typeYearEntity.getId());
				typeAdapter.notifyDataSetChanged();
				choiseTypeLayout.setVisibility(View.VISIBLE);
			}

			break;
		// Tapping the overlay background dismisses it without changing the year.
		case R.id.talent_visits_statistics_list_layout_choise_type_layout:
			choiseTypeLayout.setVisibility(View.GONE);
			break;
		case R.id.talent_visits_statistics_list_layout_choise_type_cancel:
			choiseTypeLayout.setVisibility(View.GONE);
			break;
		}
	}

	// 获取列表
	private void getData(boolean show) {
		Map<String, Object> list1 = new HashMap<String, Object>();
		list1.put("user_id", getUser(activity).getUser_id());
		list1.put("user_token", getUser(activity).getUser_token());
		// Sends an empty time when no year is selected.
		list1.put("time", typeYearEntity == null ? "" : typeYearEntity.getId());
		GetListDataTask task = new GetListDataTask(activity, getResources()
				.getString(R.string.please_wait_a_latter), true, show);
		// 创建Request
		task.getJsonObjectRequest("https://api.example/php/public/index.php?s=/Jmobile/Homepage/visit_details",
				list1, Request.Method.GET);
	}

	private class GetListDataTask extends VolleyTask<List<TalentVisitsStatisticsEntity>> {

		public GetListDataTask(Activity activity, String message, boolean cancelable,
				boolean show) {
			super(activity, message, cancelable, show);
		}

		@Override
		public List<TalentVisitsStatisticsEntity> parJson(JSONObject response) {
			try {
				// Any failure here is caught and stored in the inherited volleyError, so onSuccess
				// returns before touching the adapter.
				String strJson = response.getString("data");
				List<TalentVisitsStatisticsEntity> result = JSON.parseArray(strJson,
						TalentVisitsStatisticsEntity.class);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
				return null;
			}
		}

		@Override
		public void onSuccess(List<TalentVisitsStatisticsEntity> result) {
			noData.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// The views are made visible before the error check, so a parse error leaves the
			// previous rows shown.
			if (volleyError != null)
				return;
			// A null result keeps the previous list.
			if (result != null) {
				list = result;
				adapter.setList(list);
			}
		}

		/**
		 * Any failure hides the list and shows the empty page, whether or not rows were already
		 * loaded.
		 */
		@Override
		public void onFailed(VolleyError volleyError) {
			// 显示空白页
			noData.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

}
