/*
 * Runs a form for filing a subsidy or award claim. On start it loads the applicant's record from
 * the server, fills the read-only fields, and builds the grade picker and two photo grids from
 * that record. When the record's sort is "1", each change to age, grade or payment month re-runs a
 * server check, and its result supplies the amounts and decides whether the submit button shows.
 * Picked photos are uploaded one after another; the shared fields choise and uploadImagePosi tell
 * the result, compression and upload callbacks which grid and which entry is in flight. Submitting
 * validates the form, posts the collected ids and amounts, and on success broadcasts a refresh and
 * closes the host activity.
 */
package com.draroren.jdpersonnel.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.draroren.jdpersonnel.core.entity.ImageEntity;
import com.draroren.jdpersonnel.core.entity.SubsidyAwardEntity;
import com.draroren.jdpersonnel.core.entity.SubsidyCheckResultEntity;
import com.draroren.jdpersonnel.core.entity.TypeEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.photopicker.PhotoPickerActivity;
import com.draroren.jdpersonnel.ui.view.adapter.ChoisePhotoGridAdapter;
import com.draroren.jdpersonnel.ui.view.adapter.ChoiseTypeAdapter;
import com.draroren.jdpersonnel.ui.widget.DateTimeDialogOnlyYMD;
import com.draroren.jdpersonnel.ui.widget.GridForScroll;
import com.draroren.jdpersonnel.utils.Log;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the item-click listener for both photo grids and the picker list, and as the date
 * listener for the payment-month dialog; row taps arrive through onClick, which overrides the base
 * class version and calls it first.
 */
