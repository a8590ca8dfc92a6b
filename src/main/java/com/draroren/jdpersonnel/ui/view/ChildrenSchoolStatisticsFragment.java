/*
 * Shows a paged list of children's schooling statistics, filtered by a declaration year and
 * fetched from the server with Volley. onActivityCreated wires the views, builds the year choices
 * and registers a refresh broadcast, all before the first getData call, because getData reads
 * typeYearEntity and the task callbacks touch the views. getData sends the current page and year,
 * and GetListDataTask parses the "data" array. On page 1 the parsed rows replace the list, and on
 * later pages they are appended. Pull-to-refresh, the year picker and the broadcast all reset page
 * to 1 before reloading, while load-more increments it.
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
import com.draroren.jdpersonnel.core.entity.ChildrenSchoolStatisticsEntity;
import com.draroren.jdpersonnel.core.entity.TypeEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.ChildrenSchoolStatisticsAdapter;
import com.draroren.jdpersonnel.ui.view.adapter.ChoiseTypeAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;
import com.draroren.jdpersonnel.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's fragment check is suppressed because the class declares a constructor that takes the host
 * Activity.
 */
@SuppressLint("ValidFragment")
public class ChildrenSchoolStatisticsFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private XListView listView;
    private ChildrenSchoolStatisticsAdapter adapter;
    private LinearLayout noData;
    /**
     * Rows shown so far across all pages, which item clicks index into. It is the same object as
     * the first page's parsed result, so later pages are appended into that list.
     */
    private List<ChildrenSchoolStatisticsEntity> list;
    /**
     * 1-based page number sent with each request; onSuccess treats page 1 as a fresh load that
     * clears earlier rows.
     */
    private int page = 1;
    private LinearLayout screenYearLayout;
    private TextView typeYearTxt;
    private LinearLayout choiseTypeLayout;
    private TextView typeTitle;
    private TextView typeCancel;
    private ListView typeListview;
    private ChoiseTypeAdapter typeAdapter;
    /**
     * Year choices offered by the picker, built once in initYearList.
     */
    private List<TypeEntity> typeYearList;
    /**
     * Currently selected year. Its id goes out as the "time" request parameter and as the "year"
     * extra for the detail screen.
     */
    private TypeEntity typeYearEntity;

    public ChildrenSchoolStatisticsFragment() {
        super();
    }

    /**
     * Stores the host Activity in the inherited field, which is used for the adapters, the user
     * lookup, the requests and receiver registration.
     */
    public ChildrenSchoolStatisticsFragment(Activity act) {
        super();
        this.activity = act;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.children_school_statistics_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("子女就学统计");
        setLeftBtnVisible();
        initView();
        setListener();
        // Must follow initView because it writes the default year into typeYearTxt. It must also
        // precede getData so the first request carries that year.
        initYearList();
        initIntentFilter();
        // true shows the waiting dialog for the first load; every later reload passes false.
        getData(true);
    }

    private void initView() {
        View view = getView();
        noData = (LinearLayout) view.findViewById(R.id.children_school_statistics_layout_nodata);
        listView = (XListView) view.findViewById(R.id.children_school_statistics_layout_list);
        adapter = new ChildrenSchoolStatisticsAdapter(activity);
        listView.setAdapter(adapter);

        screenYearLayout = (LinearLayout) view.findViewById(R.id.children_school_statistics_layout_screen_year_layout);
        typeYearTxt = (TextView) view.findViewById(R.id.children_school_statistics_layout_screen_layout_year_txt);
        choiseTypeLayout = (LinearLayout) view.findViewById(R.id.children_school_statistics_layout_choise_type_layout);
        typeTitle = (TextView) view.findViewById(R.id.children_school_statistics_layout_choise_type_title);
        typeCancel = (TextView) view.findViewById(R.id.children_school_statistics_layout_choise_type_cancel);
        typeListview = (ListView) view.findViewById(R.id.children_school_statistics_layout_choise_type_listview);
        typeAdapter = new ChoiseTypeAdapter(activity);
        typeListview.setAdapter(typeAdapter);
    }

    private void initYearList() {
        typeYearList = new ArrayList<>();
        int currYear = getCurrYear();
        // Counts down from five years ahead to 29 years back. For a current year Y the list runs
        // Y+5, Y+4 … Y-29, which is 35 entries, newest first, each with the year string as both id
        // and name.
        for(int i=currYear+5;i>currYear-30;i--) {
            TypeEntity model = new TypeEntity();
            model.setId(""+i);
            model.setName(""+i);
            typeYearList.add(model);
        }
        // The default selection is the current year, and it is shown in the picker label before
        // any request is made.
        typeYearEntity = new TypeEntity();
        String year = ""+currYear;
        typeYearEntity.setId(year);
        typeYearEntity.setName(year);
        typeYearTxt.setText(year);
    }

    private void setListener() {
        // Load-more starts off; onSuccess turns it on only once a page returns at least 10 rows.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        // Both lists share this fragment's onItemClick, which tells them apart by the parent's
        // view id.
        typeListview.setOnItemClickListener(this);
        screenYearLayout.setOnClickListener(this);
        // The overlay itself takes clicks, so a tap on it outside its rows closes the picker.
        choiseTypeLayout.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.children_school_statistics_layout_list:
                Intent intent = new Intent(activity, ChildrenSchoolListActivity.class);
                // Falls back to a fixed year string if no year is selected, and passes the clicked
                // row's address as address_id.
                intent.putExtra("year", typeYearEntity==null?"2019":typeYearEntity.getId());
                intent.putExtra("address_id", list.get((int) id).getAddress());
                startActivity(intent);
                break;
            case R.id.children_school_statistics_layout_choise_type_listview:
                // Picking a year updates the label, closes the picker and reloads from page 1
                // without the dialog.
                typeYearEntity = typeYearList.get((int)id);
                typeYearTxt.setText(typeYearEntity.getName());
                choiseTypeLayout.setVisibility(View.GONE);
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
            case R.id.children_school_statistics_layout_screen_year_layout:
                hideKeyboard(activity);
                // The picker opens only when there are choices, and a second tap on the year bar
                // closes it again.
                if (typeYearList!=null && typeYearList.size()>=1) {
                    if(choiseTypeLayout.getVisibility()==View.VISIBLE) {
                        choiseTypeLayout.setVisibility(View.GONE);
                    } else {
                        typeTitle.setText("请选择申报年度");
                        typeAdapter.setList(typeYearList);
                        // Highlights the current selection in the picker, using the same fixed
                        // fallback as the detail screen.
                        typeAdapter.setChoiseId(typeYearEntity==null?"2019":typeYearEntity.getId());
                        typeAdapter.notifyDataSetChanged();
                        choiseTypeLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    showToast("暂无申报年度",activity);
                }
                break;
            case R.id.children_school_statistics_layout_choise_type_cancel:
            // Both cases just hide the picker and leave the selected year unchanged.
            case R.id.children_school_statistics_layout_choise_type_layout:
                choiseTypeLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * is controls whether the task shows its waiting dialog. The request always carries the user
     * credentials, the current page and the selected year id, or an empty string if no year is
     * set.
     */
    private void getData(boolean is) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("page", "" + page);
        map.put("time", typeYearEntity!=null?typeYearEntity.getId():"");
        // The third argument is the task's isCancelable flag, so the waiting dialog can be
        // cancelled.
        GetListDataTask task = new ChildrenSchoolStatisticsFragment.GetListDataTask(activity,
                getResources().getString(R.string.please_wait_a_latter), true, is);
        task.getJsonObjectRequest("https://hr-app.example/jdpersonnel/php/public/index.php?s=/Jmobile/School/all_lists", map, Request.Method.GET);
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes onSuccess discard the current rows before showing the new
        // ones.
        page = 1;
        getData(false);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request so the server returns the next slice, which
        // onSuccess then appends.
        ++page;
        getData(false);
    }

    /**
     * Called on every success, so whichever gesture triggered the request, refresh or load-more,
     * is ended.
     */
    private void completeLoad() {
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    /**
     * Volley request for one page of statistics. parJson converts the response, and onSuccess and
     * onFailed update the list views; a parse failure is recorded in volleyError.
     */
    private class GetListDataTask extends VolleyTask<List<ChildrenSchoolStatisticsEntity>> {

        public GetListDataTask(Activity act, String waittingText, boolean isCancelable, boolean isShowDialog) {
            super(act, waittingText, isCancelable, isShowDialog);
        }

        @Override
        public List<ChildrenSchoolStatisticsEntity> parJson(JSONObject response) {
            try {
                // Reads the "data" field as a JSON array string and maps each element to an entity
                // with fastjson. A missing field or malformed JSON lands in the catch.
                String strJson = response.getString("data");
                List<ChildrenSchoolStatisticsEntity> result = JSON.parseArray(strJson, ChildrenSchoolStatisticsEntity.class);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                // If onSuccess is then called, the set volleyError makes it return right after its
                // page-1 clear, leaving the list empty rather than merging a null result.
                this.volleyError = new VolleyError("JSON解析错误");
                return null;
            }
        }

        @Override
        public void onSuccess(List<ChildrenSchoolStatisticsEntity> result) {
            noData.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // Re-enables pull-to-refresh, which onFailed turns off when it shows the empty view.
            listView.setPullRefreshEnable(true);
            completeLoad();
            // Page 1 means a fresh load or a refresh, so old rows are dropped before merging.
            if (page == 1) {
                adapter.clear();
                list = null;
            }
            if (this.volleyError != null) {
                return;
            }
            if (result != null) {
                // Fewer than 10 rows is taken as the last page. For example, page 2 returning 7
                // rows disables load-more, while exactly 10 rows keeps it on.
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
                // The adapter receives the accumulated list, not just the new page.
                adapter.setList(list);
            } else {
                listView.setPullLoadEnable(false);
            }
        }

        @Override
        public void onFailed(VolleyError volleyError) {
            listView.setPullLoadEnable(false);
            // The empty view replaces the list when nothing has loaded yet or when the failed
            // request was a page-1 reload. A failed later page keeps the rows already shown.
            if (list == null || list.size() < 1 || page == 1) {
                listView.setPullRefreshEnable(false);
                noData.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }

    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any broadcast with this action reloads from page 1 without the dialog.
            if ("action.refreshList".equals(action)) {
                Log.i("heheeeee    refreshList");
                page = 1;
                getData(false);
            }
        }
    };

    /**
     * 注册“刷新”广播接收者
     */
    private void initIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.refreshList");
        // Registered on the host Activity, so it must be unregistered in onDestroy; this runs once
        // per onActivityCreated.
        activity.registerReceiver(mRefreshBroadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown, pairing with the registration in initIntentFilter.
        activity.unregisterReceiver(mRefreshBroadcastReceiver);
        super.onDestroy();
    }
}
