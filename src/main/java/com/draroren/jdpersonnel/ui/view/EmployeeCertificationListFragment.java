/*
 * Shows a paged list of employees for certification, split across three tabs, and opens a web page
 * for the tapped employee. Each load goes through getData, which sends the user's credentials plus
 * the current type and page as a GET request. The inner task parses the "data" object, and its
 * onSuccess either replaces the list (page 1) or appends to it; showValue then pushes the counts
 * and rows to the view. The type and page fields are shared by tab clicks, pull-to-refresh,
 * load-more and a refresh broadcast, and each of these sets page before calling getData.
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
import com.draroren.jdpersonnel.core.entity.EmployeeCertificationEntity;
import com.draroren.jdpersonnel.core.entity.PersonnelEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.EmployeeCertificationAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;
import com.draroren.jdpersonnel.utils.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 员工认证列表
 */
@SuppressLint("ValidFragment")
public class EmployeeCertificationListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {
    private LinearLayout allLayout, auditLayout, certifiedLayout, noData;
    private TextView all, audit, certified, allXian, auditXian, certifiedXian;
    private XListView listView;
    private EmployeeCertificationAdapter adapter;
    /**
     * Rows gathered across pages; dropped on each page-1 success, then taken from the first result
     * and extended by later pages.
     */
    private List<PersonnelEntity> list;
    /**
     * Page number sent with the next request; onLoadMore raises it first, while every other
     * trigger resets it to 1.
     */
    private int page = 1;// Page
    private String type = "3";// Type，3：全部，1：待审核，2：已认证
    /**
     * Last non-null response, kept so showValue can read the tab counts from it.
     */
    private EmployeeCertificationEntity entity;

    public EmployeeCertificationListFragment() {
    }

