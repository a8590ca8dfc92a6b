/*
 * Shows the user's system notifications in a pull-to-refresh list with a swipe-out delete item per
 * row and a clear-all button in the title bar. onActivityCreated sets up the title bar, binds the
 * views, attaches listeners and requests page 1. GetListDataTask replaces the rows on page 1,
 * appends them on later pages, and turns load-more on or off by result size. Single and clear-all
 * deletes go through a confirmation dialog and OperateAuthTask, whose success resets page to 1 and
 * fetches again. The page counter and list field are shared by the refresh, load-more and delete
 * paths, and tapping a row opens a screen chosen by the notification's type.
 */
package com.draroren.jdpersonnel.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.SystemNotificationEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.SystemNotificationAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;
import com.draroren.jdpersonnel.ui.widget.swipemenulistview.SwipeMenu;
import com.draroren.jdpersonnel.ui.widget.swipemenulistview.SwipeMenuCreator;
import com.draroren.jdpersonnel.ui.widget.swipemenulistview.SwipeMenuItem;
import com.draroren.jdpersonnel.ui.widget.swipemenulistview.SwipeMenuListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能说明: 消息通知列表
 */
@SuppressLint("ValidFragment")
public class SystemNotificationListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {

    private LinearLayout noData;
    private SwipeMenuListView listView;
    private SystemNotificationAdapter adapter;
    /**
     * Rows currently shown; null until the first non-empty page arrives and reset to null on each
     * page-1 success, then set to the first result list itself or extended with later pages.
     */
    private List<SystemNotificationEntity> list;

    /**
     * Page number sent to the server, starting at 1; reset to 1 by refresh and after a delete,
     * advanced by load-more.
     */
    private int page = 1;

    /**
     * Stores the host into the inherited activity field, which the adapter, dialogs, intents and
     * tasks all use; ValidFragment lint is suppressed for this non-default constructor.
     */
    public SystemNotificationListFragment(Activity activity) {
        this.activity = activity;
    }

    /**
     * Assigns no activity here.
     */
    public SystemNotificationListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // 加载布局界面
        View view = inflater.inflate(R.layout.system_notification_list_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so getView() in initView returns the inflated layout; initView
        // must come before setListener, which uses listView, and the first load comes last with
        // the loading indicator shown.
        setTitle("系统通知");

        setLeftBtnVisible();
        setRightTxt("清空");
        setRightTxtVisible();

        // 控件(View)初始化
        initView();

        // 设置监听
        setListener();

        // 获取数据
        getData(true);
    }

    // controls
    private void initView() {
        // Binds the empty-state panel and the list, and attaches an adapter that stays empty until
        // a GetListDataTask success calls setList.
        View view = getView();
        noData = (LinearLayout) view.findViewById(R.id.system_notification_list_layout_nodata);
        listView = (SwipeMenuListView) view.findViewById(R.id.system_notification_list_layout_list);

        adapter = new SystemNotificationAdapter(activity);
        listView.setAdapter(adapter);
    }

    @Override
    public void rightTxtOnclick() {
        // The 清空 title text opens the clear-all confirmation instead of deleting directly.
        super.rightTxtOnclick();
        deleteAllDialog();
    }

