/*
 * Shows the paged list of enterprise registrations awaiting review, fetched from a remote service
 * and shown through EnterpriseRegisterAuditAdapter in a pull-to-refresh XListView.
 * onActivityCreated wires the views and listeners, registers a broadcast receiver, then requests
 * page 1. Pull-to-refresh, load-more and the "action.refreshList" broadcast all go through getData
 * with the shared page counter. Each response is handled by GetListDataTask, which parses the
 * "data" array, replaces or extends the accumulated list and decides whether load-more stays
 * enabled. Tapping a row opens WebViewActivity with that row's id, and the receiver registered on
 * the host activity is released in onDestroy.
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
import com.draroren.jdpersonnel.ui.view.adapter.EnterpriseRegisterAuditAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;
import com.draroren.jdpersonnel.utils.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's rule that fragments use only the default constructor is silenced because the second
 * constructor stores the host activity in the inherited activity field.
 */
@SuppressLint("ValidFragment")
public class EnterpriseRegisterAuditListFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    /**
     * Shown in place of the list when nothing has loaded or a page-1 request fails.
     */
    private LinearLayout noData; //没有信息
    private XListView listView;

    private EnterpriseRegisterAuditAdapter adapter;
    /**
     * Rows accumulated across pages; null until the first successful page and reset to null
     * whenever a page-1 response arrives. onItemClick indexes into it.
     */
    private List<EnterpriseAccountNumberEntity> list;

    /**
     * 1-based page number sent with every request; reset to 1 by refresh and by the broadcast,
     * incremented by load-more.
     */
    private int page = 1;

    public EnterpriseRegisterAuditListFragment(){
    }

    /**
     * The hosting activity passes itself here; the adapter, the user lookup and the receiver
     * registration all read this field later, and the no-argument constructor leaves it unset.
     */
    public EnterpriseRegisterAuditListFragment(Activity activity){
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so no container layout params are applied to the root.
        View view = inflater.inflate(R.layout.enterprise_register_audit_list_layout,null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("企业登记审核");
        setLeftBtnVisible();
        // Views must be found before setListener touches listView, and both must be ready before
        // getData's response updates them.
        initView();
        setListener();
        initIntentFilter();
        getData(true);
    }

    private void initView(){
        View view = getView();
        noData = view.findViewById(R.id.enterprise_register_audit_list_layout_nodata);
        listView = view.findViewById(R.id.enterprise_register_audit_list_layout_list);
        adapter = new EnterpriseRegisterAuditAdapter(activity);
        listView.setAdapter(adapter);
    }

    private void setListener(){
        // Load-more starts off and is only enabled by onSuccess once a full page of 10 rows
        // arrives.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        // The row id, not the click position, is used as the index into list; the detail page gets
        // that entity's id plus a fixed title and URL.
        intent.putExtra("id", list.get((int)id).getId());
        intent.putExtra("title", "企业登记审核详情");
        intent.putExtra("url", "http://web.example/LoginAudit");
        startActivity(intent);
    }

    /**
     * show is forwarded as the task's last constructor flag: true only for the first load from
     * onActivityCreated, false for refresh, load-more and broadcast reloads. The GET carries
     * user_id and user_token from the stored user and page as a string, e.g. "2" after one
     * load-more.
     */
    private void getData(boolean show){
        Map<String,Object> map = new HashMap<>();
        map.put("user_id",getUser(activity).getUser_id());
        map.put("user_token",getUser(activity).getUser_token());
        map.put("page",page + "");
        GetListDataTask task = new GetListDataTask(activity,
                getResources().getString(R.string.please_wait_a_latter), true, show);
        task.getJsonObjectRequest("https://service.example/php/public/index.php?s=/Jmobile/Myself/register_lists",map,Request.Method.GET);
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

    /**
     * Ends whichever XListView indicator is running; called on every successful response.
     */
    private void completeLoad(){
        listView.stopLoadMore();
        listView.stopRefresh();
    }
    /**
     * Parses and applies one page response, reading and writing the outer fragment's page, list,
     * adapter and views.
     */
    private class GetListDataTask extends VolleyTask<List<EnterpriseAccountNumberEntity>> {

        public GetListDataTask(Activity activity, String message, boolean cancelable, boolean show){
            super(activity,message,cancelable,show);
        }

        @Override
        public List<EnterpriseAccountNumberEntity> parJson(JSONObject response) {
            try {
                String strJson = response.getString("data");
                List<EnterpriseAccountNumberEntity> result = JSON.parseArray(strJson, EnterpriseAccountNumberEntity.class);
                return result;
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
            listView.setPullRefreshEnable(true);
            completeLoad();
            // Page 1 replaces rather than appends, and the clearing runs before the error check,
            // so a parse failure on page 1 leaves an empty list.
            if(page == 1){
                adapter.clear();
                list = null;
            }
            if(volleyError != null){
                return;
            }
            if(result != null){
                // Fewer than 10 rows is taken as the last page: page 1 with 10 rows enables
                // load-more, and a page 2 with 4 rows turns it off again.
                if(result.size() < 10){
                    listView.setPullLoadEnable(false);
                }else {
                    listView.setPullLoadEnable(true);
                }
                if(list == null){
                    // The first page's returned list becomes the accumulator itself; later pages
                    // are appended into it.
                    list = result;
                }else {
                    list.addAll(result);
                }
                adapter.setList(list);
            }else {
                listView.setPullLoadEnable(false);
            }
        }

        @Override
        public void onFailed(VolleyError e) {
            listView.setPullLoadEnable(false);
            // The empty view replaces the list only when nothing has loaded yet or a page-1
            // request fails; a failed load-more keeps the rows already shown and only stops
            // further load-more.
            if(list == null || list.size() < 1 || page == 1){
                listView.setPullRefreshEnable(false);
                noData.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reloads from page 1, with show false, when any sender broadcasts "action.refreshList".
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("action.refreshList".equals(action)){
                Log.i("heheeeee    refreshList");
                page = 1;
                getData(false);
            }
        }
    };

    private void initIntentFilter(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.refreshList");
        // Registered on the host activity rather than the fragment, so the matching
        // unregisterReceiver in onDestroy is needed to release it.
        activity.registerReceiver(mRefreshBroadcastReceiver,intentFilter);
    }

    @Override
    public void onDestroy() {
        activity.unregisterReceiver(mRefreshBroadcastReceiver);
        super.onDestroy();
    }
}
