/*
 * Shows a paged, pull-to-refresh list of members filtered by a chosen batch (sort). On start, the
 * batch list is fetched first; its success picks the first batch and requests the first member
 * page. Tapping the screen bar toggles a batch chooser overlay, and choosing a batch resets to
 * page 1 and reloads. GetListDataTask appends pages into list and enables load-more only after a
 * full page of 10. An empty or failed first page swaps in the no-data view. Tapping a member opens
 * a web detail page with that member's id.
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
import com.draroren.jdpersonnel.core.entity.MayorRegimentMemberEntity;
import com.draroren.jdpersonnel.core.entity.PersonnelEntity;
import com.draroren.jdpersonnel.core.entity.SortEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.ChoiseSortTypeAdapter;
import com.draroren.jdpersonnel.ui.view.adapter.MayorRegimentMemberAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 镇长团成员列表
 */
@SuppressLint("ValidFragment")
public class MayorRegimentMemberListFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private LinearLayout noData;
    private XListView listView;
    private MayorRegimentMemberAdapter adapter;
    /**
     * Page number sent to the server, counted from 1. Refresh and batch changes reset it to 1,
     * load-more raises it, and a page-1 reply replaces the list.
     */
    private int page = 1;
    /**
     * Members shown so far. It is null until the first page with items, then later pages are
     * appended to it, and showValue hands this same list to the adapter.
     */
    private List<PersonnelEntity> list;
    /**
     * Latest member response; showValue reads the sort id and name from it.
     */
    private MayorRegimentMemberEntity entity;

    private LinearLayout screenLayout, choiseTypeLayout;
    private TextView typeTxt, typeCancel;
    private ListView typeListview;
    private ChoiseSortTypeAdapter typeAdapter;
    /**
     * Batches from the sort list request; the chooser cannot open while this is null or empty.
     */
    private List<SortEntity> typeList;
    /**
     * Batch currently filtering the list. It is set to the first batch, by a chooser tap, or from
     * the server's reply in showValue.
     */
    private SortEntity sortEntity;

    public MayorRegimentMemberListFragment() {
    }

    public MayorRegimentMemberListFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.mayor_regiment_member_list_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("镇长团成员");
        setLeftBtnVisible();
        initView();
        setListener();
        getTypeData();
    }

    private void initView() {
        View view = getView();
        noData = (LinearLayout) view.findViewById(R.id.mayor_regiment_member_list_layout_nodata);
        listView = (XListView) view.findViewById(R.id.mayor_regiment_member_list_layout_list);
        adapter = new MayorRegimentMemberAdapter(activity);
        listView.setAdapter(adapter);

        screenLayout = (LinearLayout) view.findViewById(R.id.mayor_regiment_member_list_layout_screen_layout);
        typeTxt = (TextView) view.findViewById(R.id.mayor_regiment_member_list_layout_screen_layout_txt);
        choiseTypeLayout = (LinearLayout) view.findViewById(R.id.mayor_regiment_member_list_layout_choise_type_layout);
        typeCancel = (TextView) view.findViewById(R.id.mayor_regiment_member_list_layout_choise_type_cancel);
        typeListview = (ListView) view.findViewById(R.id.mayor_regiment_member_list_layout_choise_type_listview);
        typeAdapter = new ChoiseSortTypeAdapter(activity);
        typeListview.setAdapter(typeAdapter);
    }

    private void setListener() {
        // Load-more starts off and is turned on only once a full page arrives.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        // Both lists share this fragment as item listener, and onItemClick tells them apart by the
        // parent's id.
        typeListview.setOnItemClickListener(this);
        screenLayout.setOnClickListener(this);
        choiseTypeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.mayor_regiment_member_list_layout_screen_layout:
                hideKeyboard(activity);
                // With no batches loaded, a toast is shown and the chooser stays closed.
                if (typeList == null || typeList.size() < 1) {
                    showToast("暂无批次", activity);
                    return;
                }
                if (choiseTypeLayout.getVisibility() == View.VISIBLE) {
                    choiseTypeLayout.setVisibility(View.GONE);
                } else {
                    // Before opening, the adapter is told the current sort so it can mark it; an
                    // empty string when none is chosen.
                    typeAdapter.setChoiseId(sortEntity == null ? "" : sortEntity.getSort());
                    typeAdapter.notifyDataSetChanged();
                    choiseTypeLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.mayor_regiment_member_list_layout_choise_type_cancel:
                choiseTypeLayout.setVisibility(View.GONE);
                break;
            case R.id.mayor_regiment_member_list_layout_choise_type_layout:
                choiseTypeLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.mayor_regiment_member_list_layout_choise_type_listview:
                // The row id is used as the index into typeList. After a pick, the page resets to
                // 1 and the first page is requested without a dialog.
                sortEntity = typeList.get((int) id);
                choiseTypeLayout.setVisibility(View.GONE);
                typeTxt.setText(sortEntity.getSort_name());
                page = 1;
                getData(false);
                break;
            case R.id.mayor_regiment_member_list_layout_list:
                // The row id indexes list, and the web page gets the member id plus title and url
                // extras.
                PersonnelEntity entity = list.get((int) id);
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("id", entity.getId());
                intent.putExtra("title", "人才详情");
                intent.putExtra("url", "http://web.example/TalentInfo");
                startActivity(intent);
                break;
        }
    }

    /**
     * Requests the current page for the current batch. showDialog is true only for the load made
     * after batches arrive; refresh, paging and batch picks pass false.
     */
    private void getData(boolean showDialog) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", getUser(activity).getUser_id());
        params.put("user_token", getUser(activity).getUser_token());
        params.put("page", page + "");
        params.put("sort", sortEntity != null ? sortEntity.getSort() : "");
        GetListDataTask getAllDataTask = new GetListDataTask(activity,
                getResources().getString(R.string.please_wait_a_latter), true, showDialog);
        getAllDataTask.getJsonObjectRequest("https://api.example/php/public/index.php?s=/Jmobile/Personnel/mayor_lists",
                params, Request.Method.GET);
    }

    /**
     * Puts the sort id and name from the response into sortEntity and the label, then passes list
     * to the adapter. It runs after every non-null response, including empty ones.
     */
    private void showValue() {
        sortEntity = new SortEntity();
        sortEntity.setSort(entity.getSort());
        sortEntity.setSort_name(entity.getSort_name());
        typeTxt.setText(entity.getSort_name());
        adapter.setList(list);
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData(false);
    }

    @Override
    public void onLoadMore() {
        // Raised before the request, so a load-more after page 2 asks for page 3.
        page++;
        getData(false);
    }

    /**
     * Stops both the refresh and load-more spinners; every success callback calls it first.
     */
    private void completeLoad() {
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    private class GetListDataTask extends VolleyTask<MayorRegimentMemberEntity> {

        public GetListDataTask(Activity activity, String msgContent,
                               boolean showError, boolean showDialog) {
            super(activity, msgContent, showError, showDialog);
        }

        @Override
        public MayorRegimentMemberEntity parJson(JSONObject response) {
            try {
                String data = response.getString("data");
                MayorRegimentMemberEntity result = JSON.parseObject(data,
                        MayorRegimentMemberEntity.class);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                volleyError = new VolleyError("JSON解析错误");
                return null;
            }
        }

        @Override
        public void onSuccess(MayorRegimentMemberEntity result) {
            // Each success first restores the list view and stops the spinners. Page 1 then clears
            // the adapter and list before the response is applied, so a parse failure on page 1
            // leaves an empty list.
            noData.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            completeLoad();
            if (page == 1) {
                adapter.clear();
                list = null;
            }
            if (this.volleyError != null) {
                return;
            } else {
                if (result != null) {
                    entity = result;
                    // Three cases. Empty or missing lists on page 1 show no-data and disable both
                    // pulls, and missing lists on a later page just stop load-more. Otherwise a
                    // page under 10 items is treated as the last: 7 items disables load-more,
                    // while exactly 10 keeps it on.
                    if ((entity.getLists() == null || entity.getLists().size() < 1) && page == 1) {
                        listView.setPullLoadEnable(false);
                        listView.setPullRefreshEnable(false);
                        noData.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else if (entity.getLists() == null) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullRefreshEnable(true);
                        if (entity.getLists().size() < 10) {
                            listView.setPullLoadEnable(false);
                        } else {
                            listView.setPullLoadEnable(true);
                        }
                        // The first page's list object is kept, and later pages are appended into
                        // it.
                        if (list == null) {
                            list = result.getLists();
                        } else {
                            list.addAll(result.getLists());
                        }
                    }
                    showValue();
                } else {
                    listView.setPullLoadEnable(false);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            // A failure always stops load-more. On page 1, or when nothing is shown yet, the
            // no-data view replaces the list and refresh is disabled too.
            listView.setPullLoadEnable(false);
            if (list == null || list.size() < 1 || page == 1) {
                listView.setPullRefreshEnable(false);
                noData.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Runs first on start; the first member request is made from this task's success.
     */
    private void getTypeData() {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", getUser(activity).getUser_id());
        params.put("user_token", getUser(activity).getUser_token());
        GetTypeListTask getTypeListTask = new GetTypeListTask(activity,
                getResources().getString(R.string.please_wait_a_latter), true, true);
        getTypeListTask.getJsonObjectRequest("https://api.example/php/public/index.php?s=/Jmobile/Personnel/sort_lists",
                params, Request.Method.GET);
    }

    /**
     * Fetches the batches. parJson reads the data value as an array of SortEntity and sets
     * volleyError on any exception.
     */
    private class GetTypeListTask extends VolleyTask<List<SortEntity>> {

        public GetTypeListTask(Activity activity, String msgContent,
                               boolean showError, boolean showDialog) {
            super(activity, msgContent, showError, showDialog);
        }

        @Override
        public List<SortEntity> parJson(JSONObject response) {
            try {
                String data = response.getString("data");
                List<SortEntity> list = JSON.parseArray(data, SortEntity.class);
                return list;
            } catch (Exception e) {
                e.printStackTrace();
                volleyError = new VolleyError("JSON解析错误");
                return null;
            }
        }

        @Override
        public void onSuccess(List<SortEntity> result) {
            if (volleyError != null) {
                return;
            } else {
                if (result != null) {
                    typeList = result;
                    // The first batch becomes the default filter; an empty list leaves none, and
                    // the member request still goes out with a dialog.
                    sortEntity = typeList.isEmpty() ? null : typeList.get(0);
                    typeAdapter.setList(typeList);
                    getData(true);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
        }
    }
}
