/*
 * Shows the visit results of one team as a paged, pull-to-refresh list from the visit_result
 * endpoint. team_id comes from the host intent, and start "1" shows an add button that opens
 * AddTeamVisitsResultActivity for that team. The fragment registers a receiver for
 * "action.refreshData" in onActivityCreated and removes it in onDestroy; that broadcast, like
 * pull-to-refresh, reloads from page 1. Each GetListDataTask records the page it was created for
 * and ignores its success if page has since changed. Page 1 replaces the rows and later pages
 * append to them.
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
import com.draroren.jdpersonnel.core.entity.VisitsResultEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.TeamVisitsResultAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;
import com.draroren.jdpersonnel.utils.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对接结果列表页
 *
 */
@SuppressLint("ValidFragment")
public class TeamWorkResultListFragment extends BaseFragment implements AdapterView.OnItemClickListener,XListView.IXListViewListener {

    private TeamVisitsResultAdapter adapter;
    
    private LinearLayout noData;
    private XListView listView;

    // 控制分页
    private int page = 1;
    /**
     * Rows gathered over all loaded pages. It is null before the first success and set back to
     * null on each page-1 success.
     */
    private List<VisitsResultEntity> list;

    private String teamId;
    /**
     * Only the value "1" shows the add button.
     */
    private String start;

    public TeamWorkResultListFragment() {

    }

    public TeamWorkResultListFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.team_work_result_list_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        teamId = activity.getIntent().getStringExtra("team_id");
        start = activity.getIntent().getStringExtra("start");
        setTitle("对接结果");
        setLeftBtnVisible();
        if ("1".equals(start)) {
            setRightTxt("添加");
            setRightTxtVisible();
        } else {
            setRightTxtInVisible();
        }

        initView();
        setListener();
        // Registered after the views exist, because a broadcast starts a load whose callbacks
        // touch listView and adapter.
        initIntentFilter();
        getData(true);
    }

    /**
     * 初始化布局
     */
    private void initView() {
        View view = getView();
        noData = (LinearLayout) view.findViewById(R.id.team_work_result_list_layout_nodata);
        listView = (XListView) view.findViewById(R.id.team_work_result_list_layout_list);
        adapter = new TeamVisitsResultAdapter(activity);
        listView.setAdapter(adapter);
    }

    @Override
    public void rightTxtOnclick() {
        super.rightTxtOnclick();

        // The new screen receives the same team_id, so any result it adds belongs to this list.
        Intent intent = new Intent(activity, AddTeamVisitsResultActivity.class);
        intent.putExtra("team_id", teamId);
        startActivity(intent);
    }

    /**
     * 添加监听器
     */
    private void setListener() {
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (parent.getId() == R.id.team_work_result_list_layout_list) {
            VisitsResultEntity personnelEntity = list.get((int) id);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

        default:
            break;
        }
    }

    private void getData(boolean isShowProgress) {
        Map<String, Object> valuePairs = new HashMap<String, Object>();
        valuePairs.put("user_id", getUser(activity).getUser_id());
        valuePairs.put("user_token", getUser(activity).getUser_token());
        // The page is sent as a string, and only team_id and the user credentials go with it.
        valuePairs.put("page", "" + page);
        valuePairs.put("team_id", teamId);

        GetListDataTask getDataTask = new GetListDataTask(activity,
                getResources().getString(R.string.please_wait_a_latter), true,
                isShowProgress);
        getDataTask
                .getJsonObjectRequest(
                        "https://app.example/php/public/index.php?s=/Jmobile/TeamWork/visit_result",
                        valuePairs, Request.Method.GET);
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData(false);
    }

    @Override
    public void onLoadMore() {
        page++;
        getData(false);
    }

    private void completeLoad() {
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    private class GetListDataTask extends VolleyTask<List<VisitsResultEntity>> {

        /**
         * Captured when the task is built, which is the page value getData saw. For example,
         * load-more sets page to 2 and sends a request, then a refresh sets page to 1. When the
         * page-2 response arrives, 2 differs from 1, so it is dropped.
         */
        private final int requestPage = page;

        public GetListDataTask(Activity activity, String text,
                boolean cancelable, boolean isShowProgress) {
            super(activity, text, cancelable, isShowProgress);

        }

        @Override
        public List<VisitsResultEntity> parJson(JSONObject jsonObject) {

            try {
                String strJson = jsonObject.getString("data");

                List<VisitsResultEntity> items = JSON.parseArray(strJson, VisitsResultEntity.class);

                return items;

            } catch (Exception e) {
                e.printStackTrace();
                volleyError = new VolleyError("JSON解析错误");
            }
            return null;
        }

        @Override
        public void onSuccess(List<VisitsResultEntity> result) {
            // A dropped response also skips completeLoad and the visibility changes; the newer
            // request's callback does those.
            if (requestPage != page) {
                return;
            }
            noData.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // Turns pull-to-refresh back on, since onFailed may have disabled it.
            listView.setPullRefreshEnable(true);
            completeLoad();

            // The reset runs before the error check, so a parse error on page 1 leaves an empty
            // list.
            if (page == 1) {
                adapter.clear();
                list = null;
            }

            if (volleyError != null) {
                return;
            } else if (result != null) {

                // A page of 10 rows is taken to mean more may follow. Fewer rows, for example 4,
                // end paging.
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
        public void onFailed(VolleyError error) {
            listView.setPullLoadEnable(false);
            // With no rows yet, or on page 1, the list is replaced by the no-data view and
            // pull-to-refresh is turned off.
            if (list == null || list.size() < 1 || page == 1) {
                listView.setPullRefreshEnable(false);
                noData.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 添加广播接收者
     */
    private void initIntentFilter() {
        // The receiver is registered on the activity, so it must be removed in onDestroy, or the
        // activity would keep delivering to this fragment.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.refreshData");
        activity.registerReceiver(mRefreshBroadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this relies on onActivityCreated having run.
        activity.unregisterReceiver(mRefreshBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * 初始化广播接收者实例
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action.refreshData".equals(action)) {
                Log.i("heheeeee    refreshData");
                // Like onRefresh, this resets to page 1, so the page-1 success replaces the whole
                // list.
                page = 1;
                getData(false);
            }
        }
    };

}
