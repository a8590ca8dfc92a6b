/*
 * Lists demands of one type, optionally limited by an address from the intent and by an industry
 * domain chosen in a pop-up panel, and opens a detail page for a tapped row. onActivityCreated
 * reads address and type from the host intent, wires views and listeners, then starts two
 * independent requests: getTypeData for the domain choices and getData for page 1 of the list. The
 * domain panel and the result list share one item-click listener, told apart by the parent view's
 * id, and choosing a domain resets to page 1 and reloads. Pull-to-refresh resets page to 1 and
 * load-more raises it, and GetListDataTask replaces or appends rows accordingly.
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
import com.draroren.jdpersonnel.core.entity.DemandEntity;
import com.draroren.jdpersonnel.core.entity.DomainEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.ChoiseDomainTypeAdapter;
import com.draroren.jdpersonnel.ui.view.adapter.EnterpriseDemandAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 需求
 */
@SuppressLint("ValidFragment")
public class EnterpriseDemandListFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private LinearLayout noData;
    private XListView listView;
    private EnterpriseDemandAdapter adapter;
    /**
     * Rows loaded so far across pages; cleared when a page-1 reply arrives, appended to for later
     * pages and indexed by the row click.
     */
    private List<DemandEntity> list;
    private int page = 1;
    /**
     * From the host intent's "type" extra; "1" selects the first title, any other value the
     * second, and it is sent with each list request.
     */
    private String type;

    //筛选行业领域

    private LinearLayout choiseTypeLayout;
    private TextView typeCancel;
    private ListView typeListview;
    private ChoiseDomainTypeAdapter typeAdapter;
    /**
     * Domain choices from the server plus an added entry at index 0 whose domain id is empty; null
     * until GetTypeListTask succeeds.
     */
    private List<DomainEntity> typeDomainList;
    private TextView typeDomainTxt;
    /**
     * Selected domain; while null, requests send an empty domain id, the same as the index-0
     * entry, so the first list load matches the default choice.
     */
    private DomainEntity typeDomainEntity;
    private LinearLayout screenDomainLayout;
    private TextView typeTitle;

    /**
     * Optional "address_id" extra; a null or empty value is sent as an empty address.
     */
    private String addressId;

    public EnterpriseDemandListFragment() {
    }

    public EnterpriseDemandListFragment(Activity activity) {
        // Stores the host in the inherited activity field, which the lifecycle and request methods
        // below read.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.enterprise_demand_list_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        addressId=activity.getIntent().getStringExtra("address_id");
        type=activity.getIntent().getStringExtra("type");
        if ("1".equals(type)) {
            setTitle("技术需求");
        } else {
            setTitle("人才需求");
        }
        setLeftBtnVisible();
        initView();
        setListener();
        // The two requests run independently, so the first list request may go out before any
        // domain is selected.
        getTypeData();
        getData(true);
    }

    private void initView() {
        View view = getView();
        screenDomainLayout = (LinearLayout) view.findViewById(R.id.enterprise_demand_list_layout_screen_layout);
        typeDomainTxt = (TextView) view.findViewById(R.id.enterprise_demand_list_layout_screen_layout_txt);

        noData = (LinearLayout) view.findViewById(R.id.enterprise_demand_list_layout_nodata);
        listView = (XListView) view.findViewById(R.id.enterprise_demand_list_layout_list);
        adapter = new EnterpriseDemandAdapter(activity);
        listView.setAdapter(adapter);

        choiseTypeLayout = (LinearLayout) view.findViewById(R.id.enterprise_demand_list_layout_choise_type_layout);
        typeTitle = (TextView) view.findViewById(R.id.enterprise_demand_list_layout_choise_type_title);
        typeCancel = (TextView) view.findViewById(R.id.enterprise_demand_list_layout_choise_type_cancel);
        typeListview = (ListView) view.findViewById(R.id.enterprise_demand_list_layout_choise_type_listview);
        typeAdapter = new ChoiseDomainTypeAdapter(activity);
        typeListview.setAdapter(typeAdapter);
    }

    private void setListener() {
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        // Both lists use this fragment as item listener; onItemClick separates them by parent id.
        typeListview.setOnItemClickListener(this);
        screenDomainLayout.setOnClickListener(this);
        // Taps on the panel layout reach onClick, which hides the panel.
        choiseTypeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The filter row toggles the panel: with no domains loaded it only shows a toast, when
            // the panel is open it closes it, otherwise it refills the panel, marks the current
            // selection and shows it.
            case R.id.enterprise_demand_list_layout_screen_layout:
                //选择行业领域
                hideKeyboard(activity);
                if (typeDomainList == null || typeDomainList.size() < 1) {
                    showToast("暂无行业领域", activity);
                    return;
                }
                if (choiseTypeLayout.getVisibility() == View.VISIBLE) {
                    choiseTypeLayout.setVisibility(View.GONE);
                    return;
                }
                typeTitle.setText("请选择行业领域");
                typeAdapter.setList(typeDomainList);
                // Marks the selected domain by its id, or "" when none is chosen yet, which
                // matches the added default entry.
                typeAdapter.setChoiseId(typeDomainEntity == null ? "" : typeDomainEntity.getDomain_id());
                typeAdapter.notifyDataSetChanged();
                choiseTypeLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.enterprise_demand_list_layout_choise_type_layout:
            case R.id.enterprise_demand_list_layout_choise_type_cancel:
                choiseTypeLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both the domain panel and the result list report here, so the parent's id decides which
        // one was tapped.
        switch (parent.getId()) {
            case R.id.enterprise_demand_list_layout_choise_type_listview:
                // Uses the row id as the index into typeDomainList, so the panel adapter's item
                // ids must equal list indices.
                typeDomainEntity = typeDomainList.get((int) id);
                typeDomainTxt.setText(typeDomainEntity.getName());
                choiseTypeLayout.setVisibility(View.GONE);
                // A new filter starts again at page 1 so the reply replaces the rows.
                page = 1;
                getData(false);
                break;
            case R.id.enterprise_demand_list_layout_list:
                // Likewise indexes list by row id, so the list adapter's ids must equal list
                // indices.
                DemandEntity entity = list.get((int) id);
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("id", entity.getId());
                intent.putExtra("title", "需求详情");
                intent.putExtra("url", "http://web.example/CompNeedDetail");
                startActivity(intent);
                break;
        }
    }

    /**
     * Sends user id and token, type, address, page and the selected domain id; e.g. picking a
     * domain on a fresh screen sends its id with page "1", while the default entry sends an empty
     * id.
     */
    private void getData(boolean show) {
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("type", type);
        map.put("address", StringUtils.isEmpty(addressId)?"":addressId);
        map.put("page", page + "");
        map.put("domian_id", typeDomainEntity != null ? typeDomainEntity.getDomain_id() : "");

        GetListDataTask task = new GetListDataTask(activity, getResources().getString(R.string.please_wait_a_latter), true, show);
        task.getJsonObjectRequest("https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/DemandManage/lists", map, Request.Method.GET);
    }

    /**
     * Fetches one page of demands and either replaces or extends list depending on page.
     */
    private class GetListDataTask extends VolleyTask<List<DemandEntity>> {
        public GetListDataTask(Activity activity, String message, boolean cancelable, boolean show) {
            super(activity, message, cancelable, show);
        }

        @Override
        public List<DemandEntity> parJson(JSONObject response) {
            try {
                String strJson = response.getString("data");
                List<DemandEntity> result = JSON.parseArray(strJson, DemandEntity.class);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                volleyError = new com.android.volley.VolleyError("JSON解析错误");
            }
            return null;
        }

        @Override
        public void onSuccess(List<DemandEntity> result) {
            noData.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listView.setPullRefreshEnable(true);
            completeLoad();
            // Clearing happens before the error check, so a page-1 parse error leaves the list
            // empty.
            if (page == 1) {
                adapter.clear();
                list = null;
            }
            if (volleyError != null) {
                return;
            }
            if (result != null) {
                // Fewer than 10 rows ends paging; 10 rows enable load-more so the next pull asks
                // for page+1.
                if (result.size() < 10) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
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
        public void onFailed(VolleyError e) {
            listView.setPullLoadEnable(false);
            // The empty view is shown only if nothing is loaded or page 1 failed; a failed later
            // page keeps earlier rows visible.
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
        page += 1;
        getData(false);
    }

    private void completeLoad() {
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    /**
     * Loads domain choices with only the user's id and token; the reply fills typeDomainList for
     * the filter panel.
     */
    private void getTypeData() {
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());

        GetTypeListTask task = new GetTypeListTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/DemandManage/get_domain", map, Request.Method.GET);
    }

    /**
     * Parses the domain list and selects the added default entry; it does not start a new list
     * request.
     */
    private class GetTypeListTask extends VolleyTask<List<DomainEntity>> {
        public GetTypeListTask(Activity activity, String message, boolean cancelable, boolean show) {
            super(activity, message, cancelable, show);
        }

        @Override
        public List<DomainEntity> parJson(JSONObject response) {
            try {
                String strJson = response.getString("data");
                List<DomainEntity> result = JSON.parseArray(strJson, DomainEntity.class);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                volleyError = new com.android.volley.VolleyError("JSON解析错误");
            }
            return null;
        }

        @Override
        public void onSuccess(List<DomainEntity> result) {
            // After a parse error nothing changes, so if no domains were loaded before, the filter
            // row keeps showing its no-domain toast.
            if (volleyError != null) {
                return;
            }
            if (result != null) {
                typeDomainList = result;
                DomainEntity entity = new DomainEntity();
                entity.setDomain_id("");
                entity.setName("全部");
                // Inserted at index 0 with an empty id so choosing it sends an empty domain
                // filter.
                typeDomainList.add(0, entity);

                // Selects the default entry and shows its name on the filter row.
                typeDomainEntity = typeDomainList.get(0);
                typeDomainTxt.setText(typeDomainEntity.getName());
            }
        }

        @Override
        public void onFailed(VolleyError e) {

        }
    }
}
