/*
 * Shows a paged, pull-to-refresh list of personnel from the server, filtered by a typed name, a
 * fixed local list of talent types and a server-supplied tag list that depends on the chosen type.
 * Both filters share one overlay picker; choiseType records which list it currently shows, so that
 * onItemClick updates the right selection. The page field is shared between the request builders
 * and the reply handler: new queries reset it to 1, load-more increments it, and GetListDataTask
 * replaces or appends rows depending on its value. Changing the talent type also resets the tag
 * filter and reloads the tags.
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
import android.widget.EditText;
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
import com.draroren.jdpersonnel.ui.view.adapter.AlenttPoolAdapter;
import com.draroren.jdpersonnel.ui.view.adapter.ChoiseTypeAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class AlenttPoolListFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private LinearLayout noData;
    private XListView listView;
    private AlenttPoolAdapter adapter;
    private EditText searchEdit;
    private TextView searchBtn;
    private LinearLayout screenTalentLayout, screenTagLayout;
    private TextView typeTalentTxt, typeTagTxt;

    /**
     * Overlay shared by both pickers; its single typeListview is refilled with whichever list is
     * being chosen from.
     */
    private LinearLayout choiseTypeLayout;
    private TextView typeTitle, typeCancel;
    private ListView typeListview;
    private ChoiseTypeAdapter typeAdapter;

    /**
     * Rows shown so far across pages; dropped when page 1 arrives and appended to for later pages.
     */
    private List<PersonnelEntity> list;
    /**
     * typeTalentList is built locally; typeTagList comes from the server for the current type and
     * gets an all-tags entry with empty id at index 0.
     */
    private List<TypeEntity> typeTalentList, typeTagList;
    private TypeEntity typeTalentEntity, typeTagEntity;

    /**
     * "1" while the picker shows talent types, "2" while it shows tags; onItemClick uses it to
     * pick which selection a tap changes.
     */
    private String choiseType;

    /**
     * Sent with every list request; set to 1 for each new query and incremented for load-more, and
     * read by the reply handler to choose between replacing and appending.
     */
    private int page = 1;

    public AlenttPoolListFragment() {
    }

    public AlenttPoolListFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.alentt_pool_list_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initTalentList runs before both requests so that they send the default type; getTypeData
        // then loads the tags for it while getData loads page 1.
        super.onActivityCreated(savedInstanceState);
        setTitle("人才库");
        setLeftBtnVisible();
        initView();
        setListener();
        initTalentList();
        getTypeData();
        getData(true);
    }

    private void initView() {
        View view = getView();
        noData = (LinearLayout) view.findViewById(R.id.alentt_pool_list_layout_nodata);
        listView = (XListView) view.findViewById(R.id.alentt_pool_list_layout_list);
        adapter = new AlenttPoolAdapter(activity);
        listView.setAdapter(adapter);
        searchEdit = (EditText) view.findViewById(R.id.alentt_pool_list_layout_search_edit);
        searchBtn = (TextView) view.findViewById(R.id.alentt_pool_list_layout_search_btn);
        screenTalentLayout = (LinearLayout) view.findViewById(R.id.alentt_pool_list_layout_screen_talent_layout);
        typeTalentTxt = (TextView) view.findViewById(R.id.alentt_pool_list_layout_screen_talent_txt);
        screenTagLayout = (LinearLayout) view.findViewById(R.id.alentt_pool_list_layout_screen_tag_layout);
        typeTagTxt = (TextView) view.findViewById(R.id.alentt_pool_list_layout_screen_tag_txt);
        choiseTypeLayout = (LinearLayout) view.findViewById(R.id.alentt_pool_list_layout_choise_type_layout);
        typeTitle = (TextView) view.findViewById(R.id.alentt_pool_list_layout_choise_type_title);
        typeCancel = (TextView) view.findViewById(R.id.alentt_pool_list_layout_choise_type_cancel);
        typeListview = (ListView) view.findViewById(R.id.alentt_pool_list_layout_choise_type_listview);
        typeAdapter = new ChoiseTypeAdapter(activity);
        typeListview.setAdapter(typeAdapter);
    }

    /**
     * The first entry has an empty id, so choosing it sends type "" exactly as no selection would;
     * it is also the initial choice.
     */
    private void initTalentList() {
        typeTalentList = new ArrayList<>();
        TypeEntity entity = new TypeEntity();
        entity.setId("");
        entity.setName("全部");
        typeTalentList.add(entity);
        entity = new TypeEntity();
        entity.setId("1");
        entity.setName("待引进人才");
        typeTalentList.add(entity);
        entity = new TypeEntity();
        entity.setId("2");
        entity.setName("已引进人才");
        typeTalentList.add(entity);
        entity = new TypeEntity();
        entity.setId("3");
        entity.setName("本土人才");
        typeTalentList.add(entity);
        typeTalentEntity = typeTalentList.get(0);
    }

    private void setListener() {
        // Load-more stays off until a full page of 10 rows arrives. This fragment is the item
        // listener for both the result list and the picker list, told apart in onItemClick by
        // parent id.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        typeListview.setOnItemClickListener(this);
        screenTagLayout.setOnClickListener(this);
        screenTalentLayout.setOnClickListener(this);
        // Registering the overlay itself lets a tap on its background close it.
        choiseTypeLayout.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.alentt_pool_list_layout_choise_type_cancel:
            case R.id.alentt_pool_list_layout_choise_type_layout:
                choiseTypeLayout.setVisibility(View.GONE);
                break;
            case R.id.alentt_pool_list_layout_screen_tag_layout:
                hideKeyboard(activity);
                if (typeTagList == null || typeTagList.size() < 1) {
                    showToast("暂无人才标签", activity);
                    return;
                }
                if (choiseTypeLayout.getVisibility() == View.VISIBLE) {
                    choiseTypeLayout.setVisibility(View.GONE);
                } else {
                    choiseType = "2";
                    typeTitle.setText("请选择标签");
                    typeAdapter.setList(typeTagList);
                    typeAdapter.setChoiseId(typeTagEntity == null ? "" : typeTagEntity.getId());
                    typeAdapter.notifyDataSetChanged();
                    choiseTypeLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.alentt_pool_list_layout_screen_talent_layout:
                hideKeyboard(activity);
                choiseType = "1";
                if (typeTalentList == null || typeTalentList.size() < 1) {
                    showToast("暂无人才类型", activity);
                    return;
                }
                if (choiseTypeLayout.getVisibility() == View.VISIBLE) {
                    choiseTypeLayout.setVisibility(View.GONE);
                } else {
                    typeTitle.setText("请选择人才类型");
                    typeAdapter.setList(typeTalentList);
                    typeAdapter.setChoiseId(typeTalentEntity == null ? "" : typeTalentEntity.getId());
                    typeAdapter.notifyDataSetChanged();
                    choiseTypeLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.alentt_pool_list_layout_search_btn:
                // A search restarts at page 1 with the typed name and the current filters.
                page = 1;
                getData(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.alentt_pool_list_layout_choise_type_listview:
                if ("1".equals(choiseType)) {
                    // Tags depend on the talent type, so a new type resets the tag filter to the
                    // first (all-tags, empty id) entry when tags are present.
                    typeTalentEntity = typeTalentList.get((int) id);
                    typeTalentTxt.setText(typeTalentEntity.getName());
                    // The tag list may not have loaded yet
                    if (typeTagList != null && typeTagList.size() > 0) {
                        typeTagEntity = typeTagList.get(0);
                        typeTagTxt.setText(typeTagEntity.getName());
                    }
                    // The tag reload is not awaited; the list request below already goes out with
                    // the reset tag, e.g. type "2" with tag_id "".
                    getTypeData();
                } else {
                    typeTagEntity = typeTagList.get((int) id);
                    typeTagTxt.setText(typeTagEntity.getName());
                }
                // Any pick closes the picker and reloads from page 1 with the new filters.
                choiseTypeLayout.setVisibility(View.GONE);
                page = 1;
                getData(false);
                break;
            case R.id.alentt_pool_list_layout_list:
                // Opens the person's details in WebViewActivity, passing the person's id, a title
                // and a page address as extras.
                PersonnelEntity entity = list.get((int) id);
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("id", entity.getId());
                intent.putExtra("title", "人才详情");
                intent.putExtra("url", "http://web.example/TalentInfo");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void getData(boolean isCommand) {
        // Every filter goes with each request; an unset type or tag is sent as "" and page is sent
        // as text.
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("page", "" + page);
        map.put("name", searchEdit.getText().toString().trim());
        map.put("type", typeTalentEntity == null ? "" : typeTalentEntity.getId());
        map.put("tag_id", typeTagEntity == null ? "" : typeTagEntity.getId());
        GetListDataTask task = new GetListDataTask(activity, getResources().getString(R.string.please_wait_a_latter), true, isCommand);
        task.getJsonObjectRequest("https://api.example/php/public/index.php?s=/Jmobile/Personnel/lists", map, Request.Method.GET);
    }

    private class GetListDataTask extends VolleyTask<List<PersonnelEntity>> {

        public GetListDataTask(Activity activity, String message, boolean isCancel, boolean isCommand) {
            super(activity, message, isCancel, isCommand);
        }

        @Override
        public List<PersonnelEntity> parJson(JSONObject jsonObject) {
            try {
                String data = jsonObject.getString("data");
                List<PersonnelEntity> list = JSON.parseArray(data, PersonnelEntity.class);
                return list;
            } catch (Exception e) {
                e.printStackTrace();
                volleyError = new VolleyError("JSON解析错误");
            }
            return null;
        }

        @Override
        public void onSuccess(List<PersonnelEntity> datas) {
            noData.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listView.setPullRefreshEnable(true);
            completeLoad();
            if (page == 1) {
                adapter.clear();
                list = null;
            }
            if (volleyError != null) {
                return;
            }
            if (datas != null) {
                // Fewer than 10 rows means there is no further page: page 3 returning 7 rows turns
                // load-more off, while 10 rows keeps it on.
                if (datas.size() < 10) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
                // The first page's returned list becomes the backing list, and later pages are
                // appended to it.
                if (list == null) {
                    list = datas;
                } else {
                    list.addAll(datas);
                }
                adapter.setList(list);
            } else {
                listView.setPullLoadEnable(false);
            }
        }

        @Override
        public void onFailed(VolleyError volleyError) {
            listView.setPullLoadEnable(false);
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
     * Stops both XListView indicators; every successful reply calls it first, whatever the page.
     */
    private void completeLoad() {
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    /**
     * Requests the tags for the selected talent type, with an empty type while the all entry or
     * nothing is selected.
     */
    private void getTypeData() {
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("type", typeTalentEntity == null ? "" : typeTalentEntity.getId());
        GetTypeListTask task = new GetTypeListTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://api.example/php/public/index.php?s=/Jmobile/Personnel/personnel_tag", map, Request.Method.GET);
    }

    private class GetTypeListTask extends VolleyTask<List<TypeEntity>> {

        public GetTypeListTask(Activity activity, String message, boolean isCancel, boolean isCommand) {
            super(activity, message, isCancel, isCommand);
        }

        @Override
        public List<TypeEntity> parJson(JSONObject jsonObject) {
            try {
                String data = jsonObject.getString("data");
                List<TypeEntity> list = JSON.parseArray(data, TypeEntity.class);
                return list;
            } catch (Exception e) {
                e.printStackTrace();
                volleyError = new VolleyError("JSON解析错误");
            }
            return null;
        }

        @Override
        public void onSuccess(List<TypeEntity> datas) {
            if (volleyError != null) {
                return;
            }
            if (datas != null) {
                typeTagList = datas;
                TypeEntity entity = new TypeEntity();
                entity.setId("");
                entity.setName("全部标签");
                typeTagList.add(0, entity);
                typeTagEntity = typeTagList.get(0);
                typeTagTxt.setText(typeTagEntity.getName());
            }
        }

        /**
         * Failures are ignored: the previous tag list, or none, stays, and while it is empty the
         * tag bar only shows its no-tags toast.
         */
        @Override
        public void onFailed(VolleyError volleyError) {

        }
    }
}
