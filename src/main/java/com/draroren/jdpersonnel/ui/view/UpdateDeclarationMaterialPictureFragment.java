/*
 * Lets the user view and replace up to three pictures attached to one declaration material, then
 * submits the chosen picture ids. getData fetches the existing images, and showValue places the
 * first three into the three slots. Tapping a slot records which one in choisePhotoType and starts
 * photo selection, whose result flows through onActivityResult, compressOk and uploadImageOk back
 * into that slot. Each delete button swaps the slot's entity for an empty one. The confirm button
 * gathers the slots that have a non-empty img_id into commitList, and commit posts them as one
 * comma-separated value, then broadcasts a refresh and closes the activity on success.
 */
package com.draroren.jdpersonnel.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.ImageEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.utils.GlideUtils;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class UpdateDeclarationMaterialPictureFragment extends BaseFragment {

	private ImageView imgone;
	private ImageView imgtwo;
	private ImageView imgthree;
	private TextView imgoneDel;
	private TextView imgtwoDel;
	private TextView imgthreeDel;
	
	/**
	 * Current entity for each slot: null until showValue or an upload fills it, and a blank
	 * ImageEntity after its delete button is pressed, which rightTxtOnclick then skips because its
	 * img_id is empty.
	 */
	private ImageEntity imgoneEntity;
	private ImageEntity imgtwoEntity;
	private ImageEntity imgthreeEntity;
	/**
	 * Slot number "1", "2" or "3", set when an image is tapped and read later by uploadImageOk to
	 * decide which slot the uploaded picture fills.
	 */
	private String choisePhotoType;
	
	private String materialName;
	private String reportId;
	private String materialId;
	private String projectMaterialId;
	
	/**
	 * Images returned by the server, used only by showValue; entries past the third are ignored.
	 */
	private List<ImageEntity> list;
	/**
	 * Rebuilt on every confirm press, so entries from an earlier press never carry over.
	 */
	private ArrayList<ImageEntity> commitList;
	
	public UpdateDeclarationMaterialPictureFragment(){}

	public UpdateDeclarationMaterialPictureFragment(Activity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.update_declaration_material_picture_layout, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// All four intent extras are read before getData, which sends three of them; material_name
		// only sets the title.
		reportId = activity.getIntent().getStringExtra("report_id");
		materialName = activity.getIntent().getStringExtra("material_name");
		materialId = activity.getIntent().getStringExtra("material_id");
		projectMaterialId = activity.getIntent().getStringExtra("project_material_id");
		setTitle(materialName);
		setLeftBtnVisible();
		setRightTxt("确定");
		setRightTxtVisible();
		initView();
		setListener();
		getData();
	}
	
	private void initView() {
		View view = getView();
		imgone = (ImageView)view.findViewById(R.id.update_declaration_material_picture_layout_imgone);
		imgtwo = (ImageView)view.findViewById(R.id.update_declaration_material_picture_layout_imgtwo);
		imgthree = (ImageView)view.findViewById(R.id.update_declaration_material_picture_layout_imgthree);
		imgoneDel = (TextView)view.findViewById(R.id.update_declaration_material_picture_layout_imgone_delete);
		imgtwoDel = (TextView)view.findViewById(R.id.update_declaration_material_picture_layout_imgtwo_delete);
		imgthreeDel = (TextView)view.findViewById(R.id.update_declaration_material_picture_layout_imgthree_delete);
	}
	
	@Override
	public void rightTxtOnclick() {
		super.rightTxtOnclick();
		commitList = new ArrayList<ImageEntity>();
		// Slots are checked in the order one, two, three, so ids keep slot order; if only slots
		// one and three hold ids, commitList has two entries.
		if (imgoneEntity != null && !StringUtils.isEmpty(imgoneEntity.getImg_id())) {
			commitList.add(imgoneEntity);
		}
		if (imgtwoEntity != null && !StringUtils.isEmpty(imgtwoEntity.getImg_id())) {
			commitList.add(imgtwoEntity);
		}
		if (imgthreeEntity != null && !StringUtils.isEmpty(imgthreeEntity.getImg_id())) {
			commitList.add(imgthreeEntity);
		}
		commit();
	}
	
	private void setListener() {
		imgone.setOnClickListener(this);
		imgtwo.setOnClickListener(this);
		imgthree.setOnClickListener(this);
		imgoneDel.setOnClickListener(this);
		imgtwoDel.setOnClickListener(this);
		imgthreeDel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.update_declaration_material_picture_layout_imgone:
			hideKeyboard(activity);
			choisePhotoType = "1";
			selectPhoto();
			break;
		case R.id.update_declaration_material_picture_layout_imgtwo:
			hideKeyboard(activity);
			choisePhotoType = "2";
			selectPhoto();
			break;
		case R.id.update_declaration_material_picture_layout_imgthree:
			hideKeyboard(activity);
			choisePhotoType = "3";
			selectPhoto();
			break;
		case R.id.update_declaration_material_picture_layout_imgone_delete:
			// The slot is cleared by replacing its entity rather than setting it to null; confirm
			// skips both cases alike.
			imgoneEntity = new ImageEntity();
			imgone.setImageDrawable(activity.getResources().getDrawable(R.mipmap.img_default));
			break;
		case R.id.update_declaration_material_picture_layout_imgtwo_delete:
			imgtwoEntity = new ImageEntity();
			imgtwo.setImageDrawable(activity.getResources().getDrawable(R.mipmap.img_default));
			break;
		case R.id.update_declaration_material_picture_layout_imgthree_delete:
			imgthreeEntity = new ImageEntity();
			imgthree.setImageDrawable(activity.getResources().getDrawable(R.mipmap.img_default));
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 2017 with RESULT_OK and a non-null intent is handled; just the first
		// path in picker_result is used, and an empty or missing list is ignored.
		if (requestCode == 2017 && resultCode == Activity.RESULT_OK && data != null) {
			ArrayList<String> result = data.getStringArrayListExtra("picker_result");
			if (result == null || result.size() < 1) {
				return;
			}
			String picturePath = result.get(0);
			selectPhotoOk(picturePath);
		}
	}
	
	@Override
	public void compressOk(String path) {
		super.compressOk(path);
		// Each compressed image is uploaded at once, and uploadImageOk receives the result.
		submitImgTask(path);
	}
	
	@Override
	public void uploadImageOk(ImageEntity entity) {
		super.uploadImageOk(entity);
		// Any choisePhotoType other than "1" or "2", including null, lands in slot three.
		if ("1".equals(choisePhotoType)) {
			imgoneEntity = entity;
			// Uploaded images are shown through getUrl, while showValue shows server images
			// through getImg_url.
			GlideUtils.loadImage(activity, entity.getUrl(), imgone);
		} else if ("2".equals(choisePhotoType)) {
			imgtwoEntity = entity;
			GlideUtils.loadImage(activity, entity.getUrl(), imgtwo);
		} else {
			imgthreeEntity = entity;
			GlideUtils.loadImage(activity, entity.getUrl(), imgthree);
		}
	}

	private void getData() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token", getUser(activity).getUser_token());
		map.put("material_id", materialId);
		map.put("project_material_id", projectMaterialId);
		map.put("report_id", reportId);
		GetListDataTask task = new GetListDataTask(activity,getResources().getString(R.string.please_wait_a_latter),true,true);
		task.getJsonObjectRequest("https://app.example/jdpersonnel/php/public/index.php?s=/Jmobile/ProjectReport/get_report_material_by_id",map,Request.Method.GET);
	}
	
	/**
	 * 显示数据
	 */
	private void showValue() {
		// Slots beyond the size of the list keep whatever entity they already had.
		if (list == null || list.size() < 1) {
			return;
		}
		if (list.size() > 0) {
			imgoneEntity = list.get(0);
			if (imgoneEntity != null && !StringUtils.isEmpty(imgoneEntity.getImg_url())) {
				GlideUtils.loadImage(activity, imgoneEntity.getImg_url(), imgone);
			}
		}
		if (list.size() > 1) {
			imgtwoEntity = list.get(1);
			if (imgtwoEntity != null && !StringUtils.isEmpty(imgtwoEntity.getImg_url())) {
				GlideUtils.loadImage(activity, imgtwoEntity.getImg_url(), imgtwo);
			}
		}
		if (list.size() > 2) {
			imgthreeEntity = list.get(2);
			if (imgthreeEntity != null && !StringUtils.isEmpty(imgthreeEntity.getImg_url())) {
				GlideUtils.loadImage(activity, imgthreeEntity.getImg_url(), imgthree); 
			}
		}
	}
	
	private void commit() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token", getUser(activity).getUser_token());
		map.put("report_id", reportId);
		map.put("material_id", materialId);
		map.put("project_material_id", projectMaterialId);
		// With no ids, the img field is still sent, as an empty string.
		if (commitList == null || commitList.size() < 1) {
			map.put("img", "");
		} else {
			// 图片id以逗号分隔
			String imgId = "";
			// With ids 5 and 9 the loop builds "5,9,", and the substring drops the final comma to
			// give "5,9"; this branch always has at least one entry, so there is always a comma to
			// remove.
			for (int i = 0; i < commitList.size(); i++) {
				imgId += commitList.get(i).getImg_id() + ",";
			}
			map.put("img", imgId.substring(0,imgId.length()-1));
		}
		CommitTask task = new CommitTask(activity,getResources().getString(R.string.please_wait_a_latter),true,true);
		task.getJsonObjectRequest("https://app.example/jdpersonnel/php/public/index.php?s=/Jmobile/ProjectReport/add_material",map,Request.Method.POST);
	}
	
	/**
	 *@说明 提交
	 */
	private class CommitTask extends VolleyTask<String> {

		public CommitTask(Activity activity, String message,
				boolean cancelable, boolean show) {
			super(activity, message, cancelable, show);
		}

		@Override
		public String parJson(JSONObject response) {
			try {
				// Only the "info" string is returned; a missing key becomes the parse error that
				// onSuccess shows as a toast.
				return response.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
				return null;
			}
		}

		@Override
		public void onSuccess(String result) {
			if (volleyError != null) {
				UpdateDeclarationMaterialPictureFragment.this.showToast(volleyError.getMessage(), activity);
				return;
			}
			if (result != null) {
				UpdateDeclarationMaterialPictureFragment.this.showToast("添加成功", activity);
				// The action.refreshWebData broadcast is sent before the activity finishes.
				Intent i = new Intent("action.refreshWebData");
				activity.sendBroadcast(i);
				activity.finish();
			}
		}

		@Override
		public void onFailed(VolleyError e) {
			UpdateDeclarationMaterialPictureFragment.this.showToast(e.getMessage(), activity);
		}
	}
	
	private class GetListDataTask extends VolleyTask<List<ImageEntity>> {
		
		public GetListDataTask(Activity activity, String message,
				boolean cancelable, boolean show) {
			super(activity, message, cancelable, show);
		}

		@Override
		public List<ImageEntity> parJson(JSONObject response) {
			try {
				String strJson = response.getString("data");
				List<ImageEntity> result = JSON.parseArray(strJson,
						ImageEntity.class);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
				return null;
			}
		}

		@Override
		public void onSuccess(List<ImageEntity> result) {
			// On a parse error, or when the response has no data, the slots keep their default
			// images.
			if (volleyError != null) {
				return;
			}
			if (result != null) {
				list = result;
				showValue();
			}
		}

		/**
		 * Load failures show nothing; the three slots stay empty and can still be filled.
		 */
		@Override
		public void onFailed(VolleyError e) {
			
		}
	}
}
