/*
 * Loads a paged list of team work entries of one type from the server, and lets the user filter it
 * by year or, for some users, by who started the entry. Picking a filter, pulling to refresh, or
 * receiving the "action.refreshList" broadcast sets page back to 1 and calls getData again;
 * loading more raises page by one. setType must be called before onActivityCreated, because
 * initView and getData both read type. The location reported by the base class goes to the list
 * adapter, and the adapter can ask for a new fix through getLatLng. The receiver is registered in
 * onActivityCreated and unregistered in onDestroy.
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
import com.draroren.jdpersonnel.core.entity.TeamWorkEntity;
import com.draroren.jdpersonnel.core.entity.TypeEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.ChoiseTypeAdapter;
import com.draroren.jdpersonnel.ui.view.adapter.TeamWorkAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;
import com.draroren.jdpersonnel.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class TeamWorkListFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener, TeamWorkAdapter.GetLatLngListener {
    private LinearLayout noData;
    private XListView listView;
    private TeamWorkAdapter adapter;
    /**
     * Holds every row loaded so far across pages. It is null until the first successful page
     * arrives and is set back to null whenever page 1 is fetched again.
     */
    private List<TeamWorkEntity> list;
    private LinearLayout screenStartLayout, screenYearLayout;
    private TextView typeYearName, typeYearTxt, typeStartTxt;
    private TextView screenStartXian;
    private TextView typeTitle, typeCancel;
    private ListView typeListview;
    private ChoiseTypeAdapter typeAdapter;
    private LinearLayout choiseTypeLayout;
    private List<TypeEntity> typeYearList;
    private List<TypeEntity> typeStartList;
    /**
     * The currently picked year and initiator filters. While null, getData sends an empty value
     * for that filter.
     */
    private TypeEntity typeYearEntity, typeStartEntity;
    /**
     * The 1-based page number that getData sends. Every fetch that is not a load-more sets it back
     * to 1.
     */
    private int page = 1;
    private String type;
    /**
     * Tells which list the shared choice overlay is showing: "1" for years, and anything else for
     * the initiator options.
     */
    private String choiseType = "1";

    public TeamWorkListFragment() {
    }

    public TeamWorkListFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.team_work_list_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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
        noData = (LinearLayout) view.findViewById(R.id.team_work_list_layout_nodata);
        listView = (XListView) view.findViewById(R.id.team_work_list_layout_list);
        adapter = new TeamWorkAdapter(activity);
        adapter.setGetLatLngListener(this);
        listView.setAdapter(adapter);
        screenStartLayout = (LinearLayout) view.findViewById(R.id.team_work_list_layout_screen_all_layout);
        typeStartTxt = (TextView) view.findViewById(R.id.team_work_list_layout_screen_layout_all_txt);
        screenStartXian = (TextView) view.findViewById(R.id.team_work_list_layout_screen_all_layout_xian);
        screenYearLayout = (LinearLayout) view.findViewById(R.id.team_work_list_layout_screen_year_layout);
        typeYearName = (TextView) view.findViewById(R.id.team_work_list_layout_screen_layout_year_name);
        typeYearTxt = (TextView) view.findViewById(R.id.team_work_list_layout_screen_layout_year_txt);
        choiseTypeLayout = (LinearLayout) view.findViewById(R.id.team_work_list_layout_choise_type_layout);
        typeTitle = (TextView) view.findViewById(R.id.team_work_list_layout_choise_type_title);
        typeCancel = (TextView) view.findViewById(R.id.team_work_list_layout_choise_type_cancel);
        typeListview = (ListView) view.findViewById(R.id.team_work_list_layout_choise_type_listview);
        typeAdapter = new ChoiseTypeAdapter(activity);
        typeListview.setAdapter(typeAdapter);

        // Only the type "1" list, and only for users at level "1", "2" or "3", gets the initiator
        // filter; there the year label text becomes its own caption. All other cases hide the
        // initiator filter and show the year label with an "all" value.
        if ("1".equals(type) && ("1".equals(getUser(activity).getLevel()) || "2".equals(getUser(activity).getLevel()) || "3".equals(getUser(activity).getLevel()))) {
            typeYearName.setVisibility(View.GONE);
            typeYearTxt.setText("年度");
            screenStartLayout.setVisibility(View.VISIBLE);
            screenStartXian.setVisibility(View.VISIBLE);
        } else {
            typeYearName.setVisibility(View.VISIBLE);
            typeYearTxt.setText("全部");
            screenStartLayout.setVisibility(View.GONE);
            screenStartXian.setVisibility(View.GONE);
        }
    }

    private void initTypeList() {
        typeYearList = new ArrayList<TypeEntity>();
        // For current year Y, the loop adds Y+5 down to Y-29, which is 35 entries in descending
        // order. An "all" entry is then put at index 0, making 36.
        int currYear = getCurrYear();
        for (int i = currYear + 5; i > currYear - 30; i--) {
            TypeEntity typeEntity = new TypeEntity();
            typeEntity.setId("" + i);
            typeEntity.setName("" + i);
            typeYearList.add(typeEntity);
        }
        TypeEntity entity = new TypeEntity();
        // The "all" entries carry an empty id, the same value getData sends when no filter has
        // been picked.
        entity.setId("");
        entity.setName("全部");
        typeYearList.add(0, entity);

        typeStartList = new ArrayList<TypeEntity>();
        TypeEntity entity1 = new TypeEntity();
        entity1.setId("");
        entity1.setName("全部");
        typeStartList.add(entity1);
        TypeEntity typeStartEntity = new TypeEntity();
        typeStartEntity.setId("1");
        typeStartEntity.setName("我发起的");
        typeStartList.add(typeStartEntity);
    }

    private void setListener() {
        // Load-more stays off until onSuccess sees a full page.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        typeListview.setOnItemClickListener(this);
        screenYearLayout.setOnClickListener(this);
        choiseTypeLayout.setOnClickListener(this);
        screenStartLayout.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.team_work_list_layout_list:
                // The row id, not the position, is used as the index into list.
                TeamWorkEntity team = list.get((int) id);
                Intent intent1 = new Intent(activity, WebViewActivity.class);
                // The detail screen gets the entry's id, a title, a location flag and the page to
                // load.
                intent1.putExtra("id", team.getTeam_id());
                intent1.putExtra("title", "团队工作详情");
                intent1.putExtra("chack_get_location", "1");
                intent1.putExtra("url", "http://app.example/TeamWorkDetail");
                startActivity(intent1);
                break;
            case R.id.team_work_list_layout_choise_type_listview:
                // choiseType was set when the overlay was opened, so the tapped row is read from
                // the same list that was shown.
                if ("1".equals(choiseType)) {
                    typeYearEntity = typeYearList.get((int) id);
                    typeYearTxt.setText(typeYearEntity.getName());
                } else {
                    typeStartEntity = typeStartList.get((int) id);
                    typeStartTxt.setText(typeStartEntity.getName());
                }
                // A new filter restarts from page 1, so onSuccess clears the old rows before
                // adding the new ones.
                choiseTypeLayout.setVisibility(View.GONE);
                page = 1;
                getData(false);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.team_work_list_layout_screen_year_layout:
                hideKeyboard(activity);
                choiseType = "1";
                if (typeYearList == null || typeYearList.size() < 1) {
                    showToast("暂无年度", activity);
                    return;
                }
                // Tapping the filter again while the overlay is open only closes it.
                if (choiseTypeLayout.getVisibility() == View.VISIBLE) {
                    choiseTypeLayout.setVisibility(View.GONE);
                    return;
                }
                typeTitle.setText("请选择年度");
                typeAdapter.setList(typeYearList);
                // The adapter is given the picked id, or an empty id when nothing has been picked
                // yet.
                typeAdapter.setChoiseId(typeYearEntity != null ? typeYearEntity.getId() : "");
                typeAdapter.notifyDataSetChanged();
                choiseTypeLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.team_work_list_layout_screen_all_layout:
                hideKeyboard(activity);
                choiseType = "2";
                if (typeStartList == null || typeStartList.size() < 1) {
                    showToast("暂无发起人选项", activity);
                    return;
                }
                if (choiseTypeLayout.getVisibility() == View.VISIBLE) {
                    choiseTypeLayout.setVisibility(View.GONE);
                    return;
                }
                typeTitle.setText("请选择发起人");
                typeAdapter.setList(typeStartList);
                typeAdapter.setChoiseId(typeStartEntity != null ? typeStartEntity.getId() : "");
                typeAdapter.notifyDataSetChanged();
                choiseTypeLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.team_work_list_layout_choise_type_cancel:
                choiseTypeLayout.setVisibility(View.GONE);
                break;
            // A tap on the overlay's background closes it without changing the filter.
            case R.id.team_work_list_layout_choise_type_layout:
                choiseTypeLayout.setVisibility(View.GONE);
                break;
        }
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Builds the query from the user's credentials, the list type, the page as a string, and the
     * ids of the year and initiator filters. It then sends it as a GET request through a new
     * GetListDataTask. otherLayout is passed straight on to VolleyTask.
     */
    private void getData(boolean otherLayout) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", getUser(activity).getUser_id());
        params.put("user_token", getUser(activity).getUser_token());
        params.put("type", type);
        params.put("page", page + "");
        params.put("time", typeYearEntity == null ? "" : typeYearEntity.getId());
        params.put("start", typeStartEntity != null ? typeStartEntity.getId() : "");
        GetListDataTask task = new GetListDataTask(activity, getResources().getString(R.string.please_wait_a_latter), true, otherLayout);
        task.getJsonObjectRequest("https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/TeamWork/index", params, Request.Method.GET);
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData(false);
    }

    @Override
    public void onLoadMore() {
        // page is raised before the request, so onSuccess appends the result instead of replacing
        // the list.
        page++;
        getData(false);
    }

    private class GetListDataTask extends VolleyTask<List<TeamWorkEntity>> {

        public GetListDataTask(Activity activity, String message, boolean isShow, boolean otherLayout) {
            super(activity, message, isShow, otherLayout);
        }

        @Override
        public List<TeamWorkEntity> parJson(JSONObject response) {
            List<TeamWorkEntity> team;
            try {
                String strJson = response.getString("data");
                team = JSON.parseArray(strJson, TeamWorkEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
                volleyError = new VolleyError("JSON解析错误");
                return null;
            }
            return team;
        }

        @Override
        public void onSuccess(List<TeamWorkEntity> result) {
            noData.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listView.setPullRefreshEnable(true);
            completeLoad();
            // On page 1 the old rows are dropped before the error check. A parse error on a
            // refresh therefore leaves an empty list rather than stale rows.
            if (page == 1) {
                adapter.clear();
                list = null;
            }
            if (volleyError != null) {
                return;
            }
            if (result != null) {
                // Fewer than 10 rows is taken as the last page. For example, 7 rows turns
                // load-more off, while exactly 10 leaves it on for another request.
                if (result.size() < 10) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
                if (list == null) {
                    // The first page's list object is kept and later pages are added into it with
                    // addAll.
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
            completeLoad();
            listView.setPullLoadEnable(false);
            // If nothing has been loaded, or a page-1 request failed, the empty view replaces the
            // list and pull-to-refresh is turned off. A failed load-more keeps the rows already
            // shown.
            if (list == null || list.size() < 1 || page == 1) {
                listView.setPullRefreshEnable(false);
                noData.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Ends both the refresh and load-more indicators, whichever one started the request.
     */
    private void completeLoad() {
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    @Override
    public void showBaiDuLocation(final BDLocation location) {
        super.showBaiDuLocation(location);
        if (location == null) {
            return;
        }
        // Stopping location and updating the adapter are posted to the UI thread, because the
        // adapter drives the list views. Location stops after the first non-null fix.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopLocation();
                adapter.setLocation(location);
            }
        });
    }

    private void initIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.refreshList");
        activity.registerReceiver(mRefreshBroadcastReceiver, intentFilter);
    }

    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action.refreshList".equals(action)) {
                Log.i("heheeeee    refreshList");
                page = 1;
                getData(false);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the registration in initIntentFilter, so the receiver does not outlive the
        // fragment.
        activity.unregisterReceiver(mRefreshBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void getLatLng() {
        startLocation();
    }
}
