/*
 * Shows one paged list of training lectures, fetched for the type the parent set, with year and
 * initiator filters picked from an overlay list. onActivityCreated builds the views and the filter
 * choices, starts location, registers a broadcast receiver and then loads page 1. Pull-to-refresh,
 * load-more, a filter pick or an "action.refreshList" broadcast each reset or advance page and
 * call getData. GetListDataTask parses the reply and either replaces or extends list, depending on
 * page. choiseType is shared state that tells the overlay's item clicks which filter list to
 * index, and location fixes are passed on to the adapter.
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
import com.draroren.jdpersonnel.core.entity.TrainingLectureEntity;
import com.draroren.jdpersonnel.core.entity.TypeEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.ChoiseTypeAdapter;
import com.draroren.jdpersonnel.ui.view.adapter.TrainingLectureAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;
import com.draroren.jdpersonnel.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 培训讲座列表
 */
@SuppressLint("ValidFragment")
public class TrainingLectureListFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener, TrainingLectureAdapter.GetLatLngListener {
    private LinearLayout noData;
    private XListView listView;
    private TrainingLectureAdapter adapter;
    /**
     * Rows loaded so far: set to null when page 1 is about to be replaced, and used as the append
     * target for later pages.
     */
    private List<TrainingLectureEntity> list;
    /**
     * 1-based page number sent to the server; load-more increments it and every refresh path
     * resets it to 1.
     */
    private int page = 1;

    /**
     * Request type from setType; it must be set before onActivityCreated, because initView and
     * getData both read it.
     */
    private String type;
    private LinearLayout screenStartLayout,screenYearLayout,choiseTypeLayout;
    private TextView screenStartXian,typeStartTxt,typeYearName,typeYearTxt,typeTitle,typeCancel;
    private ListView typeListview;
    private ChoiseTypeAdapter typeAdapter;
    private List<TypeEntity> typeYearList;
    private List<TypeEntity> typeStartList;
    /**
     * Each stays null until the user picks an entry, and getData then sends an empty filter.
     */
    private TypeEntity typeYearEntity,typeStartEntity;//选中项
    private String choiseType = "1";//1,年度 2,发起人

    public TrainingLectureListFragment(){
        super();
    }

    public TrainingLectureListFragment(Activity activity){
        super();
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View mView = inflater.inflate(R.layout.training_lecture_list_layout, null);

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initView and initTypeList run before setListener, which attaches to those views. The
        // first getData runs last and is the only call here that passes show as true.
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
        noData = (LinearLayout) view.findViewById(R.id.training_lecture_list_layout_nodata);
        listView = (XListView) view.findViewById(R.id.training_lecture_list_layout_list);
        adapter = new TrainingLectureAdapter(activity);
        adapter.setGetLatLngListener(this);
        listView.setAdapter(adapter);

        screenStartLayout = (LinearLayout) view.findViewById(R.id.training_lecture_list_layout_screen_all_layout);
        typeStartTxt = (TextView) view.findViewById(R.id.training_lecture_list_layout_screen_layout_all_txt);
        screenStartXian = (TextView) view.findViewById(R.id.training_lecture_list_layout_screen_all_layout_xian);
        screenYearLayout = (LinearLayout) view.findViewById(R.id.training_lecture_list_layout_screen_year_layout);
        typeYearName = (TextView) view.findViewById(R.id.training_lecture_list_layout_screen_layout_year_name);
        typeYearTxt = (TextView) view.findViewById(R.id.training_lecture_list_layout_screen_layout_year_txt);
        choiseTypeLayout = (LinearLayout) view.findViewById(R.id.training_lecture_list_layout_choise_type_layout);
        typeTitle = (TextView) view.findViewById(R.id.training_lecture_list_layout_choise_type_title);
        typeCancel = (TextView) view.findViewById(R.id.training_lecture_list_layout_choise_type_cancel);
        typeListview = (ListView) view.findViewById(R.id.training_lecture_list_layout_choise_type_listview);
        typeAdapter = new ChoiseTypeAdapter(activity);
        typeListview.setAdapter(typeAdapter);

        // The initiator filter appears only on the type "1" list for levels "1" to "3". There the
        // year button reads "年度" with its name label hidden; otherwise the name label shows and
        // the button reads "全部".
        if("1".equals(type) && ("1".equals(getUser(activity).getLevel()) || "2".equals(getUser(activity).getLevel()) || "3".equals(getUser(activity).getLevel()))){
            typeYearName.setVisibility(View.GONE);
            typeYearTxt.setText("年度");
            screenStartLayout.setVisibility(View.VISIBLE);
            screenStartXian.setVisibility(View.VISIBLE);
        }else{
            typeYearName.setVisibility(View.VISIBLE);
            typeYearTxt.setText("全部");
            screenStartLayout.setVisibility(View.GONE);
            screenStartXian.setVisibility(View.GONE);
        }

    }

