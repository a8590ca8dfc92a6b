/*
 * Shows a paged list of the current user's demands of one type, filtered by a status tab, and
 * opens a detail page when a row is tapped. onActivityCreated reads the type from the host intent,
 * wires views and listeners, registers a refresh receiver and requests page 1. Tab clicks,
 * pull-to-refresh, load-more and the receiver all change page or status and call getData, whose
 * GetListDataTask writes the reply into list and the adapter. Each task takes a sequence number
 * from requestSeq, so replies from superseded requests are dropped. The receiver registered here
 * is unregistered in onDestroy.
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
import com.draroren.jdpersonnel.core.entity.DemandEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.EnterpriseDemandCompanyAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;
import com.draroren.jdpersonnel.utils.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 需求
 */
@SuppressLint("ValidFragment")
public class EnterpriseDemandCompanyListFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private LinearLayout noData;
    private XListView listView;
    private EnterpriseDemandCompanyAdapter adapter;
    /**
     * Rows loaded so far across pages; set to null when a page-1 reply is applied, appended to for
     * later pages, and indexed by onItemClick.
     */
    private List<DemandEntity> list;
    /**
     * Page number sent with the next request; reset to 1 by the tabs, refresh and the broadcast,
     * and raised by one on load-more.
     */
    private int page = 1;
    /**
     * Incremented for each request so that only the reply to the latest one is applied.
     */
    private int requestSeq;
    /**
     * Status filter sent to the server: empty for the all tab, "1" for the release tab and "2" for
     * the revoke tab.
     */
    private String status = "";
    /**
     * Taken from the host intent's "type" extra; "1" picks the first title, any other value
     * including null the second, and it is passed to both the list request and the add screen.
     */
    private String type;

    private LinearLayout allLayout;
    private LinearLayout releaseLayout;
    private LinearLayout revokeLayout;

    private TextView all;
    private TextView release;
    private TextView revoke;
    private TextView allXian;
    private TextView releaseXian;
    private TextView revokeXian;

    public EnterpriseDemandCompanyListFragment() {
    }

    /**
     * Stores the host in the inherited activity field, which the lifecycle and request methods
     * below read.
     */
    public EnterpriseDemandCompanyListFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.enterprise_demand_company_list_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read before getData runs, since type goes into every list request.
        type=activity.getIntent().getStringExtra("type");
        if ("1".equals(type)) {
            setTitle("技术需求");
        } else {
            setTitle("人才需求");
        }
        setLeftBtnVisible();
        setRightTxt("新增");
        setRightTxtVisible();
        initView();
        setListener();
        // Registered before the first load and matched by unregisterReceiver in onDestroy.
        initIntentFilter();
        // Only this first load passes true for show; all later loads pass false.
        getData(true);
    }

    private void initView() {

        View view = getView();
        allLayout = (LinearLayout) view.findViewById(R.id.enterprise_demand_company_list_layout_all_layout);
        releaseLayout = (LinearLayout) view.findViewById(R.id.enterprise_demand_company_list_layout_release_layout);
        revokeLayout = (LinearLayout) view.findViewById(R.id.enterprise_demand_company_list_layout_revoke_layout);

        all = (TextView) view.findViewById(R.id.enterprise_demand_company_list_layout_all);
        release = (TextView) view.findViewById(R.id.enterprise_demand_company_list_layout_release);
        revoke = (TextView) view.findViewById(R.id.enterprise_demand_company_list_layout_revoke);
        allXian = (TextView) view.findViewById(R.id.enterprise_demand_company_list_layout_all_xian);
        releaseXian = (TextView) view.findViewById(R.id.enterprise_demand_company_list_layout_release_xian);
        revokeXian = (TextView) view.findViewById(R.id.enterprise_demand_company_list_layout_revoke_xian);

        noData = (LinearLayout) view.findViewById(R.id.enterprise_demand_company_list_layout_nodata);
        listView = (XListView) view.findViewById(R.id.enterprise_demand_company_list_layout_list);
        adapter = new EnterpriseDemandCompanyAdapter(activity);
        listView.setAdapter(adapter);
    }

    @Override
    public void rightTxtOnclick() {
        super.rightTxtOnclick();
        // Forwards the current type so the add screen works on the same kind of demand.
        Intent intent=new Intent(activity,AddEnterpriseDemandActivity.class);
        intent.putExtra("type",type);
        startActivity(intent);
    }

    private void setListener() {
        // Load-more stays off until a full page arrives in onSuccess.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        // These layouts use this fragment as click listener, so their taps arrive in onClick.
        allLayout.setOnClickListener(this);
        releaseLayout.setOnClickListener(this);
        revokeLayout.setOnClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the row id, not the position, as the index into list, so the adapter's item ids
        // must equal list indices.
        DemandEntity entity = list.get((int) id);
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("id", entity.getId());
        intent.putExtra("title", "需求详情");
        intent.putExtra("url", "http://web.example/CompNeedDetail");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
        // Each tab first resets all three labels and underlines through setTxtColor, then
        // highlights its own, resets to page 1 and reloads with its status.
        switch (v.getId()) {
            case R.id.enterprise_demand_company_list_layout_all_layout:
                setTxtColor();
                all.setTextColor(getResources().getColor(R.color.tab_text_checked));
                allXian.setBackgroundColor(activity.getResources().getColor(R.color.tab_text_checked));
                page = 1;
                status = "";
                getData(false);
                break;
            case R.id.enterprise_demand_company_list_layout_release_layout:
                setTxtColor();
                release.setTextColor(getResources().getColor(R.color.tab_text_checked));
                releaseXian.setBackgroundColor(activity.getResources().getColor(R.color.tab_text_checked));
                page = 1;
                status = "1";
                getData(false);
                break;
            case R.id.enterprise_demand_company_list_layout_revoke_layout:
                setTxtColor();
                revoke.setTextColor(getResources().getColor(R.color.tab_text_checked));
                revokeXian.setBackgroundColor(activity.getResources().getColor(R.color.tab_text_checked));
                page = 1;
                status = "2";
                getData(false);
                break;
        }
    }

    /**
     * Puts all three tabs in the unselected look: default text colour and a white underline.
     */
    private void setTxtColor(){
        all.setTextColor(activity.getResources().getColor(R.color.register_txt));
        release.setTextColor(activity.getResources().getColor(R.color.register_txt));
        revoke.setTextColor(activity.getResources().getColor(R.color.register_txt));
        allXian.setBackgroundColor(activity.getResources().getColor(R.color.white));
        releaseXian.setBackgroundColor(activity.getResources().getColor(R.color.white));
        revokeXian.setBackgroundColor(activity.getResources().getColor(R.color.white));
    }

    /**
     * Builds the query from the stored user's id and token plus type, status and page; e.g. the
     * revoke tab on its first page sends status "2" and page "1". Creating the task bumps
     * requestSeq, which makes any earlier pending reply stale.
     */
    private void getData(boolean show) {
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("type", type);
        map.put("status", status);
        map.put("page", page + "");

        GetListDataTask task = new GetListDataTask(activity, getResources().getString(R.string.please_wait_a_latter), true, show);
        task.getJsonObjectRequest("https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/DemandManage/unit_lists", map, Request.Method.GET);
    }

    /**
     * Fetches one page of demands and applies it to list and the adapter, ignoring the reply if a
     * newer task was created meanwhile.
     */
    private class GetListDataTask extends VolleyTask<List<DemandEntity>> {
        /**
         * Captured at construction; if the tab is switched while task 2 is pending, task 3 sets
         * requestSeq to 3 and task 2's reply is then ignored in both callbacks.
         */
        private final int seq = ++requestSeq;

        public GetListDataTask(Activity activity, String message, boolean cancelable, boolean show) {
            super(activity, message, cancelable, show);
        }

        @Override
        public List<DemandEntity> parJson(JSONObject response) {
            try {
                String strJson = response.getString("data");
                List<DemandEntity> result = JSON.parseArray(strJson, DemandEntity.class);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                volleyError = new com.android.volley.VolleyError("JSON解析错误");
            }
            return null;
        }

        @Override
        public void onSuccess(List<DemandEntity> result) {
            if (seq != requestSeq) {
                return;
            }
            // Restores the list view and ends any refresh or load-more animation before looking at
            // the result.
            noData.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listView.setPullRefreshEnable(true);
            completeLoad();
            // A page-1 reply replaces the old rows; clearing happens before the error check, so a
            // page-1 parse error leaves the list empty.
            if (page == 1) {
                adapter.clear();
                list = null;
            }
            if (volleyError != null) {
                return;
            }
            if (result != null) {
                // A page shorter than 10 rows is taken as the last one: 7 rows turn load-more off,
                // 10 rows keep it on so the next pull asks for page+1.
                if (result.size() < 10) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
                if (list == null) {
                    // The first page's list object itself becomes list, so later pages are
                    // appended to it.
                    list = result;
                } else {
                    list.addAll(result);
                }

                adapter.setList(list);
            } else {
                // A null result without a recorded error also ends paging.
                listView.setPullLoadEnable(false);
            }
        }

        @Override
        public void onFailed(VolleyError e) {
            if (seq != requestSeq) {
                return;
            }
            listView.setPullLoadEnable(false);
            // Shows the empty view and turns off pull-to-refresh when nothing is loaded yet or
            // page 1 failed; a failed later page keeps the rows already shown.
            if (list == null || list.size() < 1 || page == 1) {
                listView.setPullRefreshEnable(false);
                noData.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData(false);
    }

    @Override
    public void onLoadMore() {
        page += 1;
        getData(false);
    }

    /**
     * Ends both pull animations; called on each accepted success.
     */
    private void completeLoad() {
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    private void initIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.refreshList");
        activity.registerReceiver(mRefreshBroadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        activity.unregisterReceiver(mRefreshBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Lets other screens force a reload: on "action.refreshList" it resets to page 1 and reloads
     * with the current type and status.
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent mintent) {
            String action = mintent.getAction();
            if ("action.refreshList".equals(action)) {
                Log.i("heheeeee    refreshList");
                page = 1;
                getData(false);
            }
        }
    };

}
