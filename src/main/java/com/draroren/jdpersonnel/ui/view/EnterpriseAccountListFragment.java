/*
 * Shows the accounts of one enterprise, chosen by the "id" extra of the hosting activity's intent,
 * as a paged pull-to-refresh list whose rows swipe open to a delete action and a reset-password
 * action. onActivityCreated wires views and listeners, registers a receiver for
 * "action.refreshList" and loads page 1. GetListDataTask then fills the shared page and list
 * fields that the swipe handler indexes into. Each delete or reset passes a confirmation dialog
 * and then OperateAuthTask, whose success broadcasts the refresh action and reloads page 1; the
 * receiver is unregistered in onDestroy.
 */
package com.draroren.jdpersonnel.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.draroren.jdpersonnel.core.entity.PersonnelEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.EnterpriseAccountAdapter;
import com.draroren.jdpersonnel.ui.widget.XListView;
import com.draroren.jdpersonnel.ui.widget.swipemenulistview.SwipeMenu;
import com.draroren.jdpersonnel.ui.widget.swipemenulistview.SwipeMenuCreator;
import com.draroren.jdpersonnel.ui.widget.swipemenulistview.SwipeMenuItem;
import com.draroren.jdpersonnel.ui.widget.swipemenulistview.SwipeMenuListView;
import com.draroren.jdpersonnel.utils.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业已认证账号
 */
