/*
 * Shows a paged list of appropriation-fund statistics for one type, filtered by a year and a
 * project picked from one shared popup list. onActivityCreated binds views, builds the year
 * options and wires listeners. It then sends two requests: one for the project options and one for
 * page 1 of the list. The year and project headers reuse the same popup, and choiseType records
 * which list it shows so a picked row updates the right filter. Picking a filter or pulling to
 * refresh reloads from page 1, pulling up appends the next page, and tapping a row opens
 * AppropriationFundsListActivity.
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
import com.draroren.jdpersonnel.core.entity.AppropriationFundsStatisticsEntity;
import com.draroren.jdpersonnel.core.entity.TypeEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.AppropriationFundsStatisticsAdapter;
import com.draroren.jdpersonnel.ui.view.adapter.ChoiseTypeAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拨付资金统计
 */

@SuppressLint("ValidFragment")
public class AppropriatePersonnelItemFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private LinearLayout noData;
    private XListView listView;

    // 分页
    private int page = 1;

    private LinearLayout screenProjectLayout, screenYearLayout;
    private TextView typeProjectTxt, typeYearTxt;

    // 弹出类型选择
    private LinearLayout choiseTypeLayout;
    private TextView typeTitle, typeCancel;
    private ListView typeListview;
    private ChoiseTypeAdapter typeAdapter;

    // 选择类型弹出窗口类型
    private String choiseType = "1"; // 1年度，2项目

    /**
     * Sent as the type parameter of both requests; it is only assigned through setType.
     */
    private String type;

    private AppropriationFundsStatisticsAdapter adapter;

    /**
     * Currently chosen project; while it is null, getData sends an empty project_id.
     */
    private TypeEntity typeProjectEntity;
    /**
     * Project options from GetTypeListTask, with an all-projects entry of empty id at index 0;
     * stays null if that request fails or returns nothing.
     */
    private List<TypeEntity> typeProjectList;
    private List<TypeEntity> typeYearList;

    /**
     * Currently chosen year; initYearList sets it to the current year, so the first request is
     * already filtered by year.
     */
    private TypeEntity typeYearEntity;

    /**
     * Rows gathered across pages; onItemClick reads address_id from it by row id, and a page 1
     * response resets it.
     */
    private List<AppropriationFundsStatisticsEntity> list;

    public AppropriatePersonnelItemFragment() {
    }

    /**
     * Stores the host activity in the inherited field that the adapters, toasts and requests read.
     */
    public AppropriatePersonnelItemFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.appropriation_personnel_item_layout, null);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: initView must bind views before initYearList writes typeYearTxt and
        // before setListener attaches listeners. Both requests read type, so setType has to be
        // called before this point for a type to be sent.
        initView();
        initYearList();
        setListener();
        getTypeData();
        getData(true);
    }

    private void initView() {
        View view = getView();

        noData = (LinearLayout) view.findViewById(R.id.appropriation_personnel_item_layout_nodata);
        listView = (XListView) view.findViewById(R.id.appropriation_personnel_item_layout_list);
        adapter = new AppropriationFundsStatisticsAdapter(activity);
        listView.setAdapter(adapter);

        screenProjectLayout = (LinearLayout) view.findViewById(R.id.appropriation_personnel_item_layout_screen_project_layout);
        typeProjectTxt = (TextView) view.findViewById(R.id.appropriation_personnel_item_layout_screen_layout_project_txt);

        screenYearLayout = (LinearLayout) view.findViewById(R.id.appropriation_personnel_item_layout_screen_year_layout);
        typeYearTxt = (TextView) view.findViewById(R.id.appropriation_personnel_item_layout_screen_layout_year_txt);

        choiseTypeLayout = (LinearLayout) view.findViewById(R.id.appropriation_personnel_item_layout_choise_type_layout);
        typeTitle = (TextView) view.findViewById(R.id.appropriation_personnel_item_layout_choise_type_title);
        typeCancel = (TextView) view.findViewById(R.id.appropriation_personnel_item_layout_choise_type_cancel);
        typeListview = (ListView) view.findViewById(R.id.appropriation_personnel_item_layout_choise_type_listview);
        typeAdapter = new ChoiseTypeAdapter(activity);
        typeListview.setAdapter(typeAdapter);

    }

    /**
     * Builds the year options newest first, from five years ahead down to 29 years back: with
     * current year N the ids run N+5, N+4 ... N-29, 35 entries, each with the year as both id and
     * name.
     */
    private void initYearList() {
        typeYearList = new ArrayList<TypeEntity>();
        int currYear = getCurrYear();
        for (int i = currYear + 5; i > currYear - 30; i--) {
            TypeEntity year = new TypeEntity();
            year.setId(i + "");
            year.setName(i + "");

            typeYearList.add(year);
        }

        typeYearEntity = new TypeEntity();
        typeYearEntity.setId(currYear + "");
        typeYearEntity.setName(currYear + "");

        typeYearTxt.setText(currYear + "");

    }

    private void setListener() {

        // Load-more stays off until a page of at least 10 rows arrives; GetListDataTask turns it
        // on then.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        listView.setOnItemClickListener(this);
        typeListview.setOnItemClickListener(this);

        // The fragment handles these clicks in onClick; the listener on the popup's backing layout
        // lets a tap outside the option list close the popup.
        screenProjectLayout.setOnClickListener(this);
        screenYearLayout.setOnClickListener(this);

        choiseTypeLayout.setOnClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // Both the data list and the popup option list report here, so the view id chooses the
        // branch.
        switch (adapterView.getId()) {
            case R.id.appropriation_personnel_item_layout_list:
                Intent intent = new Intent(activity, AppropriationFundsListActivity.class);
                // Passes the chosen year, the type and the tapped row's address_id on to the
                // detail screen.
                intent.putExtra("year", typeYearEntity.getId());
                intent.putExtra("type", type);
                intent.putExtra("address_id", list.get((int) id).getAddress_id());
                startActivity(intent);
                break;
            case R.id.appropriation_personnel_item_layout_choise_type_listview: // 选择类型

                // choiseType tells which list the popup was showing, so the same position updates
                // either the year filter or the project filter.
                if ("1".equals(choiseType)) {
                    typeYearEntity = typeYearList.get((int) id);
                    typeYearTxt.setText(typeYearEntity.getName());
                } else {
                    typeProjectEntity = typeProjectList.get((int) id);
                    typeProjectTxt.setText(typeProjectEntity.getName());
                }

                choiseTypeLayout.setVisibility(View.GONE);
                // A new filter restarts at page 1 so GetListDataTask clears the old rows instead
                // of appending to them.
                page = 1;
                getData(false);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.appropriation_personnel_item_layout_screen_project_layout:
                hideKeyboard(activity);
                // choiseType changes even when the click only closes the popup.
                // Opening the popup always sets it again first.
                if (typeProjectList == null || typeProjectList.size() < 1) {
                    showToast("暂无项目", activity);
                    return;
                }
                choiseType = "2";
                // A second tap on a header while the popup is open closes it instead of reloading
                // it.
                if (choiseTypeLayout.getVisibility() == View.VISIBLE) {
                    choiseTypeLayout.setVisibility(View.GONE);
                    return;
                }
                typeTitle.setText("请选择项目");
                typeAdapter.setList(typeProjectList);
                // When no project is chosen yet, the empty id passed here is the id of the
                // all-projects entry added by GetTypeListTask.
                typeAdapter.setChoiseId(typeProjectEntity == null ? "" : typeProjectEntity.getId());
                typeAdapter.notifyDataSetChanged();
                choiseTypeLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.appropriation_personnel_item_layout_screen_year_layout:
                hideKeyboard(activity);
                // Here choiseType is set before the empty check; after initYearList the year list
                // holds 35 entries, so the toast branch is not reached.
                choiseType = "1";
                if (typeYearList == null || typeYearList.size() < 1) {
                    showToast("暂无拨付年度", activity);
                    return;
                }

                if (choiseTypeLayout.getVisibility() == View.VISIBLE) {
                    choiseTypeLayout.setVisibility(View.GONE);
                    return;
                }
                typeTitle.setText("请选择拨付年度");
                typeAdapter.setList(typeYearList);
                typeAdapter.setChoiseId(typeYearEntity == null ? "2019" : typeYearEntity.getId());
                typeAdapter.notifyDataSetChanged();
                choiseTypeLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.appropriation_personnel_item_layout_choise_type_layout:
                choiseTypeLayout.setVisibility(View.GONE);
                break;
            case R.id.appropriation_personnel_item_layout_choise_type_cancel:
                choiseTypeLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Only stores the value and triggers no reload; a later change takes effect on the next
     * getData or getTypeData call.
     */
    public void setType(String type) {
        this.type = type;
    }

    // 获取数据
    private void getData(boolean show) {
        // Sends the current page and filters, with a missing year or project sent as an empty
        // string. show is passed to VolleyTask as its isShow argument; only the first load passes
        // true, so refresh, paging and filter changes pass false.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("type", type);
        map.put("page", page + "");
        map.put("year", typeYearEntity == null ? "" : typeYearEntity.getId());
        map.put("project_id", typeProjectEntity != null ? typeProjectEntity.getId() : "");

        GetListDataTask task = new GetListDataTask(activity, getResources().getString(R.string.please_wait_a_latter), true, show);
        task.getJsonObjectRequest("https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/Funds/get_area_funds", map, Request.Method.GET);
    }

    @Override
    public void onRefresh() {
        // Restarts at page 1 so the response replaces the list.
        page = 1;
        getData(false);
    }

    @Override
    public void onLoadMore() {
        // Increments before the request so the response is appended; onSuccess only clears on page
        // 1.
        page++;
        getData(false);
    }

    // 结束加载
    private void completeLoad() {
        // Both indicators stop on every response, whichever gesture started the request.
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    /**
     * Fetches the project options once at start-up; until GetTypeListTask stores them, tapping the
     * project header shows the no-projects toast.
     */
    private void getTypeData() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("type", type);

        GetTypeListTask task = new GetTypeListTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/Funds/get_son_project", map, Request.Method.GET);
    }

    private class GetTypeListTask extends VolleyTask<List<TypeEntity>> {

        public GetTypeListTask(Activity activity, String message, boolean cancelable, boolean isShow) {
            super(activity, message, cancelable, isShow);
        }

        @Override
        public List<TypeEntity> parJson(JSONObject json) {
            try {
                // A parse failure is recorded in volleyError and null is returned, and onSuccess
                // checks for it.
                String strJson = json.getString("data");
                List<TypeEntity> result = JSON.parseArray(strJson, TypeEntity.class);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                volleyError = new VolleyError("JSON解析错误");
            }
            return null;
        }

        @Override
        public void onSuccess(List<TypeEntity> result) {
            if (volleyError != null) {
                return;
            }
            // Index 0 gets an all-projects entry with an empty id, so choosing it sends an empty
            // project_id, the same as having no project chosen.
            if (result != null) {
                typeProjectList = result;
                TypeEntity entity = new TypeEntity();
                entity.setId("");
                entity.setName("全部项目");
                typeProjectList.add(0, entity);
            }
        }

        @Override
        public void onFailed(VolleyError volleyError) {

        }
    }

    private class GetListDataTask extends VolleyTask<List<AppropriationFundsStatisticsEntity>> {

        public GetListDataTask(Activity activity, String message, boolean cancelable, boolean isShow) {
            super(activity, message, cancelable, isShow);
        }

        @Override
        public List<AppropriationFundsStatisticsEntity> parJson(JSONObject json) {
            try {
                String strJson = json.getString("data");
                List<AppropriationFundsStatisticsEntity> result = JSON.parseArray(strJson, AppropriationFundsStatisticsEntity.class);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                volleyError = new VolleyError("JSON解析错误");
            }
            return null;
        }

        @Override
        public void onSuccess(List<AppropriationFundsStatisticsEntity> result) {
            // Each response first brings back the list and pull-to-refresh that onFailed may have
            // hidden, then stops both loading indicators.
            noData.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listView.setPullRefreshEnable(true);
            completeLoad();

            // Page 1 is cleared before the error check, so a parse failure on a refresh leaves an
            // empty list rather than stale rows.
            if (page == 1) {
                adapter.clear();
                list = null;
            }

            if (volleyError != null) {
                return;
            }

            if (result != null) {
                // Fewer than 10 rows counts as the last page: 10 rows keep load-more on, 7 rows
                // turn it off.
                if (result.size() < 10) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }

                // Later pages are added to the list object the adapter was given, so row positions
                // keep counting on from the first page.
                if (list == null) {
                    list = result;
                } else {
                    list.addAll(result);
                }

                adapter.setList(list);

            } else {
                // A null result ends paging.
                listView.setPullLoadEnable(false);
            }
        }

        @Override
        public void onFailed(VolleyError volleyError) {
            completeLoad();
            listView.setPullLoadEnable(false);

            // The empty state replaces the list when nothing is shown yet or a page 1 request
            // failed; a failed later page keeps the existing rows and only turns off paging.
            if (list == null || list.size() < 1 || page == 1) {
                listView.setPullRefreshEnable(false);

                noData.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }

}
