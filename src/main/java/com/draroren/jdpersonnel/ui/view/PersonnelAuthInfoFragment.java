/*
 * Collects a person's verification details for the enterprise handed over in the "enterprise_info"
 * extra, and submits them with a PUT request. The user enters the text fields, uploads an ID card
 * photo and picks a talent type from an in-page panel. onItemClick sets typeTalentEntity and
 * uploadImageOk sets imageEntity; verifyData and enterpriseOperator read both. setListener relies
 * on initView having looked up the views first. On success the task broadcasts
 * "action.refreshData" and shows a dialog whose buttons each finish the activity, one of them
 * first dialing the operator number the server returned.
 */
package com.draroren.jdpersonnel.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.EnterpriseEntity;
import com.draroren.jdpersonnel.core.entity.ImageEntity;
import com.draroren.jdpersonnel.core.entity.TypeEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.ChoiseTypeAdapter;
import com.draroren.jdpersonnel.utils.GlideUtils;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**  
 * @classDesc: 功能描述：个人认证-认证信息
 */
@SuppressLint("ValidFragment")
public class PersonnelAuthInfoFragment extends BaseFragment implements AdapterView.OnItemClickListener
{
	private EditText name;
	private EditText idcard;
	private ImageView idcardImg;
	private EditText department;
	private EditText directLeadership;
	private LinearLayout talentTypeLayout;
	private TextView talentType;
	private Button commitBtn;
	private LinearLayout choiseTypeLayout;
	private TextView typeTitle;
	private TextView typeCancel;
	private ListView typeListview;
	private ChoiseTypeAdapter typeAdapter;
	
	/**
	 * The chosen talent type, the fixed type list, the enterprise from the previous screen and the
	 * uploaded ID photo; the two null-able ones stay null until the user picks a type or an upload
	 * completes.
	 */
	private TypeEntity typeTalentEntity;
	private List<TypeEntity> typeTalentList;
	private EnterpriseEntity enterpriseInfo;
	private ImageEntity imageEntity;
	
	public PersonnelAuthInfoFragment()
	{
	}
	
