/*
 * Shows a paged, searchable list of research carriers that can be filtered by carrier type, and
 * opens a web page for a tapped entry. On activity creation it loads the type list and the first
 * page. The search button, a type pick, pull-to-refresh and load-more all go through getData,
 * which sends the current page, search text and selected type. The fields page, list and
 * researchTypeEntity are shared between click handlers and task callbacks: setting page to 1 makes
 * the next response replace the rows, while a higher page appends to them.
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
import com.draroren.jdpersonnel.core.entity.ResearchEntity;
import com.draroren.jdpersonnel.core.entity.ResearchTypeEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.ChoiseResearchTypeAdapter;
import com.draroren.jdpersonnel.ui.view.adapter.ScientificResearchCarrierAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ScientificResearchCarrierListFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener
{

	public ScientificResearchCarrierListFragment() {}
	
	public ScientificResearchCarrierListFragment(Activity activity)
	{
		super();
		this.activity = activity;
	}
	
	private EditText searchEdit;
	private TextView searchBtn, typeTxt, typeCancel;
	private LinearLayout screenLayout, choiseTypeLayout, noData;
	private XListView listView;
	private ListView typeListview;
	
	private ScientificResearchCarrierAdapter adapter;
	private ChoiseResearchTypeAdapter typeAdapter;
	/**
	 * Selected carrier type; while it is null, an empty carrier_id is sent, the same as for the
	 * "all" entry.
	 */
	private ResearchTypeEntity researchTypeEntity;
	
	/**
	 * Rows gathered across pages; null before the first load and reset to null by every page-1
	 * response.
	 */
	private List<ResearchEntity> list;
	private List<ResearchTypeEntity> typeList;
	
	/**
	 * One-based page index sent with each list request; reset to 1 for a new query and incremented
	 * by onLoadMore.
	 */
	private int page = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.scientific_research_carrier_list_layout, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		 
		setTitle("科研载体");
		setLeftBtnVisible();
		
		initView();
		setListener();
		
		// Both requests start together, each showing the wait dialog, and their responses may
		// arrive in either order.
		getTypeData();
		getData(true);
	}
	
	private void initView()
	{
		View view = getView();
		
		noData = (LinearLayout) view.findViewById(R.id.scientific_research_carrier_list_layout_nodata);
		listView = (XListView) view.findViewById(R.id.scientific_research_carrier_list_layout_list);
		adapter = new ScientificResearchCarrierAdapter(activity);
		listView.setAdapter(adapter);
		
		searchEdit = (EditText) view.findViewById(R.id.scientific_research_carrier_list_layout_search_edit);
		searchBtn = (TextView) view.findViewById(R.id.scientific_research_carrier_list_layout_search_btn);
		screenLayout = (LinearLayout) view.findViewById(R.id.scientific_research_carrier_list_layout_screen_layout);
		typeTxt = (TextView) view.findViewById(R.id.scientific_research_carrier_list_layout_screen_layout_txt);
		
		choiseTypeLayout = (LinearLayout) view.findViewById(R.id.scientific_research_carrier_list_layout_choise_type_layout);
		typeCancel = (TextView) view.findViewById(R.id.scientific_research_carrier_list_layout_choise_type_cancel);
		typeListview = (ListView) view.findViewById(R.id.scientific_research_carrier_list_layout_choise_type_listview);		

		typeAdapter = new ChoiseResearchTypeAdapter(activity);
		typeListview.setAdapter(typeAdapter);
	}
	
	private void setListener()
	{
		// Load-more stays off until a response returns at least 10 rows.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		
		typeListview.setOnItemClickListener(this);
		
		screenLayout.setOnClickListener(this);
		choiseTypeLayout.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		
		switch (v.getId())
		{
		case R.id.scientific_research_carrier_list_layout_screen_layout:
			hideKeyboard(activity);
			
			// The type picker cannot open until the type list has loaded with at least one entry.
			if(typeList==null || typeList.size()<1)
			{
				showToast("暂无载体类型",activity);
				return;
			}
			
			// 0 is View.VISIBLE, so tapping again while the picker is open closes it.
			if(choiseTypeLayout.getVisibility()==0)
			{
				choiseTypeLayout.setVisibility(View.GONE);
			}
			else
			{
				// Highlights the current selection; an empty id matches the "all" entry inserted
				// in GetTypeListTask.
				typeAdapter.setChoiseId(researchTypeEntity==null ? "" : researchTypeEntity.getCarrier_id());
				typeAdapter.notifyDataSetChanged();
				choiseTypeLayout.setVisibility(View.VISIBLE);
			}
			
			break;
			
		case R.id.scientific_research_carrier_list_layout_choise_type_cancel:
		case R.id.scientific_research_carrier_list_layout_choise_type_layout:
			choiseTypeLayout.setVisibility(View.GONE);
			break;
			
		
		case R.id.scientific_research_carrier_list_layout_search_btn:
			// A new search restarts at page 1, so the response replaces the current rows; no
			// dialog is shown.
			page = 1;
			getData(false);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		switch (parent.getId())
		{
		case R.id.scientific_research_carrier_list_layout_choise_type_listview:
			// Entry 0 is the "all" entry with an empty carrier_id, so picking it clears the type
			// filter in the next request.
			researchTypeEntity = typeList.get((int)id);
			
			choiseTypeLayout.setVisibility(View.GONE);
			
			typeTxt.setText(researchTypeEntity.getName());
			
			page = 1;
			getData(false);
			
			break;
			
		case R.id.scientific_research_carrier_list_layout_list:
			// Opens WebViewActivity with the row's id and name as extras, along with a fixed URL.
			ResearchEntity entity = list.get((int) id);
			
			Intent intent = new Intent(activity, WebViewActivity.class);
			intent.putExtra("id", entity.getId());
			intent.putExtra("title", entity.getName());
			intent.putExtra("url", "http://web.example/TechDetail");
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	private void getData(boolean show)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		// User id and token come from the stored user; the page number is sent as a string.
		map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token", getUser(activity).getUser_token());
		map.put("page", page+"");
		map.put("search", searchEdit.getText().toString().trim());
		map.put("carrier_id", researchTypeEntity!=null ? researchTypeEntity.getCarrier_id() : "");
		
		GetListDataTask task = new GetListDataTask(activity, getResources().getString(R.string.please_wait_a_latter), true, show);
		task.getJsonObjectRequest("https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/ResearchManage/research_lsit", map, Request.Method.GET);
	}
	
	private class GetListDataTask extends VolleyTask<List<ResearchEntity>>
	{
		public GetListDataTask(Activity activity, String message, boolean cancelable, boolean show)
		{
			super(activity, message, cancelable, show);
		}

		@Override
		public List<ResearchEntity> parJson(JSONObject response)
		{
			String strJson;
			try
			{
				strJson = response.getString("data");
				// fastjson maps the "data" array onto ResearchEntity objects; any exception sets
				// volleyError and yields null.
				List<ResearchEntity> result = JSON.parseArray(strJson, ResearchEntity.class);
				return result;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
			}
			return null;
		}
		
		@Override
		public void onSuccess(List<ResearchEntity> result)
		{
			// Restores the list view, which onFailed may have replaced with the empty-state view.
			noData.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView.setPullRefreshEnable(true);
			
			// Stops both refresh and load-more spinners before any early return below.
			completeLoad();
			if (page == 1)
			{
				// Old rows are cleared for page 1 even when parsing failed, so a failed refresh
				// leaves an empty list.
				adapter.clear();
				list = null;
			}
			
			if(volleyError!=null){return;}
			if (result != null)
			{
				// 上拉加载更多是否可用状态
				if (result.size() < 10)
				{
					listView.setPullLoadEnable(false);
				}
				else
				{
					listView.setPullLoadEnable(true);
				}
				
				if (list == null)
				{
					// The first page's list object is kept, and later pages are appended to it
					// with addAll.
					list = result;
				}
				else
				{
					list.addAll(result);
				}
				
				adapter.setList(list);
			}
			else
			{
				listView.setPullLoadEnable(false);
			}
			
		}

		@Override
		public void onFailed(VolleyError e)
		{
			listView.setPullLoadEnable(false);
			// The empty-state view replaces the list when nothing is loaded or the failure was on
			// page 1; a failure on a later page keeps the rows already shown.
			if (list==null || list.size() < 1 || page==1)
			{
				listView.setPullRefreshEnable(false);
				noData.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onRefresh()
	{
		page = 1;
		getData(false);
	}
	
	@Override
	public void onLoadMore()
	{
		// Advances before requesting, so the response for this page is appended to the existing
		// rows.
		page++;
		getData(false);
	}
	
	private void completeLoad()
	{
		listView.stopLoadMore();
		listView.stopRefresh();
	}
	
	// ---------------------------------get Type data
	
	private void getTypeData()
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token", getUser(activity).getUser_token());
		
		// Unlike list reloads, this request always shows the wait dialog.
		GetTypeListTask task = new GetTypeListTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
		task.getJsonObjectRequest("https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/ResearchManage/get_research_class", map, Request.Method.GET);
	}
	
	private class GetTypeListTask extends VolleyTask<List<ResearchTypeEntity>>
	{
		public GetTypeListTask(Activity activity, String message, boolean cancelable, boolean show)
		{
			super(activity, message, cancelable, show);
		}

		@Override
		public List<ResearchTypeEntity> parJson(JSONObject response)
		{
			String strJson;
			try
			{
				strJson = response.getString("data");
				List<ResearchTypeEntity> result = JSON.parseArray(strJson, ResearchTypeEntity.class);
				return result;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
			}
			return null;
		}
		
		@Override
		public void onSuccess(List<ResearchTypeEntity> result)
		{
			if(volleyError!=null){return;}
			if (result != null)
			{
				typeList = result;
				
				// A synthetic "all" entry with an empty carrier_id is inserted at index 0, so
				// choosing it sends no type filter.
				ResearchTypeEntity entity = new ResearchTypeEntity();
				entity.setCarrier_id("");
				entity.setName("全部");
				
				typeList.add(0, entity);
				
				typeAdapter.setList(typeList);				
				// The selection starts on the "all" entry, which matches a researchTypeEntity that
				// is still null.
				typeAdapter.setChoiseId("");
				typeAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onFailed(VolleyError e)
		{
		}
	}
}
