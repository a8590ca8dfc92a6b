/*
 * Shows a paged, pull-to-refresh list of talent visit records loaded from a server, filtered by
 * year, visit result and initiator. onActivityCreated finds the views, builds the three option
 * lists, attaches listeners, calls startLocation, registers a refresh receiver and loads page 1.
 * The three filters share one overlay list; choiseType records which filter it is editing, so
 * onItemClick knows which selected entity to replace. getData reads page, type and the selected
 * entities from fields, and GetListDataTask either replaces or extends list depending on page.
 * Location fixes go to the adapter, which can ask for a new fix through getLatLng.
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
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.TalentVisitsEntity;
import com.draroren.jdpersonnel.core.entity.TypeEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.ChoiseTypeAdapter;
import com.draroren.jdpersonnel.ui.view.adapter.TalentVisitsAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;
import com.draroren.jdpersonnel.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment depends on the activity passed to its one-argument constructor, since every view,
 * request and receiver call below uses the activity field.
 */
@SuppressLint("ValidFragment")
public class TalentVisitsListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener ,TalentVisitsAdapter.GetLatLngListener{

    private XListView listView;
    /**
     * Records gathered across pages; null before the first successful load and reset to null
     * whenever page 1 loads.
     */
    private List<TalentVisitsEntity> list;
    private LinearLayout noData;

    private TalentVisitsAdapter adapter;

    /**
     * One-based page number sent to the server; reset to 1 on refresh, filter change or broadcast,
     * and incremented by onLoadMore.
     */
    private int page = 1;
    /**
     * Must be set through setType before onActivityCreated, because initView and the first getData
     * read it.
     */
    private String type;

    //抬头视图
    private LinearLayout screenVisitResultLayout;
    private TextView typeVisitResultTxt;
    private LinearLayout screenYearLayout;
    private TextView typeYearTxt;
    private LinearLayout screenStartLayout;
    private TextView typeStartTxt;
    private TextView screenStartXian;
    //筛选列表视图
    private LinearLayout choiseTypeLayout;
    private TextView typeTitle;
    private TextView typeCancel;
    private ListView typeListview;

    private ChoiseTypeAdapter typeAdapter;
    private List<TypeEntity> typeYearList;
    private List<TypeEntity> typeVisitResultList;
    private List<TypeEntity> typeStartList;

    //筛选条件实体
    private TypeEntity typeYearEntity;
    private TypeEntity typeVisitResultEntity;
    private TypeEntity typeStartEntity;

    private String choiseType = "1";// 1=年度，2=对接结果，3=发起人

    public TalentVisitsListFragment() {
    }

    public TalentVisitsListFragment(Activity activity) {
        // The no-argument constructor does not assign this field.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.talent_visits_list_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because setListener and getData use the views and adapters it
        // creates.
        initView();
        initTypeList();
        setListener();
        initBaiDuMap();
        startLocation();
        initIntentFilter();
        getData(true);
    }

