/*
 * Form for recording the result of a team visit: an optional photo, a required result text, and
 * one of three cooperation outcomes stored as type "1", "2" or "3". The photo goes through
 * inherited helpers: a tap calls selectPhoto, onActivityResult passes the first picked path to
 * selectPhotoOk, compressOk hands the compressed file to submitImgTask, and uploadImageOk keeps
 * the uploaded ImageEntity and shows it. Submit runs verifyData, then commit posts with the
 * intent's team_id. On success, CommitTask broadcasts a refresh and closes the activity.
 */
package com.draroren.jdpersonnel.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.ImageEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.utils.GlideUtils;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加团队对接结果
 * 
 */
@SuppressLint("ValidFragment")
public class AddTeamVisitsResultFragment extends BaseFragment {

	private ImageView img;
	private EditText visitsResult;
	private TextView intentionalCooperation;
	private TextView nointentionalCooperation;
	private TextView successIntroduction;
	private Button commitBtn;
	/**
	 * From the launching intent's "team_id" extra; sent as team_id, and null if the extra is
	 * absent.
	 */
	private String teamId;
	/**
	 * Last uploaded image; null until an upload succeeds, after which its img_id is sent.
	 */
	private ImageEntity imageEntity;
	/**
	 * Chosen outcome code; it starts at "1", so submitting without tapping an option sends the
	 * first outcome.
	 */
	private String type = "1";

	public AddTeamVisitsResultFragment() {
	}

	public AddTeamVisitsResultFragment(Activity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.add_team_visits_result_layout,
				null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// team_id is read up front for commit; initView must run before setListener so the views
		// exist.
		teamId = activity.getIntent().getStringExtra("team_id");
		setTitle("添加对接结果");
		setLeftBtnVisible();
		initView();
		setListener();
	}

	private void initView() {
		View view = getView();
		img = (ImageView) view
				.findViewById(R.id.add_visits_result_layout_visit_img);
		visitsResult = (EditText) view
				.findViewById(R.id.add_personal_layout_visit_result);
		intentionalCooperation = (TextView) view
				.findViewById(R.id.add_visits_result_layout_intentional_cooperation);
		nointentionalCooperation = (TextView) view
				.findViewById(R.id.add_visits_result_layout_nointentional_cooperation);
		successIntroduction = (TextView) view
				.findViewById(R.id.add_visits_result_layout_success_introduction);
		commitBtn = (Button) view.findViewById(R.id.add_visits_result_layout_commit);
	}

	private void setListener() {
		img.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
		intentionalCooperation.setOnClickListener(this);
		nointentionalCooperation.setOnClickListener(this);
		successIntroduction.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.add_visits_result_layout_visit_img:
			selectPhoto();
			break;
		case R.id.add_visits_result_layout_commit:
			if (verifyData()) {
				commit();
			}
			break;
		case R.id.add_visits_result_layout_intentional_cooperation:
			// Each outcome tap sets its code, resets all three buttons through defaultBtn, then
			// highlights the tapped one, so only one looks chosen.
			type = "1";
			defaultBtn();
			intentionalCooperation
					.setBackgroundResource(R.drawable.blue_circle_btn_normal);
			intentionalCooperation.setTextColor(activity.getResources()
					.getColor(R.color.white));
			break;
		case R.id.add_visits_result_layout_nointentional_cooperation:
			type = "2";
			defaultBtn();
			nointentionalCooperation
					.setBackgroundResource(R.drawable.blue_circle_btn_normal);
			nointentionalCooperation.setTextColor(activity.getResources()
					.getColor(R.color.white));
			break;
		case R.id.add_visits_result_layout_success_introduction:
			type = "3";
			defaultBtn();
			successIntroduction
					.setBackgroundResource(R.drawable.blue_circle_btn_normal);
			successIntroduction.setTextColor(activity.getResources().getColor(
					R.color.white));
			break;
		}
	}

	private void defaultBtn() {
		// Puts every outcome button back to the white background and register_txt colour; callers
		// then restyle the chosen one.
		intentionalCooperation
				.setBackgroundResource(R.drawable.white_circle_btn_normal);
		intentionalCooperation.setTextColor(activity.getResources().getColor(
				R.color.register_txt));
		nointentionalCooperation
				.setBackgroundResource(R.drawable.white_circle_btn_normal);
		nointentionalCooperation.setTextColor(activity.getResources().getColor(
				R.color.register_txt));
		successIntroduction
				.setBackgroundResource(R.drawable.white_circle_btn_normal);
		successIntroduction.setTextColor(activity.getResources().getColor(
				R.color.register_txt));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2017:// 选择图片
			// Only a successful pick with data and a non-empty picker_result list is used, and
			// only its first path; anything else is ignored.
			if (resultCode == Activity.RESULT_OK && data != null) {

				ArrayList<String> result = data
						.getStringArrayListExtra("picker_result");
				if (result == null || result.size() < 1) {
					return;
				}
				String picturePath = result.get(0);
				selectPhotoOk(picturePath);
			}
			break;

		}
	}

	@Override
	public void compressOk(String path) {
		super.compressOk(path);
		// After compression the file is uploaded, and uploadImageOk later receives the result.
		submitImgTask(path);
	}

	@Override
	public void uploadImageOk(ImageEntity entity) {
		super.uploadImageOk(entity);
		// Each upload replaces the previous one, so only the most recent image is submitted.
		imageEntity = entity;
		GlideUtils.loadImage(activity, entity.getUrl(), img);
	}

	private boolean verifyData() {
		// Both an outcome and non-blank result text are required; type is only ever set to "1",
		// "2" or "3" here, so the result text is the check that can fail.
		if (StringUtils.isEmpty(type)) {
			showToast("请选择合作意向", activity);
			return false;
		}
		if (StringUtils.isEmpty(visitsResult.getText().toString().trim())) {
			showToast("请输入对接结果", activity);
			return false;
		}
		return true;
	}

	private void commit() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token", getUser(activity).getUser_token());
		map.put("type", type);
		map.put("team_id", teamId);
		// The image is optional: without a finished upload it is sent as an empty string. For
		// example, choosing the third outcome with text " ok " posts type "3" and content "ok".
		map.put("image", imageEntity == null ? "" : imageEntity.getImg_id());
		map.put("content", visitsResult.getText().toString().trim());
		CommitTask task = new CommitTask(activity, getResources().getString(
				R.string.please_wait_a_latter), true, true);
		task.getJsonObjectRequest(
				"https://backend.example/jdpersonnel/php/public/index.php?s=/Jmobile/TeamWork/add_result",
				map, Request.Method.POST);

	}

	private class CommitTask extends VolleyTask<String> {

		public CommitTask(Activity activity, String text,
				boolean setProgressBarVisiable, boolean showPorgressDialog) {
			super(activity, text, setProgressBarVisiable, showPorgressDialog);
		}

		@Override
		public String parJson(JSONObject response) {
			try {
				// The response's info string is the success value; a missing key sets volleyError
				// and returns null.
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
				AddTeamVisitsResultFragment.this.showToast(volleyError.getMessage(), activity);
				return;
			}
			// A non-null info string means success: it shows a toast, broadcasts
			// action.refreshData, then closes the host activity.
			if (result != null) {
				AddTeamVisitsResultFragment.this.showToast("添加成功", activity);
				/***
				 * 发送广播
				 * **/
				Intent i = new Intent("action.refreshData");
				activity.sendBroadcast(i);
				activity.finish();
			}
		}

		@Override
		public void onFailed(VolleyError e) {
			AddTeamVisitsResultFragment.this.showToast(e.getMessage(), activity);
		}

	}
}