    // listeners
    private void setListener() {
        // creator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Builds one red delete item, 90 dp wide, for each row's menu, so index 0 is the only
            // case the click listener handles.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x40, 0x40)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(16);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        listView.setMenuCreator(creator);

        // event
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // position indexes list directly, so list must hold the same rows the adapter
                // shows; the id goes to the confirmation dialog, not straight to the server.
                SystemNotificationEntity bean = list.get(position);
                switch (index) {
                    case 0: //删除
                        deleteDialog(bean.getId());
                        break;
                }
                return false;
            }
        });
        // Load-more starts off, and in this class only a full page of 10 rows turns it on; refresh
        // is on so pulling down reloads page 1.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
    }

    // 列表点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looks up the row by the adapter-supplied id rather than by position.
        SystemNotificationEntity bean = list.get((int) id);
        // Types 2, 4 and 5 open list screens with no extras; the other handled types open
        // WebViewActivity with the detail id, a page title and a type-specific address; types
        // outside 1 to 13 do nothing.
        switch (bean.getType()) {
            case 1:
                Intent intent1 = new Intent(activity, WebViewActivity.class);
                intent1.putExtra("id", bean.getDetail_id());
                intent1.putExtra("title", "详情");
                intent1.putExtra("url", "http://portal.example/InfoText");
                startActivity(intent1);
                break;
            case 2:
                Intent intent2 = new Intent(activity, IdentityAuthenticationListActivity.class);
                startActivity(intent2);
                break;
            case 3:
                Intent intent3 = new Intent(activity, WebViewActivity.class);
                intent3.putExtra("id", bean.getDetail_id());
                intent3.putExtra("title", "对接详情");
                intent3.putExtra("url", "http://portal.example/VisitDetail");
                startActivity(intent3);
                break;
            case 4:
                Intent intent4 = new Intent(activity, AppropriationFundsListActivity.class);
                startActivity(intent4);
                break;
            case 5:
                Intent intent5 = new Intent(activity, TalentTaskListActivity.class);
                startActivity(intent5);
                break;
            case 6:
                Intent intent6 = new Intent(activity, WebViewActivity.class);
                intent6.putExtra("id", bean.getDetail_id());
                intent6.putExtra("title", "申报详情");
                intent6.putExtra("url", "http://portal.example/DriverDetail");
                startActivity(intent6);
                break;
            case 7:
                Intent intent7 = new Intent(activity, WebViewActivity.class);
                intent7.putExtra("id", bean.getDetail_id());
                intent7.putExtra("title", "申报详情");
                intent7.putExtra("url", "http://portal.example/ChildDetail");
                startActivity(intent7);
                break;
            case 8:
                Intent intent8 = new Intent(activity, WebViewActivity.class);
                intent8.putExtra("id", bean.getDetail_id());
                intent8.putExtra("title", "体检疗养详情");
                intent8.putExtra("url", "http://portal.example/PhysicalDetail");
                startActivity(intent8);
                break;
            case 9:
                Intent intent9 = new Intent(activity, WebViewActivity.class);
                intent9.putExtra("id", bean.getDetail_id());
                intent9.putExtra("title", "团队工作详情");
                intent9.putExtra("url", "http://portal.example/TeamWorkDetail");
                startActivity(intent9);
                break;
            case 10:
                Intent intent10 = new Intent(activity, WebViewActivity.class);
                intent10.putExtra("id", bean.getDetail_id());
                intent10.putExtra("title", "培训讲座详情");
                intent10.putExtra("url", "http://portal.example/TrainDetail");
                startActivity(intent10);
                break;
            case 11:
                Intent intent11 = new Intent(activity, WebViewActivity.class);
                intent11.putExtra("id", bean.getDetail_id());
                intent11.putExtra("title", "申报详情");
                intent11.putExtra("url", "http://portal.example/SubsidyApply");
                startActivity(intent11);
                break;
            case 12:
                Intent intent12 = new Intent(activity, WebViewActivity.class);
                intent12.putExtra("id", bean.getDetail_id());
                intent12.putExtra("title", "申报详情");
                intent12.putExtra("url", "http://portal.example/SubsidyTalent");
                startActivity(intent12);
                break;
            case 13:
                Intent intent13 = new Intent(activity, WebViewActivity.class);
                intent13.putExtra("id", bean.getDetail_id());
                intent13.putExtra("title", "申报详情");
                intent13.putExtra("url", "http://portal.example/SubsidyUnit");
                startActivity(intent13);
                break;
        }
    }

    /**
     * 获取数据
     *
     * @param show true 显示加载圈
     */
    private void getData(boolean show) {
        Map<String, Object> params = new HashMap<>();
        // Each request carries the stored user id and token plus the current page as a string,
        // e.g. "2" after one load-more.
        params.put("user_id", getUser(activity).getUser_id());
        params.put("user_token", getUser(activity).getUser_token());
        params.put("page", page + "");

        // show sets whether the loading hint is displayed: true on the first load, false for
        // pull-down and load-more, which have the list's own indicators.
        GetListDataTask task = new GetListDataTask(activity, getResources().getString(R.string.please_wait_a_latter), true, show);
        task.getJsonObjectRequest("https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/Myself/information", params, Request.Method.GET);
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes GetListDataTask clear the adapter before it shows the fresh first
        // page.
        page = 1;
        getData(false);
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request, so getData sends the next page and GetListDataTask appends
        // because page is no longer 1.
        page++;
        getData(false);
    }

    private void completeLoad() {
        // Stops both indicators, since either pull-down or load-more may have started the request.
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    private int dp2px(int dp) {
        // Converts by display density, e.g. 90 dp at density 2.0 becomes 180 px; the cast drops
        // any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void deleteAllDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle("删除");
        dialog.setMessage("您确认要清空系统通知吗？");
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Clear-all sends the same delete request as a single row but passes an empty id.
                deleteTask("");
            }
        });
        dialog.create().show();
    }

    private void deleteDialog(final String id) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle("删除");
        dialog.setMessage("您确认要删除当前系统通知吗？");
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // id is final so the anonymous listener can capture it.
                deleteTask(id);
            }
        });
        dialog.create().show();
    }

    /**
     * Sends the delete as a PUT with the user credentials and the given id; OperateAuthTask
     * handles the reply and reloads the list.
     */
    private void deleteTask(String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", getUser(activity).getUser_id());
        params.put("user_token", getUser(activity).getUser_token());
        params.put("id", id);

        OperateAuthTask task = new OperateAuthTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/Myself/information_del", params, Request.Method.PUT);
    }

    /**
     * Handles the delete reply: parJson reads the info string and, if the field is missing,
     * records a VolleyError instead, which onSuccess checks before doing anything.
     */
    private class OperateAuthTask extends VolleyTask<String> {

        public OperateAuthTask(Activity activity, String hint, boolean cancel, boolean show) {
            super(activity, hint, cancel, show);
        }

        @Override
        public String parJson(JSONObject jsonObject) {
            try {
                String info = jsonObject.getString("info");
                return info;
            } catch (JSONException e) {
                e.printStackTrace();
                this.volleyError = new VolleyError("JSON解析错误");
            }
            return null;
        }

        @Override
        public void onSuccess(String s) {
            if (volleyError != null) {
                showToast(volleyError.getMessage(), activity);
                return;
            }
            // Any non-null info reloads from page 1, so after a delete the whole list is rebuilt
            // from the server instead of one row being removed locally.
            if (s != null) {
                page = 1;
                getData(false);
            }
        }

        @Override
        public void onFailed(VolleyError volleyError) {
            showToast(volleyError.getMessage(), activity);
        }
    }

    /**
     * parJson turns the response's data field into notification entities with fastjson; on any
     * exception it returns null and sets volleyError, which onSuccess checks.
     */
    private class GetListDataTask extends VolleyTask<List<SystemNotificationEntity>> {

        public GetListDataTask(Activity activity, String hint, boolean cancel, boolean show) {
            super(activity, hint, cancel, show);
        }

        @Override
        public List<SystemNotificationEntity> parJson(JSONObject jsonObject) {
            try {
                String strJson = jsonObject.getString("data");
                List<SystemNotificationEntity> result = JSON.parseArray(strJson, SystemNotificationEntity.class);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                this.volleyError = new VolleyError("JSON解析错误");
            }
            return null;
        }

        @Override
        public void onSuccess(List<SystemNotificationEntity> result) {

            // Each success shows the list and turns pull-down back on, undoing the empty state
            // that onFailed may have shown.
            noData.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listView.setPullRefreshEnable(true);

            completeLoad();
            // On page 1 the old rows are dropped before the parse-error check, so a page-1 parse
            // error ends with no rows shown.
            if (page == 1) {
                adapter.clear();
                list = null;
            }
            if (volleyError != null) return;
            if (result != null) {
                // Fewer than 10 rows counts as the last page: e.g. 7 rows turn load-more off,
                // while exactly 10 leave it on for another request.
                if (result.size() < 10) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
                // The first page's list object itself becomes list, and later pages are appended
                // to it before it is handed back to the adapter.
                if (list == null) {
                    list = result;
                } else {
                    list.addAll(result);
                }
                adapter.setList(list);
            } else {
                // A null result with no recorded error also ends paging.
                listView.setPullLoadEnable(false);
            }
        }

        @Override
        public void onFailed(VolleyError volleyError) {
            // Each failure turns load-more off; the empty panel replaces the list when no rows are
            // held or the failed request was for page 1, while a failed later page leaves the
            // shown rows in place.
            completeLoad();
            listView.setPullLoadEnable(false);
            if (list == null || list.size() < 1 || page == 1) {
                // Pull-down is switched off while the empty panel shows; the next successful load
                // turns it back on.
                listView.setPullRefreshEnable(false);

                noData.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }
}
