/*
 * Screen for adding a subsidy or award application to a personnel-matching record. On start it
 * fetches the record named by the launching intent's "id" extra and fills read-only fields, along
 * with a prefilled degree and jiangduTalentCard number. The user picks a degree from a slide-in
 * list and edits the card number. GetDataTask stores the record in entity and calls showValue, and
 * a list tap writes educationEntity. The commit button runs verifyData and then commit, whose
 * CommitTask posts the form and, on success, broadcasts a refresh and closes the activity.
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
import com.draroren.jdpersonnel.core.entity.SubsidyAwardEntity;
import com.draroren.jdpersonnel.core.entity.TypeEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.ChoiseTypeAdapter;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加补贴奖励人才对接申报
 * 
 */
@SuppressLint("ValidFragment")
public class AddSubsidyAwardPersonnelDockFragment extends BaseFragment
		implements AdapterView.OnItemClickListener {

	private TextView declareProject;
	private TextView name;
	private TextView tel;
	private TextView cardnum;
	private LinearLayout serviceUnitLayout;
	private TextView belongTowns;
	private TextView school;
	private LinearLayout educationLayout;
	private TextView education;
	/**
	 * Card number field; prefilled from the loaded record's jd_card and sent trimmed as jd_card.
	 */
	private EditText jiangduTalentCard;
	private Button commitBtn;
	/**
	 * Overlay holding the pick list; tapping its background hides it, and its visibility is what
	 * the degree row toggles.
	 */
	private LinearLayout choiseTypeLayout;
	private TextView typeTitle;
	private TextView typeCancel;
	private ListView typeListview;
	/**
	 * Single adapter for the pick list; its list and marked id are reset each time the picker
	 * opens.
	 */
	private ChoiseTypeAdapter typeAdapter;
	private List<TypeEntity> typeEducationList;// 学历列表
	/**
	 * Current degree choice, set by showValue from the loaded grade or by a list tap; null means
	 * nothing is chosen and blocks submit.
	 */
	private TypeEntity educationEntity;
	/**
	 * Record id from the launching intent's "id" extra, sent by getDataTask; a missing extra
	 * leaves it null.
	 */
	private String id;
	/**
	 * Loaded record; null until the GET succeeds, and while it is null the service-unit link and
	 * commit do nothing.
	 */
	private SubsidyAwardEntity entity;

	public AddSubsidyAwardPersonnelDockFragment() {
	}

	/**
	 * Keeps the host activity, which this fragment uses for the intent, toasts, user lookup and
	 * tasks; the no-argument constructor does not set it.
	 */
	public AddSubsidyAwardPersonnelDockFragment(Activity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with a null parent, so no container is used for the root's layout params.
		View view = inflater.inflate(
				R.layout.add_subsidy_award_personnel_dock_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: id must be read before getDataTask sends it, and views must be found
		// before listeners are set or showValue writes to them.
		id = activity.getIntent().getStringExtra("id");
		setTitle("添加补贴奖励申报");
		setLeftBtnVisible();
		initView();
		setListener();
		initEducationList();
		getDataTask();
	}

	private void initView() {
		// Looks up every widget once; later methods assume each of these ids exists in this
		// layout.
		View view = getView();
		declareProject = (TextView) view
				.findViewById(R.id.add_subsidy_award_personnel_dock_layout_declare_project);
		name = (TextView) view
				.findViewById(R.id.add_subsidy_award_personnel_dock_layout_name);
		tel = (TextView) view
				.findViewById(R.id.add_subsidy_award_personnel_dock_layout_tel);
		cardnum = (TextView) view
				.findViewById(R.id.add_subsidy_award_personnel_dock_layout_cardnum);
		serviceUnitLayout = (LinearLayout) view
				.findViewById(R.id.add_subsidy_award_personnel_dock_layout_service_unit_layout);
		belongTowns = (TextView) view
				.findViewById(R.id.add_subsidy_award_personnel_dock_layout_belong_towns);
		school = (TextView) view
				.findViewById(R.id.add_subsidy_award_personnel_dock_layout_school);
		educationLayout = (LinearLayout) view
				.findViewById(R.id.add_subsidy_award_personnel_dock_layout_education_layout);
		education = (TextView) view
				.findViewById(R.id.add_subsidy_award_personnel_dock_layout_education);
		jiangduTalentCard = (EditText) view
				.findViewById(R.id.add_subsidy_award_personnel_dock_layout_jiangdu_talent_card);
		commitBtn = (Button) view
				.findViewById(R.id.add_subsidy_award_personnel_dock_layout_btn_commit);
		choiseTypeLayout = (LinearLayout) view
				.findViewById(R.id.add_subsidy_award_personnel_dock_layout_choise_type_layout);
		typeTitle = (TextView) view
				.findViewById(R.id.add_subsidy_award_personnel_dock_layout_choise_type_title);
		typeCancel = (TextView) view
				.findViewById(R.id.add_subsidy_award_personnel_dock_layout_choise_type_cancel);
		typeListview = (ListView) view
				.findViewById(R.id.add_subsidy_award_personnel_dock_layout_choise_type_listview);
		typeAdapter = new ChoiseTypeAdapter(activity);
		typeListview.setAdapter(typeAdapter);
	}

	private void initEducationList() {
		// Fixed degree options with ids 1 to 4 in display order. These ids match the grade codes
		// showValue recognises and are sent as grade on submit; index 2 holds id "3".
		typeEducationList = new ArrayList<TypeEntity>();
		TypeEntity typeEntity = new TypeEntity();
		typeEntity.setId("1");
		typeEntity.setName("本科");
		typeEducationList.add(typeEntity);
		typeEntity = new TypeEntity();
		typeEntity.setId("2");
		typeEntity.setName("硕士");
		typeEducationList.add(typeEntity);
		typeEntity = new TypeEntity();
		typeEntity.setId("3");
		typeEntity.setName("博士");
		typeEducationList.add(typeEntity);
		typeEntity = new TypeEntity();
		typeEntity.setId("4");
		typeEntity.setName("其他");
		typeEducationList.add(typeEntity);
	}

	private void setListener() {
		// Registers this fragment for taps: onClick dispatches by view id, and list row taps go to
		// onItemClick.
		typeListview.setOnItemClickListener(this);
		educationLayout.setOnClickListener(this);
		choiseTypeLayout.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
		serviceUnitLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = null;
		switch (v.getId()) {
		// Opens a web page in WebViewActivity with the record's personnel_id passed as "id";
		// ignored until the record has loaded.
		case R.id.add_subsidy_award_personnel_dock_layout_service_unit_layout:
			if (entity == null) {
				break;
			}
			intent = new Intent(activity, WebViewActivity.class);
			intent.putExtra("id", entity.getPersonnel_id());
			intent.putExtra("title", "服务单位");
			intent.putExtra("url",
					"http://units.example/ServeUnit");
			startActivity(intent);
			break;
		case R.id.add_subsidy_award_personnel_dock_layout_education_layout:
			hideKeyboard(activity);
			// The degree row toggles the picker. If it is open, it is hidden; if closed, the
			// adapter is refilled with the four options and marks the current choice, using an
			// empty id when there is none. The toast branch runs only if the list is null or
			// empty.
			if (typeEducationList != null && typeEducationList.size() >= 1) {
				if (choiseTypeLayout.getVisibility() == View.VISIBLE) {
					choiseTypeLayout.setVisibility(View.GONE);
				} else {
					typeTitle.setText("请选择学历");
					typeAdapter.setList(typeEducationList);
					typeAdapter.setChoiseId(educationEntity == null ? ""
							: educationEntity.getId());
					typeAdapter.notifyDataSetChanged();
					choiseTypeLayout.setVisibility(View.VISIBLE);
				}
			} else {
				showToast("暂无学历", activity);
			}
			break;
		case R.id.add_subsidy_award_personnel_dock_layout_choise_type_layout:
			choiseTypeLayout.setVisibility(View.GONE);
			break;
		case R.id.add_subsidy_award_personnel_dock_layout_choise_type_cancel:
			choiseTypeLayout.setVisibility(View.GONE);
			break;
		// Posting needs verifyData to pass, and commit itself also needs the loaded record.
		case R.id.add_subsidy_award_personnel_dock_layout_btn_commit:
			if (verifyData()) {
				commit();
			}
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.add_subsidy_award_personnel_dock_layout_choise_type_listview:
			// Uses the adapter's item id as the index into typeEducationList; when that id equals
			// the row position, tapping the second row picks id "2".
			educationEntity = typeEducationList.get((int) id);
			education.setText(educationEntity.getName());
			choiseTypeLayout.setVisibility(View.GONE);
			break;
		}
	}

	private boolean verifyData() {
		// Requires a degree with a non-empty id and a non-blank card number, toasting the first
		// one missing. The degree check also guarantees that commit can read educationEntity.
		if (educationEntity == null || StringUtils.isEmpty(educationEntity.getId())) {
			showToast("请选择学历", activity);
			return false;
		}
		if (StringUtils.isEmpty(jiangduTalentCard.getText().toString().trim())) {
			showToast("请输入江都人才卡号", activity);
			return false;
		}
		return true;
	}

	private void commit() {
		// Returns without any message if the record never loaded, since project_id and
		// personnel_id come from it.
		if (entity == null) {
			return;
		}
		// Form fields: the user's id and token from getUser, project and personnel ids from the
		// record, the chosen degree id as grade, and the trimmed card number. For example, the
		// third degree with card " 123 " posts grade "3" and jd_card "123".
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token", getUser(activity).getUser_token());
		map.put("project_id", entity.getProject_id());
		map.put("grade", educationEntity.getId());
		map.put("jd_card", jiangduTalentCard.getText().toString().trim());
		map.put("personnel_id", entity.getPersonnel_id());
		// Passes the please-wait text and true for both progress flags; the response is handled in
		// CommitTask.
		CommitTask task = new CommitTask(activity, getResources().getString(
				R.string.please_wait_a_latter), true, true);
		task.getJsonObjectRequest(
				"https://backend.example/jdpersonnel/php/public/index.php?s=/Jmobile/Subsidy/personnel_report",
				map, Request.Method.POST);

	}

	private void getDataTask() {
		// Requests the record by id with the user's credentials using Request.Method.GET;
		// GetDataTask then stores it and calls showValue.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token", getUser(activity).getUser_token());
		map.put("id", id);
		GetDataTask task = new GetDataTask(activity, getResources().getString(
				R.string.please_wait_a_latter), true, true);
		task.getJsonObjectRequest(
				"https://backend.example/jdpersonnel/php/public/index.php?s=/Jmobile/Subsidy/personnel",
				map, Request.Method.GET);
	}

	private void showValue() {
		// Copies the record's fields into the views, turning empty values into empty text via
		// setTextNull.
		declareProject.setText("申报项目："+setTextNull(entity.getProject_name()));
		name.setText(setTextNull(entity.getName()));
		tel.setText(setTextNull(entity.getTel()));
		cardnum.setText(setTextNull(entity.getIdentity_card()));
		belongTowns.setText(setTextNull(entity.getAddress()));
		school.setText(setTextNull(entity.getUniversity_name()));
		educationEntity = new TypeEntity();
		// Maps grade codes 1 to 4 to the same names as initEducationList, so the picker marks the
		// loaded choice; grade "2" gives id "2" and the second option. Any other grade, null
		// included, clears educationEntity and shows the placeholder, so submit asks for a degree.
		if ("1".equals(entity.getGrade())) {
			educationEntity.setId(entity.getGrade());
			educationEntity.setName("本科");
			education.setText("本科");
		} else if ("2".equals(entity.getGrade())) {
			educationEntity.setId(entity.getGrade());
			educationEntity.setName("硕士");
			education.setText("硕士");
		} else if ("3".equals(entity.getGrade())) {
			educationEntity.setId(entity.getGrade());
			educationEntity.setName("博士");
			education.setText("博士");
		} else if ("4".equals(entity.getGrade())) {
			educationEntity.setId(entity.getGrade());
			educationEntity.setName("其他");
			education.setText("其他");
		} else {
			educationEntity = null;
			education.setText("请选择");
		}
		jiangduTalentCard.setText(setTextNull(entity.getJd_card()));
	}

	public String setTextNull(String text) {
		// Returns an empty string for any text StringUtils.isEmpty rejects, otherwise the text
		// unchanged.
		return StringUtils.isEmpty(text) ? "" : text;
	}

	/**
	 * Loads the record: parJson reads the response's "data" string and parses it with fastjson
	 * into a SubsidyAwardEntity.
	 */
	private class GetDataTask extends VolleyTask<SubsidyAwardEntity> {

		public GetDataTask(Activity activity, String text,
				boolean setProgressBarVisiable, boolean showPorgressDialog) {
			super(activity, text, setProgressBarVisiable, showPorgressDialog);
		}

		@Override
		public SubsidyAwardEntity parJson(JSONObject response) {
			try {
				String jsonstr = response.getString("data");
				SubsidyAwardEntity entity = JSON.parseObject(jsonstr,
						SubsidyAwardEntity.class);
				return entity;
			} catch (Exception e) {
				// Any failure, such as a missing data key or malformed JSON, is recorded in
				// volleyError and yields null.
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
			}
			return null;
		}

		@Override
		public void onSuccess(SubsidyAwardEntity result) {
			// A recorded parse error is shown instead of using the result. A null result with no
			// error leaves the form blank and entity null.
			if (volleyError != null) {
				AddSubsidyAwardPersonnelDockFragment.this.showToast(volleyError.getMessage(), activity);
				return;
			}
			if (result != null) {
				AddSubsidyAwardPersonnelDockFragment.this.entity = result;
				AddSubsidyAwardPersonnelDockFragment.this.showValue();
			}
		}

		@Override
		public void onFailed(VolleyError e) {
			// Network or request failures are only shown as a toast; the form stays as it was.
			AddSubsidyAwardPersonnelDockFragment.this.showToast(e.getMessage(), activity);
		}

	}

	/**
	 * Posts the application; the response's "info" string is treated as the success value.
	 */
	private class CommitTask extends VolleyTask<String> {

		public CommitTask(Activity activity, String text,
				boolean setProgressBarVisiable, boolean showPorgressDialog) {
			super(activity, text, setProgressBarVisiable, showPorgressDialog);
		}

		@Override
		public String parJson(JSONObject response) {
			try {
				return response.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
			}
			return null;
		}

		@Override
		public void onSuccess(String result) {
			// A parse error ends here with its message shown, and the screen stays open.
			if (volleyError != null) {
				AddSubsidyAwardPersonnelDockFragment.this.showToast(volleyError.getMessage(), activity);
				return;
			}
			// A non-null info string means success: it shows a toast, broadcasts
			// action.refreshWebData for any registered receivers, then closes the host activity.
			if (result != null) {
				AddSubsidyAwardPersonnelDockFragment.this.showToast("提交成功", activity);
				/***
				 * 发送广播
				 * **/
				Intent i = new Intent("action.refreshWebData");
				activity.sendBroadcast(i);
				activity.finish();
			}
		}

		@Override
		public void onFailed(VolleyError e) {
			AddSubsidyAwardPersonnelDockFragment.this.showToast(e.getMessage(), activity);
		}

	}

}