    private void initView() {
        View view = getView();
        noData = (LinearLayout) view.findViewById(R.id.talent_visits_list_layout_nodata);
        listView = (XListView) view.findViewById(R.id.talent_visits_list_layout_list);
        adapter = new TalentVisitsAdapter(activity);
        adapter.setGetLatLngListener(this);
        listView.setAdapter(adapter);

        screenStartLayout = (LinearLayout) view.findViewById(R.id.talent_visits_list_layout_screen_all_layout);
        typeStartTxt = (TextView) view.findViewById(R.id.talent_visits_list_layout_screen_layout_all_txt);
        screenStartXian = (TextView) view.findViewById(R.id.talent_visits_list_layout_screen_all_layout_xian);

        screenVisitResultLayout = (LinearLayout) view.findViewById(R.id.talent_visits_list_layout_screen_visit_result_layout);
        typeVisitResultTxt = (TextView) view.findViewById(R.id.talent_visits_list_layout_screen_layout_visit_result_txt);

        screenYearLayout = (LinearLayout) view.findViewById(R.id.talent_visits_list_layout_screen_year_layout);
        typeYearTxt = (TextView) view.findViewById(R.id.talent_visits_list_layout_screen_layout_year_txt);

        choiseTypeLayout = (LinearLayout) view.findViewById(R.id.talent_visits_list_layout_choise_type_layout);
        typeTitle = (TextView) view.findViewById(R.id.talent_visits_list_layout_choise_type_title);
        typeCancel = (TextView) view.findViewById(R.id.talent_visits_list_layout_choise_type_cancel);
        typeListview = (ListView) view.findViewById(R.id.talent_visits_list_layout_choise_type_listview);
        typeAdapter = new ChoiseTypeAdapter(activity);
        typeListview.setAdapter(typeAdapter);

        // The initiator filter and its divider appear only when type is "1" and the user's level
        // is "1", "2" or "3"; otherwise both are removed from the layout.
        if ("1".equals(type) && ("1".equals(getUser(activity).getLevel())
                || "2".equals(getUser(activity).getLevel())
                || "3".equals(getUser(activity).getLevel()))) {
            screenStartLayout.setVisibility(View.VISIBLE);
            screenStartXian.setVisibility(View.VISIBLE);
        } else {
            screenStartLayout.setVisibility(View.GONE);
            screenStartXian.setVisibility(View.GONE);
        }
    }

    // 获取年份、对接结果和发起人的 列表数据
    private void initTypeList() {
        typeYearList = new ArrayList<>();
        int currYear = getCurrYear();
        // For a current year Y the loop adds Y+5 down to Y-29, which is 35 years, newest first.
        for (int i = (currYear + 5); i > (currYear - 30); i--) {
            TypeEntity entity = new TypeEntity();
            entity.setId("" + i);
            entity.setName("" + i);
            typeYearList.add(entity);
        }
        TypeEntity entity = new TypeEntity();
        entity.setId("");
        entity.setName("全部");
        // Inserted at index 0, so the list ends with 36 entries; the empty id means no year
        // filter.
        typeYearList.add(0, entity);

        // Ids "" and "0" through "3" are sent as the result parameter; the empty id means no
        // filter.
        typeVisitResultList = new ArrayList<>();
        entity = new TypeEntity();
        entity.setId("");
        entity.setName("全部");
        typeVisitResultList.add(entity);
        entity = new TypeEntity();
        entity.setId("0");
        entity.setName("未提交");
        typeVisitResultList.add(entity);
        entity = new TypeEntity();
        entity.setId("1");
        entity.setName("有意向合作");
        typeVisitResultList.add(entity);
        entity = new TypeEntity();
        entity.setId("2");
        entity.setName("无意向合作");
        typeVisitResultList.add(entity);
        entity = new TypeEntity();
        entity.setId("3");
        entity.setName("成功引进");
        typeVisitResultList.add(entity);

        // Id "1" restricts the list to visits the user started, and the empty id means no
        // restriction.
        typeStartList = new ArrayList<>();
        entity = new TypeEntity();
        entity.setId("");
        entity.setName("全部");
        typeStartList.add(entity);
        TypeEntity entity2 = new TypeEntity();
        entity2.setId("1");
        entity2.setName("我发起的");
        typeStartList.add(entity2);
    }

