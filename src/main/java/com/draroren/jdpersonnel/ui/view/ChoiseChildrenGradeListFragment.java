/*
 * Lets the user pick a child's grade for the school given by the "school_id" intent extra and
 * returns it to the caller. onActivityCreated reads the school id before the first getData,
 * because every request sends it. GetListDataTask parses the "data" array into GradeEntity rows,
 * replacing them on page 1 and appending them on later pages. Refresh resets the page and
 * load-more advances it. Tapping a row sets result code 5 with the chosen grade under "grade" and
 * finishes the activity.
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

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.GradeEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.ChoiseChildrenGradeAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ChoiseChildrenGradeListFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private XListView listView;
    private ChoiseChildrenGradeAdapter adapter;
    private LinearLayout noData;
    private List<GradeEntity> list;
    /**
     * The school whose grades are listed; it is read once from the launching intent and sent as
     * school_id.
     */
    private String schoolId;
    /**
     * 1-based page number; onSuccess clears the existing rows when it is 1.
     */
    private int page = 1;

    public ChoiseChildrenGradeListFragment() {
        super();
    }

    /**
     * Keeps the host Activity in the inherited field, which supplies the launching intent, the
     * result and the finish call.
     */
    public ChoiseChildrenGradeListFragment(Activity act) {
        super();
        this.activity = act;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.choise_children_grade_list_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read before getData so the first request carries the school id; a missing extra gives
        // null.
        schoolId = activity.getIntent().getStringExtra("school_id");
        setTitle("选择年级");
        setLeftBtnVisible();
        initView();
        setListener();
        getData(true);
    }

    private void initView() {
        View view = getView();
        noData = (LinearLayout) view.findViewById(R.id.choise_children_grade_list_layout_nodata);
        listView = (XListView) view.findViewById(R.id.choise_children_grade_list_layout_list);
        adapter = new ChoiseChildrenGradeAdapter(activity);
        listView.setAdapter(adapter);
    }

    private void setListener() {
        // Load-more starts off and turns on only after a page of at least 10 rows.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // No id gets its own behaviour here, so clicks only reach BaseFragment's handling.
            case R.id.choise_children_grade_list_layout_list:
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.choise_children_grade_list_layout_list:
                // The clicked row's id indexes the accumulated list.
                GradeEntity model = list.get((int) id);
                Intent intent = new Intent();
                intent.putExtra("grade", (GradeEntity)model);
                // The caller reads result code 5 and the "grade" extra; the activity closes right
                // after.
                activity.setResult(5, intent);
                activity.finish();
                break;
            default:
                break;
        }
    }

    /**
     * is sets whether the waiting dialog shows: true for the first load, false for refresh and
     * load-more.
     */
    private void getData(boolean is) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("page", "" + page);
        map.put("school_id", schoolId);
        GetListDataTask task = new ChoiseChildrenGradeListFragment.GetListDataTask(activity,
                getResources().getString(R.string.please_wait_a_latter), true, is);
        task.getJsonObjectRequest("https://hr-app.example/jdpersonnel/php/public/index.php?s=/Jmobile/School/grade", map, Request.Method.GET);
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData(false);
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request, so onSuccess appends the returned rows.
        ++page;
        getData(false);
    }

    private void completeLoad() {
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    private class GetListDataTask extends VolleyTask<List<GradeEntity>> {

        public GetListDataTask(Activity act, String waittingText, boolean isCancelable, boolean isShowDialog) {
            super(act, waittingText, isCancelable, isShowDialog);
        }

        @Override
        public List<GradeEntity> parJson(JSONObject response) {
            try {
                String strJson = response.getString("data");
                // A missing "data" field or a malformed array falls into the catch below.
                List<GradeEntity> result = JSON.parseArray(strJson, GradeEntity.class);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                // With volleyError set, onSuccess returns right after its page-1 clear instead of
                // merging.
                this.volleyError = new VolleyError("JSON解析错误");
                return null;
            }
        }

        @Override
        public void onSuccess(List<GradeEntity> result) {
            noData.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            completeLoad();
            // Page 1 is a fresh load, so earlier rows are dropped.
            if (page == 1) {
                adapter.clear();
                list = null;
            }
            if (this.volleyError != null) {
                return;
            }
            if (result != null) {
                // Fewer than 10 rows marks the last page: 6 rows disables load-more, while 10
                // keeps it available.
                if (result.size() < 10) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
                if (list == null) {
                    // Holds the first page's list object itself, so later pages are appended into
                    // it.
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
        public void onFailed(VolleyError volleyError) {
            listView.setPullLoadEnable(false);
            // Shows the empty view and switches off pull-refresh when nothing is loaded or a
            // page-1 load failed. A failed later page keeps the current rows.
            if (list == null || list.size() < 1 || page == 1) {
                listView.setPullRefreshEnable(false);
                noData.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }
}
