/*
 * Lets the user tick tags from a server list and sends the ticked set back to the caller.
 * onActivityCreated reads the earlier selection ("tag_list") and a "type" filter from the
 * launching intent, then getData requests the tags for that type. On arrival, onSuccess ticks each
 * tag whose id matches an earlier choice. Row taps toggle a tag's check flag, and the confirm text
 * returns every tag flagged "1". The check flag on the shared list entities is the only selection
 * state.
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

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.TypeEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.ChoiseTagAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择标签列表Fragment
 */
@SuppressLint("ValidFragment")
public class ChoiseTagListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private ChoiseTagAdapter adapter;
	private ListView listView;
	private List<TypeEntity> list;
	/**
	 * Tags chosen before this screen opened, as received from the intent; replaced by the final
	 * selection on confirm.
	 */
	private ArrayList<TypeEntity> checkList;
	private LinearLayout noData;
	private String type;
	
	public ChoiseTagListFragment(){}
	
	public ChoiseTagListFragment(Activity activity){
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.choise_tag_list_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both extras must be read before getData, which sends type, and before onSuccess, which
		// uses checkList to pre-tick items.
		checkList = (ArrayList<TypeEntity>) activity.getIntent().getSerializableExtra("tag_list");
		type = activity.getIntent().getStringExtra("type");
		setTitle("选择标签");
		setLeftBtnVisible();
		setRightTxt("确定");
		setRightTxtVisible();
		initView();
		setListener();
		getData();
	}

	private void initView() {
		View view = getView();
		noData = (LinearLayout) view.findViewById(R.id.choise_tag_list_layout_nodata);
		listView = (ListView) view.findViewById(R.id.choise_tag_list_layout_list);
		adapter = new ChoiseTagAdapter(activity);
		listView.setAdapter(adapter);
	}

	@Override
	public void rightTxtOnclick() {
		super.rightTxtOnclick();
		// The selection is rebuilt from the check flags, so chosen tags missing from the loaded
		// list are dropped; if the list never loaded, an empty list is returned.
		checkList = new ArrayList<TypeEntity>();
		for(int i=0;list!=null&&i<list.size();i++){
			TypeEntity entity = list.get(i);
			if("1".equals(entity.getCheck())){
				checkList.add(entity);
			}
		}
		Intent intent = new Intent(activity,AddPersonalActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("tag_list", checkList);
		intent.putExtras(bundle);
		// Result code 3 carries the selection under "tag_list".
		activity.setResult(3,intent);
        activity.finish();
	}
	
	private void setListener() {
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id is used as the list index; any value other than "1" counts as unchecked and
		// flips to "1".
		if("1".equals(list.get((int)id).getCheck())){
			list.get((int)id).setCheck("0");
		}else{
			list.get((int)id).setCheck("1");
		}
		// Hands the modified list back to the adapter so the toggled state is shown.
		adapter.setList(list);
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token",  getUser(activity).getUser_token());
		map.put("type",  type);
		GetListDataTask dataTask = new GetListDataTask(activity, getResources()
				.getString(R.string.please_wait_a_latter), true, true);
		dataTask.getJsonObjectRequest("https://app.example/php/public/index.php?s="
				+ "/Jmobile/Personnel/personnel_tag",map,Request.Method.GET);
	}

	/**
	 * 数据解析类
	 */
	private class GetListDataTask extends VolleyTask<List<TypeEntity>> {

		public GetListDataTask(Activity activity, String content, boolean flag, boolean isShow) {
			super(activity, content, flag, isShow);
		}

		/**
		 * 数据解析
		 */
		@Override
		public List<TypeEntity> parJson(JSONObject jsonObject) {
			try {
				String strJson = jsonObject.getString("data");
				return JSON.parseArray(strJson,TypeEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
				return null;
			}
		}

		@Override
		public void onSuccess(List<TypeEntity> list) {
			noData.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			if (volleyError != null) {
				return;
			}
			if (list != null) {
				ChoiseTagListFragment.this.list = list;
				// Each earlier choice is compared by id with every loaded tag, so matches are
				// ticked regardless of order; nothing is unticked here.
				for(int i=0;checkList!=null&&i<checkList.size();i++){
					TypeEntity checkEntity = checkList.get(i);
					for(int j = 0;ChoiseTagListFragment.this.list!=null&&j<ChoiseTagListFragment.this.list.size();j++){
						TypeEntity entity = ChoiseTagListFragment.this.list.get(j);
						if(checkEntity.getId().equals(entity.getId())){
							ChoiseTagListFragment.this.list.get(j).setCheck("1");
						}
					}
				}
				adapter.setList(ChoiseTagListFragment.this.list);
			}
		}

		@Override
		public void onFailed(VolleyError volleyError) {
			// On failure the empty view replaces the list, and list stays null, so confirming
			// returns no tags.
			noData.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}
}