    private void setListener() {
        // Load-more stays off until a page returns at least 10 rows.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);

        // One onItemClick serves both lists, which it tells apart by the parent view's id.
        typeListview.setOnItemClickListener(this);

        screenVisitResultLayout.setOnClickListener(this);
        screenYearLayout.setOnClickListener(this);
        choiseTypeLayout.setOnClickListener(this);
        screenStartLayout.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.talent_visits_list_layout_choise_type_listview://筛选类型
                if ("1".equals(choiseType)) {
                    // Indexes the option list by row id, which assumes ChoiseTypeAdapter gives
                    // each row its index in the list it was given as its id.
                    typeYearEntity = typeYearList.get((int) id);
                    typeYearTxt.setText(typeYearEntity.getName());
                } else if ("2".equals(choiseType)) {
                    typeVisitResultEntity = typeVisitResultList.get((int) id);
                    typeVisitResultTxt.setText(typeVisitResultEntity.getName());
                } else {
                    typeStartEntity = typeStartList.get((int) id);
                    typeStartTxt.setText(typeStartEntity.getName());
                }
                // Any new filter choice closes the overlay and reloads from page 1 without a
                // progress dialog.
                choiseTypeLayout.setVisibility(View.GONE);
                page = 1;
                getData(false);
                break;
            case R.id.talent_visits_list_layout_list:
                // Assumes TalentVisitsAdapter's item id is the record's index in list.
                TalentVisitsEntity entity = list.get((int) id);
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("id", entity.getVisit_id());
                intent.putExtra("title", "对接详情");
                intent.putExtra("chack_get_location", "1");
                intent.putExtra("url", "http://visits.example/VisitDetail");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Base click handling runs before the header and overlay cases below.
        super.onClick(v);
        List<TypeEntity> sourceList = null;
        switch (v.getId()) {
            case R.id.talent_visits_list_layout_screen_year_layout:
                hideKeyboard(activity);
                // choiseType changes before the visibility check, so a header tap while the
                // overlay is open only closes it; for example, tapping the year header while the
                // result picker is showing closes the picker, and a second tap opens the year
                // list.
                choiseType = "1";
                sourceList = typeYearList;
                if (sourceList == null || sourceList.size() < 1) {
                    showToast("暂无年度", activity);
                    return;
                }
                if (choiseTypeLayout.getVisibility() == View.VISIBLE) {
                    choiseTypeLayout.setVisibility(View.GONE);
                    return;
                }
                typeTitle.setText("请选择年度");
                typeAdapter.setList(sourceList);
                // An empty id matches the "全部" entry's id, so that entry is marked until another
                // year is picked.
                typeAdapter.setChoiseId(typeYearEntity == null ? "" : typeYearEntity.getId());
                typeAdapter.notifyDataSetChanged();
                choiseTypeLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.talent_visits_list_layout_screen_visit_result_layout:
                hideKeyboard(activity);
                choiseType = "2";
                sourceList = typeVisitResultList;
                if (sourceList == null || sourceList.size() < 1) {
                    showToast("暂无对接结果", activity);
                    return;
                }
                if (choiseTypeLayout.getVisibility() == View.VISIBLE) {
                    choiseTypeLayout.setVisibility(View.GONE);
                    return;
                }
                typeTitle.setText("请选择对接结果");
                typeAdapter.setList(sourceList);
                typeAdapter.setChoiseId(typeVisitResultEntity == null ? "" : typeVisitResultEntity.getId());
                typeAdapter.notifyDataSetChanged();
                choiseTypeLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.talent_visits_list_layout_screen_all_layout:
                hideKeyboard(activity);
                choiseType = "3";
                sourceList = typeStartList;
                if (sourceList == null || sourceList.size() < 1) {
                    showToast("暂无发起人选项", activity);
                    return;
                }
                if (choiseTypeLayout.getVisibility() == View.VISIBLE) {
                    choiseTypeLayout.setVisibility(View.GONE);
                    return;
                }
                typeTitle.setText("请选择发起人");
                typeAdapter.setList(sourceList);
                typeAdapter.setChoiseId(typeStartEntity == null ? "" : typeStartEntity.getId());
                typeAdapter.notifyDataSetChanged();
                choiseTypeLayout.setVisibility(View.VISIBLE);
                break;
            // A tap on the overlay's background closes it without changing any filter.
            case R.id.talent_visits_list_layout_choise_type_layout:
                choiseTypeLayout.setVisibility(View.GONE);
                break;
            case R.id.talent_visits_list_layout_choise_type_cancel:
                choiseTypeLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Must be called before the fragment's activity is created.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * show is true only for the first load, so that load displays the progress dialog and later
     * reloads load quietly.
     */
    private void getData(boolean show) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", getUser(activity).getUser_id());
        params.put("user_token", getUser(activity).getUser_token());
        params.put("type", type);
        // Page and all filter values go out as strings; an unset filter becomes "".
        params.put("page", "" + page);
        params.put("time", typeYearEntity == null ? "" : typeYearEntity.getId());
        params.put("result", typeVisitResultEntity == null ? ""
                : typeVisitResultEntity.getId());
        params.put("start", typeStartEntity == null ? "" : typeStartEntity.getId());
        GetListDataTask task = new GetListDataTask(activity,
                getResources().getString(R.string.please_wait_a_latter),true,show);
        task.getJsonObjectRequest("https://service.example/php/public/index.php?s=/Jmobile/Visit/index", params,
                Request.Method.GET);
    }

    @Override
    public void onRefresh() {
        // Page 1 makes onSuccess clear the adapter, so a refresh replaces the rows instead of
        // appending.
        page = 1;
        getData(false);
    }

    @Override
    public void onLoadMore() {
        // The page number rises before the request, so onSuccess appends the new rows to list.
        page++;
        getData(false);
    }

    /**
     * parJson turns the response into records; when parsing fails it sets the inherited
     * volleyError, which onSuccess checks before using the result.
     */
    private class GetListDataTask extends VolleyTask<List<TalentVisitsEntity>> {

        public GetListDataTask(Activity activity, String message, boolean cancelable, boolean show) {
            super(activity, message, cancelable, show);
        }

        @Override
        public List<TalentVisitsEntity> parJson(JSONObject response) {
            try {
                // Reads the "data" field as a JSON array of records; any exception, such as a
                // missing key, gives null and a parse error.
                String strJson = response.getString("data");
                List<TalentVisitsEntity> result = JSON.parseArray(strJson,
                        TalentVisitsEntity.class);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                volleyError = new VolleyError("JSON解析错误");
                return null;
            }
        }

        @Override
        public void onSuccess(List<TalentVisitsEntity> result) {
            // Resets the views and stops both spinners before looking at the data, so this also
            // runs after a parse error.
            noData.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listView.setPullRefreshEnable(true);
            completeLoad();
            // The adapter is cleared for page 1 even when parsing failed, which leaves the list
            // empty.
            if (page == 1) {
                adapter.clear();
                list = null;
            }
            if (volleyError != null) {
                return;
            }
            if (result != null) {
                // Fewer than 10 rows marks the last page: 7 rows turns load-more off, while 10
                // rows leaves it on so the next page can be requested.
                if (result.size() < 10) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
                if (list == null) {
                    // The first page's list object becomes list itself, and later pages are added
                    // to that same object before it is passed to the adapter again.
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
            listView.setPullLoadEnable(false);
            // With no rows loaded, or on a failed first page, the empty view replaces the list and
            // pull-to-refresh is turned off; a failed later page keeps the rows already shown.
            if (list == null || list.size() < 1 || page == 1) {
                listView.setPullRefreshEnable(false);
                noData.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both indicators are stopped because the same response handler serves refresh and load-more.
     */
    private void completeLoad() {
        listView.stopLoadMore();
        listView.stopRefresh();
    }
    @Override
    public void showBaiDuLocation(final BDLocation location) {
        super.showBaiDuLocation(location);
        // A null fix is ignored, and location keeps running until a real fix arrives.
        if (location == null) {
            return;
        }
        // The adapter is updated on the UI thread, and location stops after the first fix;
        // getLatLng starts it again.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopLocation();
                adapter.setLocation(location);
            }
        });
    }

    /**
     * The receiver is registered on the host activity and must be unregistered in onDestroy to
     * match.
     */
    private void initIntentFilter() {
        IntentFilter refreshIntentFilter = new IntentFilter();
        refreshIntentFilter.addAction("action.refreshList");
        activity.registerReceiver(mRefreshBroadcastReceiver,
                refreshIntentFilter);
    }

    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A broadcast with this action from any sender reloads page 1 without a progress
            // dialog.
            if ("action.refreshList".equals(action)) {
                Log.i("heheeeee    refreshList");
                page = 1;
                getData(false);
            }
        }
    };

    @Override
    public void onDestroy() {
        // The receiver is removed before the base class finishes destroying the fragment.
        activity.unregisterReceiver(mRefreshBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void getLatLng() {
        startLocation();
    }
}
