/*
 * Shows one category's project declaration statistics as a pull-to-refresh list, fetched page by
 * page from the server and filtered by a disbursement year and a project picked in an overlay
 * list. onActivityCreated finds the views, fills the year choices locally and registers listeners,
 * then asks the server for the project choices and the first page. The fields page, typeYearEntity
 * and typeProjectEntity make up every list request, and choiseType records which choices the open
 * overlay holds so a tap updates the right filter. setType must be called before the view is
 * created, because type is sent with both requests.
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
import com.draroren.jdpersonnel.core.entity.ProjectDeclarationStatisticsEntity;
import com.draroren.jdpersonnel.core.entity.TypeEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.ChoiseTypeAdapter;
import com.draroren.jdpersonnel.ui.view.adapter.ProjectDeclarationStatisticsAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描    述：申报项目统计列表
 */
@SuppressLint("ValidFragment")
public class ProjectDeclarationItemFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private XListView listView;
    private ProjectDeclarationStatisticsAdapter adapter;
    /**
     * Every row loaded so far across pages; onSuccess drops it on page 1 and appends later pages
     * to it, and list item clicks index into it.
     */
    private List<ProjectDeclarationStatisticsEntity> list;
    /**
     * Empty-state view shown in place of the list when a first-page request fails.
     */
    private LinearLayout noData;

    /**
     * 分页
     */
    private int page = 1;

    public ProjectDeclarationItemFragment(){
        super();
    }

    /**
     * Only this constructor sets activity, which the adapters, toasts and requests below all use.
     */
    public ProjectDeclarationItemFragment(Activity activity){
        super();
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated without a parent, so the layout parameters on the XML root aren't applied.
        View layout = inflater.inflate(R.layout.project_declaration_item_layout, null);

        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: initView finds the views the later steps use, and initYearList sets the
        // default year before getData reads it. The project and list requests go out together, so
        // until the project list arrives the project button only shows a toast.
        initView();
        initYearList();
        setListener();
        getTypeData();
        getData(true);
    }

    //初始化控件
    private void initView(){
        View view = getView();

        noData = (LinearLayout) view.findViewById(R.id.project_declaration_item_layout_nodata);

        listView = (XListView) view.findViewById(R.id.project_declaration_item_layout_list);
        adapter = new ProjectDeclarationStatisticsAdapter(activity);
        listView.setAdapter(adapter);

        screenProjectLayout = (LinearLayout) view.findViewById(R.id.project_declaration_item_layout_screen_project_layout);
        typeProjectTxt = (TextView) view.findViewById(R.id.project_declaration_item_layout_screen_layout_project_txt);

        screenYearLayout = (LinearLayout) view.findViewById(R.id.project_declaration_item_layout_screen_year_layout);
        typeYearTxt = (TextView) view.findViewById(R.id.project_declaration_item_layout_screen_layout_year_txt);

        choiseTypeLayout = (LinearLayout) view.findViewById(R.id.project_declaration_item_layout_choise_type_layout);
        typeTitle = (TextView) view.findViewById(R.id.project_declaration_item_layout_choise_type_title);
        typeCancel = (TextView) view.findViewById(R.id.project_declaration_item_layout_choise_type_cancel);

        typeListview = (ListView) view.findViewById(R.id.project_declaration_item_layout_choise_type_listview);
        typeAdapter = new ChoiseTypeAdapter(activity);
        typeListview.setAdapter(typeAdapter);
    }

    /**
     * Filter bar and the shared overlay picker; the overlay's list is reused for years and for
     * projects.
     */
    private LinearLayout screenProjectLayout, screenYearLayout, choiseTypeLayout;
    private TextView typeCancel, typeProjectTxt, typeYearTxt, typeTitle;
    private ListView typeListview;
    private ChoiseTypeAdapter typeAdapter;
    /**
     * Years are built locally; projects come from the server with an all-projects entry put at the
     * front.
     */
    private List<TypeEntity> typeYearList, typeProjectList;
    //选择年度、选择项目
    private TypeEntity typeYearEntity, typeProjectEntity;
    //类型
    private String type, choiseType = "1";

    //初始化年度数据
    private void initYearList(){

        // With current year Y the loop runs from Y+5 down to Y-29, giving 35 entries, newest
        // first.
        typeYearList = new ArrayList<>();
        int currYear = getCurrYear();

        for(int i = currYear + 5; i > currYear - 30; i --){

            TypeEntity entity = new TypeEntity();
            entity.setId(i + "");
            entity.setName(i + "");
            typeYearList.add(entity);
        }

        //当前年度
        typeYearEntity = new TypeEntity();
        // The current year is preselected, so the first request is already filtered by it.
        typeYearEntity.setId(currYear + "");
        typeYearEntity.setName(currYear + "");

        typeYearTxt.setText(currYear + "");
    }

    //注册控件监听事件
    private void setListener(){

        // Load-more stays off until a page of at least 10 rows arrives.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        // Both lists share this listener; onItemClick tells them apart by the parent's id.
        typeListview.setOnItemClickListener(this);

        // These clicks land in onClick; tapping the overlay's background closes it.
        screenProjectLayout.setOnClickListener(this);
        screenYearLayout.setOnClickListener(this);
        choiseTypeLayout.setOnClickListener(this);
    }

    //listview条目点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (parent.getId()){

            //选择条件
            case R.id.project_declaration_item_layout_choise_type_listview:

                // choiseType is set when the overlay opens, so it tells which list the tapped row
                // came from.
                if("1".equals(choiseType)){

                    // The row id is used as the list index, so the adapter's id for a row must
                    // equal its index.
                    typeYearEntity = typeYearList.get((int) id);
                    typeYearTxt.setText(typeYearEntity.getName());
                }else{

                    typeProjectEntity = typeProjectList.get((int) id);
                    typeProjectTxt.setText(typeProjectEntity.getName());
                }

                choiseTypeLayout.setVisibility(View.GONE);
                // Back to page 1 so the filtered results replace the old rows instead of being
                // appended to them.
                page = 1;
                getData(false);
                break;

            //项目统计列表
            case R.id.project_declaration_item_layout_list:

                Intent intent = new Intent(activity, DeclarationStatusListActivity.class);
                // The row's id goes out as address_id with the same type, so the next screen stays
                // in this category.
                intent.putExtra("address_id", list.get((int) id).getId());
                intent.putExtra("type", type);
                startActivity(intent);
                break;
        }
    }

    //控件点击事件
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()){

            //选择项目
            case R.id.project_declaration_item_layout_screen_project_layout:

                hideKeyboard(activity);

                // typeProjectList stays null until GetTypeListTask succeeds, and stays null if
                // that request fails.
                if(typeProjectList == null || typeProjectList.size() < 1){

                    showToast("暂无项目", activity);
                    return;
                }

                // Pressing either filter button while the overlay is open only closes it,
                // whichever list it shows.
                if(choiseTypeLayout.getVisibility() == View.VISIBLE){

                    choiseTypeLayout.setVisibility(View.GONE);
                }else{

                    // The mode is switched only when the picker opens, so it matches its list.
                    choiseType = "2";
                    //布局标题
                    typeTitle.setText("请选择项目");

                    //适配器数据
                    typeAdapter.setList(typeProjectList);
                    // With no project chosen the empty id is marked, which is also the id of the
                    // all-projects entry.
                    typeAdapter.setChoiseId(typeProjectEntity == null ? "" : typeProjectEntity.getId());
                    typeAdapter.notifyDataSetChanged();

                    choiseTypeLayout.setVisibility(View.VISIBLE);
                }
                break;

            //选择拨付年度
            case R.id.project_declaration_item_layout_screen_year_layout:

                hideKeyboard(activity);

                // Unlike the project branch, the mode is set before the checks, even when this
                // press only closes the overlay.
                choiseType = "1";
                if(typeYearList == null || typeYearList.size() < 1){

                    showToast("暂无拨付年度", activity);
                    return;
                }

                if(choiseTypeLayout.getVisibility() == View.VISIBLE){

                    choiseTypeLayout.setVisibility(View.GONE);
                }else{

                    //布局标题
                    typeTitle.setText("请选择拨付年度");

                    //适配器数据
                    typeAdapter.setList(typeYearList);
                    // typeYearEntity is set in initYearList, so the fallback id is only used if
                    // that hasn't run.
                    typeAdapter.setChoiseId(typeYearEntity == null ? "2019" : typeYearEntity.getId());
                    typeAdapter.notifyDataSetChanged();

                    choiseTypeLayout.setVisibility(View.VISIBLE);
                }
                break;

            // Closing this way keeps the current filters and sends no request.
            case R.id.project_declaration_item_layout_choise_type_layout:
            case R.id.project_declaration_item_layout_choise_type_cancel:

                choiseTypeLayout.setVisibility(View.GONE);
                break;
        }
    }

    //设置类型
    public void setType(String type){

        // Read by getData, getTypeData and the detail screen's intent; call it before the
        // fragment's activity is created.
        this.type = type;
    }

    /**
     * Fetches one page of statistics and merges it into list, or shows the empty state on failure.
     */
    private class GetListDataTask extends VolleyTask<List<ProjectDeclarationStatisticsEntity>> {

        public GetListDataTask(Activity activity, String message, boolean close, boolean show) {
            super(activity, message, close, show);
        }

        @Override
        public List<ProjectDeclarationStatisticsEntity> parJson(JSONObject json) {

            try {
                // The payload's data field is parsed as an array of entities; any parse error is
                // stored in volleyError and null is returned, which onSuccess checks after its
                // page-1 reset.
                String strJson = json.getString("data");
                List<ProjectDeclarationStatisticsEntity> list = JSON.parseArray(strJson, ProjectDeclarationStatisticsEntity.class);
                return list;
            } catch (Exception e) {
                e.printStackTrace();
                volleyError = new VolleyError("JSON解析错误");
            }

            return null;
        }

        @Override
        public void onFailed(VolleyError error) {

            listView.setPullLoadEnable(false);

            //没有数据
            if(list == null || list.size() < 1 || page == 1){

                listView.setPullRefreshEnable(false);
                noData.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onSuccess(List<ProjectDeclarationStatisticsEntity> list) {

            noData.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listView.setPullRefreshEnable(true);

            // Stops whichever spinner, refresh or load-more, started this request.
            completeLoad();

            // Page 1 starts over: the adapter is emptied and the old list dropped before the new
            // rows are stored.
            if(page == 1){

                adapter.clear();
                ProjectDeclarationItemFragment.this.list = null;
            }

            if(volleyError != null){
                return;
            }

            if(list != null){

                // Fewer than 10 rows marks the last page: a page of 10 rows keeps load-more on, a
                // following page of 3 turns it off.
                if(list.size() < 10){
                    listView.setPullLoadEnable(false);
                }else{
                    listView.setPullLoadEnable(true);
                }

                // The first page's list object is kept and later pages are appended to it, so the
                // adapter is given the same growing list.
                if(ProjectDeclarationItemFragment.this.list == null){
                    ProjectDeclarationItemFragment.this.list = list;
                }else{
                    ProjectDeclarationItemFragment.this.list.addAll(list);
                }

                adapter.setList(ProjectDeclarationItemFragment.this.list);

            }else{
                listView.setPullLoadEnable(false);
            }
        }
    }

    //刷新请求数据
    private void getData(boolean show){

        // Every request carries the user's id and token, type, page as a string, and the year and
        // project ids; an unset filter is sent as an empty string, the same value as the
        // all-projects entry.
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());

        map.put("type", type);
        map.put("page", page + "");

        //拨付年度
        map.put("year", typeYearEntity == null ? "" : typeYearEntity.getId());
        //项目
        map.put("project_id", typeProjectEntity == null ? "" : typeProjectEntity.getId());

        // show decides whether the wait message is displayed; only the first load passes true.
        GetListDataTask task = new GetListDataTask(activity, getResources().getString(R.string.please_wait_a_latter), true, show);
        task.getJsonObjectRequest("https://service.example/php/public/index.php?s=/Jmobile/ProjectReport/get_area_project", map, Request.Method.GET);
    }

    //刷新
    @Override
    public void onRefresh() {

        page = 1;
        getData(false);
    }

    //加载
    @Override
    public void onLoadMore() {

        // The counter moves up before the request, so the request asks for the next page.
        page++;
        getData(false);
    }

    private void completeLoad(){

        listView.stopLoadMore();
        listView.stopRefresh();
    }

    /**
     * Loads the project choices once at start; they aren't fetched again on refresh.
     */
    private class GetTypeListTask extends VolleyTask<List<TypeEntity>>{

        public GetTypeListTask(Activity activity, String message, boolean cancel, boolean show) {
            super(activity, message, cancel, show);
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

        /**
         * On failure the project list stays null, so the project button keeps showing its toast.
         */
        @Override
        public void onFailed(VolleyError error) {
        }

        @Override
        public void onSuccess(List<TypeEntity> list) {

            if(volleyError != null){
                return;
            }

            if(list != null){

                // The parsed list itself is kept, and an entry with an empty id is put first so
                // the project filter can be cleared.
                typeProjectList = list;

                TypeEntity entity = new TypeEntity();
                entity.setId("");
                entity.setName("全部项目");

                typeProjectList.add(0, entity);
            }
        }
    }

    //获取类型列表
    private void getTypeData(){

        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("type", type);

        GetTypeListTask task = new GetTypeListTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://service.example/php/public/index.php?s=/Jmobile/Funds/get_son_project", map, Request.Method.GET);
    }
}
