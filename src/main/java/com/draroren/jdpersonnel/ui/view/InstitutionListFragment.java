/*
 * Shows a searchable list of institutions, fetched page by page from a remote endpoint, with
 * pull-to-refresh and load-more. onActivityCreated binds the views, wires the listeners and
 * requests the first page. After that, the search button and pull-to-refresh reset the shared page
 * counter to 1, load-more increments it, and each then calls getData. GetListDataTask parses the
 * "data" array. A page-1 response replaces the accumulated list and later pages append to it. The
 * size of each page decides whether load-more stays enabled, and a failure with nothing loaded or
 * on page 1 swaps the list for the empty-state layout.
 */
package com.draroren.jdpersonnel.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.InstitutionEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.InstitutionAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint check that objects to fragments having a non-default constructor, which this
 * class has.
 */
@SuppressLint("ValidFragment")
public class InstitutionListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {

    private LinearLayout noData;
    private XListView listView;
    private InstitutionAdapter adapter;
    private List<InstitutionEntity> list;
    private EditText searchEdit;
    private TextView searchBtn;
    /**
     * Page counter sent with every request; GetListDataTask also reads it to decide between
     * replacing and appending rows.
     */
    private int page = 1;


    public InstitutionListFragment() {
    }

    /**
     * Stores the host activity in the inherited field, which the adapter, the user lookup and the
     * request tasks use.
     */
    public InstitutionListFragment(Activity activity) {
        super.activity = activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.institution_list_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("机关单位");
        setLeftBtnVisible();
        initView();
        setListener();
        // The first load passes true as the task's show flag, while searches, refreshes and page
        // loads pass false.
        getData(true);
    }

    private void initView(){
        View view = getView();
        noData = (LinearLayout) view.findViewById(R.id.institution_list_layout_nodata);
        listView = (XListView) view.findViewById(R.id.institution_list_layout_list);
        adapter = new InstitutionAdapter(activity);
        listView.setAdapter(adapter);
        searchEdit = (EditText) view.findViewById(R.id.institution_list_layout_search_edit);
        searchBtn = (TextView) view.findViewById(R.id.institution_list_layout_search_btn);
    }


    private void setListener(){
        // Load-more starts disabled and is turned on only by onSuccess once a page returns at
        // least 10 items.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        searchBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.institution_list_layout_search_btn:
                // Resetting to page 1 makes onSuccess clear the adapter and drop the old list, so
                // search results replace the current rows instead of being appended.
                page = 1;
                getData(false);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    private void getData(boolean show){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("page", "" + page);
        // The trimmed search text is sent as name on every request, including refresh and
        // load-more, so paging stays inside the current filter.
        map.put("name", searchEdit.getText().toString().trim());
        GetListDataTask task = new GetListDataTask(activity, getResources()
                .getString(R.string.please_wait_a_latter), true, show);
        task.getJsonObjectRequest("https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/Personnel/institution_lists", map,Request.Method.GET);
    }

    private class GetListDataTask extends VolleyTask<List<InstitutionEntity>> {

        public GetListDataTask(Activity activity, String message,
                               boolean cancelable, boolean show) {
            super(activity, message, cancelable, show);
        }

        @Override
        public List<InstitutionEntity> parJson(JSONObject response) {
            try {
                String strJson = response.getString("data");
                List<InstitutionEntity> result = JSON.parseArray(strJson, InstitutionEntity.class);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                this.volleyError = new VolleyError("JSON解析错误");
                return null;
            }
        }

        @Override
        public void onSuccess(List<InstitutionEntity> result) {
            // The list is shown again and both indicators are stopped before the result is
            // examined, so they stop even when parsing failed.
            noData.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listView.setPullRefreshEnable(true);
            completeLoad();
            // The clear happens before the error check, so a page-1 parse error leaves the list
            // empty.
            if(page == 1){
                adapter.clear();
                list = null;
            }
            if (this.volleyError != null) {
                return;
            }
            if (result != null) {
                // A short page means no further data, e.g. 7 items disables load-more, while
                // exactly 10 keeps it enabled.
                if(result.size() < 10){
                    listView.setPullLoadEnable(false);
                }else{
                    listView.setPullLoadEnable(true);
                }

                // The first page's returned list becomes the shared list and later pages are added
                // into it; the adapter receives that same list each time.
                if(list == null){
                    list = result;
                }else {
                    list.addAll(result);
                }
                adapter.setList(list);
            }else{
                listView.setPullLoadEnable(false);
            }
        }

        @Override
        public void onFailed(VolleyError e) {
            listView.setPullLoadEnable(false);
            // Load-more is always disabled on failure. Only when nothing is loaded or the failing
            // request was page 1 does the empty-state view replace the list, so a failure on page
            // 3 with 20 rows loaded keeps those rows visible.
            if(list == null || list.size() <1 || page == 1){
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
        // The counter is incremented before the request, so getData sends the next page number.
        page ++;
        getData(false);
    }

    /**
     * Stops both indicators, because onSuccess does not know whether a refresh or a load-more
     * started the request.
     */
    private void completeLoad(){
        listView.stopLoadMore();
        listView.stopRefresh();
    }
}