	/**
	 * Stores the host activity in the inherited field used here for toasts, dialogs, intents and
	 * the adapter; the no-argument constructor leaves it unset.
	 */
	public PersonnelAuthInfoFragment(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflating with a null parent means the root's layout parameters are not resolved against
		// the container.
		View view = inflater.inflate(R.layout.personnel_auth_info_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Set by PersonnelAuthNameCheckFragment before it starts this screen, and read back as a
		// Serializable.
		enterpriseInfo = (EnterpriseEntity) activity.getIntent().getSerializableExtra("enterprise_info");
		setTitle("个人认证");
		setLeftBtnVisible();
		initView();
		initTalentList();
		setListener();
	}
	
	private void initView()
	{
		View view = getView();
		name = (EditText) view.findViewById(R.id.personnel_auth_info_layout_name);
		idcard = (EditText) view.findViewById(R.id.personnel_auth_info_layout_cardnum);
		idcardImg = (ImageView) view.findViewById(R.id.personnel_auth_info_layout_cardnum_img);
		department = (EditText) view.findViewById(R.id.personnel_auth_info_layout_department);
		directLeadership = (EditText) view.findViewById(R.id.personnel_auth_info_layout_direct_leadership);
		talentTypeLayout = (LinearLayout) view.findViewById(R.id.personnel_auth_info_layout_talent_type_layout);
		talentType = (TextView) view.findViewById(R.id.personnel_auth_info_layout_talent_type);
		commitBtn = (Button) view.findViewById(R.id.personnel_auth_info_layout_btn_commit);
		choiseTypeLayout = (LinearLayout) view.findViewById(R.id.personnel_auth_info_layout_choise_type_layout);
		typeTitle = (TextView) view.findViewById(R.id.personnel_auth_info_layout_choise_type_title);
		typeCancel = (TextView) view.findViewById(R.id.personnel_auth_info_layout_choise_type_cancel);
		typeListview = (ListView) view.findViewById(R.id.personnel_auth_info_layout_choise_type_listview);
		// One adapter serves the choice panel; its list and marked id are refilled each time the
		// panel opens.
		typeAdapter = new ChoiseTypeAdapter(activity);
		typeListview.setAdapter(typeAdapter);
	}
	
	private void initTalentList()
	{
		// The talent types are fixed locally rather than fetched; each id string is what
		// enterpriseOperator sends as "type".
		typeTalentList = new ArrayList<TypeEntity>();
		TypeEntity type = new TypeEntity();
		type.setId("1");
		type.setName("企业家");
		typeTalentList.add(type);
		type = new TypeEntity();
		type.setId("2");
		type.setName("引进人才");
		typeTalentList.add(type);
		type = new TypeEntity();
		type.setId("3");
		type.setName("技能人才");
		typeTalentList.add(type);
		type = new TypeEntity();
		type.setId("4");
		type.setName("乡土人才");
		typeTalentList.add(type);
		type = new TypeEntity();
		type.setId("5");
		type.setName("其他人才");
		typeTalentList.add(type);
	}
	
	private void setListener()
	{
		choiseTypeLayout.setOnClickListener(this);
		idcardImg.setOnClickListener(this);
		talentTypeLayout.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
		typeListview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		switch (parent.getId())
		{
			case R.id.personnel_auth_info_layout_choise_type_listview:
				// The clicked row's adapter item id is the index into typeTalentList; selecting
				// also writes the name into the label that verifyData checks and closes the panel.
				typeTalentEntity = typeTalentList.get((int)id);
				talentType.setText(typeTalentEntity.getName());
				choiseTypeLayout.setVisibility(View.GONE);
				break;
				
			default:
				break;
		}
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
			// Tapping the panel's own background closes it without changing the selection.
			case R.id.personnel_auth_info_layout_choise_type_layout:
				choiseTypeLayout.setVisibility(View.GONE);
				break;
				
			case R.id.personnel_auth_info_layout_cardnum_img:
				hideKeyboard(activity);
				selectPhoto();
				break;
				
			case R.id.personnel_auth_info_layout_talent_type_layout:
				hideKeyboard(activity);
				// Guards against an empty list so the panel never opens with no rows.
				if (typeTalentList == null || typeTalentList.size() < 1)
				{
					showToast("暂无人才类型", activity);
					return;
				}
				// The talent type row toggles the panel: a second tap while it is open just hides
				// it.
				if (choiseTypeLayout.getVisibility() == View.VISIBLE)
				{
					choiseTypeLayout.setVisibility(View.GONE);
				}
				else
				{
					typeTitle.setText("请选择人才类型");
					typeAdapter.setList(typeTalentList);
					// Marks the current choice in the list, or passes an empty id when nothing has
					// been picked yet.
					typeAdapter.setChoiseId(typeTalentEntity == null ? "" : typeTalentEntity.getId());
					typeAdapter.notifyDataSetChanged();
					choiseTypeLayout.setVisibility(View.VISIBLE);
				}
				break;
				
			case R.id.personnel_auth_info_layout_btn_commit:
				if (verifyData())
				{
					enterpriseOperator();
				}
				break;
				
			default:
				break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result with data is handled; request code 2017 is compared as it
		// stands.
		if (requestCode == 2017 && resultCode == Activity.RESULT_OK && data != null)
		{
	        ArrayList<String> paths = data.getStringArrayListExtra("picker_result");
	        // A missing or empty "picker_result" list ends quietly, and only the first path is
	        // used when several come back.
	        if (paths == null || paths.size() < 1)
	        {
	        	return;
	        }
			String path = paths.get(0);
			selectPhotoOk(path);
		}
	}
	
	/**
	 * Once the base class reports a compressed file, the upload starts with that path.
	 */
	@Override
	public void compressOk(String path)
	{
		super.compressOk(path);
		submitImgTask(path);
	}
	
	@Override
	public void uploadImageOk(ImageEntity image)
	{
		super.uploadImageOk(image);
		// The stored entity's image id is what verifyData requires and enterpriseOperator sends as
		// "image"; the returned URL is shown in place of the tapped image.
		imageEntity = image;
		GlideUtils.loadImage(activity, image.getUrl(), idcardImg);
	}
	
	/**
	 * Checks the fields in screen order and stops at the first failure with its own toast, so only
	 * one message shows per tap.
	 */
	private boolean verifyData()
	{
		if (StringUtils.isEmpty(name.getText().toString().trim()))
		{
			showToast("请输入姓名", activity);
			return false;
		}
		if (StringUtils.isEmpty(idcard.getText().toString().trim()))
		{
			showToast("请输入身份证号", activity);
			return false;
		}
		if (imageEntity == null || StringUtils.isEmpty(imageEntity.getImg_id()))
		{
			showToast("请上传身份证正面照", activity);
			return false;
		}
		if (StringUtils.isEmpty(department.getText().toString().trim()))
		{
			showToast("请输入所属部门名称", activity);
			return false;
		}
		if (StringUtils.isEmpty(directLeadership.getText().toString().trim()))
		{
			showToast("请输入直属领导姓名", activity);
			return false;
		}
		// The label's placeholder text "请选择" counts as no choice, as does an empty label.
		if (StringUtils.isEmpty(talentType.getText().toString().trim()) || "请选择".equals(talentType.getText().toString().trim()))
		{
			showToast("请选择人才类型", activity);
			return false;
		}
		return true;
	}
	
	private void enterpriseOperator()
	{
		Map<String, Object> params = new HashMap<String, Object>();
		// The user id and token come from getUser on each call, and the enterprise id comes from
		// the intent extra read in onActivityCreated.
		params.put("user_id", getUser(activity).getUser_id());
		params.put("user_token", getUser(activity).getUser_token());
		params.put("id", enterpriseInfo.getUnit_id());
		params.put("name", name.getText().toString().trim());
		params.put("identity_card", idcard.getText().toString().trim());
		// Image and type fall back to an empty string when no entity is stored.
		params.put("image", imageEntity == null ? "" : imageEntity.getImg_id());
		params.put("depart", department.getText().toString().trim());
		params.put("leader", directLeadership.getText().toString().trim());
		params.put("type", typeTalentEntity == null ? "" : typeTalentEntity.getId());
		// The two flags are passed as the task's loading and show-error switches.
		EnterpriseOperatorTask task = new EnterpriseOperatorTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
		task.getJsonObjectRequest("https://jobs.example/php/public/index.php?s=/Jmobile/Index/pensonnel", params, Request.Method.PUT);
	}
	
	/**
	 * Builds the success dialog around the operator phone number parsed from the response.
	 */
	private void commitSuccess(final String tel)
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle("提交成功");
		dialog.setMessage("已提交至企业操作员审核，可拨打操作员电话加急审核。");
		dialog.setNegativeButton("等待审核", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				activity.finish();
			}
		});
		dialog.setPositiveButton("联系审核", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A number shorter than seven characters is rejected, so "12345" shows the toast
				// and closes the screen without dialing.
				if (StringUtils.isEmpty(tel) || tel.toString().length() < 7)
				{
					showToast("电话号码不正确", activity);
					activity.finish();
					return;
				}
				// ACTION_CALL places the call directly with the "tel:" URI rather than only
				// opening the dialer.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));  
				startActivity(intent);
				activity.finish();
			}
		});
		// Not cancelable, so the user must choose one of the two buttons, and both finish the
		// activity.
		dialog.setCancelable(false);
		dialog.create().show();
	}

	private class EnterpriseOperatorTask extends VolleyTask<String>
	{
		public EnterpriseOperatorTask(Activity activity, String msg, boolean isLoadind,
				boolean isShowError)
		{
			super(activity, msg, isLoadind, isShowError);
		}

		@Override
		public String parJson(JSONObject obj)
		{
			try
			{
				// The phone number comes from data.tel. A missing key sets volleyError and returns
				// null, and onSuccess then shows its message.
				JSONObject dataObj = obj.getJSONObject("data");
				String tel = dataObj.getString("tel");
				return tel;
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
			}
			return null;
		}

		@Override
		public void onSuccess(String result)
		{
			// A parse error from parJson reaches here as volleyError.
			if (volleyError != null)
			{
				showToast(volleyError.getMessage(), activity);
				return;
			}
			// A null result with no error does nothing, so no broadcast is sent and no dialog is
			// shown.
			if (result != null)
			{
    			// The broadcast goes out before the dialog so that listeners can refresh while the
    			// user is still deciding.
    			Intent i = new Intent("action.refreshData");
    			activity.sendBroadcast(i);
				commitSuccess(result);
			}
		}

		@Override
		public void onFailed(VolleyError error)
		{
			// Network and server failures only toast the message and leave the form filled in for
			// another try.
			showToast(error.getMessage(), activity);
		}
	}
}