@SuppressLint("ValidFragment")
public class EnterpriseAccountListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private SwipeMenuListView listView;
	private EnterpriseAccountAdapter adapter;
	/**
	 * One-based page number sent with each list request; refresh, the broadcast and a successful
	 * operation reset it to 1, and load-more increments it.
	 */
	private int page = 1;
	/**
	 * Rows gathered across pages, null until the first page arrives; the swipe menu looks rows up
	 * here by position, so it must stay in the adapter's order.
	 */
	private List<PersonnelEntity> list;
	private LinearLayout noData;
	/**
	 * Enterprise id read from the activity intent and sent as the "id" request parameter.
	 */
	private String id;

	public EnterpriseAccountListFragment() {
		super();
	}

	/**
	 * Stores the activity that the methods here use for the intent, the user, dialogs and receiver
	 * registration.
	 */
	public EnterpriseAccountListFragment(Activity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater
				.inflate(R.layout.enterprise_account_list_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Read before getData runs, because every list request sends this id.
		id = activity.getIntent().getStringExtra("id");
		setTitle("企业已认证账号");
		setLeftBtnVisible();
		initView();
		setListener();
		// The receiver is registered only after the views exist, since a refresh touches listView
		// and noData.
		initIntentFilter();
		// true shows the wait dialog, but only on this first load; refresh, load-more and
		// broadcast reloads pass false.
		getData(true);
	}

	private void initView() {
		View view = getView();
		noData = (LinearLayout) view
				.findViewById(R.id.enterprise_account_list_layout_nodata);
		listView = (SwipeMenuListView) view
				.findViewById(R.id.enterprise_account_list_layout_list);
		adapter = new EnterpriseAccountAdapter(activity);
		listView.setAdapter(adapter);
	}

	private void setListener() {
		// The order in which items are added sets the index passed to onMenuItemClick: 0 is delete
		// and 1 is reset password.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x40,
						0x40)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set item title
				deleteItem.setTitle("删除角色");
				// set item title fontsize
				deleteItem.setTitleSize(16);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
				// create "reset password" item
				SwipeMenuItem resetPassItem = new SwipeMenuItem(activity);
				// set item background
				resetPassItem.setBackground(new ColorDrawable(Color.rgb(0x00,
						0x99, 0xFF)));
				// set item width
				resetPassItem.setWidth(dp2px(90));
				// set item title
				resetPassItem.setTitle("重置密码");
				// set item title fontsize
				resetPassItem.setTitleSize(16);
				// set item title font color
				resetPassItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(resetPassItem);
			}
		};
		// set creator
		listView.setMenuCreator(creator);

		// listen for menu item clicks
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				// The position is used directly as an index into list, which holds the rows in the
				// order the adapter shows them.
				PersonnelEntity item = list.get(position);
				switch (index) {
				case 0:
					// Delete sends the account's id, while reset password below sends its phone
					// number.
					deleteDialog(item.getId());
					break;
				case 1:
					resetPassDialog(item.getTel());
					break;
				}
				return false;
			}
		});

		// Load-more starts off and is switched on only after a page returns at least 10 rows.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * 获取Json对象
	 * 
	 * @param b
	 */
	private void getData(boolean b) {
		// user_id and user_token come from the stored user and go with every request made here.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token", getUser(activity).getUser_token());
		map.put("page", "" + page);
		map.put("id", id);
		// b is passed as showDialog; cancelable is always true.
		GetListDataTask task = new GetListDataTask(activity, getResources()
				.getString(R.string.please_wait_a_latter), true, b);
		task.getJsonObjectRequest(
				"https://service.example/jdpersonnel/php/public/index.php?s=/Jmobile/Myself/company_member",
				map, Request.Method.GET);
	}

	@Override
	public void onRefresh() {
		// Page 1 makes onSuccess clear the adapter and replace list instead of appending to it.
		page = 1;
		getData(false);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// The page is raised before the request, so onSuccess appends; after a full first page of
		// 10 rows, this sends page=2 and adds its rows after them.
		page++;
		getData(false);
	}

	/**
	 * Stops both indicators, whichever gesture started the load.
	 */
	private void completeLoad() {
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	// 注册广播接收
	private void initIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.refreshList");
		// Registered on the activity, not the fragment, so onDestroy must unregister it from the
		// same activity.
		activity.registerReceiver(mRefreshBroadcastReceiver, intentFilter);
	}

	// 广播接收动作
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("action.refreshList".equals(action)) {
				Log.i("heheeeee    refreshList");
				// Same reload as onRefresh, triggered by a broadcast instead of a pull.
				page = 1;
				getData(false);
			}
		}
	};

	// 注销广播
	@Override
	public void onDestroy() {
		// Pairs with the registration in initIntentFilter and runs before the superclass teardown.
		activity.unregisterReceiver(mRefreshBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * 操作Task
	 */
	private class OperateAuthTask extends VolleyTask<String> {

		/**
		 * Shared by resetPass and deleteTask; both pass true for cancelable and showDialog.
		 */
		public OperateAuthTask(Activity activity, String str,
				boolean cancelable, boolean showDialog) {
			super(activity, str, cancelable, showDialog);
		}

		/**
		 * Returns the server's "info" text. If the key is missing, it returns null and sets
		 * volleyError, so onSuccess only shows its message.
		 */
		@Override
		public String parJson(JSONObject response) {
			String msg = null;
			try {
				msg = response.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
			}
			return msg;
		}

		@Override
		public void onSuccess(String str) {
			// A parse error is reported, and nothing is reloaded.
			if (volleyError != null) {
				showToast(volleyError.getMessage(), activity);
				return;
			}
			if (str != null) {
				// Other receivers listening for this action, including this fragment's own, also
				// reload their lists.
				Intent intent = new Intent("action.refreshList");
				activity.sendBroadcast(intent);
				page = 1;
				getData(false);
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			// Network or server failure only shows the message; the list is left as it was.
			showToast(error.getMessage(), activity);
		}
	}

	/**
	 * 获取列表数据Task
	 */
	private class GetListDataTask extends
			VolleyTask<List<PersonnelEntity>> {

		public GetListDataTask(Activity activity, String str,
				boolean cancelable, boolean showDialog) {
			super(activity, str, cancelable, showDialog);
		}

		/**
		 * Catches any Exception, so a missing "data" key or malformed array both set volleyError
		 * and return null.
		 */
		@Override
		public List<PersonnelEntity> parJson(JSONObject response) {
			List<PersonnelEntity> list = null;
			try {
				String strJson = response.getString("data");
				list = JSON.parseArray(strJson,
						PersonnelEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
			}
			return list;
		}

		@Override
		public void onSuccess(List<PersonnelEntity> list) {
			// The list is shown again and the indicators stopped before the error check, so they
			// reset even when parsing failed.
			noData.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView.setPullRefreshEnable(true);
			completeLoad();
			// On page 1 old rows are dropped first, so a parse error on page 1 leaves the list
			// empty.
			if (page == 1) {
				adapter.clear();
				EnterpriseAccountListFragment.this.list = null;
			}
			if (volleyError != null)
				return;
			if (list != null) {
				// A page shorter than 10 is taken as the last one: 7 rows turn load-more off, 10
				// rows keep it on.
				if (list.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				// Page 1 adopts the returned list itself; later pages append to it.
				if (EnterpriseAccountListFragment.this.list == null) {
					EnterpriseAccountListFragment.this.list = list;
				} else {
					EnterpriseAccountListFragment.this.list.addAll(list);
				}
				adapter.setList(EnterpriseAccountListFragment.this.list);
			} else {
				// A null result without an error ends paging.
				listView.setPullLoadEnable(false);
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			listView.setPullLoadEnable(false);
			// Any failure with no rows, or on page 1, swaps to the empty view and turns
			// pull-to-refresh off; a failed later page keeps the rows already shown.
			if (list == null || list.size() < 1 || page == 1) {
				listView.setPullRefreshEnable(false);
				noData.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Converts density-independent pixels using the display metrics, truncating: 90dp at density
	 * 2.0 gives 180px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * 重置密码的dialog
	 */
	private void resetPassDialog(final String tel) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle("重置密码");
		dialog.setMessage("您确认要重置当前账号密码吗？");

		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The reset request is sent only on confirmation; cancel just dismisses.
				resetPass(tel);

			}
		});
		dialog.create().show();
	}

	/**
	 * Sends the phone number as a PUT request through OperateAuthTask, which reloads the list on
	 * success.
	 */
	private void resetPass(String tel) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token", getUser(activity).getUser_token());
		map.put("tel", tel);
		OperateAuthTask task = new OperateAuthTask(activity, getResources()
				.getString(R.string.please_wait_a_latter), true, true);
		task.getJsonObjectRequest(
				"https://service.example/jdpersonnel/php/public/index.php?s=/Jmobile/Myself/password",
				map, Request.Method.PUT);
	}

	/**
	 * 删除的dialog
	 */
	private void deleteDialog(final String id) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle("删除");
		dialog.setMessage("您确认要删除当前账号吗？");

		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The account is deleted only on confirmation.
				deleteTask(id);
			}
		});
		dialog.create().show();
	}

	/**
	 * Sends the account id as a DELETE request; its success path is the same reload as a password
	 * reset.
	 */
	private void deleteTask(String id) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token", getUser(activity).getUser_token());
		map.put("id", id);
		OperateAuthTask task = new OperateAuthTask(activity, getResources()
				.getString(R.string.please_wait_a_latter), true, true);
		task.getJsonObjectRequest(
				"https://service.example/jdpersonnel/php/public/index.php?s=/Jmobile/Myself/register_reject",
				map, Request.Method.DELETE);
	}
}
