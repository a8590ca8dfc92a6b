/*
 * Shows the people linked to one team work item as a paged, pull-to-refresh list.
 * onActivityCreated reads team_id and kind from the host activity's intent, picks the title from
 * kind, then builds the list and requests page 1 from the sign_detail endpoint. The inner
 * GetListDataTask turns the response's data array into PersonnelEntity rows. Its callbacks share
 * the page and list fields with the fragment: page 1 replaces the rows and later pages append to
 * them. Pull-to-refresh resets page to 1, and load-more increments it before each request.
 */
package com.draroren.jdpersonnel.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.draroren.jdpersonnel.ui.view.adapter.TeamWorkPersonnelAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班组对接人员列表页
 *
 */
@SuppressLint("ValidFragment")
public class TeamWorkPersonnelListFragment extends BaseFragment implements AdapterView.OnItemClickListener,XListView.IXListViewListener {

    private TeamWorkPersonnelAdapter adapter;
    
    private LinearLayout noData;
    private XListView listView;

    // 控制分页
    private int page = 1;
    /**
     * Rows gathered over all pages loaded so far. It is null until the first successful response,
     * and it is reset to null on every page-1 success. The adapter is handed this same list.
     */
    private List<PersonnelEntity> list;

    private String teamId;
    private String kind;

    public TeamWorkPersonnelListFragment() {

    }

    /**
     * Keeps the activity whose intent supplies team_id and kind; it is also used for the adapter,
     * the user lookup and the request.
     */
    public TeamWorkPersonnelListFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With a null parent, the root layout_ attributes of the XML are not applied when the view
        // is inflated.
        View view = inflater.inflate(R.layout.team_work_personnel_list_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        teamId = activity.getIntent().getStringExtra("team_id");
        kind = activity.getIntent().getStringExtra("kind");
        // kind "1" and "2" give their own titles, and any other value, null included, falls to the
        // last title. The same kind is also passed to the adapter and sent to the server.
        if ("1".equals(kind)) {
            setTitle("邀请人员");
        } else if ("2".equals(kind)) {
            setTitle("报名人员");
        } else {
            setTitle("签到人员");
        }
        setLeftBtnVisible();
        // initView must run before setListener and getData, since both use listView and the task
        // callbacks use adapter and noData.
        initView();
        setListener();
        getData(true);
    }

    /**
     * 初始化布局
     */
    private void initView() {
        View view = getView();
        noData = (LinearLayout) view.findViewById(R.id.team_work_personnel_list_layout_nodata);
        listView = (XListView) view.findViewById(R.id.team_work_personnel_list_layout_list);
        adapter = new TeamWorkPersonnelAdapter(activity);
        adapter.setKind(kind);
        listView.setAdapter(adapter);
    }

    /**
     * 添加监听器
     */
    private void setListener() {
        // Load-more stays off until a response returns at least 10 rows.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (parent.getId() == R.id.team_work_personnel_list_layout_list) {
            PersonnelEntity personnelEntity = list.get((int) id);
        }
    }

    private void getData(boolean isShowProgress) {
        Map<String, Object> valuePairs = new HashMap<String, Object>();
        valuePairs.put("user_id", getUser(activity).getUser_id());
        valuePairs.put("user_token", getUser(activity).getUser_token());
        // The page number is sent as a string, for example "2" after one load-more.
        valuePairs.put("page", "" + page);
        valuePairs.put("team_id", teamId);
        valuePairs.put("kind", kind);

        // The progress text comes from resources and the dialog is cancelable. The dialog is shown
        // only on the first load; refresh and load-more pass false.
        GetListDataTask getDataTask = new GetListDataTask(activity,
                getResources().getString(R.string.please_wait_a_latter), true,
                isShowProgress);
        getDataTask
                .getJsonObjectRequest(
                        "https://app.example/php/public/index.php?s=/Jmobile/TeamWork/sign_detail",
                        valuePairs, Request.Method.GET);
    }

    private class GetListDataTask extends VolleyTask<List<PersonnelEntity>> {

        public GetListDataTask(Activity activity, String text,
                boolean cancelable, boolean isShowProgress) {
            super(activity, text, cancelable, isShowProgress);

        }

        @Override
        public List<PersonnelEntity> parJson(JSONObject jsonObject) {

            try {
                // Expects a data field holding a JSON array. Any exception sets volleyError and
                // returns null, so onSuccess stops right after its page-1 reset.
                String strJson = jsonObject.getString("data");

                List<PersonnelEntity> items = JSON.parseArray(strJson, PersonnelEntity.class);

                return items;

            } catch (Exception e) {
                e.printStackTrace();
                volleyError = new VolleyError("JSON解析错误");
            }
            return null;
        }

        @Override
        public void onSuccess(List<PersonnelEntity> result) {
            noData.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            completeLoad();

            // Page 1 clears the adapter before the error check, so a parse error on refresh leaves
            // the list empty.
            if (page == 1) {
                adapter.clear();
                list = null;
            }

            if (volleyError != null) {
                return;
            } else if (result != null) {

                // The number 10 is used as the full-page size. A 10-row page enables load-more,
                // while a 7-row page marks the end and disables it.
                if (result.size() < 10) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }

                // The first page keeps the returned list object itself, and later pages are
                // appended into that same object.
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
            completeLoad();
            listView.setPullLoadEnable(false);

            // With no rows yet, or on page 1, a failure swaps the list for the no-data view and
            // turns off pull-to-refresh.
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
        page++;
        getData(false);
    }

    /**
     * Both indicators are stopped, whichever one started the request.
     */
    private void completeLoad() {
        listView.stopLoadMore();
        listView.stopRefresh();
    }

}
