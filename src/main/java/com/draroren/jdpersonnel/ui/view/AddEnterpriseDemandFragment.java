/*
 * Shows a form for adding an enterprise demand, either technical or talent depending on the
 * launching intent's type extra. On start it fetches the list of industry fields. Tapping the
 * industry row opens an overlay list built from that list, and picking a row stores the chosen
 * DomainEntity and shows its name. The commit button runs verifyData, which needs a chosen field
 * and non-empty title, contact, phone and content; commit then POSTs the form with the user's id
 * and token. A successful submit shows a toast, broadcasts action.refreshList and finishes the
 * host activity.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.DomainEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.ChoiseDomainTypeAdapter;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增企业需求
 * 
 * 
 */
@SuppressLint("ValidFragment")
public class AddEnterpriseDemandFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	// industry field 行业领域
	private LinearLayout industryFieldLayout;
	/**
	 * Shows the chosen field's name; it is written only from onItemClick.
	 */
	private TextView industryField;
	private EditText title; // 需求标题
	/**
	 * Optional: verifyData does not check it, so an empty string may be sent as price.
	 */
	private EditText price; // 需求预算
	private EditText contact; // 联系人
	private EditText contactTel; // 联系电话
	private EditText content; // 内容描述

	private Button commitBtn;

	// choise domain type
	private LinearLayout choiseTypeLayout;
	private TextView typeTitle;
	private TextView typeCancel;
	private ListView typeListview;
	/**
	 * Receives typeDomainList and the chosen id each time the picker opens.
	 */
	private ChoiseDomainTypeAdapter typeAdapter;
	/**
	 * Null until the user picks a row; verifyData rejects the form while it or its domain id is
	 * empty.
	 */
	private DomainEntity typeDomainEntity;
	/**
	 * Null until GetTypeListTask succeeds with a non-null list; the picker refuses to open while
	 * it is null or empty.
	 */
	private List<DomainEntity> typeDomainList;

	// 对应服务端的 type字段, 1 是技术需求, 其他为人才需求
	private String type;

	public AddEnterpriseDemandFragment() {

	}

	/**
	 * Stores the host activity used for the intent, toasts, the user lookup and every request; the
	 * no-argument constructor does not assign it.
	 */
	public AddEnterpriseDemandFragment(Activity activity) {

		this.activity = activity;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.add_enterprise_demand_layout,
				null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Read before the title is chosen. "1" gives the technical title, and any other value,
		// including a missing extra (null), gives the talent title and is sent unchanged as type.
		type = activity.getIntent().getStringExtra("type");

		if ("1".equals(type)) {
			setTitle("添加技术需求");
		} else {
			setTitle("添加人才需求");
		}

		setLeftBtnVisible();

		// initView creates the adapter and binds the views that setListener and the picker rely
		// on, so it must run first.
		initView();
		setListener();

		// The field list is requested only here; until it arrives, tapping the industry row shows
		// the no-fields toast.
		getTypeData();
	}

	private void initView() {
		View view = getView();

		industryFieldLayout = (LinearLayout) view
				.findViewById(R.id.add_enterprise_demand_layout_industry_field_layout);
		industryField = (TextView) view
				.findViewById(R.id.add_enterprise_demand_layout_industry_field);
		title = (EditText) view
				.findViewById(R.id.add_enterprise_demand_layout_title);
		price = (EditText) view
				.findViewById(R.id.add_enterprise_demand_layout_price);
		contact = (EditText) view
				.findViewById(R.id.add_enterprise_demand_layout_contact);
		contactTel = (EditText) view
				.findViewById(R.id.add_enterprise_demand_layout_contact_tel);
		content = (EditText) view
				.findViewById(R.id.add_enterprise_demand_layout_content);
		commitBtn = (Button) view
				.findViewById(R.id.add_enterprise_demand_layout_btn_commit);
		choiseTypeLayout = (LinearLayout) view
				.findViewById(R.id.add_enterprise_demand_layout_choise_type_layout);
		typeTitle = (TextView) view
				.findViewById(R.id.add_enterprise_demand_layout_choise_type_title);
		typeCancel = (TextView) view
				.findViewById(R.id.add_enterprise_demand_layout_choise_type_cancel);
		typeListview = (ListView) view
				.findViewById(R.id.add_enterprise_demand_layout_choise_type_listview);

		typeAdapter = new ChoiseDomainTypeAdapter(activity);
		typeListview.setAdapter(typeAdapter);
	}

	private void setListener() {
		typeListview.setOnItemClickListener(this);

		choiseTypeLayout.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
		industryFieldLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.add_enterprise_demand_layout_choise_type_layout:// 点击选择层关闭
			choiseTypeLayout.setVisibility(View.GONE);

			break;
		case R.id.add_enterprise_demand_layout_choise_type_cancel:
			choiseTypeLayout.setVisibility(View.GONE);

			break;
		case R.id.add_enterprise_demand_layout_industry_field_layout:
			// The keyboard is hidden before any check, so it closes even when the picker then does
			// not open.
			hideKeyboard(activity);

			if (null == typeDomainList || typeDomainList.size() < 1) {
				showToast("暂无行业领域", activity);
				return;
			}

			// A second tap on the row while the picker is showing works as a toggle and closes it.
			if (choiseTypeLayout.getVisibility() == View.VISIBLE) {
				choiseTypeLayout.setVisibility(View.GONE);
				return;
			}
			typeTitle.setText("请选择行业领域");
			typeAdapter.setList(typeDomainList);
			// Passes the chosen id, or an empty string when nothing has been picked yet.
			typeAdapter
					.setChoiseId(typeDomainEntity == null ? "" : typeDomainEntity.getDomain_id());
			// Refreshes the list so it reflects the data and selection just set.
			typeAdapter.notifyDataSetChanged();

			choiseTypeLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.add_enterprise_demand_layout_btn_commit:
			if (verifyData()) {
				commit();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Dispatch is by the parent view's id, so only clicks in the type list are handled.
		switch (parent.getId()) {
		case R.id.add_enterprise_demand_layout_choise_type_listview:

			// The row id, not the position, indexes typeDomainList; for example an id of 2 picks
			// the third entry, so ids must match list positions.
			typeDomainEntity = typeDomainList.get((int) id);
			industryField.setText(typeDomainEntity.getName());

			choiseTypeLayout.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	// ************************************************ 校验是否通过

	private boolean verifyData() {
		// Checks run in screen order and stop at the first failure, so one toast shows at a time;
		// price and type are not checked.
		if (null == typeDomainEntity
				|| StringUtils.isEmpty(typeDomainEntity.getDomain_id())) {
			showToast("请选择行业领域", activity);
			return false;
		}

		if (StringUtils.isEmpty(title.getText().toString().trim())) {
			showToast("请输入需求标题", activity);
			return false;
		}

		if (StringUtils.isEmpty(contact.getText().toString().trim())) {
			showToast("请输入联系人", activity);
			return false;
		}
		if (StringUtils.isEmpty(contactTel.getText().toString().trim())) {
			showToast("请输入联系电话", activity);
			return false;
		}
		if (StringUtils.isEmpty(content.getText().toString().trim())) {
			showToast("请输入内容描述", activity);
			return false;
		}

		return true;
	}

	// ************************************************ 提交数据

	private void commit() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token", getUser(activity).getUser_token());
		map.put("name", title.getText().toString().trim());
		map.put("content", content.getText().toString().trim());
		map.put("price", price.getText().toString().trim());
		map.put("linkman", contact.getText().toString().trim());
		map.put("tel", contactTel.getText().toString().trim());
		// May be null when the intent carried no type extra.
		map.put("type", type);
		// verifyData has already ensured typeDomainEntity is non-null, so the empty-string
		// fallback is not reached from the commit button.
		map.put("domian_id", typeDomainEntity == null ? "" : typeDomainEntity.getDomain_id());

		CommitTask commitTask = new CommitTask(activity, getResources()
				.getString(R.string.please_wait_a_latter), true, true);
		commitTask.getJsonObjectRequest("https://app.example/jdpersonnel/php/public/index.php?s=/Jmobile/DemandManage/add_demand",
				map, Request.Method.POST);
	}

	private class CommitTask extends VolleyTask<String> {

		public CommitTask(Activity activity, String message, boolean cancelable,
				boolean show) {
			super(activity, message, cancelable, show);
		}

		@Override
		public String parJson(JSONObject json) {
			try {
				return json.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
				return null;
			}
		}

		@Override
		public void onSuccess(String result) {
			// A parse error recorded by parJson is shown instead of taking the success path.
			if (volleyError != null) {
				showToast(volleyError.getMessage(), activity);
				return;
			}

			if (null != result) {
				showToast("添加成功", activity);

				// Sent before finish; a receiver must filter on this exact action string to hear
				// it.
				Intent i = new Intent("action.refreshList");
				activity.sendBroadcast(i);

				activity.finish();
			}

		}

		@Override
		public void onFailed(VolleyError error) {
			// Request failures are shown as the error's own message.
			showToast(error.getMessage(), activity);
		}

	}

	// ************************************************ 获取数据

	/**
	 * 获取行业领域类型数据
	 */
	private void getTypeData() {
		Map<String, Object> map = new HashMap<String, Object>();
		// Sends only the user's id and token, as a GET.
		map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token", getUser(activity).getUser_token());

		GetTypeListTask getTypeListTask = new GetTypeListTask(activity,
				getResources().getString(R.string.please_wait_a_latter), true,
				true);
		getTypeListTask.getJsonObjectRequest(
				"https://app.example/jdpersonnel/php/public/index.php?s=/Jmobile/DemandManage/get_domain", map, Request.Method.GET);
	}

	private class GetTypeListTask extends VolleyTask<List<DomainEntity>> {

		public GetTypeListTask(Activity activity, String message,
				boolean cancelable, boolean show) {
			super(activity, message, cancelable, show);
		}

		@Override
		public List<DomainEntity> parJson(JSONObject json) {
			try {
				// The data value is read as a JSON string and parsed by fastjson into a list of
				// DomainEntity.
				String strJson = json.getString("data");

				List<DomainEntity> result = JSON.parseArray(strJson,
						DomainEntity.class);
				return result;
			} catch (Exception e) {
				// Any failure, including a missing data key or bad array text, is recorded as the
				// same error.
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
				return null;
			}
		}

		@Override
		public void onSuccess(List<DomainEntity> result) {
			// Errors are dropped silently; typeDomainList keeps its previous value, which is null
			// on the first load.
			if (volleyError != null) {
				return;
			}

			if (null != result) {
				typeDomainList = result;
			}

		}

		/**
		 * Network failures are ignored; the picker then keeps showing the no-fields toast.
		 */
		@Override
		public void onFailed(VolleyError error) {
		}

	}

}
