/*
 * Shows a paged list of enterprise accounts awaiting audit and opens a web detail page for the
 * tapped one. getData sends the user's id, token and current page as a GET request. The inner task
 * parses the "data" array, and its onSuccess replaces the list on page 1 or appends later pages
 * before handing the list to the adapter. The page field is shared by pull-to-refresh, load-more
 * and a refresh broadcast, each of which sets it before calling getData. onActivityCreated sets up
 * the views before the listeners and the first load, since both use the list view and adapter.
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
import com.draroren.jdpersonnel.core.entity.EnterpriseAccountNumberEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.EnterpriseAccountAuditAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;
import com.draroren.jdpersonnel.utils.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业账号审核列表
 */
@SuppressLint("ValidFragment")
public class EnterpriseAccountAuditListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {
    private LinearLayout noData;
    private XListView listView;
    private EnterpriseAccountAuditAdapter adapter;
    /**
     * Rows gathered across pages; dropped on each page-1 success and rebuilt from the results that
     * follow.
     */
    private List<EnterpriseAccountNumberEntity> list;
    private int page = 1;// page

    public EnterpriseAccountAuditListFragment() {
    }

    /**
     * Stores the host activity used for resources, the current user and receiver registration.
     */
    public EnterpriseAccountAuditListFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.enterprise_account_audit_list_layout, null);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("企业账号审核");
        setLeftBtnVisible();

        initView();// 初始化View
        setListener();// 监听事件设置
        initIntentFilter();// 广播过滤器
        // The only load that passes true for the show flag; all later loads pass false.
        getData(true);
    }

    private void initView() {
        View view = getView();
        noData = (LinearLayout) view.findViewById(R.id.enterprise_account_audit_list_layout_nodata);
        listView = (XListView) view.findViewById(R.id.enterprise_account_audit_list_layout_list);
        adapter = new EnterpriseAccountAuditAdapter(activity);
        listView.setAdapter(adapter);

    }

    /**
     * 监听事件设置
     */
    private void setListener() {
        listView.setPullLoadEnable(false);// 设置不显示上拉加载更多
        listView.setPullRefreshEnable(true);// 设置显示下拉刷新
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent it = new Intent(activity, WebViewActivity.class);
        // The row id indexes list, and that entry's id goes to the web page with a fixed title and
        // address.
        it.putExtra("id", list.get((int) id).getId());
        it.putExtra("title", "企业账号审核详情");
        it.putExtra("url", "http://web.example/AccountAudit");
        startActivity(it);

    }

    /**
     * The query holds the user's id and token and the page as text, e.g. "3" for the third page;
     * unlike the employee list, it sends no type.
     */
    private void getData(boolean show) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", getUser(activity).getUser_id());
        params.put("user_token", getUser(activity).getUser_token());
        params.put("page", page + "");

        GetListDataTask dataTask = new GetListDataTask(activity,
                getResources().getString(R.string.please_wait_a_latter), true, show);
        dataTask.getJsonObjectRequest("https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/Myself/account_lists",
                params, Request.Method.GET);
    }

    private class GetListDataTask extends VolleyTask<List<EnterpriseAccountNumberEntity>> {

        public GetListDataTask(Activity activity, String message, boolean cancelable, boolean show) {
            super(activity, message, cancelable, show);
        }

        @Override
        public List<EnterpriseAccountNumberEntity> parJson(JSONObject jsonObject) {
            try {
                // Parses "data" as an array; any exception, from org.json or fastjson, gives a
                // null result and sets the volleyError that onSuccess checks.
                String strJson = jsonObject.getString("data");
                List<EnterpriseAccountNumberEntity> listEntity = JSON.parseArray(strJson,
                        EnterpriseAccountNumberEntity.class);
                return listEntity;
            } catch (Exception e) {
                e.printStackTrace();
                volleyError = new VolleyError("JSON解析错误");
                return null;
            }
        }

        @Override
        public void onSuccess(List<EnterpriseAccountNumberEntity> result) {
            noData.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // Refresh is re-enabled on every success, undoing the disable left by an earlier
            // failure.
            listView.setPullRefreshEnable(true);
            completeLoad();

            // Page 1 drops the old rows before the error check, so a parse failure there leaves an
            // empty list.
            if (page == 1) {
                adapter.clear();
                list = null;
            }

            if (volleyError != null)
                return;

            if (result != null) {
                // Ten or more rows count as a full page and enable load-more; 4 rows, for example,
                // mean nothing follows. An empty first page shows as an empty list, not the
                // no-data view.
                if (result.size() < 10)
                    listView.setPullLoadEnable(false);
                else
                    listView.setPullLoadEnable(true);

                if (list == null) {
                    list = result;
                } else {
                    list.addAll(result);
                }

                adapter.setList(list);

            } else {
                // A null result without an error only stops load-more and keeps the rows already
                // shown.
                listView.setPullLoadEnable(false);
            }

        }

        @Override
        public void onFailed(VolleyError error) {
            listView.setPullLoadEnable(false);
            // The no-data view replaces the list when nothing is loaded or page 1 failed; a
            // failure on a later page keeps the rows already shown.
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
        // Advanced before the request, so getData asks for the next page, e.g. 2 after the first
        // load.
        page++;
        getData(false);
    }

    private void completeLoad() {
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    /**
     * 广播刷新列表
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any broadcast with this action reloads the list from page 1.
            if ("action.refreshList".equals(action)) {
                Log.i("heheeeee    refreshList");
                page = 1;
                getData(false);
            }
        }
    };

    private void initIntentFilter() {
        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.refreshList");
        // Paired with the unregister in onDestroy; both calls go through the host activity.
        activity.registerReceiver(mRefreshBroadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        activity.unregisterReceiver(mRefreshBroadcastReceiver);// 注销广播
        super.onDestroy();

    }
}
