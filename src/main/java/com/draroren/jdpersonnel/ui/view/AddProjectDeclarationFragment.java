/*
 * Collects a project declaration form for the project named in the hosting activity's intent, then
 * posts it to the server. On start it fetches the project's sub-categories. If any come back, the
 * sub-category row is shown, and picking one loads that sub-category's required materials;
 * otherwise the row is hidden and materials are loaded for the parent project id. One overlay list
 * serves both the sub-category and education pickers, and choiseType records which list it is
 * showing. Each material row opens a picture activity, whose result replaces that material's image
 * list. The submit button validates the fields, sends them with the materials as a JSON array, and
 * finishes the activity on success.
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
import com.draroren.jdpersonnel.core.entity.ImageEntity;
import com.draroren.jdpersonnel.core.entity.MaterialEntity;
import com.draroren.jdpersonnel.core.entity.TypeEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.ChoiseTypeAdapter;
import com.draroren.jdpersonnel.ui.widget.ProjectMaterialItemView;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences the lint rule against non-default fragment constructors, since the second constructor
 * takes the host Activity.
 */
@SuppressLint("ValidFragment")
public class AddProjectDeclarationFragment extends BaseFragment implements AdapterView.OnItemClickListener{

	/**
	 * The four values below are read from the hosting activity's intent in onActivityCreated.
	 * addressId and id are sent to the server as address and parent project id; the two names are
	 * only displayed.
	 */
	private String addressId;
	private String addressName;
	private  String id;
	private  String proName;

	private TextView projectName;
	private TextView belongTowns;

	private LinearLayout projectSonTypeLayout;
	private TextView projectSonType;

	private EditText name;
	private EditText tel;
	private EditText cardnum;
	private EditText school;
	private LinearLayout educationLayout;
	private TextView education;
	private EditText declareCompany;
	private EditText task;

	private TextView materialsTxt;
	private LinearLayout materialsLayout;

	private Button commitBtn;

	private LinearLayout choiseTypeLayout;
	private TextView typeTitle;
	private TextView typeCancel;
	private ListView typeListview;
	private ChoiseTypeAdapter typeAdapter;
	
	/**
	 * Stays null when the sub-category request fails or returns nothing. That null is what lets
	 * verifyData skip the sub-category check.
	 */
	private List<TypeEntity> typeProjectSonList;
	private TypeEntity projectSonEntity;
	
	private List<TypeEntity> typeEducationList;
	private TypeEntity educationEntity;

	/**
	 * Required materials for the chosen sub-category, or for the parent project when there is
	 * none. Each entry's image list is filled from the picture activity's result and serialized in
	 * commit.
	 */
	private List<MaterialEntity> materialList;

	/**
	 * "1" while the overlay shows sub-categories and "2" while it shows education levels.
	 * onItemClick treats any value other than "1" as education.
	 */
	private String choiseType;

	/**
	 * Index of the material whose picture activity is open. onActivityResult writes the returned
	 * images back at this index.
	 */
	private int position;
	
	public AddProjectDeclarationFragment() {
	}

	/**
	 * Stores the host in the inherited activity field, which every request, toast and intent in
	 * this fragment uses.
	 */
	public AddProjectDeclarationFragment(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.add_project_declaration_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	    // The extras must be read before initView, because initView writes proName and addressName
	    // into the header.
	    id = activity.getIntent().getStringExtra("id");
		proName = activity.getIntent().getStringExtra("pro_name");
		addressId = activity.getIntent().getStringExtra("address_id");
		addressName = activity.getIntent().getStringExtra("address_name");
		setTitle("添加项目申报");
		setLeftBtnVisible();
		
		initView();
		setListener();
		// Runs after initView because its callbacks toggle projectSonTypeLayout and may go
		// straight on to getMaterialData.
		getTypeData();//获取项目子分类
		
		initEducationList();
	}

