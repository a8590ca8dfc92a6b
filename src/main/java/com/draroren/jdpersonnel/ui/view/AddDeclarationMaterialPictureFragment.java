/*
 * Edits up to three pictures attached to one declaration material passed in through the launch
 * intent. Existing images fill the three slots in list order. Tapping a slot records which slot is
 * active in choisePhotoType and starts photo selection. The picked path is compressed and
 * uploaded, and uploadImageOk stores the returned image in that slot. Tapping a delete label
 * blanks a slot. The 确定 action rebuilds the material's list from the slots that hold an image id
 * and returns it to the caller with result code 5.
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

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.ImageEntity;
import com.draroren.jdpersonnel.core.entity.MaterialEntity;
import com.draroren.jdpersonnel.utils.GlideUtils;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.util.ArrayList;

/**
 * 新增申报材料
 *
 */
@SuppressLint("ValidFragment")
public class AddDeclarationMaterialPictureFragment extends BaseFragment{

	/**
	 * Three fixed image slots; each pairs with a delete label and an ImageEntity field of the same
	 * number.
	 */
	private ImageView imgone,imgtwo,imgthree;
	private TextView imgoneDel,imgtwoDel,imgthreeDel;
	/**
	 * Material being edited, taken from the launch intent; its list is replaced on confirm.
	 */
	private MaterialEntity entity;
	

	public AddDeclarationMaterialPictureFragment() {
		super();
	}
	
	/**
	 * Stores the host activity, whose intent supplies the material and which is finished on
	 * confirm.
	 */
	public AddDeclarationMaterialPictureFragment(Activity activity){
		this.activity = activity;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.add_declaration_material_picture_layout,null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The launching intent must carry a MaterialEntity under entity, because its name is read
		// for the title at once.
		entity = (MaterialEntity) activity.getIntent().getSerializableExtra("entity");
		setTitle(entity.getName());
		setLeftBtnVisible();
		setRightTxt("确定");
		setRightTxtVisible();
		initView();
		setListener();
	}
	
	
	private void initView(){
		View view = getView();
		imgoneDel = (TextView) view.findViewById(R.id.add_declaration_material_picture_layout_imgone_delete);
		imgtwoDel = (TextView) view.findViewById(R.id.add_declaration_material_picture_layout_imgtwo_delete);
		imgthreeDel = (TextView) view.findViewById(R.id.add_declaration_material_picture_layout_imgthree_delete);
		
		imgone = (ImageView) view.findViewById(R.id.add_declaration_material_picture_layout_imgone);
		imgtwo = (ImageView) view.findViewById(R.id.add_declaration_material_picture_layout_imgtwo);
		imgthree = (ImageView) view.findViewById(R.id.add_declaration_material_picture_layout_imgthree);
		
		// Only the first three list entries are shown. For example, a list of four fills all three
		// slots, and confirming then returns just those three, dropping the fourth.
		if(entity!=null && entity.getLists()!=null && entity.getLists().size()>0){
			if(entity.getLists().size()>0){
				imgoneEntity = entity.getLists().get(0);
				GlideUtils.loadImage(activity, imgoneEntity.getUrl(), imgone);
			}
			
			if(entity.getLists().size()>1){
				imgtwoEntity = entity.getLists().get(1);
				GlideUtils.loadImage(activity, imgtwoEntity.getUrl(), imgtwo);
			}
			
			if(entity.getLists().size()>2){
				imgthreeEntity = entity.getLists().get(2);
				GlideUtils.loadImage(activity, imgthreeEntity.getUrl(), imgthree);
			}
		}
	}
	

	@Override
	public void rightTxtOnclick() {
		super.rightTxtOnclick();
		// Slots are collected in order one, two, three, so the returned list keeps slot order. A
		// slot is skipped when it is null or its image id is empty, which covers slots blanked by
		// delete.
		java.util.ArrayList<ImageEntity> lists = new java.util.ArrayList<>();
		if(imgoneEntity!=null && !StringUtils.isEmpty(imgoneEntity.getImg_id())){
			lists.add(imgoneEntity);
		}
		if(imgtwoEntity!=null && !StringUtils.isEmpty(imgtwoEntity.getImg_id())){
			lists.add(imgtwoEntity);
		}
		
		if(imgthreeEntity!=null && !StringUtils.isEmpty(imgthreeEntity.getImg_id())){
			lists.add(imgthreeEntity);
		}

		entity.setLists(lists);
		
		Intent intent = new Intent(activity, AddPersonalActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("material_entity", entity);
		intent.putExtras(bundle);
		// Result code 5 with the material_entity extra is what the caller reads back; the activity
		// closes at once.
		activity.setResult(5, intent);
		activity.finish();
	}
	

	
	private void setListener(){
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
		
		switch (v.getId()) {
		case R.id.add_declaration_material_picture_layout_imgone:
			hideKeyboard(activity);
			// The slot number must be set before selection starts, since uploadImageOk reads it to
			// decide which slot receives the upload.
			choisePhotoType = "1";
			selectPhoto();
			break;
		case R.id.add_declaration_material_picture_layout_imgone_delete:
			// Replaces the slot's image with a fresh ImageEntity rather than null. The slot is
			// then left out on confirm as long as that entity carries no image id.
			imgoneEntity = new ImageEntity();
			imgone.setImageDrawable(activity.getResources().getDrawable(R.mipmap.img_default));
			break;
		case R.id.add_declaration_material_picture_layout_imgtwo:
			hideKeyboard(activity);
			choisePhotoType = "2";
			selectPhoto();
			break;
		case R.id.add_declaration_material_picture_layout_imgtwo_delete:
			imgtwoEntity = new ImageEntity();
			imgtwo.setImageDrawable(activity.getResources().getDrawable(R.mipmap.img_default));
			break;
		case R.id.add_declaration_material_picture_layout_imgthree:
			hideKeyboard(activity);
			choisePhotoType = "3";
			selectPhoto();
			break;
		case R.id.add_declaration_material_picture_layout_imgthree_delete:
			imgthreeEntity = new ImageEntity();
			imgthree.setImageDrawable(activity.getResources().getDrawable(R.mipmap.img_default));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Slot awaiting an upload: "1", "2" or "3", set on each tap and read when the upload returns.
	 */
	private String choisePhotoType;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 2017 with RESULT_OK and data present is handled; an empty or missing
		// picker_result list is ignored.
		if (requestCode == 2017 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> pathList = data.getStringArrayListExtra("picker_result");
            if(pathList == null || pathList.size() < 1){
            	return ;
            }
            // Only the first picked path is used, because each slot holds one image.
            String picturePath = pathList.get(0);
            selectPhotoOk(picturePath);
        }
	}
	
	@Override
	public void compressOk(String photoPath) {
		super.compressOk(photoPath);
		// The compressed file, not the original, is the one that gets uploaded.
		submitImgTask(photoPath);
	}
	
	private ImageEntity imgoneEntity, imgtwoEntity, imgthreeEntity;
	@Override
	public void uploadImageOk(ImageEntity imageEntity) {
		super.uploadImageOk(imageEntity);
		// Any value other than "1" or "2" lands in slot three, including a null slot number.
		if("1".equals(choisePhotoType)){
			imgoneEntity = imageEntity; 
			GlideUtils.loadImage(activity, imageEntity.getUrl(), imgone);
		}else if("2".equals(choisePhotoType)){
			imgtwoEntity = imageEntity;
			GlideUtils.loadImage(activity, imageEntity.getUrl(), imgtwo);
		}else{
			imgthreeEntity= imageEntity;
			GlideUtils.loadImage(activity, imageEntity.getUrl(), imgthree);
		}
	}
}
