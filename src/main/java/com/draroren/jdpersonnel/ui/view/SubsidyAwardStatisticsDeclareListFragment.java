/*
 * Shows a pull-to-refresh list of subsidy declarations fetched page by page from a server,
 * filtered by year and by subsidy project. onActivityCreated reads "type" and "address" from the
 * host Activity's intent, builds the views and the local year list, then starts two requests: one
 * for the project filter options and one for the first page of rows. One overlay list serves both
 * filters, and choiseType records which one it is showing. Every change to a filter or a refresh
 * resets page to 1 and reloads. Tapping a row opens WebViewActivity with a detail URL chosen by
 * the row's type.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.SubsidyAwardEntity;
import com.draroren.jdpersonnel.core.entity.TypeEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.ChoiseTypeAdapter;
import com.draroren.jdpersonnel.ui.view.adapter.SubsidyAwardStatisticsDeclareAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both fragments take the host Activity in a constructor and store it in the inherited activity
 * field, which every later call (intent, user, adapters, requests) relies on.
 */
@SuppressLint("ValidFragment")
public class SubsidyAwardStatisticsDeclareListFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private XListView listView;
    private LinearLayout noData;
    /**
     * Page number sent as "page"; starts at 1, is reset to 1 by refresh and by a filter change,
     * and is incremented by load-more.
     */
    private int page = 1;
    /**
     * Rows loaded so far across pages; null until a non-empty response arrives and set back to
     * null whenever a page-1 result comes in.
     */
    private List<SubsidyAwardEntity> list;
    private SubsidyAwardStatisticsDeclareAdapter adapter;

    private LinearLayout screenProjectLayout;
    private TextView typeProjectTxt;
    private LinearLayout screenYearLayout;
    private TextView typeYearTxt;

    private LinearLayout choiseTypeLayout;//过滤列表框
    private TextView typeTitle;//弹出框标题
    private TextView typeCancel;//取消弹出框
    private ListView typeListview;//过滤列表
    private ChoiseTypeAdapter typeAdapter;//过滤列表适配器
    private List<TypeEntity> typeYearList;//年度列表
    private TypeEntity typeYearEntity;//选中的年度

    private List<TypeEntity> typeProjectList;//补贴项目列表
    private TypeEntity typeProjectEntity;//选中的补贴项目
    private String choiseType = "1";//1年度过滤 2补贴项目过滤

    public SubsidyAwardStatisticsDeclareListFragment() {

    }

    public SubsidyAwardStatisticsDeclareListFragment(Activity activity) {
        this.activity = activity;
    }

    /**
     * Both come from the host intent; "type" goes into both requests, "address" only into the list
     * request, sent as "" when empty.
     */
    private String type, address;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.subsidy_award_statistics_declare_list_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        type = activity.getIntent().getStringExtra("type");
        address = activity.getIntent().getStringExtra("address");
        setTitle("申报列表");
        setLeftBtnVisible();
        // initView must run before initYearList, which writes typeYearTxt, and before setListener,
        // which registers on the views it finds.
        initView();
        initYearList();
        setListener();
        getTypeData();
        // initYearList has already selected the current year, so this first request is filtered by
        // it; true shows the loading dialog only for this first load.
        getData(true);
    }

    private void initView() {
        View view = getView();
        noData = (LinearLayout) view.findViewById(R.id.subsidy_award_statistics_declare_list_layout_nodata);
        listView = (XListView) view.findViewById(R.id.subsidy_award_statistics_declare_list_layout_list);
        adapter = new SubsidyAwardStatisticsDeclareAdapter(activity);
        listView.setAdapter(adapter);
        screenProjectLayout = (LinearLayout) view.findViewById(R.id.subsidy_award_statistics_declare_list_layout_screen_project_layout);
        typeProjectTxt = (TextView) view.findViewById(R.id.subsidy_award_statistics_declare_list_layout_screen_layout_project_txt);
        screenYearLayout = (LinearLayout) view.findViewById(R.id.subsidy_award_statistics_declare_list_layout_screen_year_layout);
        typeYearTxt = (TextView) view.findViewById(R.id.subsidy_award_statistics_declare_list_layout_screen_layout_year_txt);
        choiseTypeLayout = (LinearLayout) view.findViewById(R.id.subsidy_award_statistics_declare_list_layout_choise_type_layout);
        typeTitle = (TextView) view.findViewById(R.id.subsidy_award_statistics_declare_list_layout_choise_type_title);
        typeCancel = (TextView) view.findViewById(R.id.subsidy_award_statistics_declare_list_layout_choise_type_cancel);
        typeListview = (ListView) view.findViewById(R.id.subsidy_award_statistics_declare_list_layout_choise_type_listview);
        typeAdapter = new ChoiseTypeAdapter(activity);
        typeListview.setAdapter(typeAdapter);
    }

    //初始化年度列表数据
    private void initYearList() {
        typeYearList = new ArrayList<>();
        int currYear = getCurrYear();
        // Counts down from five years ahead to 29 years back, giving 35 entries with the newest
        // first; id and name are the same year string.
        for (int i = currYear + 5; i > (currYear - 30); i--) {
            TypeEntity typeEntity = new TypeEntity();
            typeEntity.setId(i + "");
            typeEntity.setName(i + "");
            typeYearList.add(typeEntity);
        }
        // A separate entity rather than an element of typeYearList, so the current year is the
        // default filter before any pick is made.
        typeYearEntity = new TypeEntity();
        typeYearEntity.setId(currYear + "");
        typeYearEntity.setName(currYear + "");
        typeYearTxt.setText(currYear + "");
    }

    private void setListener() {
        // Load-more stays off until a response holds at least 10 rows.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        // Both lists share one onItemClick and are told apart by the parent view's id.
        typeListview.setOnItemClickListener(this);
        screenProjectLayout.setOnClickListener(this);
        screenYearLayout.setOnClickListener(this);
        choiseTypeLayout.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.subsidy_award_statistics_declare_list_layout_choise_type_listview:
                if ("1".equals(choiseType)) {
                    // Indexes the backing list by the adapter's row id, not by position, for both
                    // the filter list and the data list.
                    typeYearEntity = typeYearList.get((int) id);
                    typeYearTxt.setText(typeYearEntity.getName());
                } else {
                    typeProjectEntity = typeProjectList.get((int) id);
                    typeProjectTxt.setText(typeProjectEntity.getName());
                }
                choiseTypeLayout.setVisibility(View.GONE);
                // A new filter restarts from the first page, so onSuccess discards the old rows.
                page = 1;
                getData(false);
                break;
            case R.id.subsidy_award_statistics_declare_list_layout_list:
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("id", list.get((int) id).getId());
                intent.putExtra("title", "申报详情");

                // The row's type picks the detail page: "1", "2" and "3" each map to a URL; any
                // other type opens nothing.
                if ("1".equals(list.get((int) id).getType())) {
                    intent.putExtra("url", "http://portal.example/SubsidyTalent");
                    startActivity(intent);
                } else if ("2".equals(list.get((int) id).getType())) {
                    intent.putExtra("url", "http://portal.example/SubsidyUnit");
                    startActivity(intent);
                } else if ("3".equals(list.get((int) id).getType())) {
                    intent.putExtra("url", "http://portal.example/SubsidyApply");
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.subsidy_award_statistics_declare_list_layout_choise_type_cancel:
                choiseTypeLayout.setVisibility(View.GONE);
                break;
            // Tapping the overlay outside its list closes it without changing the filter.
            case R.id.subsidy_award_statistics_declare_list_layout_choise_type_layout:
                choiseTypeLayout.setVisibility(View.GONE);
                break;
            case R.id.subsidy_award_statistics_declare_list_layout_screen_project_layout://选择补贴项目
                hideKeyboard(activity);
                // choiseType is set only when the panel opens with the project list, so it always
                // matches the list shown.
                if (typeProjectList == null || typeProjectList.size() < 1) {
                    showToast("暂无补贴项目", activity);
                    return;
                }
                // A second tap on a filter button while the overlay is open just closes it.
                if (choiseTypeLayout.getVisibility() == View.VISIBLE) {
                    choiseTypeLayout.setVisibility(View.GONE);
                    return;
                }
                choiseType = "2";
                typeTitle.setText("请选择补贴项目");
                typeAdapter.setList(typeProjectList);
                // Highlights the current pick; with no project chosen yet it passes "".
                typeAdapter.setChoiseId(typeProjectEntity == null ? "" : typeProjectEntity.getId());
                typeAdapter.notifyDataSetChanged();
                choiseTypeLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.subsidy_award_statistics_declare_list_layout_screen_year_layout://选择过滤年度
                hideKeyboard(activity);
                // Set before the checks, so even a tap that only closes the overlay leaves
                // choiseType at year.
                choiseType = "1";
                if (typeYearList == null || typeYearList.size() < 1) {
                    showToast("暂无申报年度", activity);
                    return;
                }
                if (choiseTypeLayout.getVisibility() == View.VISIBLE) {
                    choiseTypeLayout.setVisibility(View.GONE);
                    return;
                }
                typeTitle.setText("请选择申报年度");
                typeAdapter.setList(typeYearList);
                // initYearList always sets typeYearEntity first, so the literal fallback applies
                // only if that step has not run.
                typeAdapter.setChoiseId(typeYearEntity == null ? "2019" : typeYearEntity.getId());
                typeAdapter.notifyDataSetChanged();
                choiseTypeLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    private class GetListDataTask extends VolleyTask<List<SubsidyAwardEntity>> {

        public GetListDataTask(Activity activity, String message, boolean cancelable, boolean isShowLoadingDialog) {
            super(activity, message, cancelable, isShowLoadingDialog);
        }

        @Override
        public List<SubsidyAwardEntity> parJson(JSONObject json) {
            try {
                // Rows are under the "data" key as a JSON array; any parse failure records
                // volleyError and returns null.
                String strJson = json.getString("data");
                List<SubsidyAwardEntity> list = JSON.parseArray(strJson, SubsidyAwardEntity.class);
                return list;
            } catch (Exception e) {
                e.printStackTrace();
                volleyError = new VolleyError("JSON解析错误");
            }
            return null;
        }

        @Override
        public void onSuccess(List<SubsidyAwardEntity> list) {
            noData.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listView.setPullRefreshEnable(true);
            completeLoad();
            // On page 1 the old rows are cleared even if this response then turns out to be a
            // parse error, so a failed refresh leaves an empty list.
            if (page == 1) {
                SubsidyAwardStatisticsDeclareListFragment.this.list = null;
                adapter.setList(SubsidyAwardStatisticsDeclareListFragment.this.list);
                adapter.clear();
            }
            // volleyError is set by parJson; when set, only the reset above has taken place.
            if (volleyError != null) return;
            if (list != null) {
                // Fewer than 10 rows is taken as the last page and turns off load-more; a null
                // list does the same below.
                if (list.size() < 10) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
                if (SubsidyAwardStatisticsDeclareListFragment.this.list == null) {
                    SubsidyAwardStatisticsDeclareListFragment.this.list = list;
                } else {
                    // Later pages are appended to the existing list, which is then handed to the
                    // adapter again.
                    SubsidyAwardStatisticsDeclareListFragment.this.list.addAll(list);
                }
                adapter.setList(SubsidyAwardStatisticsDeclareListFragment.this.list);
            } else {
                listView.setPullLoadEnable(false);
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            listView.setPullLoadEnable(false);
            // The empty view replaces the list when nothing has been loaded yet or when the failed
            // request was for page 1; a failed later page keeps the rows already shown.
            if (SubsidyAwardStatisticsDeclareListFragment.this.list == null || SubsidyAwardStatisticsDeclareListFragment.this.list.size() < 1 || page == 1) {
                listView.setPullRefreshEnable(false);
                noData.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }

    private void getData(boolean isShowLoadingDialog) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", getUser(activity).getUser_id());
        params.put("user_token", getUser(activity).getUser_token());
        // The server always gets every key; missing filters are sent as "".
        params.put("address", StringUtils.isEmpty(address) ? "" : address);
        params.put("type", type);
        params.put("page", page + "");
        params.put("year", typeYearEntity == null ? "" : typeYearEntity.getId());
        // Picking the "all projects" entry sends its "" id, the same as having no project chosen.
        params.put("id", typeProjectEntity == null ? "" : typeProjectEntity.getId());
        // true makes the loading dialog cancelable; the last flag decides if it is shown at all.
        GetListDataTask task = new GetListDataTask(activity, getResources().getString(R.string.please_wait_a_latter), true, isShowLoadingDialog);
        task.getJsonObjectRequest("https://api.example/php/public/index.php?s=/Jmobile/Subsidy/subsidy_lists", params, Request.Method.GET);
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData(false);
    }

    @Override
    public void onLoadMore() {
        // The page counter moves on before the request, and onSuccess appends its rows to the
        // list.
        page++;
        getData(false);
    }

    /**
     * Stops both pull indicators, since a response can answer either a refresh or a load-more.
     */
    private void completeLoad() {
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    private void getTypeData() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", getUser(activity).getUser_id());
        params.put("user_token", getUser(activity).getUser_token());
        params.put("type", type);
        // Runs alongside the first list request; if it fails or has not returned, typeProjectList
        // stays null and the project button only shows a toast.
        GetTypeListTask getListTask = new GetTypeListTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
        getListTask.getJsonObjectRequest("https://api.example/php/public/index.php?s=/Jmobile/Subsidy/project_lists", params, Request.Method.GET);
    }

    private class GetTypeListTask extends VolleyTask<List<TypeEntity>> {

        public GetTypeListTask(Activity activity, String message, boolean cancelable, boolean isShowLoadingDialog) {
            super(activity, message, cancelable, isShowLoadingDialog);
        }

        @Override
        public List<TypeEntity> parJson(JSONObject json) {
            try {
                String strJson = json.getString("data");
                List<TypeEntity> list = JSON.parseArray(strJson, TypeEntity.class);
                return list;
            } catch (Exception e) {
                e.printStackTrace();
                volleyError = new VolleyError("JSON解析错误");
            }
            return null;
        }

        @Override
        public void onSuccess(List<TypeEntity> list) {
            if (volleyError != null) return;
            if (list != null) {
                // The returned list is kept and changed in place by inserting the "all" entry at
                // index 0.
                typeProjectList = list;

                // A synthetic "all projects" entry with id "" heads the list so the user can clear
                // the project filter.
                TypeEntity typeEntity = new TypeEntity();
                typeEntity.setId("");
                typeEntity.setName("全部补贴项目");
                typeProjectList.add(0, typeEntity);
            }
        }

        @Override
        public void onFailed(VolleyError error) {

        }
    }
}