    /**
     * Stores the host activity, which later supplies resources, the logged-in user and the
     * receiver registration.
     */
    public EmployeeCertificationListFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.employee_certification_list_layout, null);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("员工认证");
        setLeftBtnVisible();

        // initView must run first, because setListener and getData both use the list view and
        // adapter it creates.
        initView();// 初始化View
        setListener();// 监听事件设置
        initIntentFilter();// 广播过滤器
        // Only this first load passes true for the show flag; refreshes, tab switches and
        // load-more all pass false.
        getData(true);
    }

    private void initView() {
        View view = getView();
        allLayout = (LinearLayout) view.findViewById(R.id.employee_certification_list_layout_all_layout);
        auditLayout = (LinearLayout) view.findViewById(R.id.employee_certification_list_layout_audit_layout);
        certifiedLayout = (LinearLayout) view.findViewById(R.id.employee_certification_list_layout_certified_layout);
        all = (TextView) view.findViewById(R.id.employee_certification_list_layout_all);
        audit = (TextView) view.findViewById(R.id.employee_certification_list_layout_audit);
        certified = (TextView) view.findViewById(R.id.employee_certification_list_layout_certified);
        allXian = (TextView) view.findViewById(R.id.employee_certification_list_layout_all_xian);
        auditXian = (TextView) view.findViewById(R.id.employee_certification_list_layout_audit_xian);
        certifiedXian = (TextView) view.findViewById(R.id.employee_certification_list_layout_certified_xian);
        noData = (LinearLayout) view.findViewById(R.id.employee_certification_list_layout_nodata);
        listView = (XListView) view.findViewById(R.id.employee_certification_list_layout_list);
        adapter = new EmployeeCertificationAdapter(activity);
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

        // The fragment serves as the tabs' click listener through its BaseFragment ancestry, since
        // this class declares no such interface itself.
        allLayout.setOnClickListener(this);
        auditLayout.setOnClickListener(this);
        certifiedLayout.setOnClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent it = new Intent(activity, WebViewActivity.class);
        // The row id is used as an index into list, so that entry must match the row the adapter
        // shows; its id is handed to the web page along with a fixed title and address.
        it.putExtra("id", list.get((int) id).getId());
        it.putExtra("title", "员工认证");
        it.putExtra("url", "http://web.example/EmployeeVerify");
        startActivity(it);

    }

    @Override
    public void onClick(View v) {
        // Base handling runs first; the switch then resets all tabs, highlights the tapped one,
        // and reloads from page 1 with that tab's type code.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.employee_certification_list_layout_all_layout:
                setTxtColor();
                all.setTextColor(getResources().getColor(R.color.tab_text_checked));
                allXian.setBackgroundColor(activity.getResources().getColor(R.color.tab_text_checked));
                page = 1;
                type = "3";
                getData(false);

                break;
            case R.id.employee_certification_list_layout_audit_layout:
                setTxtColor();
                audit.setTextColor(getResources().getColor(R.color.tab_text_checked));
                auditXian.setBackgroundColor(activity.getResources().getColor(R.color.tab_text_checked));
                page = 1;
                type = "1";
                getData(false);

                break;
            case R.id.employee_certification_list_layout_certified_layout:
                setTxtColor();
                certified.setTextColor(getResources().getColor(R.color.tab_text_checked));
                certifiedXian.setBackgroundColor(activity.getResources().getColor(R.color.tab_text_checked));
                page = 1;
                type = "2";
                getData(false);

                break;
            default:
                break;
        }

    }

    /**
     * Puts every tab label back to the normal text color and every underline to white, so only the
     * tab highlighted afterwards stands out.
     */
    private void setTxtColor() {
        all.setTextColor(activity.getResources().getColor(R.color.register_txt));
        audit.setTextColor(activity.getResources().getColor(R.color.register_txt));
        certified.setTextColor(activity.getResources().getColor(R.color.register_txt));
        allXian.setBackgroundColor(activity.getResources().getColor(R.color.white));
        auditXian.setBackgroundColor(activity.getResources().getColor(R.color.white));
        certifiedXian.setBackgroundColor(activity.getResources().getColor(R.color.white));
    }

    /**
     * 广播刷新列表
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any sender of this action reloads the current tab from page 1; the type field is
            // left as it is.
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
        // Registered on the activity, so it must be paired with the unregister in onDestroy;
        // without that the activity would keep delivering to a destroyed fragment.
        activity.registerReceiver(mRefreshBroadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        activity.unregisterReceiver(mRefreshBroadcastReceiver);// 注销广播
        super.onDestroy();
    }

    /**
     * Builds the query from the logged-in user's id and token plus the current type and page as
     * text, e.g. type "1" and page "2" for the second page of the pending tab.
     */
    private void getData(boolean show) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", getUser(activity).getUser_id());
        params.put("user_token", getUser(activity).getUser_token());
        params.put("type", type);
        params.put("page", page + "");

        GetListDataTask dataTask = new GetListDataTask(activity,
                getResources().getString(R.string.please_wait_a_latter), true, show);
        dataTask.getJsonObjectRequest("https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/Myself/staff_lists",
                params, Request.Method.GET);
    }

    private class GetListDataTask extends VolleyTask<EmployeeCertificationEntity> {

        public GetListDataTask(Activity activity, String message, boolean cancelable, boolean show) {
            super(activity, message, cancelable, show);
        }

        @Override
        public EmployeeCertificationEntity parJson(JSONObject jsonObject) {
            try {
                String strJson = jsonObject.getString("data");
                EmployeeCertificationEntity listEntity = JSON
                        .parseObject(strJson, EmployeeCertificationEntity.class);
                return listEntity;
            } catch (JSONException e) {
                e.printStackTrace();
                volleyError = new VolleyError("JSON解析错误");
                return null;
            }
        }

        @Override
        public void onSuccess(EmployeeCertificationEntity result) {
            noData.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // Header and footer animations are stopped whatever the response holds.
            completeLoad();

            // A first page replaces everything: the adapter is emptied and list dropped before the
            // error check, so a failed parse on page 1 leaves an empty list view.
            if (page == 1) {
                adapter.clear();
                list = null;
            }

            if (volleyError != null)
                return;

            if (result != null) {
                entity = result;
                // An empty first page swaps the list for the no-data view and turns off both pull
                // gestures; an empty later page falls to the else branch and only stops load-more.
                if ((entity.getLists() == null || entity.getLists().size() < 1) && page == 1) {
                    listView.setPullLoadEnable(false);
                    listView.setPullRefreshEnable(false);
                    noData.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    listView.setPullRefreshEnable(true);
                    // Ten rows count as a full page: 10 or more enables load-more, while for
                    // example 7 rows marks the last page and hides it.
                    if (entity.getLists() == null || entity.getLists().size() < 10)
                        listView.setPullLoadEnable(false);
                    else
                        listView.setPullLoadEnable(true);

                    // After a page-1 reset the result's own list becomes the backing list, and
                    // later pages are appended to it.
                    if (list == null) {
                        list = result.getLists();
                    } else if (result.getLists() != null) {
                        list.addAll(result.getLists());
                    }
                }

                // Runs in both branches, so the tab counts update even when the first page is
                // empty.
                showValue();
            } else {
                // A null result without an error only stops load-more and keeps whatever is shown.
                listView.setPullLoadEnable(false);
            }

        }

        @Override
        public void onFailed(VolleyError error) {
            listView.setPullLoadEnable(false);
            // The no-data view replaces the list when nothing is loaded or the first page failed;
            // for example, a failing page 3 with 20 rows loaded keeps those rows and only stops
            // load-more.
            if (list == null || list.size() < 1 || page == 1) {
                listView.setPullRefreshEnable(false);
                noData.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }

        }

    }

    private void showValue() {
        // Tab labels carry the counts from the last stored response, e.g. 全部(12).
        all.setText("全部(" + entity.getAll_num() + ")");
        audit.setText("待审核(" + entity.getNo_examine() + ")");
        certified.setText("已认证(" + entity.getExamine() + ")");

        adapter.setList(list);
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData(false);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, so getData fetches the next page, e.g. 2 after
        // the first load.
        page++;
        getData(false);
    }

    private void completeLoad() {
        listView.stopLoadMore();
        listView.stopRefresh();
    }
}