	/**初始化控件*/
	private void initView() {
		View view = getView();

		projectName = (TextView) view.findViewById(R.id.add_project_declaration_layout_project_name);
		belongTowns = (TextView) view.findViewById(R.id.add_project_declaration_layout_belong_towns);
		projectName.setText("申报项目："+proName);
		belongTowns.setText(addressName);

		projectSonTypeLayout = (LinearLayout) view.findViewById(R.id.add_project_declaration_layout_project_son_type_layout);
		projectSonType = (TextView) view.findViewById(R.id.add_project_declaration_layout_project_son_type);

		name = (EditText) view.findViewById(R.id.add_project_declaration_layout_name);
		tel = (EditText) view.findViewById(R.id.add_project_declaration_layout_tel);
		cardnum = (EditText) view.findViewById(R.id.add_project_declaration_layout_cardnum);
		school = (EditText) view.findViewById(R.id.add_project_declaration_layout_school);
		educationLayout = (LinearLayout) view.findViewById(R.id.add_project_declaration_layout_education_layout);
		education = (TextView) view.findViewById(R.id.add_project_declaration_layout_education);
		declareCompany = (EditText) view.findViewById(R.id.add_project_declaration_layout_declare_company);
		task = (EditText) view.findViewById(R.id.add_project_declaration_layout_task);

		materialsTxt = (TextView) view.findViewById(R.id.add_project_declaration_layout_materials_txt);
		materialsLayout = (LinearLayout) view.findViewById(R.id.add_project_declaration_layout_materials_layout);
		commitBtn = (Button) view.findViewById(R.id.add_project_declaration_layout_btn_commit);

		choiseTypeLayout = (LinearLayout) view.findViewById(R.id.add_project_declaration_layout_choise_type_layout);
		typeTitle = (TextView) view.findViewById(R.id.add_project_declaration_layout_choise_type_title);
		typeCancel = (TextView) view.findViewById(R.id.add_project_declaration_layout_choise_type_cancel);
		typeListview = (ListView) view.findViewById(R.id.add_project_declaration_layout_choise_type_listview);
		// A single adapter backs the overlay list; onClick swaps its list and selected id
		// depending on which picker was opened.
		typeAdapter = new ChoiseTypeAdapter(activity);
		typeListview.setAdapter(typeAdapter);
	}

	/**
	 * The education options are fixed locally rather than fetched. The chosen entry's id is sent
	 * as grade on commit.
	 */
	private void initEducationList() {
		typeEducationList = new ArrayList<TypeEntity>();
		TypeEntity entity = new TypeEntity();
		entity.setId("1");
		entity.setName("本科");
		typeEducationList.add(entity);

		entity = new TypeEntity();
		entity.setId("2");
		entity.setName("硕士");
		typeEducationList.add(entity);

		entity = new TypeEntity();
		entity.setId("3");
		entity.setName("博士");
		typeEducationList.add(entity);

		entity = new TypeEntity();
		entity.setId("4");
		entity.setName("其他");
		typeEducationList.add(entity);
	}

