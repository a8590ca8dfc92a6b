/*
 * Lists enterprise talents page by page from a remote service, filtered by one talent type chosen
 * from an overlay picker. onActivityCreated finds the views, builds the fixed six-entry type list
 * with "全部" selected, attaches listeners and loads page 1. Refresh, load-more and picking a type
 * all call getData, which sends the shared page counter and the selected type's id.
 * GetListDataTask parses each response and either replaces or extends the accumulated list,
 * turning load-more on or off by page size. One onItemClick serves both the picker and the result
 * list, telling them apart by the parent's view id, while onClick opens and closes the picker.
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
import com.draroren.jdpersonnel.core.entity.PersonnelEntity;
import com.draroren.jdpersonnel.core.entity.TypeEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.ChoiseTypeAdapter;
import com.draroren.jdpersonnel.ui.view.adapter.EnterpriseTalentsAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's default-constructor rule is silenced because the second constructor hands in the host
 * activity.
 */
@SuppressLint("ValidFragment")
public class EnterpriseTalentsListFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private LinearLayout screenLayout; //筛选的布局
    private LinearLayout screenTalentLayout; //筛选人才的布局
    /**
     * Overlay holding the type picker; onClick toggles it, and choosing a type hides it.
     */
    private LinearLayout choiseTypeLayout; //选择列表布局
    private TextView typeTitle; //选择类型的标题
    private TextView typeCancel; //选择类型的取消按钮
    private ListView typeListview; //选择列表
    private TextView typeTalentTxt; //选择人才的类型
    private ChoiseTypeAdapter typeAdapter;

    private LinearLayout noData; //没有信息
    private XListView listView;

    private EnterpriseTalentsAdapter adapter;
    /**
     * Accumulated talents; null until the first page arrives and reset on every page-1 response.
     */
    private List<PersonnelEntity> list;

    private List<TypeEntity> typeTalentList; //人才类型列表
    /**
     * Current filter, whose id is sent as the type parameter; it starts as the first entry, whose
     * id is the empty string.
     */
    private TypeEntity typeTalentEntity; //选中的人才类型

    /**
     * 1-based page; reset to 1 by refresh and by choosing a type, incremented by load-more.
     */
    private int page = 1;

    public EnterpriseTalentsListFragment(){
    }

    public EnterpriseTalentsListFragment(Activity activity){
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.enterprise_talents_list_layout,null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("企业人才");
        setLeftBtnVisible();
        initView();
        // The type list must exist before the first getData, which reads typeTalentEntity.
        initTalentList();
        setListener();
        getData(true);
    }

    private void initView(){
        View view = getView();
        screenLayout = view.findViewById(R.id.enterprise_talents_list_layout_screen_layout);
        screenTalentLayout = view.findViewById(R.id.enterprise_talents_list_layout_screen_talent_layout);
        typeTalentTxt = view.findViewById(R.id.enterprise_talents_list_layout_screen_layout_talent_txt);
        choiseTypeLayout = view.findViewById(R.id.enterprise_talents_list_layout_choise_type_layout);
        typeTitle = view.findViewById(R.id.enterprise_talents_list_layout_choise_type_title);
        typeCancel = view.findViewById(R.id.enterprise_talents_list_layout_choise_type_cancel);
        typeListview = view.findViewById(R.id.enterprise_talents_list_layout_choise_type_listview);
        // The picker adapter gets typeTalentList only when the picker is opened in onClick.
        typeAdapter = new ChoiseTypeAdapter(activity);
        typeListview.setAdapter(typeAdapter);

        noData = view.findViewById(R.id.enterprise_talents_list_layout_nodata);
        listView = view.findViewById(R.id.enterprise_talents_list_layout_list);
        adapter = new EnterpriseTalentsAdapter(activity);
        listView.setAdapter(adapter);
    }

    /**
     * Builds the picker options in display order with ids "" and "1" to "5". The picker row id is
     * used directly as the index into this list, so its order must match what the picker shows.
     * The selection defaults to index 0.
     */
    private void initTalentList(){
        typeTalentList = new ArrayList<>();
        TypeEntity entity = new TypeEntity();
        entity.setId("");
        entity.setName("全部");
        typeTalentList.add(entity);

        entity = new TypeEntity();
        entity.setId("1");
        entity.setName("企业家");
        typeTalentList.add(entity);

        entity = new TypeEntity();
        entity.setId("2");
        entity.setName("引进人才");
        typeTalentList.add(entity);

        entity = new TypeEntity();
        entity.setId("3");
        entity.setName("技能人才");
        typeTalentList.add(entity);

        entity = new TypeEntity();
        entity.setId("4");
        entity.setName("乡土人才");
        typeTalentList.add(entity);

        entity = new TypeEntity();
        entity.setId("5");
        entity.setName("其他人才");
        typeTalentList.add(entity);

        typeTalentEntity = typeTalentList.get(0);
    }

    private void setListener(){
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        // This fragment is the item listener for both lists and the click listener for the filter
        // bar and overlay, so onItemClick and onClick branch on view ids.
        typeListview.setOnItemClickListener(this);
        screenTalentLayout.setOnClickListener(this);
        choiseTypeLayout.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Branches on which AdapterView fired: the type picker or the result list.
        switch (parent.getId()){
            case R.id.enterprise_talents_list_layout_choise_type_listview:
                // Choosing a type updates the label, hides the overlay and restarts from page 1 so
                // rows for the old type are replaced; e.g. picking "技能人才" sends type "3" with page
                // "1".
                typeTalentEntity = typeTalentList.get((int)id);
                typeTalentTxt.setText(typeTalentEntity.getName());
                choiseTypeLayout.setVisibility(View.GONE);
                page = 1;
                getData(false);
                break;
            case R.id.enterprise_talents_list_layout_list:
                // The row id is used as the index into list.
                PersonnelEntity personnelEntity = list.get((int)id);

                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("id", personnelEntity.getId());
                intent.putExtra("title", "人才详情");
                intent.putExtra("url", "http://web.example/TalentInfo");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // Taps on the overlay background and the cancel id share one branch that hides the
            // picker without changing the filter.
            case R.id.enterprise_talents_list_layout_choise_type_layout:
            case R.id.enterprise_talents_list_layout_choise_type_cancel:
                choiseTypeLayout.setVisibility(View.GONE);
                break;
            case R.id.enterprise_talents_list_layout_screen_talent_layout:
                hideKeyboard(activity);
                // Guard for an empty option list; after initTalentList has run, the list holds six
                // entries.
                if(typeTalentList == null || typeTalentList.size() < 1){
                    showToast("暂无人才类型",activity);
                    return;
                }
                // Tapping the filter bar while the picker is open closes it, so the bar acts as a
                // toggle.
                if(choiseTypeLayout.getVisibility() == View.VISIBLE){
                    choiseTypeLayout.setVisibility(View.GONE);
                    return;
                }
                typeTitle.setText("请选择人才类型");
                typeAdapter.setList(typeTalentList);
                // Marks the current selection in the picker, falling back to "" when none is set.
                typeAdapter.setChoiseId(typeTalentEntity == null ? "" : typeTalentEntity.getId());
                typeAdapter.notifyDataSetChanged();
                choiseTypeLayout.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * Sends user id, token, the selected type id (or "" if none) and page as a string by GET; show
     * is true only on the first load.
     */
    private void getData(boolean show){
        Map<String,Object> map = new HashMap<>();
        map.put("user_id",getUser(activity).getUser_id());
        map.put("user_token",getUser(activity).getUser_token());
        map.put("type",typeTalentEntity == null ? "" : typeTalentEntity.getId());
        map.put("page",page + "");
        GetListDataTask task = new GetListDataTask(activity,
                getResources().getString(R.string.please_wait_a_latter), true, show);
        task.getJsonObjectRequest("https://service.example/php/public/index.php?s=/Jmobile/Myself/enterprise_lists",map,Request.Method.GET);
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
     * Stops both the refresh and load-more indicators after each success.
     */
    private void completeLoad(){
        listView.stopLoadMore();
        listView.stopRefresh();
    }
    private class GetListDataTask extends VolleyTask<List<PersonnelEntity>> {

        public GetListDataTask(Activity activity, String message, boolean cancelable, boolean show){
            super(activity,message,cancelable,show);
        }

        @Override
        public List<PersonnelEntity> parJson(JSONObject response) {
            try {
                String strJson = response.getString("data");
                List<PersonnelEntity> result = JSON.parseArray(strJson, PersonnelEntity.class);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                volleyError = new VolleyError("JSON解析错误");
                return null;
            }
        }

        @Override
        public void onSuccess(List<PersonnelEntity> result) {
            noData.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listView.setPullRefreshEnable(true);
            completeLoad();
            // Clearing runs before the error check, so a failed parse on page 1, including right
            // after a new filter, empties the list.
            if(page == 1){
                adapter.clear();
                list = null;
            }
            if(volleyError != null){
                return;
            }
            if(result != null){
                // A page under 10 rows ends paging; exactly 10 rows allows another load-more.
                if(result.size() < 10){
                    listView.setPullLoadEnable(false);
                }else {
                    listView.setPullLoadEnable(true);
                }
                if(list == null){
                    // The first page's list becomes the accumulator, and later pages append to it.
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
            // Only when nothing is shown yet or page 1 failed does the empty view replace the list
            // and refresh get disabled; a failed load-more keeps the existing rows.
            if(list == null || list.size() < 1 || page == 1){
                listView.setPullRefreshEnable(false);
                noData.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }
}
