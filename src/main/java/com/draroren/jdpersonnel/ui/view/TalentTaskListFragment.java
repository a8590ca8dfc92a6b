/*
 * Shows a paged, pull-to-refresh list of the personnel for one task, with a summary line of three
 * totals above it. The task id comes from the host activity's "id" intent extra. onActivityCreated
 * sets up the views and listeners, registers a receiver for "action.refreshData" and requests page
 * 1. onRefresh, onLoadMore and that broadcast each reset or advance the shared page counter before
 * calling getData. GetListDataTask clears the adapter when page 1 is answered, appends later pages
 * to the shared list, and switches between the list and the empty view. Tapping a row opens a web
 * page for that person, and level "3" users also get an add button.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.PersonnelEntity;
import com.draroren.jdpersonnel.core.entity.TalentTaskEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.TalentTaskAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;
import com.draroren.jdpersonnel.utils.Log;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class TalentTaskListFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    /**
     * Shows the response's three totals, all, rate and success, separated by spaces.
     */
    private TextView statistics;

    /**
     * Empty-state panel that replaces listView when page 1 has no rows or a request fails with
     * nothing listed.
     */
    private LinearLayout noData;

    private XListView listView;
    private TalentTaskAdapter adapter;
    private int page = 1;//分页页码

    /**
     * Rows gathered across pages. It is null until the first kept response and is set back to null
     * whenever page 1 is answered. Row clicks index into it.
     */
    private List<PersonnelEntity> list;
    /**
     * Last parsed response. It supplies the totals and the mayor_id that the add button passes on.
     */
    private TalentTaskEntity entity;

    /**
     * Task id read from the activity intent in onActivityCreated and sent as the id query
     * parameter, or as empty when it is absent.
     */
    private String id;

    /**
     * Stores the host activity that later calls rely on for intents, user lookup and receiver
     * registration. The no-argument constructor leaves it unset.
     */
    public TalentTaskListFragment(Activity activity) {
        this.activity = activity;
    }

    public TalentTaskListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.talent_task_list_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must run before getData, which sends this id.
        id = activity.getIntent().getStringExtra("id");

        setTitle("人才任务");
        setLeftBtnVisible();

        // Only level "3" users see the add button. For every other level it is hidden.
        if ("3".equals(getUser(activity).getLevel())) {
            setRightTxt("新增");
            setRightTxtVisible();
        } else {
            setRightTxtInVisible();
        }

        initView();
        setListener();

        // The receiver registered here is unregistered in onDestroy, so the two calls must stay
        // paired.
        initIntentFilter();
        // The first load passes isCanTouch as true. Refresh and load-more pass false.
        getData(true);
    }

    private void initView() {
        View view = getView();
        statistics = (TextView) view.findViewById(R.id.talent_task_list_layout_statistics);
        noData = (LinearLayout) view.findViewById(R.id.talent_task_list_layout_nodata);
        listView = (XListView) view.findViewById(R.id.talent_task_list_layout_list);
        adapter = new TalentTaskAdapter(activity);
        listView.setAdapter(adapter);
    }

    @Override
    public void rightTxtOnclick() {
        super.rightTxtOnclick();

        // Adding needs a mayor_id from a loaded response. Without one the user gets a toast and
        // nothing opens.
        if (null == entity || StringUtils.isEmpty(entity.getMayor_id())) {
            showToast("暂无镇级id，不可添加", activity);
            return;
        }

        Intent intent = new Intent(activity, AddPersonalActivity.class);

        intent.putExtra("mayor_id", null == entity ? "" : entity.getMayor_id());
        intent.putExtra("type", "1");

        startActivity(intent);
    }

    private void setListener() {
        // Load-more starts disabled and is turned on only after a page of at least 10 rows
        // arrives.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);

        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.talent_task_list_layout_list) {
            // The adapter id is used as an index into list, so list must be the same rows that
            // showValue gave the adapter.
            PersonnelEntity entity = list.get((int) id);
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("id", entity.getId());
            intent.putExtra("title", "人才详情");
            intent.putExtra("url", "http://web.example/TalentInfo");
            startActivity(intent);
        }
    }

    /**
     * Builds the query from the logged-in user's id and token, the current page and the task id,
     * then sends a GET. The response goes through GetListDataTask.parJson and then onSuccess or
     * onFailed.
     */
    private void getData(boolean isCanTouch) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("page", page + "");
        map.put("id", StringUtils.isEmpty(id) ? "" : id);

        GetListDataTask getDataTask = new GetListDataTask(activity, getResources().getString(R.string.please_wait_a_latter), true, isCanTouch);
        getDataTask.getJsonObjectRequest("https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/Personnel/task_member", map, Request.Method.GET);
    }

    private void showValue() {
        // Relies on entity being set. It is called only after a non-null result has been stored.
        statistics.setText(entity.getNum_all() + "      " + entity.getNum_rate() + "      " + entity.getNum_success());
        adapter.setList(list);
    }

    @Override
    public void onRefresh() {
        // Resetting page to 1 makes onSuccess clear the adapter and list before it stores the new
        // rows.
        page = 1;
        getData(false);
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request. For example, after page 1 returned 10 rows this
        // asks for page 2, whose rows are then appended.
        page++;
        getData(false);
    }

    private void completeLoad() {
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    /**
     * Lets another screen broadcast "action.refreshData" to reload this list from page 1 with
     * isCanTouch true.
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
        activity.registerReceiver(mRefreshBroadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        // Matches the registration in initIntentFilter. Both calls must use the same activity.
        activity.unregisterReceiver(mRefreshBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Parses and applies one page of task members, reading and writing the fragment's page, list
     * and entity.
     */
    private class GetListDataTask extends VolleyTask<TalentTaskEntity> {

        public GetListDataTask(Activity context, String message, boolean isPDShow, boolean isCanTouch) {
            super(context, message, isPDShow, isCanTouch);
        }

        @Override
        public TalentTaskEntity parJson(JSONObject jsonObject) {
            // Returns null when parsing fails and records volleyError, which onSuccess checks
            // before it touches any data.
            TalentTaskEntity result = null;
            try {
                String strJson = jsonObject.getString("data");
                result = JSON.parseObject(strJson, TalentTaskEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
                volleyError = new VolleyError("JSON解析错误");
            }
            return result;
        }

        @Override
        public void onSuccess(TalentTaskEntity result) {
            // The list is made visible up front. The branches below hide it again for an empty
            // page 1.
            noData.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listView.setPullRefreshEnable(true);

            completeLoad();

            // Clearing happens before the error check, so a page 1 that fails to parse still
            // leaves the list empty.
            if (page == 1) {
                adapter.clear();
                list = null;
            }

            if (volleyError != null) {
                return;
            }

            if (null != result) {
                entity = result;
                // Rows are kept when page 1 has at least one row, or when any later page answers,
                // even with no rows. An empty page 1 shows the empty state instead.
                if (null != entity.getLists() && entity.getLists().size() >= 1 || page != 1) {

                    // Fewer than 10 rows is taken as the last page. For example, 7 rows disables
                    // load-more and 10 rows enables it.
                    if (null == entity.getLists() || entity.getLists().size() < 10) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }

                    // On page 1 the list was nulled above, so the response's list object is
                    // adopted directly. Later pages are appended into it.
                    if (null == list) {
                        list = result.getLists();
                    } else if (null != result.getLists()) {
                        list.addAll(result.getLists());
                    }
                } else {
                    listView.setPullLoadEnable(false);
                    listView.setPullRefreshEnable(false);
                    noData.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }

                // Runs in both branches, so the totals refresh even when the empty state is shown.
                showValue();
            } else {
                listView.setPullLoadEnable(false);
            }
        }

        @Override
        public void onFailed(VolleyError e) {
            completeLoad();
            listView.setPullLoadEnable(false);
            // The empty view replaces the list only when nothing is listed or the failed request
            // was for page 1. A failed later page keeps the rows already shown.
            if (null == list || list.size() < 1 || page == 1) {
                listView.setPullRefreshEnable(false);
                noData.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }
}