@SuppressLint("ValidFragment")
public class AddSubsidyAwardPersonnelApplyFragment extends BaseFragment implements AdapterView.OnItemClickListener, DateTimeDialogOnlyYMD.MyOnDateSetListener {
	private TextView declareProject;
	private TextView name;
	private TextView tel;
	private TextView cardnum;
	private TextView belongTowns;
	private TextView school;
	private TextView education;
	private EditText jiangduTalentCard;
	private ChoisePhotoGridAdapter diplomaAdapter;
	private GridForScroll diplomaGrid;
	private ChoisePhotoGridAdapter xuexinNetworkAdapter;
	private GridForScroll xuexinNetworkGrid;
	private TextView thisClaim;
	private TextView totalSubsidy;
	private TextView accumulativeCollection;
	private TextView payTime;
	private Button commitBtn;
	private LinearLayout serviceUnitLayout;
	private LinearLayout educationLayout;
	private LinearLayout choiseTypeLayout;
	private TextView typeTitle;
	private TextView typeCancel;
	private ListView typeListview;
	private ChoiseTypeAdapter typeAdapter;
	/**
	 * Choices for the grade picker: ids 1 to 3 when the record's sign is "3" and ids 4 to 6 when
	 * it is "4". For any other sign it stays null, so the picker never opens.
	 */
	private List<TypeEntity> typeEducationList;
	private TextView ageError;
	private TextView payTimeError;
	private EditText age;
	private TextView xueliorzhicheng;
	private LinearLayout xuexinLayout;
	private TextView educationNext;
	private TextView payTimeNext;
	private TextView zhengshuZhaoPian;
	private LinearLayout payTimeLayout;
	/**
	 * Intent extras read in onActivityCreated. When id is empty, showValue fills it from the
	 * loaded record's project id, because checkTask sends it as project_id.
	 */
	private String id;
	private String sort;
	private String subsidyId;
	/**
	 * Record returned by the load request. It is null until the response arrives, and while it is
	 * null most handlers do nothing or return false.
	 */
	private SubsidyAwardEntity entity;
	/**
	 * Currently chosen grade. Its id is sent as grade by both checkTask and commit; showValue sets
	 * it from the record, or sets it to null when a sign "3" record has an unknown grade.
	 */
	private TypeEntity educationEntity;
	/**
	 * Formats the picked date as yyyy-MM-dd so that onDateSet can split it on the dashes into
	 * year, month and day.
	 */
	private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");
	private DateTimeDialogOnlyYMD dateTimeDialogOnlyYM;
	/**
	 * Each grid keeps two lists. The URL list drives the adapter and may end with the
	 * "camera_default" placeholder; the id list holds only uploaded images, so it can be shorter,
	 * and its entries line up with the uploaded prefix of the URL list.
	 */
	private ArrayList<ImageEntity> diplomaIdList = null;
	private ArrayList<String> diplomaUrlList = null;
	private ArrayList<ImageEntity> xuexinNetworkIdList = null;
	private ArrayList<String> xuexinNetworkUrlList = null;
	/**
	 * Amounts from the last successful check. When sort is "1", commit reads its money fields from
	 * here instead of from the record.
	 */
	private SubsidyCheckResultEntity subsidyCheckResultEntity;
	/**
	 * Which grid the current photo action targets: "1" means the certificate grid and any other
	 * value means the second grid. It is set on a grid tap and read later by the picker, result
	 * and upload callbacks.
	 */
	private String choise;
	/**
	 * Index in the active URL list of the image now being uploaded. uploadImageOk advances it, and
	 * the failure toast reports it.
	 */
	private int uploadImagePosi;
	/**
	 * Runs checkTask after every edit of the age field, so each keystroke can send a check request
	 * once the other inputs are set.
	 */
	private TextWatcher ageTxtWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			Log.i("TAG", "afterTextChanged--------------->");
			checkTask();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			Log.d("TAG", "beforeTextChanged--------------->");
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.i("呵呵--------------->onchange");
		}
	};

	public AddSubsidyAwardPersonnelApplyFragment() {
	}

	/**
	 * Keeps the host activity in the inherited activity field, which every handler here uses for
	 * intents, toasts and requests.
	 */
	public AddSubsidyAwardPersonnelApplyFragment(Activity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Inflated with a null parent, so no container's layout parameters are applied to the root
		// view.
		View view = inflater.inflate(
				R.layout.add_subsidy_award_personnel_apply_layout, null);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The extras must be read before getDataTask runs, because the load request sends them as
		// its id, sort and subsidy_id parameters.
		id = activity.getIntent().getStringExtra("id");
		sort = activity.getIntent().getStringExtra("sort");
		subsidyId = activity.getIntent().getStringExtra("subsidy_id");
		setTitle("添加补贴奖励申报");
		setLeftBtnVisible();

		// Views must be bound before listeners are attached, and both must happen before the load
		// response can reach showValue.
		initView();
		setListener();
		getDataTask();
	}

	private void initView() {
		View view = getView();

		// Built once here and then shown or hidden by the payment-month row; this fragment
		// receives its selected dates.
		dateTimeDialogOnlyYM = new DateTimeDialogOnlyYMD(activity, this, false,
				true, true);
		declareProject = (TextView) view
				.findViewById(R.id.add_subsidy_award_personnel_apply_layout_declare_project);
		name = (TextView) view
				.findViewById(R.id.add_subsidy_award_personnel_apply_layout_name);
		tel = (TextView) view
				.findViewById(R.id.add_subsidy_award_personnel_apply_layout_tel);
		cardnum = (TextView) view
				.findViewById(R.id.add_subsidy_award_personnel_apply_layout_cardnum);
		serviceUnitLayout = (LinearLayout) view
				.findViewById(R.id.add_subsidy_award_personnel_apply_layout_service_unit_layout);
		belongTowns = (TextView) view
				.findViewById(R.id.add_subsidy_award_personnel_apply_layout_belong_towns);
		school = (TextView) view
				.findViewById(R.id.add_subsidy_award_personnel_apply_layout_school);
		educationLayout = (LinearLayout) view
				.findViewById(R.id.add_subsidy_award_personnel_apply_layout_education_layout);
		education = (TextView) view
				.findViewById(R.id.add_subsidy_award_personnel_apply_layout_education);
		xueliorzhicheng = (TextView) view.findViewById(R.id.xueliorzhicheng);
		educationNext = (TextView) view
				.findViewById(R.id.add_subsidy_award_personnel_apply_layout_education_next);
		jiangduTalentCard = (EditText) view
				.findViewById(R.id.add_subsidy_award_personnel_apply_layout_jiangdu_talent_card);
		age = (EditText) view
				.findViewById(R.id.add_subsidy_award_personnel_apply_layout_age);
		ageError = (TextView) view
				.findViewById(R.id.add_subsidy_award_personnel_apply_layout_age_error);
		payTimeLayout = (LinearLayout) view
				.findViewById(R.id.add_subsidy_award_personnel_apply_layout_payment_time_layout);
		payTime = (TextView) view
				.findViewById(R.id.add_subsidy_award_personnel_apply_layout_payment_time);
		payTimeNext = (TextView) view
				.findViewById(R.id.add_subsidy_award_personnel_apply_layout_payment_time_next);
		payTimeError = (TextView) view
				.findViewById(R.id.add_subsidy_award_personnel_apply_layout_payment_time_error);
		totalSubsidy = (TextView) view
				.findViewById(R.id.add_subsidy_award_personnel_apply_layout_total_subsidy);
		accumulativeCollection = (TextView) view
				.findViewById(R.id.add_subsidy_award_personnel_apply_layout_accumulative_collection);
		thisClaim = (TextView) view
				.findViewById(R.id.add_subsidy_award_personnel_apply_layout_this_claim);
		diplomaGrid = (GridForScroll) view
				.findViewById(R.id.add_subsidy_award_personnel_apply_layout_grid_diploma);
		diplomaAdapter = new ChoisePhotoGridAdapter(activity);
		diplomaGrid.setAdapter(diplomaAdapter);
		xuexinNetworkGrid = (GridForScroll) view
				.findViewById(R.id.add_subsidy_award_personnel_apply_layout_grid_xuexin_network);
		xuexinNetworkAdapter = new ChoisePhotoGridAdapter(activity);
		xuexinNetworkGrid.setAdapter(xuexinNetworkAdapter);
		commitBtn = (Button) view
				.findViewById(R.id.add_subsidy_award_personnel_apply_layout_btn_commit);
		choiseTypeLayout = (LinearLayout) view
				.findViewById(R.id.add_subsidy_award_personnel_apply_layout_choise_type_layout);
		xuexinLayout = (LinearLayout) view.findViewById(R.id.xuexinly);
		typeTitle = (TextView) view
				.findViewById(R.id.add_subsidy_award_personnel_apply_layout_choise_type_title);
		zhengshuZhaoPian = (TextView) view.findViewById(R.id.zhengshuzhaopian);
		typeCancel = (TextView) view
				.findViewById(R.id.add_subsidy_award_personnel_apply_layout_choise_type_cancel);
		typeListview = (ListView) view
				.findViewById(R.id.add_subsidy_award_personnel_apply_layout_choise_type_listview);
		typeAdapter = new ChoiseTypeAdapter(activity);
		typeListview.setAdapter(typeAdapter);
	}

	/**
	 * Replaces the picker choices with the three education grades; each id is the code later sent
	 * as grade.
	 */
	private void initEducationList() {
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
	}

	/**
	 * Replaces the picker choices with the three title grades, ids 4 to 6, for records whose sign
	 * is "4".
	 */
	private void initZhichengList() {
		typeEducationList = new ArrayList<TypeEntity>();
		TypeEntity typeEntity = new TypeEntity();
		typeEntity.setId("4");
		typeEntity.setName("高级工");
		typeEducationList.add(typeEntity);
		typeEntity = new TypeEntity();
		typeEntity.setId("5");
		typeEntity.setName("技师");
		typeEducationList.add(typeEntity);
		typeEntity = new TypeEntity();
		typeEntity.setId("6");
		typeEntity.setName("高级技师");
		typeEducationList.add(typeEntity);
	}

	private void setListener() {
		xuexinNetworkGrid.setOnItemClickListener(this);
		diplomaGrid.setOnItemClickListener(this);
		typeListview.setOnItemClickListener(this);
		// The listeners set here on educationLayout and payTimeLayout are removed again by
		// showValue when sort is not "1", which makes those rows read-only.
		educationLayout.setOnClickListener(this);
		choiseTypeLayout.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
		serviceUnitLayout.setOnClickListener(this);
		payTimeLayout.setOnClickListener(this);
		age.addTextChangedListener(ageTxtWatcher);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Opens the service-unit page in a web view for the record's personnel id; the tap is
		// ignored until the record has loaded.
		case R.id.add_subsidy_award_personnel_apply_layout_service_unit_layout:
			if (entity == null) {
				break;
			}
			Intent intent = new Intent(activity, WebViewActivity.class);
			intent.putExtra("id", entity.getPersonnel_id());
			intent.putExtra("title", "服务单位");
			intent.putExtra("url","http://web.example/ServeUnit");
			startActivity(intent);
			break;
		case R.id.add_subsidy_award_personnel_apply_layout_education_layout:
			// 学历或职称
			hideKeyboard(activity);
			if (entity == null) {
				break;
			}
			// The list is filled only by showValue, for signs "3" and "4"; without it the row
			// shows at most a toast and never opens the picker.
			if (typeEducationList == null || typeEducationList.size() < 1) {
				if ("3".equals(entity.getSign())) {
					showToast("暂无学历", activity);
				} else if ("4".equals(entity.getSign())) {
					showToast("暂无职称", activity);
				}
			} else {
				// A second tap on the row closes a picker that is already open instead of
				// rebuilding it.
				if (choiseTypeLayout.getVisibility() == View.VISIBLE) {
					choiseTypeLayout.setVisibility(View.GONE);
					return;
				}
				if ("3".equals(entity.getSign())) {
					typeTitle.setText("请选择学历");
				} else if ("4".equals(entity.getSign())) {
					typeTitle.setText("请选择职称");
				}
				typeAdapter.setList(typeEducationList);
				// Marks the current grade in the list, or marks nothing when no grade has been
				// chosen yet.
				typeAdapter.setChoiseId(educationEntity == null ? ""
						: educationEntity.getId());
				typeAdapter.notifyDataSetChanged();
				choiseTypeLayout.setVisibility(View.VISIBLE);
			}
			break;
		// Tapping the picker overlay closes it and leaves the grade unchanged.
		case R.id.add_subsidy_award_personnel_apply_layout_choise_type_layout:
		case R.id.add_subsidy_award_personnel_apply_layout_choise_type_cancel:
			choiseTypeLayout.setVisibility(View.GONE);
			break;
		case R.id.add_subsidy_award_personnel_apply_layout_payment_time_layout:
			dateTimeDialogOnlyYM.hideOrShow();
			break;
		case R.id.add_subsidy_award_personnel_apply_layout_btn_commit:
			// Submission goes out only when verifyData passes; on failure verifyData has already
			// shown a toast.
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
		switch (parent.getId()) {
		case R.id.add_subsidy_award_personnel_apply_layout_choise_type_listview:
			// 学历或职称选择
			educationEntity = typeEducationList.get((int) id);
			education.setText(educationEntity.getName());
			choiseTypeLayout.setVisibility(View.GONE);
			checkTask();
			break;
		case R.id.add_subsidy_award_personnel_apply_layout_grid_diploma:
			choise = "1";

			// The add cell exists only while the last item is the placeholder. A grid holding
			// three images has no add cell, so every tap on it removes an image.
			if (position == parent.getCount() - 1
					&& "camera_default".equals(diplomaUrlList.get(position))) {
				selectPhoto();
				// 选取图片、拍照
			} else {
				// 点击删除已上传图片
				if (diplomaUrlList.size() == 3
						&& !"camera_default".equals(diplomaUrlList.get(2))) {
					diplomaUrlList.add("camera_default");
				}

				// Removes the same position from the id list when the position exists there, so
				// ids stay aligned with the uploaded URLs.
				if (diplomaIdList != null && position < diplomaIdList.size()) {
					diplomaIdList.remove(position);
				}
				if (diplomaUrlList != null
						&& position < diplomaUrlList.size()) {
					diplomaUrlList.remove(position);
				}
				diplomaAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.add_subsidy_award_personnel_apply_layout_grid_xuexin_network:
			// Same add-or-remove handling as the certificate grid, applied to the second grid's
			// lists.
			choise = "2";

			if (position == parent.getCount() - 1
					&& "camera_default"
							.equals(xuexinNetworkUrlList.get(position))) {
				selectPhoto();
				// 选取图片、拍照
			} else {
				// 点击删除已上传图片
				if (xuexinNetworkUrlList.size() == 3
						&& !"camera_default".equals(xuexinNetworkUrlList.get(2))) {
					xuexinNetworkUrlList.add("camera_default");
				}

				if (xuexinNetworkIdList != null
						&& position < xuexinNetworkIdList.size()) {
					xuexinNetworkIdList.remove(position);
				}
				if (xuexinNetworkUrlList != null
						&& position < xuexinNetworkUrlList.size()) {
					xuexinNetworkUrlList.remove(position);
				}
				xuexinNetworkAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only results from the picker that choisePhoto started with request code 2017,
		// and only when it returned data.
		if (requestCode != 2017
				|| resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		// 处理从相册选取的多张图片
		ArrayList<String> tDataList = data
				.getStringArrayListExtra("picker_result");

		if ("1".equals(choise)) { // 资格证书
			if (diplomaUrlList != null) {
				// Appends the picked paths to the list returned by getIntentArrayList for the
				// current URL list. The placeholder is then added back while fewer than three
				// entries remain.
				diplomaUrlList = getIntentArrayList(diplomaUrlList);
				diplomaUrlList.addAll(tDataList);
			}
			if (diplomaUrlList.size() < 3) {
				diplomaUrlList.add("camera_default");
			}
			diplomaAdapter.setList(diplomaUrlList);
			diplomaAdapter.notifyDataSetChanged();

			// Looks for the first entry whose first four characters are not "http". Entries before
			// it are server images already uploaded; entries from it onward are local picks. For
			// example, [http…a, /x, /y] gives uploadImagePosi 1.
			uploadImagePosi = 0;
			for (int i = 0; i < diplomaUrlList.size(); i++) {
				String pathNew = diplomaUrlList.get(uploadImagePosi).substring(
						0, 4);
				if (!"http".equals(pathNew)) {
					break;
				}
				uploadImagePosi++;
			}
			// Cuts the id list down to the uploaded prefix, so that uploadImageOk can add the ids
			// for the local paths one at a time, in the same order.
			diplomaIdList = new ArrayList<ImageEntity>(diplomaIdList.subList(0, uploadImagePosi));
			// Starts the upload chain with the first local path.
			selectPhotoOk(diplomaUrlList.get(uploadImagePosi));
		} else {
			if (xuexinNetworkUrlList != null) {
				xuexinNetworkUrlList = getIntentArrayList(xuexinNetworkUrlList);
				xuexinNetworkUrlList.addAll(tDataList);
			}
			if (xuexinNetworkUrlList.size() < 3) {
				xuexinNetworkUrlList.add("camera_default");
			}
			xuexinNetworkAdapter.setList(xuexinNetworkUrlList);
			xuexinNetworkAdapter.notifyDataSetChanged();

			uploadImagePosi = 0;
			for (int i = 0; i < xuexinNetworkUrlList.size(); i++) {
				String pathNew = xuexinNetworkUrlList.get(uploadImagePosi)
						.substring(0, 4);
				if (!"http".equals(pathNew)) {
					break;
				}
				uploadImagePosi++;
			}
			xuexinNetworkIdList = new ArrayList<ImageEntity>(xuexinNetworkIdList.subList(0, uploadImagePosi));
			selectPhotoOk(xuexinNetworkUrlList.get(uploadImagePosi));
		}
	}

	/**
	 * Passes each compressed image on for upload; the outcome arrives in uploadImageOk or
	 * uploadImageFailed.
	 */
	@Override
	public void compressOk(String path) {
		super.compressOk(path);
		submitImgTask(path);
	}

	@Override
	public void uploadImageOk(ImageEntity entity) {
		super.uploadImageOk(entity);

		// Records the uploaded image and moves to the next entry. The chain continues while the
		// position is still inside the list from getIntentArrayList; otherwise a success toast
		// ends it.
		if ("1".equals(choise)) { // 资格证书
			diplomaIdList.add(entity);
			uploadImagePosi++;
			if (getIntentArrayList(diplomaUrlList) != null
					&& uploadImagePosi < getIntentArrayList(diplomaUrlList)
							.size()) {
				selectPhotoOk(diplomaUrlList.get(uploadImagePosi));
			} else {
				showToast("图片上传成功", activity);
			}
		} else {
			xuexinNetworkIdList.add(entity);
			uploadImagePosi++;
			if (getIntentArrayList(xuexinNetworkUrlList) != null
					&& uploadImagePosi < getIntentArrayList(
							xuexinNetworkUrlList).size()) {
				selectPhotoOk(xuexinNetworkUrlList.get(uploadImagePosi));
			} else {
				showToast("图片上传成功", activity);
			}
		}

	}

	@Override
	public void uploadImageFailed(String message) {

		// uploadImagePosi counts from zero, so a failure at position 1 is reported as the second
		// image.
		showToast("第" + (uploadImagePosi + 1) + "张图片上传失败", activity);
	}

	/**
	 * Checks the inputs in the order the user sees the toasts. For sort "1" it checks grade, age
	 * and payment month; for every sort it then checks the talent card and at least one
	 * certificate image. The second grid is required only for sign "3". Before the record loads it
	 * returns false.
	 */
	private boolean verifyData() {
		if (entity == null) {
			return false;
		}
		if ("1".equals(entity.getSort())) {
			if (educationEntity == null
					|| StringUtils.isEmpty(educationEntity.getId())) {
				if ("3".equals(entity.getSign())) {
					showToast("请选择学历", activity);
				} else if ("4".equals(entity.getSign())) {
					showToast("请选择职称", activity);
				}
				return false;
			}
			if (StringUtils.isEmpty(age.getText().toString().trim())) {
				showToast("请输入首次申报年龄", activity);
				return false;
			}
			// The payment row keeps its placeholder text until a month is picked, so that text
			// means the month is unset.
			if ("请选择".equals(payTime.getText().toString().trim())) {
				showToast("请选择在江都首次缴纳社保时间", activity);
				return false;
			}
		}
		if (StringUtils.isEmpty(jiangduTalentCard.getText().toString().trim())) {
			showToast("请输入江都人才卡号", activity);
			return false;
		}
		if (diplomaIdList == null || diplomaIdList.size() < 1) {
			if ("3".equals(entity.getSign())) {
				showToast("请上传学历证书", activity);
			} else if ("4".equals(entity.getSign())) {
				showToast("请上传职业证书", activity);
			}
			return false;
		}
		if ("3".equals(entity.getSign())) {
			if (xuexinNetworkIdList == null
					|| xuexinNetworkIdList.size() < 1) {
				showToast("请上传学信网截图", activity);
				return false;
			}
		}
		return true;
	}

	/**
	 * For sort "1" the money fields come from the latest check, whose amounts showResultValue
	 * displays; for other sorts they come from the loaded record.
	 */
	private void commit() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token", getUser(activity).getUser_token());
		map.put("project_id", entity.getProject_id());
		map.put("age", age.getText().toString().trim());
		map.put("month", payTime.getText().toString().trim());
		if ("1".equals(entity.getSort())) {
			map.put("detail_id", subsidyCheckResultEntity.getDetail_id());
			map.put("all_money", subsidyCheckResultEntity.getAll_money());
			map.put("add_money", subsidyCheckResultEntity.getAdd_money());
			map.put("money", subsidyCheckResultEntity.getMoney());
		} else {
			map.put("detail_id", entity.getDetail_id());
			map.put("all_money", entity.getAll_money());
			map.put("add_money", entity.getAdd_money());
			map.put("money", entity.getMoney());
		}
		map.put("sort", entity.getSort());
		map.put("jd_card", jiangduTalentCard.getText().toString().trim());
		map.put("grade", educationEntity == null ? "" : educationEntity.getId());
		map.put("personnel_id", entity.getPersonnel_id());
		
		// Joins the ids with commas and then drops the last character. Ids 11 and 12 give "11,12,"
		// and then "11,12"; an empty list gives "," and then an empty string.
		String imgId = "";
		if (diplomaIdList != null && diplomaIdList.size() >= 1) {

			for (ImageEntity img : diplomaIdList) {
				imgId += img.getImg_id() + ",";
			}
		} else {
			imgId += ",";
		}
		// For sign "4" the certificate ids go under a different key than for the other signs.
		if ("4".equals(entity.getSign())) {
			map.put("zhicehng_image", imgId.substring(0, imgId.length() - 1));
		} else {
			map.put("image", imgId.substring(0, imgId.length() - 1));
		}
		Log.i("heheeee   " + imgId.substring(0, imgId.length() - 1));
		
		imgId = "";
		if (xuexinNetworkIdList != null && xuexinNetworkIdList.size() >= 1) {

			for (ImageEntity img : xuexinNetworkIdList) {
				imgId += img.getImg_id() + ",";
			}
		} else {
			imgId += ",";
		}
		map.put("images", imgId.substring(0, imgId.length() - 1));
		Log.i("heheeeeeeeee   " + imgId.substring(0, imgId.length() - 1));
		
		CommitTask task = new CommitTask(activity, getResources().getString(
				R.string.please_wait_a_latter), true, true);
		task.getJsonObjectRequest("https://api.example/php/public/index.php?s=/Jmobile/Subsidy/person_report", map, Request.Method.POST);
	}

	/**
	 * Posts the claim. parJson keeps the server's info text, and onSuccess treats any non-null
	 * text as success.
	 */
	private class CommitTask extends VolleyTask<String> {

		public CommitTask(Activity activity, String content, boolean hasDialog,
				boolean cancel) {
			super(activity, content, hasDialog, cancel);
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
			// A parse failure leaves volleyError set, so the commit shows the error and the
			// screen stays open.
			if (volleyError != null) {
				showToast(volleyError.getMessage(), activity);
				return;
			}
			if (result != null) {
				showToast("提交成功", activity);
				// Broadcasts action.refreshWebData before closing, so a receiver listening for it
				// can reload its data.
				Intent i = new Intent("action.refreshWebData");
				activity.sendBroadcast(i);
				activity.finish();
			}
		}

		@Override
		public void onFailed(VolleyError e) {
			showToast(e.getMessage(), activity);
		}

	}

	/**
	 * Missing extras are sent as empty strings rather than being left out.
	 */
	private void getDataTask() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token", getUser(activity).getUser_token());
		map.put("id", StringUtils.isEmpty(id)?"":id);
		map.put("sort", StringUtils.isEmpty(sort)?"":sort);
		map.put("subsidy_id", StringUtils.isEmpty(subsidyId)?"":subsidyId);

		GetDataTask task = new GetDataTask(activity, getResources().getString(
				R.string.please_wait_a_latter), true, true);
		task.getJsonObjectRequest("https://api.example/php/public/index.php?s=/Jmobile/Subsidy/person", map, Request.Method.GET);
	}

	/**
	 * Parses the response's data object into the record. Any exception, including a missing data
	 * key, sets volleyError, so onSuccess shows the parse-error toast and stores nothing.
	 */
	private class GetDataTask extends VolleyTask<SubsidyAwardEntity> {

		public GetDataTask(Activity activity, String content, boolean hasDialog,
				boolean cancel) {
			super(activity, content, hasDialog, cancel);
		}

		@Override
		public SubsidyAwardEntity parJson(JSONObject response) {
			try {
				String jsonstr = response.getString("data");
				 SubsidyAwardEntity entity = JSON.parseObject(jsonstr,
						 SubsidyAwardEntity.class);
				return entity;
			} catch (Exception e) {
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
			}
			return null;
		}

		@Override
		public void onSuccess(SubsidyAwardEntity result) {
			if (volleyError != null) {
				showToast(volleyError.getMessage(), activity);
				return;
			}
			if (result != null) {
				// Stored before showValue runs, because showValue reads it throughout.
				entity = result;
				showValue();
			}
		}

		@Override
		public void onFailed(VolleyError e) {
			showToast(e.getMessage(), activity);
		}

	}

	/**
	 * Fills every field from the record, rebuilds both photo grids, and sets the screen mode from
	 * sort.
	 */
	private void showValue() {
		// Falls back to the record's project id so that later checks have a project_id to send.
		if(StringUtils.isEmpty(id)){
			id=entity.getProject_id();
		}
		declareProject.setText("申报项目："
				+ setTextNull(entity.getProject_name()));
		name.setText(setTextNull(entity.getName()));
		tel.setText(setTextNull(entity.getTel()));
		cardnum.setText(setTextNull(entity.getIdentity_card()));
		belongTowns.setText(setTextNull(entity.getAddress()));
		school.setText(setTextNull(entity.getUniversity_name()));

		// A missing month shows the placeholder text, which verifyData and checkTask treat as
		// unset.
		payTime.setText(StringUtils.isEmpty(entity.getMonth()) ? "请选择"
				: entity.getMonth());
		totalSubsidy
				.setText(StringUtils.isEmpty(entity.getAll_money()) ? "0"
						: entity.getAll_money());
		accumulativeCollection
				.setText(StringUtils.isEmpty(entity.getAdd_money()) ? "0"
						: entity.getAdd_money());
		thisClaim.setText( !StringUtils.isEmpty(entity.getMoney()) ? entity.getMoney()
				: "0");
		// Sign "3" uses education grades and sign "4" uses title grades. Under sign "3", grade "4"
		// is shown as other even though that choice is not in the picker list.
		if ("3".equals(entity.getSign())) {
			initEducationList();
			educationEntity = new TypeEntity();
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
				// An unknown grade leaves no selection, so verifyData asks for one before
				// submitting.
				educationEntity = null;
				education.setText("请选择");
			}

		} else if ("4".equals(entity.getSign())) {
			initZhichengList();
			xueliorzhicheng.setText("职称");
			// Under sign "4", an unknown grade keeps a new TypeEntity whose id is never set, and
			// the education text is left unchanged.
			educationEntity = new TypeEntity();
			if ("4".equals(entity.getGrade())) {
				educationEntity.setId(entity.getGrade());
				educationEntity.setName("高级工");
				education.setText("高级工");
			} else if ("5".equals(entity.getGrade())) {
				educationEntity.setId(entity.getGrade());
				educationEntity.setName("技师");
				education.setText("技师");
			} else if ("6".equals(entity.getGrade())) {
				educationEntity.setId(entity.getGrade());
				educationEntity.setName("高级技师");
				education.setText("高级技师");
			} 

			zhengshuZhaoPian.setText("职称证书照片");
			// Hides the second grid for sign "4", which matches verifyData requiring it only for
			// sign "3".
			xuexinLayout.setVisibility(View.GONE);
		}
		
		jiangduTalentCard.setText(setTextNull(entity.getJd_card()));
		
		// An age already on record is locked against editing; otherwise the field is cleared and
		// focused for input. Either setText fires ageTxtWatcher, which calls checkTask.
		if (!StringUtils.isEmpty(entity.getAge())) {
			age.setText(entity.getAge());
			age.setFocusable(false);
			age.setFocusableInTouchMode(false);
		} else {
			age.setText("");
			age.setFocusableInTouchMode(true);
			age.setFocusable(true);
			age.requestFocus();
		}

		// Rebuilt from the record's image lists. Each image id and URL is copied into a new
		// ImageEntity using the img_ fields that commit reads.
		diplomaUrlList = new ArrayList<String>();
		diplomaIdList = new ArrayList<ImageEntity>();
		if (entity.getImage_id() != null) {
			for (ImageEntity img : entity.getImage_id()) {
				ImageEntity imageEntity = new ImageEntity();
				imageEntity.setImg_id(img.getImage_id());
				imageEntity.setImg_url(img.getImage_url());
				diplomaUrlList.add(img.getImage_url());
				diplomaIdList.add(imageEntity);
			}
		}
		// The placeholder is added only while there is room, so a grid of three images has no add
		// cell.
		if (diplomaUrlList.size() < 3) {
			diplomaUrlList.add("camera_default");
		}
		diplomaAdapter.setList(diplomaUrlList);

		xuexinNetworkUrlList = new ArrayList<String>();
		xuexinNetworkIdList = new ArrayList<ImageEntity>();
		if (entity.getImage_ids() != null) {
			for (ImageEntity img : entity.getImage_ids()) {
				ImageEntity imageEntity = new ImageEntity();
				imageEntity.setImg_id(img.getImage_id());
				imageEntity.setImg_url(img.getImage_url());
				xuexinNetworkUrlList.add(img.getImage_url());
				xuexinNetworkIdList.add(imageEntity);
			}
		}
		if (xuexinNetworkUrlList.size() < 3) {
			xuexinNetworkUrlList.add("camera_default");
		}
		xuexinNetworkAdapter.setList(xuexinNetworkUrlList);

		// Sort "1" hides submit until a check passes and keeps grade and payment month editable.
		// Other sorts show submit at once and remove those rows' listeners.
		if ("1".equals(entity.getSort())) {
			commitBtn.setVisibility(View.GONE);
			educationNext.setVisibility(View.VISIBLE);
			educationLayout.setOnClickListener(this);
			payTimeNext.setVisibility(View.VISIBLE);
			payTimeLayout.setOnClickListener(this);
			if (!StringUtils.isEmpty(entity.getAge())) {
				age.setText(entity.getAge());
				age.setFocusable(false);
				age.setFocusableInTouchMode(false);
			} else {
				age.setText("");
				age.setFocusableInTouchMode(true);
				age.setFocusable(true);
				age.requestFocus();
			}
		} else {
			commitBtn.setVisibility(View.VISIBLE);
			educationNext.setVisibility(View.GONE);
			educationLayout.setOnClickListener(null);
			payTimeNext.setVisibility(View.GONE);
			payTimeLayout.setOnClickListener(null);
			if (!StringUtils.isEmpty(entity.getAge())) {
				age.setText(entity.getAge());
				age.setFocusable(false);
				age.setFocusableInTouchMode(false);
			} else {
				age.setText("");
				age.setFocusableInTouchMode(true);
				age.setFocusable(true);
				age.requestFocus();
			}
		}
	}

	public String setTextNull(String text) {
		return StringUtils.isEmpty(text) ? "" : text;
	}

	/**
	 * Sends a check only for sort "1", or before the record loads, and only once age, grade and
	 * payment month are all set. Any missing input makes it return without a request.
	 */
	private void checkTask() {
		if (entity != null && !"1".equals(entity.getSort())) {
			return;
		}
		if (StringUtils.isEmpty(age.getText().toString().trim())) {
			return;
		}
		if (educationEntity == null
				|| StringUtils.isEmpty(educationEntity.getId())) {
			return;
		}
		if ("请选择".equals(payTime.getText().toString().trim())) {
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token", getUser(activity).getUser_token());
		map.put("social_time", payTime.getText().toString().trim());
		map.put("grade", educationEntity.getId());
		map.put("age", age.getText().toString().trim());
		map.put("project_id", StringUtils.isEmpty(id)?"":id);

		CheckTask task = new CheckTask(activity, getResources().getString(
				R.string.please_wait_a_latter), true, true);
		task.getJsonObjectRequest("https://api.example/php/public/index.php?s=/Jmobile/Subsidy/person_check", map, Request.Method.GET);
	}

	/**
	 * onSuccess stores the result and lets showResultValue decide the button. A network failure
	 * hides submit, so no claim can be sent until a later check succeeds.
	 */
	private class CheckTask extends VolleyTask<SubsidyCheckResultEntity> {

		public CheckTask(Activity activity, String content, boolean hasDialog,
				boolean cancel) {
			super(activity, content, hasDialog, cancel);
		}

		@Override
		public SubsidyCheckResultEntity parJson(JSONObject response) {
			try {
				String jsonstr = response.getString("data");
				 SubsidyCheckResultEntity entity = JSON.parseObject(jsonstr,
				 SubsidyCheckResultEntity.class);
				return entity;
			} catch (Exception e) {
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
			}
			return null;
		}

		@Override
		public void onSuccess(SubsidyCheckResultEntity result) {
			if (volleyError != null) {
				showToast(volleyError.getMessage(), activity);
				return;
			}
			if (result != null) {
				subsidyCheckResultEntity = result;
				showResultValue();
			}
		}

		@Override
		public void onFailed(VolleyError e) {
			showToast(e.getMessage(), activity);
			commitBtn.setVisibility(View.GONE);
		}

	}

	/**
	 * Sign "1" in the result means the check did not pass: submit is hidden, the age and payment
	 * errors show when present, and all three amounts read 0. Any other sign clears the errors,
	 * shows submit and copies the amounts in.
	 */
	private void showResultValue() {
		if ("1".equals(subsidyCheckResultEntity.getSign())) {
			commitBtn.setVisibility(View.GONE);
			if (!StringUtils.isEmpty(subsidyCheckResultEntity.getError1())) {
				ageError.setText(subsidyCheckResultEntity.getError1());
				ageError.setVisibility(View.VISIBLE);
			} else {
				ageError.setVisibility(View.GONE);
			}

			if (!StringUtils.isEmpty(subsidyCheckResultEntity.getError())) {
				payTimeError.setText(subsidyCheckResultEntity.getError());
				payTimeError.setVisibility(View.VISIBLE);
			} else {
				payTimeError.setVisibility(View.GONE);
			}
			totalSubsidy.setText("0");
			accumulativeCollection.setText("0");
			thisClaim.setText("0");
		} else {
			ageError.setVisibility(View.GONE);
			payTimeError.setVisibility(View.GONE);
			commitBtn.setVisibility(View.VISIBLE);
			totalSubsidy.setText(subsidyCheckResultEntity.getAll_money());
			accumulativeCollection.setText(subsidyCheckResultEntity
					.getAdd_money());
			thisClaim.setText(subsidyCheckResultEntity.getMoney());
		}
	}

	@Override
	public void onDateSet(Date date, int signal) {
		// Splits the formatted date into year, month and day and keeps the first two in yyyy-MM
		// form.
		String[] s = mFormatter.format(date).split("-");
		// only the year-month selection updates the payment time
		if (signal == 2) {
			payTime.setText(s[0] + "-" + s[1]);
			checkTask();
		}
	}


	/**
	 * Creates the image directories if they are missing, then opens the picker limited to the free
	 * slots. With one uploaded certificate image, for example, max_num is 3 - 1 = 2.
	 */
	@Override
	public void choisePhoto() {
		// 检查图片的目录是否存在,如果不存在创建
		File directory = new File(IMG_DIR);
		File imagepath = new File(IMAGE_PATH);
		if (!directory.exists()) {
			directory.mkdir();
		}
		if (!imagepath.exists()) {
			imagepath.mkdir();
		}
		int selectedMode = 1;
		boolean showCamera = true;
		int maxNum = 3;
		if ("1".equals(choise)) { // 资格证书
			maxNum = 3 - (diplomaIdList != null ? diplomaIdList.size() : 0);

		} else {
			maxNum = 3
					- (xuexinNetworkIdList != null ? xuexinNetworkIdList.size()
							: 0);
		}
		Intent intent = new Intent(activity, PhotoPickerActivity.class);
		intent.putExtra("is_show_camera", showCamera);
		intent.putExtra("select_mode", selectedMode);
		intent.putExtra("max_num", maxNum);
		// Request code 2017 is the only one onActivityResult accepts.
		startActivityForResult(intent, 2017);
	}
}