    private void initTypeList(){
        typeYearList = new ArrayList<TypeEntity>();
        int curr_year = getCurrYear();
        // Years run from five ahead of the current year down to 29 behind it: for current year Y,
        // that is Y+5, Y+4 … Y-29, giving 35 entries with the newest first.
        for(int i=curr_year+5;i>curr_year-30;i--){
            TypeEntity entity = new TypeEntity();
            entity.setId(i+"");
            entity.setName(i+"");
            typeYearList.add(entity);
        }

        TypeEntity entity = new TypeEntity();
        entity.setId("");
        entity.setName("全部");
        // The "全部" entry, with an empty id, goes to the front, so index 0 clears the year filter
        // and the list holds 36 entries.
        typeYearList.add(0,entity);

        typeStartList = new ArrayList<TypeEntity>();
        // Two initiator choices: an empty id for no filter and "1" for lectures the user started.
        TypeEntity entity1 = new TypeEntity();
        entity1.setId("");
        entity1.setName("全部");
        typeStartList.add(entity1);

        TypeEntity entity2 = new TypeEntity();
        entity2.setId("1");
        entity2.setName("我发起的");
        typeStartList.add(entity2);

    }

    private void setListener() {
        // Load-more starts off and is turned on only by a response that returns a full page.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        // Both list views share this onItemClick, which tells them apart by the parent's id.
        typeListview.setOnItemClickListener(this);
        screenYearLayout.setOnClickListener(this);
        choiseTypeLayout.setOnClickListener(this);
        screenStartLayout.setOnClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (parent.getId()) {
            case R.id.training_lecture_list_layout_list:
                // Opens the lecture's detail in WebViewActivity, keyed by its train id.
                TrainingLectureEntity entity = list.get((int)id);
                Intent i = new Intent(activity,WebViewActivity.class);
                i.putExtra("id",entity.getTrain_id());
                i.putExtra("title","培训讲座详情");
                i.putExtra("chack_get_location","1");
                i.putExtra("url","http://web.example/TrainDetail");
                startActivity(i);
                break;

            case R.id.training_lecture_list_layout_choise_type_listview:
                // choiseType, set when the overlay was opened, decides whether id indexes the year
                // list or the initiator list. In both cases the overlay closes and the list
                // reloads from page 1.
                if("1".equals(choiseType)){
                    typeYearEntity = typeYearList.get((int)id);
                    typeYearTxt.setText(typeYearEntity.getName());
                }else{
                    typeStartEntity = typeStartList.get((int)id);
                    typeStartTxt.setText(typeStartEntity.getName());
                }
                choiseTypeLayout.setVisibility(View.GONE);
                page = 1;
                getData(false);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.training_lecture_list_layout_screen_year_layout:
                hideKeyboard(activity);
                // choiseType is recorded before the visibility check, so tapping a filter button
                // while the overlay is open closes the overlay and still switches the mode.
                choiseType = "1";
                if(typeYearList== null || typeYearList.size() < 1){
                    showToast("暂无年度",activity);
                    return;
                }
                // A second tap on a filter button closes the open overlay instead of refilling it.
                if(choiseTypeLayout.getVisibility() == View.VISIBLE){
                    choiseTypeLayout.setVisibility(View.GONE);
                    return;
                }
                typeTitle.setText("请选择年度");
                typeAdapter.setList(typeYearList);
                // Marks the current pick in the overlay, or the empty id when nothing has been
                // chosen yet.
                typeAdapter.setChoiseId(typeYearEntity!= null ? typeYearEntity.getId() : "");
                typeAdapter.notifyDataSetChanged();
                choiseTypeLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.training_lecture_list_layout_screen_all_layout:
                hideKeyboard(activity);
                choiseType = "2";
                if(typeStartList== null || typeStartList.size() < 1){
                    showToast("暂无发起人选项",activity);
                    return;
                }
                if(choiseTypeLayout.getVisibility() == View.VISIBLE){
                    choiseTypeLayout.setVisibility(View.GONE);
                    return;
                }
                typeTitle.setText("请选择发起人");
                typeAdapter.setList(typeStartList);
                typeAdapter.setChoiseId(typeStartEntity!= null ? typeStartEntity.getId() : "");
                typeAdapter.notifyDataSetChanged();
                choiseTypeLayout.setVisibility(View.VISIBLE);
                break;

            // Tapping the overlay layout itself dismisses it without changing any filter.
            case R.id.training_lecture_list_layout_choise_type_layout:
                choiseTypeLayout.setVisibility(View.GONE);
                break;

            case R.id.training_lecture_list_layout_choise_type_cancel:
                choiseTypeLayout.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    public void setType(String type) {
        this.type = type;
    }

    private void getData(boolean show) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", getUser(activity).getUser_id());
        params.put("user_token", getUser(activity).getUser_token());
        params.put("type", type);
        params.put("page", page + "");
        // Unset filters go out as empty strings, the same id that the "全部" entries carry, so both
        // mean no filter.
        params.put("time",typeYearEntity == null ? "" : typeYearEntity.getId());
        params.put("start",typeStartEntity!= null ? typeStartEntity.getId() : "");

        // A new task is made for each call; its callbacks read page and list when the response
        // arrives, not when the request was sent.
        GetListDataTask task = new GetListDataTask(activity, getResources()
                .getString(R.string.please_wait_a_latter), true,show);
        task.getJsonObjectRequest("https://api.example/php/public/index.php?s=/Jmobile/Train/index",
                params, Request.Method.GET);
    }

    private class GetListDataTask extends
            VolleyTask<List<TrainingLectureEntity>> {

        public GetListDataTask(Activity activity, String message, boolean cancelable,boolean show) {

            super(activity, message, cancelable,show);

        }

        @Override
        public List<TrainingLectureEntity> parJson(JSONObject object) {
            try {
                String strJson = object.getString("data");
                List<TrainingLectureEntity> result = JSON.parseArray(strJson, TrainingLectureEntity.class);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                volleyError = new VolleyError("JSON解析错误");
                return null;
            }

        }

        @Override
        public void onSuccess(List<TrainingLectureEntity> result) {
            noData.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listView.setPullRefreshEnable(true);
            completeLoad();
            // On page 1 the old rows are dropped before the error check, so a failed parse leaves
            // the list empty rather than showing stale rows.
            if(page == 1){
                adapter.clear();
                list = null;
            }

            if (volleyError != null) {
                return;
            } else {
                if (result != null) {
                    // Fewer than 10 rows is treated as the last page: for example, 7 rows turn
                    // load-more off, while 10 rows turn it on to fetch page+1.
                    if (result.size() < 10) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }

                    // The first page adopts the parsed list itself; later pages append to it, and
                    // the list is then handed to the adapter again.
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

        }

        @Override
        public void onFailed(VolleyError e) {
            listView.setPullLoadEnable(false);
            // A failure on page 1, or with nothing loaded, swaps the list for the no-data view and
            // disables pull-refresh; a failure on a later page keeps the loaded rows visible.
            if(list== null || list.size() < 1 || page == 1){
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
        // page is incremented before the request, so a load-more asks for the next page number.
        page++;
        getData(false);
    }

    private void completeLoad() {
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    @Override
    public void showBaiDuLocation(final BDLocation location) {
        super.showBaiDuLocation(location);
        if(location == null){
            return;
        }

        // The adapter update is posted to the UI thread because it redraws rows; location stops
        // after each non-null fix it delivers.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopLocation();
                adapter.setLocation(location);
            }
        });
    }

    /**
     * Any broadcast with the action "action.refreshList" reloads this list from page 1.
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("action.refreshList".equals(action)){

                Log.i("heheeeee    refreshList");
                page = 1;
                getData(false);

            }

        }
    };

    private void initIntentFilter() {

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("action.refreshList");
        // Registered on the host activity; onDestroy unregisters the same receiver, so a change
        // here needs a matching change there.
        activity.registerReceiver(mRefreshBroadcastReceiver, mFilter);

    }

    @Override
    public void onDestroy() {

        activity.unregisterReceiver(mRefreshBroadcastReceiver);

        super.onDestroy();
    }

    @Override
    public void getLatLng() {
        startLocation();
    }

}