	private void setListener() {
		// All clicks go to this fragment's onClick. Tapping the overlay's own background closes
		// it.
		projectSonTypeLayout.setOnClickListener(this);
		typeListview.setOnItemClickListener(this);
		educationLayout.setOnClickListener(this);
		choiseTypeLayout.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.add_project_declaration_layout_choise_type_layout:
				choiseTypeLayout.setVisibility(View.GONE);
				break;
			case R.id.add_project_declaration_layout_choise_type_cancel://dismiss
				choiseTypeLayout.setVisibility(View.GONE);
				break;
			case R.id.add_project_declaration_layout_education_layout:
				hideKeyboard(activity);
				// choiseType is set before the empty-list check, so it changes even when no
				// overlay is shown.
				choiseType = "2";
				if(typeEducationList == null || typeEducationList.size() < 1){
					showToast("暂无学历",activity);
					return;
				}
				// Clicking the row again while the overlay is open closes it instead of reloading
				// it, so the row acts as a toggle.
				if(choiseTypeLayout.getVisibility() == View.VISIBLE){
					choiseTypeLayout.setVisibility(View.GONE);
					return;
				}

				typeTitle.setText("请选择学历");
				typeAdapter.setList(typeEducationList);
				// Passes the current choice's id so the adapter can mark it, or an empty string
				// when nothing has been chosen yet.
				typeAdapter.setChoiseId(educationEntity != null? educationEntity.getId():"");
				typeAdapter.notifyDataSetChanged();
				choiseTypeLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.add_project_declaration_layout_project_son_type_layout:
				hideKeyboard(activity);
				// Mirrors the education branch, but uses the server-supplied sub-category list and
				// selection.
				choiseType = "1";
				if(typeProjectSonList == null || typeProjectSonList.size() < 1){
					showToast("暂无项目子分类",activity);
					return;
				}
				if(choiseTypeLayout.getVisibility() == View.VISIBLE){
					choiseTypeLayout.setVisibility(View.GONE);
					return;
				}

				typeTitle.setText("请选择项目子分类");
				typeAdapter.setList(typeProjectSonList);
				typeAdapter.setChoiseId(projectSonEntity != null? projectSonEntity.getId():"");
				typeAdapter.notifyDataSetChanged();
				choiseTypeLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.add_project_declaration_layout_btn_commit:
				// commit runs only when every check in verifyData passes.
				if(verifyData()){
					commit();
				}
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long idlong) {
		switch (parent.getId()) {
		case R.id.add_project_declaration_layout_choise_type_listview:
			if("1".equals(choiseType)){
				// The row id is cast to int and used as the index into the sub-category list.
				projectSonEntity = typeProjectSonList.get((int)idlong);
				projectSonType.setText(projectSonEntity.getName());
				// Choosing a sub-category reloads the material list. When the response arrives,
				// the new list replaces the old one along with any images already attached.
				getMaterialData();//获取项目要求材料
			}else{
				// Any choiseType other than "1" stores the pick as the education level.
				educationEntity = typeEducationList.get((int)idlong);
				education.setText(educationEntity.getName());
			}
			choiseTypeLayout.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 3, the one choiseItemListener uses, with result code 5 is handled. The
		// returned entity's image list replaces that of the material at position, and the rows are
		// rebuilt so they show it.
		if(requestCode == 3 && resultCode==5){
			MaterialEntity materialEntity = (MaterialEntity) data.getSerializableExtra("material_entity");
			materialList.get(position).setLists(materialEntity.getLists());
			displayValues();
		}
	}

	private boolean verifyData() {
		// Checks run in form order and stop at the first failure, showing its toast. A
		// sub-category is required only when the server returned at least one.
		if(typeProjectSonList != null && typeProjectSonList.size() > 0 
			&& (projectSonEntity == null || StringUtils.isEmpty(projectSonEntity.getId()))){
			showToast("请选择项目子分类",activity);
			return false;
		}
		if(StringUtils.isEmpty(name.getText().toString().trim())){
			showToast("请输入申报人姓名",activity);
			return false;
		}

		if(StringUtils.isEmpty(tel.getText().toString().trim())){
			showToast("请输入申报人手机号",activity);
			return false;
		}

		if(StringUtils.isEmpty(cardnum.getText().toString().trim())){
			showToast("请输入身份证号",activity);
			return false;
		}

		if(StringUtils.isEmpty(school.getText().toString().trim())){
			showToast("请输入学校名称",activity);
			return false;
		}

		if(educationEntity == null || StringUtils.isEmpty(educationEntity.getId())){
			showToast("请选择学历",activity);
			return false;
		}

		if(StringUtils.isEmpty(declareCompany.getText().toString().trim())){
			showToast("请输入申报人单位",activity);
			return false;
		}

		if(StringUtils.isEmpty(task.getText().toString().trim())){
			showToast("请输入申报人职位",activity);
			return false;
		}
		return true;
	}

	private void commit(){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", getUser(activity).getUser_id());
		params.put("user_token", getUser(activity).getUser_token());
		params.put("address", addressId);
		params.put("project_pid", id);
		// Empty when the project has no sub-category; the parent id still goes out as project_pid.
		params.put("project_id", projectSonEntity == null? "":projectSonEntity.getId());
		params.put("user_name", name.getText().toString().trim());
		params.put("tel", tel.getText().toString().trim());
		params.put("identity_card", cardnum.getText().toString().trim());
		params.put("school", school.getText().toString().trim());
		// Cannot be null here, because verifyData rejects a missing education choice.
		params.put("grade", educationEntity.getId());
		params.put("unit", declareCompany.getText().toString().trim());
		params.put("post", task.getText().toString().trim());
		try {
			JSONArray array = new JSONArray();
			// Builds one object per material. The null check in the loop condition yields an empty
			// array when materials never loaded.
			for(int i=0; materialList != null && i<materialList.size(); i++){//材料
				JSONObject object = new JSONObject();
				object.put("material_id", materialList.get(i).getMaterial_id());
				if(materialList.get(i).getLists() == null || materialList.get(i).getLists().size() < 1){//媒体列表
					object.put("img", "");
				}else{
					String str = "";
					// Image ids are joined with commas and the trailing comma is dropped; for
					// example, ids 7 and 9 give "7,9". A material with no images sends an empty
					// string.
					for(int j=0; j<materialList.get(i).getLists().size(); j++){
						str += ((ImageEntity) materialList.get(i).getLists().get(j)).getImg_id()+",";
					}
					object.put("img", str.substring(0, str.length() - 1));
				}
				array.put(object);
			}
			// If building the array threw a JSONException, this line is skipped and the request
			// still goes out without a material key.
			params.put("material", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Passes the wait-message string with isShow and cancelAble both true, as in the other two
		// requests.
		CommitTask task = new CommitTask(activity, getResources().getString(R.string.please_wait_a_latter),true, true);
		task.getJsonObjectRequest("https://portal.example/jdpersonnel/php/public/index.php?s=/Jmobile/ProjectReport/add_project_report", params, Request.Method.POST);
	}

	/**
	 * 获取项目子分类
	 * */
	private void getTypeData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", getUser(activity).getUser_id());
		params.put("user_token", getUser(activity).getUser_token());
		// pid is the parent project id taken from the intent.
		params.put("pid", id);
		GetTypeListTask task = new GetTypeListTask(activity, getResources().getString(R.string.please_wait_a_latter),true, true);
		task.getJsonObjectRequest("https://portal.example/jdpersonnel/php/public/index.php?s=/Jmobile/ProjectReport/get_son_project", params, Request.Method.GET);
	}

	/**
	 * 获取项目要求材料
	 * */
	private void getMaterialData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", getUser(activity).getUser_id());
		params.put("user_token", getUser(activity).getUser_token());
		// Falls back to the parent project id when no sub-category is chosen. That is the path
		// taken after the sub-category request returns nothing or fails.
		params.put("project_id", projectSonEntity == null? id:projectSonEntity.getId());
		GetMaterialListTask task = new GetMaterialListTask(activity, getResources().getString(R.string.please_wait_a_latter),true, true);
		task.getJsonObjectRequest("https://portal.example/jdpersonnel/php/public/index.php?s=/Jmobile/ProjectReport/get_project_material_by_id", params, Request.Method.GET);
	}

	/**回显 材料列表*/
	private void displayValues(){
		// Views are rebuilt from scratch on each call, so repeated calls never duplicate rows. The
		// materials heading shows only when the list is non-empty.
		materialsLayout.removeAllViews();
		if(materialList != null && materialList.size() > 0){
			materialsTxt.setVisibility(View.VISIBLE);
			for(int i=0; i<materialList.size(); i++){
				MaterialEntity entity = materialList.get(i);
				ProjectMaterialItemView itemView = new  ProjectMaterialItemView(activity);
				itemView.setMaterialEntity(entity);
				// Each row carries its index in materialList, the same index choiseItemListener
				// later receives.
				itemView.setPosition(i);
				itemView.showVaules();
				materialsLayout.addView(itemView);
			}
		}else{
			materialsTxt.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Saves the index for onActivityResult and opens the picture activity with that material under
	 * request code 3.
	 */
	public void choiseItemListener(int position, MaterialEntity MaterialEntity) {
		this.position = position;
		Intent intent = new Intent(activity,AddDeclarationMaterialPictureActivity.class);
		intent.putExtra("entity",materialList.get(position));
    	startActivityForResult(intent, 3);
	}

	private class GetMaterialListTask extends VolleyTask<List<MaterialEntity>> {
		public GetMaterialListTask(Activity activity, String message, boolean isShow, boolean cancelAble) {
			super(activity, message, isShow,cancelAble);
		}

		@Override
		public List<MaterialEntity> parJson(JSONObject response) {
			try {
				String jsonStr = response.getString("data");
				List<MaterialEntity> resultModel = JSON.parseArray(jsonStr, MaterialEntity.class);
				return resultModel;
			} catch (Exception e) {
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
			}
			return null;
		}

		@Override
		public void onSuccess(List<MaterialEntity> resultModel) {
			// A parse error leaves the material list and rows as they were.
			if(volleyError != null){
				return;
			}
			if(resultModel != null){
				materialList = resultModel;//材料
				displayValues();
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			// On failure the rows are redrawn from whatever list is still held, or the heading is
			// hidden if there is none.
			displayValues();
		}
	}
	
	private class GetTypeListTask extends VolleyTask<List<TypeEntity>> {
		public GetTypeListTask(Activity activity, String message, boolean isShow, boolean cancelAble) {
			super(activity, message, isShow,cancelAble);
		}

		@Override
		public List<TypeEntity> parJson(JSONObject response) {
			try {
				String jsonStr = response.getString("data");
				List<TypeEntity> resultModel = JSON.parseArray(jsonStr, TypeEntity.class);
				return resultModel;
			} catch (Exception e) {
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
			}
			return null;
		}

		@Override
		public void onSuccess(List<TypeEntity> resultModel) {
			if(volleyError != null){
				return;
			}
			// A non-empty list shows the sub-category picker, and materials wait until a choice is
			// made. An empty or null list hides the picker and loads materials for the parent
			// project at once.
			if(resultModel != null && resultModel.size() > 0){
				typeProjectSonList = resultModel;//项目子分类
				projectSonTypeLayout.setVisibility(View.VISIBLE);
			}else{
				projectSonTypeLayout.setVisibility(View.GONE);
				getMaterialData();
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			// A failed request is handled like an empty list, so the form still gets its
			// materials.
			projectSonTypeLayout.setVisibility(View.GONE);
			getMaterialData();
		}
	}
	
	private class CommitTask extends VolleyTask<String> {
		public CommitTask(Activity activity, String message, boolean isShow, boolean cancelAble) {
			super(activity, message, isShow,cancelAble);
		}

		@Override
		public String parJson(JSONObject response) {
			try {
				// Only the info field is read. A non-null value counts as success in onSuccess.
				String jsonStr = response.getString("info");
				return jsonStr;
			} catch (JSONException e) {
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
			}
			return null;
		}

		@Override
		public void onSuccess(String resultModel) {
			if(volleyError != null){
				// A parse error is shown to the user and the form stays open.
				showToast(volleyError.getMessage(), activity);
				return;
			}
			if(resultModel != null){
				showToast("添加成功",activity);
				// Closes the hosting activity after a successful submission.
				activity.finish();
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			showToast(error.getMessage(), activity);
		}
	}
}
