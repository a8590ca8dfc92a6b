/*
 * Shows a paged, pull-to-refresh list of enterprises from a web service, filtered by search text,
 * a town (park) and a company tag. onActivityCreated wires the views and then starts three
 * requests: the town options, the tag options and the first page of enterprises. The two option
 * tasks put an 'all' entry with an empty id first in their lists. A search, a filter choice or a
 * refresh resets page to 1 and calls getData, which sends the current filters, while load-more
 * increments page. Each GetListDataTask takes a number from requestSeq, so only the newest
 * response updates the list: page 1 replaces the rows and later pages append. One choice panel
 * serves both filters, and choiseType records which option list its rows index into.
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
import com.draroren.jdpersonnel.core.entity.EnterpriseEntity;
import com.draroren.jdpersonnel.core.entity.TypeEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.ChoiseTypeAdapter;
import com.draroren.jdpersonnel.ui.view.adapter.EnterpriseAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint flags fragments with non-default constructors because the system re-creates fragments
 * through the no-argument one; the warning is suppressed so the constructor that takes an Activity
 * can stay.
 */
@SuppressLint("ValidFragment")
public class EnterprisesListFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, XListView.IXListViewListener,
        EnterpriseAdapter.ShowDetailListener {

    private LinearLayout noData;
    private XListView listView;
    private EnterpriseAdapter adapter;
    /**
     * Backing list of all enterprise rows loaded across pages; it is null until a page loads and
     * is reset to null whenever page 1 is reloaded, and row clicks and showDetail index into it.
     */
    private List<EnterpriseEntity> list;
    private EditText searchEdit;
    private TextView searchBtn;
    //条件筛选布局
    private LinearLayout screenTownLayout;
    //城镇的TextView
    private TextView typeTownTxt;
    //城镇类型
    private List<TypeEntity> typeTownList;
    /**
     * Chosen town option; its id is sent as the address filter, and an empty string is sent when
     * it is null or when the 'all' entry is chosen.
     */
    private TypeEntity typeTownEntity;
    // 条件筛选标签
    private LinearLayout screenTagLayout;
    // 标签的TextView
    private TextView typeTagTxt;
    // 标签类型
    private List<TypeEntity> typeTagList;
    /**
     * Chosen tag option; its id is sent as tag_id, and an empty string is sent when it is null or
     * when the 'all' entry is chosen.
     */
    private TypeEntity typeTagEntity;
    /**
     * Overlay panel shared by both filters; its visibility is the open/closed state that the
     * filter taps toggle.
     */
    private LinearLayout choiseTypeLayout;
    private ListView typeListview;
    private TextView typeCancel;
    private TextView typeTitle;
    // 选择的方式
    private ChoiseTypeAdapter typeAdapter;
    // 选择的类型1=镇（园区），2=标签
    private String choiseType;

    /**
     * Detail overlay that showDetail fills; tapping it hides it again.
     */
    private LinearLayout enterprisesDetailLayout;
    private TextView enterprisesDetailName;
    private TextView enterprisesDetailTag;
    private TextView enterprisesDetailAddress;
    private TextView enterprisesDetailMainBusiness;

    //当前页数
    private int page = 1;
    // Number of the latest list request; only its response is applied.
    private int requestSeq;

    /**
     * No-argument constructor the framework uses when it re-creates the fragment; unlike the other
     * constructor, it assigns no activity.
     */
    public EnterprisesListFragment() {
    }

    /**
     * Stores the host activity, which the adapters, user lookups, toasts and request tasks all
     * receive.
     */
    public EnterprisesListFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so the layout root's XML layout parameters are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.enterprises_list_layout, null);
        return view;
    }

    /**
     * The order matters: initView must run before setListener and the requests because both use
     * the views it finds, and all three requests here show their progress message.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("企事业单位");
        setLeftBtnVisible();
        initView();
        setListener();
        getTownData();
        getTypeData();
        getData(true);

    }

    /**
     * Finds every view in the inflated layout through getView, so it can only run after
     * onCreateView has returned; it also attaches the list and panel adapters.
     */
    private void initView() {
        View view = getView();
        noData = (LinearLayout) view
                .findViewById(R.id.enterprises_list_layout_nodata);
        listView = (XListView) view
                .findViewById(R.id.enterprises_list_layout_list);
        adapter = new EnterpriseAdapter(activity);
        adapter.setShowDetailListener(this);
        listView.setAdapter(adapter);
        searchEdit = (EditText) view
                .findViewById(R.id.enterprises_list_layout_search_edit);
        searchBtn = (TextView) view
                .findViewById(R.id.enterprises_list_layout_search_btn);

        // 条件筛选布局
        screenTownLayout = (LinearLayout) view
                .findViewById(R.id.enterprises_list_layout_screen_town_layout);
        typeTownTxt = (TextView) view
                .findViewById(R.id.enterprises_list_layout_screen_town_txt);
        screenTagLayout = (LinearLayout) view
                .findViewById(R.id.enterprises_list_layout_screen_tag_layout);
        typeTagTxt = (TextView) view
                .findViewById(R.id.enterprises_list_layout_screen_tag_txt);

        choiseTypeLayout = (LinearLayout) view
                .findViewById(R.id.enterprises_list_layout_choise_type_layout);
        typeTitle = (TextView) view
                .findViewById(R.id.enterprises_list_layout_choise_type_title);
        typeCancel = (TextView) view
                .findViewById(R.id.enterprises_list_layout_choise_type_cancel);
        typeListview = (ListView) view
                .findViewById(R.id.enterprises_list_layout_choise_type_listview);
        typeAdapter = new ChoiseTypeAdapter(activity);
        typeListview.setAdapter(typeAdapter);

        enterprisesDetailLayout = (LinearLayout) view
                .findViewById(R.id.enterprises_list_layout_enterprises_detail_layout);
        enterprisesDetailName = (TextView) view
                .findViewById(R.id.enterprises_list_layout_enterprises_detail_name);
        enterprisesDetailTag = (TextView) view
                .findViewById(R.id.enterprises_list_layout_enterprises_detail_tag);
        enterprisesDetailAddress = (TextView) view
                .findViewById(R.id.enterprises_list_layout_enterprises_detail_address);
        enterprisesDetailMainBusiness = (TextView) view
                .findViewById(R.id.enterprises_list_layout_enterprises_detail_main_business);
    }

    private void setListener() {
        // Load-more starts off, and onSuccess turns it on only when a full page of 10 or more rows
        // arrives.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);

        typeListview.setOnItemClickListener(this);

        screenTagLayout.setOnClickListener(this);
        screenTownLayout.setOnClickListener(this);

        choiseTypeLayout.setOnClickListener(this);
        searchBtn.setOnClickListener(this);

        enterprisesDetailLayout.setOnClickListener(this);

    }

    /**
     * Dispatches on the view id after the base class's own click handling.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.enterprises_list_layout_search_btn:
                // A new search restarts at page 1, so onSuccess replaces the old rows instead of
                // appending to them.
                page = 1;
                getData(false);
                break;
            case R.id.enterprises_list_layout_screen_town_layout:
                hideKeyboard(activity);
                // The town options arrive asynchronously from getTownData; until they do, or if
                // that request fails, the list is null and only a toast appears.
                if (typeTownList == null || typeTownList.size() < 1) {
                    showToast("暂无镇（园区）", activity);
                    return;
                }
                // A filter tap while the panel is open only closes the panel, even if it was
                // showing the other filter.
                if (choiseTypeLayout.getVisibility() == View.VISIBLE) {
                    choiseTypeLayout.setVisibility(View.GONE);
                    return;
                }
                // Set once the panel opens. It decides which list onItemClick indexes into.
                choiseType = "1";
                typeTitle.setText("请选择镇（园区）");
                // The single panel adapter is reused: it takes the town options and marks the
                // current choice, with an empty id when nothing is chosen.
                typeAdapter.setList(typeTownList);
                typeAdapter.setChoiseId(typeTownEntity == null ? "" : typeTownEntity.getId());
                typeAdapter.notifyDataSetChanged();
                choiseTypeLayout.setVisibility(View.VISIBLE);

                break;
            case R.id.enterprises_list_layout_screen_tag_layout:
                hideKeyboard(activity);
                if (typeTagList == null || typeTagList.size() < 1) {
                    showToast("暂无企业标签", activity);
                    return;
                }
                if (choiseTypeLayout.getVisibility() == View.VISIBLE) {
                    choiseTypeLayout.setVisibility(View.GONE);
                    return;
                }
                // Same flow as the town filter, but with the tag options and the tag choice.
                choiseType = "2";
                typeTitle.setText("请选择标签");
                typeAdapter.setList(typeTagList);
                typeAdapter.setChoiseId(typeTagEntity == null ? "" : typeTagEntity.getId());
                typeAdapter.notifyDataSetChanged();
                choiseTypeLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.enterprises_list_layout_choise_type_layout:
            // Tapping the panel background or cancel closes the panel and leaves the filter
            // unchanged.
            case R.id.enterprises_list_layout_choise_type_cancel:
                choiseTypeLayout.setVisibility(View.GONE);
                break;
            case R.id.enterprises_list_layout_enterprises_detail_layout:
                enterprisesDetailLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Handles taps on both the option panel and the enterprise list, told apart by the parent's
     * id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        switch (parent.getId()) {
            case R.id.enterprises_list_layout_choise_type_listview:
                if ("1".equals(choiseType)) {
                    // Indexes by the row id the adapter reports, not by position, so it relies on
                    // those ids matching list indices; choiseType decides whether the row is a
                    // town or a tag.
                    typeTownEntity = typeTownList.get((int) id);
                    typeTownTxt.setText(typeTownEntity.getName());
                } else {
                    typeTagEntity = typeTagList.get((int) id);
                    typeTagTxt.setText(typeTagEntity.getName());
                }
                choiseTypeLayout.setVisibility(View.GONE);
                // A new filter restarts at page 1 and refetches with both filters and the current
                // search text.
                page = 1;
                getData(false);
                break;
            case R.id.enterprises_list_layout_list:
                // The row id indexes the loaded list, and the personnel screen receives that
                // enterprise's id and name plus a fixed url extra.
                EnterpriseEntity entity = list.get((int) id);
                Intent intent = new Intent(activity, EnterprisesPersonnelListActivity.class);
                intent.putExtra("id", entity.getId());
                intent.putExtra("name", entity.getName());
                intent.putExtra("url", "http://talent.example/TalentInfo");
                startActivity(intent);
                break;
        }
    }

    /**
     * Builds the query from the user's id and token, the page as a string and the three filters,
     * then sends a GET through GetListDataTask; show controls its progress message. Unset filters
     * go as empty strings, the same id the 'all' entries carry, e.g. page 2 with no town chosen
     * sends page="2" and address="".
     */
    private void getData(boolean show) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("page", page + "");
        map.put("name", searchEdit.getText().toString().trim());
        map.put("address", typeTownEntity == null ? "" : typeTownEntity.getId());
        map.put("tag_id", typeTagEntity == null ? "" : typeTagEntity.getId());

        // Constructing the task takes the next requestSeq number, which makes any list request
        // still in flight stale.
        GetListDataTask task = new GetListDataTask(activity, getResources()
                .getString(R.string.please_wait_a_latter), true, show);
        task.getJsonObjectRequest("https://service.example/jdpersonnel/php/public/index.php?s=/Jmobile/Personnel/unit_lists", map, Request.Method.GET);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 1, which replaces the rows.
        page = 1;
        getData(false);
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request, so onSuccess appends the new rows; e.g. after two
        // pages have loaded, page becomes 3.
        page++;
        getData(false);
    }

    /**
     * Stops both the refresh and the load-more indicators, whichever gesture started the request.
     */
    private void completeLoad() {
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    /**
     * Fetches one page of enterprises and merges it into list, but drops its result when a newer
     * list request has been made since.
     */
    private class GetListDataTask extends VolleyTask<List<EnterpriseEntity>> {
        /**
         * The field initializer runs when getData constructs the task; e.g. tasks created as 1 and
         * then 2 leave requestSeq at 2, so only task 2 applies its response.
         */
        private final int seq = ++requestSeq;

        public GetListDataTask(Activity activity, String msg, boolean isCancel,
                               boolean isShow) {
            super(activity, msg, isCancel, isShow);
        }

        @Override
        public List<EnterpriseEntity> parJson(JSONObject jsonObject) {
            try {
                String strJson = jsonObject.getString("data");
                List<EnterpriseEntity> t = JSON.parseArray(strJson,
                        EnterpriseEntity.class);
                return t;
            } catch (Exception e) {
                e.printStackTrace();
                volleyError = new VolleyError("JSON解析错误");
            }
            return null;
        }

        @Override
        public void onSuccess(List<EnterpriseEntity> t) {
            if (seq != requestSeq) {
                return;
            }
            listView.setPullRefreshEnable(true);
            noData.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            completeLoad();
            // On page 1 the old rows are dropped before the error check, so a first page that
            // fails to parse leaves the list empty.
            if (page == 1) {
                adapter.clear();
                list = null;
            }
            if (volleyError != null) {
                return;
            }
            if (t != null) {
                // Fewer than 10 rows counts as the last page: 7 rows turn load-more off, and 10
                // rows leave it on.
                if (t.size() < 10) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
                // The first page's parsed list becomes the backing list itself, and later pages
                // are appended to it.
                if (list == null) {
                    list = t;
                } else {
                    list.addAll(t);
                }
                adapter.setList(list);
            } else {
                // A null result turns load-more off and keeps any rows already shown.
                listView.setPullLoadEnable(false);
            }
        }

        /**
         * Stale failures are ignored, like stale successes. Load-more is turned off, and the
         * no-data view replaces the list only when nothing is loaded or the failed request was for
         * page 1; otherwise the rows already shown stay.
         */
        @Override
        public void onFailed(VolleyError volleyError) {
            if (seq != requestSeq) {
                return;
            }
            completeLoad();
            listView.setPullLoadEnable(false);
            if (list == null || list.size() < 1 || page == 1) {
                listView.setPullRefreshEnable(false);
                noData.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取企业分类
     */
    private void getTypeData() {
        // Sends only the user's id and token; GetTypeListTask stores the returned tags as the tag
        // filter's options.
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        GetTypeListTask task = new GetTypeListTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://service.example/jdpersonnel/php/public/index.php?s=/Jmobile/Personnel/company_tag", map, Request.Method.GET);
    }

    /**
     * 获取镇（园区）
     */
    private void getTownData() {
        // Sends only the user's id and token; GetTownTypeListTask stores the returned towns as the
        // town filter's options.
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        GetTownTypeListTask task = new GetTownTypeListTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://service.example/jdpersonnel/php/public/index.php?s=/Jmobile/Index/lists", map, Request.Method.GET);
    }

    /**
     * 获取企业分类 类
     */
    private class GetTypeListTask extends VolleyTask<List<TypeEntity>> {
        public GetTypeListTask(Activity activity, String msg, boolean isCancel,
                               boolean isShow) {
            super(activity, msg, isCancel, isShow);
        }

        /**
         * Parses like the list task does: on failure it returns null and sets volleyError, which
         * onSuccess checks first.
         */
        @Override
        public List<TypeEntity> parJson(JSONObject jsonObject) {
            try {
                String strJson = jsonObject.getString("data");
                List<TypeEntity> t = JSON.parseArray(strJson,
                        TypeEntity.class);
                return t;
            } catch (Exception e) {
                e.printStackTrace();
                volleyError = new VolleyError("JSON解析错误");
            }
            return null;
        }

        /**
         * Keeps the parsed list as the tag options, inserts an 'all tags' entry with an empty id
         * at index 0, then selects it and shows its name, so an unfiltered query sends tag_id as
         * an empty string.
         */
        @Override
        public void onSuccess(List<TypeEntity> t) {
            if (volleyError != null) {
                return;
            }
            if (t != null) {
                typeTagList = t;
                TypeEntity quanbu = new TypeEntity();
                quanbu.setId("");
                quanbu.setName("全部标签");
                typeTagList.add(0, quanbu);
                typeTagEntity = typeTagList.get(0);
                typeTagTxt.setText(typeTagEntity.getName());
            }
        }

        /**
         * Failures are ignored; typeTagList stays null, so tapping the tag filter only shows a
         * toast.
         */
        @Override
        public void onFailed(VolleyError volleyError) {

        }
    }

    /**
     * 获取镇（园区） 类
     */
    private class GetTownTypeListTask extends VolleyTask<List<TypeEntity>> {
        public GetTownTypeListTask(Activity activity, String msg, boolean isCancel,
                                   boolean isShow) {
            super(activity, msg, isCancel, isShow);
        }

        @Override
        public List<TypeEntity> parJson(JSONObject jsonObject) {
            try {
                String strJson = jsonObject.getString("data");
                List<TypeEntity> t = JSON.parseArray(strJson,
                        TypeEntity.class);
                return t;
            } catch (Exception e) {
                e.printStackTrace();
                volleyError = new VolleyError("JSON解析错误");
            }
            return null;
        }

        /**
         * Works like the tag task, but for towns: an 'all' entry with an empty id is placed first
         * and selected, and the town label's text is not set here.
         */
        @Override
        public void onSuccess(List<TypeEntity> t) {
            if (volleyError != null) {
                return;
            }
            if (t != null) {
                typeTownList = t;
                TypeEntity quanbu = new TypeEntity();
                quanbu.setId("");
                quanbu.setName("全部镇（园区）");
                typeTownList.add(0, quanbu);
                typeTownEntity = typeTownList.get(0);
            }
        }

        /**
         * Failures leave typeTownList null, so tapping the town filter only shows a toast.
         */
        @Override
        public void onFailed(VolleyError volleyError) {

        }
    }

    /**
     * EnterpriseAdapter calls this with a position into list; it fills the overlay, puts
     * placeholder text in any empty tag, address or business field, then shows the overlay.
     */
    @Override
    public void showDetail(int position) {
        EnterpriseEntity entity = list.get(position);
        enterprisesDetailName.setText(entity.getName());
        enterprisesDetailTag.setText(StringUtils.isEmpty(entity.getTag_names()) ? "暂无" : entity.getTag_names());
        enterprisesDetailAddress.setText(StringUtils.isEmpty(entity.getAddress_detail()) ? "暂无" : entity.getAddress_detail());
        enterprisesDetailMainBusiness.setText(StringUtils.isEmpty(entity.getService()) ? "暂无" : entity.getService());
        enterprisesDetailLayout.setVisibility(View.VISIBLE);
    }
}
