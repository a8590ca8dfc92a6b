/*
 * Shows a paged, pull-to-refresh list of personnel records loaded from a remote endpoint; tapping
 * a row opens a detail web page and the title bar's right text opens an add screen.
 * onActivityCreated builds the views and listeners, registers a broadcast receiver on the host
 * activity, then requests page 1. Refresh, load more and the "action.refreshData" broadcast all go
 * through getData, which sends the user's id, token and the shared page number to GetListDataTask.
 * In onSuccess, the page number decides whether results replace or extend list. The receiver is
 * unregistered in onDestroy.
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

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.PersonnelEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.PersonnelMaintenanceAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;
import com.draroren.jdpersonnel.utils.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check silenced here flags fragment constructors that take arguments, such as the one
 * taking an Activity below.
 */
@SuppressLint("ValidFragment")
public class PersonnelMaintenanceListFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private LinearLayout noData;
    private XListView listView;
    private PersonnelMaintenanceAdapter adapter;
    /**
     * Rows from all pages loaded so far; null before the first success and after a page-1 reload,
     * and indexed by onItemClick.
     */
    private List<PersonnelEntity> list;
    /**
     * One-based page number sent to the server: refresh and the broadcast reset it to 1, load more
     * increments it, and onSuccess and onFailed compare it with 1.
     */
    private int page = 1;

    public PersonnelMaintenanceListFragment() {

    }

    /**
     * Stores the host in the inherited field that initView, getData and the receiver registration
     * use.
     */
    public PersonnelMaintenanceListFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.personnel_maintenance_list_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("人才维护");
        setLeftBtnVisible();
        setRightTxt("新增");
        setRightTxtVisible();
        // initView must run before setListener because setListener configures listView, and the
        // receiver is registered before the first request goes out.
        initView();
        setListener();
        initIntentFilter();
        getData(true);
    }

    private void initView() {
        View view = getView();
        noData = (LinearLayout) view.findViewById(R.id.personnel_maintenance_list_layout_nodata);
        listView = (XListView) view.findViewById(R.id.personnel_maintenance_list_layout_list);
        adapter = new PersonnelMaintenanceAdapter(activity);
        listView.setAdapter(adapter);
    }

    @Override
    public void rightTxtOnclick() {
        super.rightTxtOnclick();
        Intent intent = new Intent(activity, AddPersonalActivity.class);
        intent.putExtra("type", "2");
        startActivity(intent);
    }

    private void setListener() {
        // Load more starts disabled; onSuccess enables it only after a page of 10 or more rows.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's row id is used as the index into list, so list must hold the same records
        // in the order the adapter shows them.
        PersonnelEntity entity = list.get((int) id);
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("id", entity.getId());
        intent.putExtra("title", "人才详情");
        intent.putExtra("url", "http://talent.example/TalentInfo");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        }
    }

    private void getData(boolean showProgress) {
        Map<String, Object> parms = new HashMap<>();
        parms.put("user_id", getUser(activity).getUser_id());
        parms.put("user_token", getUser(activity).getUser_token());
        // The page number is sent as a string.
        parms.put("page", page + "");
        Activity actitvity = activity;
        String string = getResources().getString(R.string.please_wait_a_latter);
        // The wait text comes from resources, and the caller's showProgress flag is passed as the
        // task's last argument.
        GetListDataTask getListDataTask = new GetListDataTask(actitvity, string, true, showProgress);
        getListDataTask.getJsonObjectRequest("https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/Myself/maintain_lists", parms, Request.Method.GET);
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes onSuccess clear the adapter before filling it again.
        page = 1;
        getData(false);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, so onSuccess sees a page above 1 and appends.
        page++;
        getData(false);
    }

    private void completeLoad() {
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    private class GetListDataTask extends VolleyTask<List<PersonnelEntity>> {
        public GetListDataTask(Activity activity, String progressString, boolean isShowProgress, boolean update) {
            super(activity, progressString, isShowProgress, update);
        }

        @Override
        public List<PersonnelEntity> parJson(JSONObject response) {
            try {
                String strJson = response.getString("data");
                List<PersonnelEntity> result = JSON.parseArray(strJson, PersonnelEntity.class);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                volleyError = new VolleyError("JSON解析错误");
                return null;
            }
        }

        @Override
        public void onSuccess(final List<PersonnelEntity> result) {
            // Each success restores the list view and re-enables refresh, undoing what onFailed
            // may have hidden or disabled.
            noData.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listView.setPullRefreshEnable(true);
            completeLoad();
            // A page-1 result drops the old rows before the parse-error check, so a failed parse
            // on a reload leaves the list empty.
            if (page == 1) {
                adapter.clear();
                list = null;
            }
            if (volleyError != null) {
                return;
            }
            if (result != null) {
                // Fewer than 10 rows is taken as the last page: 7 rows turn load more off, while
                // 10 rows leave it on and the next pull asks for page + 1.
                if (result.size() < 10) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
                // The first page's list object is kept as list itself; later pages are added to
                // it.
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
            // A failure always stops paging; the empty view replaces the list, and refresh is
            // disabled, when nothing is loaded yet or the failed request was for page 1.
            completeLoad();
            listView.setPullLoadEnable(false);
            if (list == null || list.size() < 1 || page == 1) {
                listView.setPullRefreshEnable(false);
                noData.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any "action.refreshData" broadcast reloads from page 1 with the progress flag on.
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action.refreshData".equals(action)) {
                Log.i("heheeeee    refreshData");
                page = 1;
                getData(true);
            }
        }
    };

    private void initIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.refreshData");
        // The receiver is registered on the activity rather than the fragment, so onDestroy must
        // unregister it from that same activity.
        activity.registerReceiver(mRefreshBroadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        activity.unregisterReceiver(mRefreshBroadcastReceiver);
        super.onDestroy();
    }
}
