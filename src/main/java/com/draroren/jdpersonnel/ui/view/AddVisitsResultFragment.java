/*
 * Lets the user record the outcome of a visit: pick one of three cooperation results, type a
 * result text, optionally attach a photo, and post it with the visit id from the launching intent.
 * Taps go through onClick, which changes the selection, opens photo selection, or validates and
 * submits. A picked photo path goes to the inherited photo handling, compressOk starts the upload,
 * and uploadImageOk keeps the uploaded image for the later commit. CommitTask parses the reply
 * and, on success, broadcasts a refresh and closes the activity.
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

@SuppressLint("ValidFragment")
public class AddVisitsResultFragment extends BaseFragment {
    private ImageView img;
    private EditText visitsResult;
    private TextView intentionalCooperation, nointentionalCooperation, successIntroduction;
    private Button commitBtn;
    /**
     * Cooperation choice sent as "type"; starts at "1", and onClick only ever sets "1", "2" or
     * "3", one per option view.
     */
    private String type = "1";
    /**
     * Read from the host activity's intent in onActivityCreated and sent unchanged as visit_id.
     */
    private String visitId;
    /**
     * Set by uploadImageOk after an upload; while it is null, commit sends an empty image id.
     */
    private ImageEntity imageEntity;

    public AddVisitsResultFragment() {
    }

    /**
     * Stores the host activity in the inherited field that the lifecycle methods, click handlers
     * and tasks all dereference.
     */
    public AddVisitsResultFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.add_visits_result_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        visitId = activity.getIntent().getStringExtra("visit_id");
        setTitle("添加对接结果");
        setLeftBtnVisible();
        initView();
        setListener();
    }

    private void initView() {
        View view = getView();
        img = (ImageView) view.findViewById(R.id.add_visits_result_layout_visit_img);
        visitsResult = (EditText) view.findViewById(R.id.add_personal_layout_visit_result);
        intentionalCooperation = (TextView) view.findViewById(R.id.add_visits_result_layout_intentional_cooperation);
        nointentionalCooperation = (TextView) view.findViewById(R.id.add_visits_result_layout_nointentional_cooperation);
        successIntroduction = (TextView) view.findViewById(R.id.add_visits_result_layout_success_introduction);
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
            case R.id.add_visits_result_layout_commit:
                if (verifyData()) {
                    commit();
                }
                break;
            case R.id.add_visits_result_layout_intentional_cooperation:
                type = "1";
                defaultBtn();
                intentionalCooperation.setBackgroundResource(R.drawable.blue_circle_btn_normal);
                intentionalCooperation.setTextColor(activity.getResources().getColor(R.color.white));
                break;
            case R.id.add_visits_result_layout_nointentional_cooperation:
                type = "2";
                defaultBtn();
                nointentionalCooperation.setBackgroundResource(R.drawable.blue_circle_btn_normal);
                nointentionalCooperation.setTextColor(activity.getResources().getColor(R.color.white));
                break;
            case R.id.add_visits_result_layout_success_introduction:
                type = "3";
                defaultBtn();
                successIntroduction.setBackgroundResource(R.drawable.blue_circle_btn_normal);
                successIntroduction.setTextColor(activity.getResources().getColor(R.color.white));
                break;
            case R.id.add_visits_result_layout_visit_img:
                selectPhoto();
                break;
            default:
                break;
        }
    }

    /**
     * Gives all three options the unselected white background and register_txt colour so the
     * caller can highlight just one.
     */
    private void defaultBtn() {
        intentionalCooperation.setBackgroundResource(R.drawable.white_circle_btn_normal);
        intentionalCooperation.setTextColor(activity.getResources().getColor(R.color.register_txt));
        nointentionalCooperation.setBackgroundResource(R.drawable.white_circle_btn_normal);
        nointentionalCooperation.setTextColor(activity.getResources().getColor(R.color.register_txt));
        successIntroduction.setBackgroundResource(R.drawable.white_circle_btn_normal);
        successIntroduction.setTextColor(activity.getResources().getColor(R.color.register_txt));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2017 && resultCode == Activity.RESULT_OK && null != data) {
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
        submitImgTask(path);
    }

    @Override
    public void uploadImageOk(ImageEntity entity) {
        super.uploadImageOk(entity);
        imageEntity = entity;
        GlideUtils.loadImage(activity, entity.getUrl(), img);
    }

    /**
     * Shows a toast for the first missing field and returns false: first the cooperation type,
     * then the result text, which counts as empty when it is only whitespace.
     */
    private boolean verifyData() {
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

    /**
     * The body carries the cached user credentials, type, visit id, image id or "", and the same
     * trimmed text that verifyData checked.
     */
    private void commit() {
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("type", type);
        map.put("visit_id", visitId);
        map.put("image", imageEntity == null ? "" : imageEntity.getImg_id());
        map.put("content", visitsResult.getText().toString().trim());
        CommitTask task = new CommitTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://api.example/php/public/index.php?s=/Jmobile/Visit/add_result", map, Request.Method.POST);
    }

    private class CommitTask extends VolleyTask<String> {

        public CommitTask(Activity activity, String message, boolean isCancel, boolean isCommand) {
            super(activity, message, isCancel, isCommand);
        }

        @Override
        public String parJson(JSONObject jsonObject) {
            try {
                String data = jsonObject.getString("info");
                return data;
            } catch (JSONException e) {
                e.printStackTrace();
                volleyError = new VolleyError("JSON解析错误");
            }
            return null;
        }

        @Override
        public void onSuccess(String result) {
            if (volleyError != null) {
                AddVisitsResultFragment.this.showToast(volleyError.getMessage(), activity);
                return;
            }
            if (result != null) {
                AddVisitsResultFragment.this.showToast("添加成功", activity);
                Intent i = new Intent("action.refreshData");
                activity.sendBroadcast(i);
                activity.finish();
            }
        }

        @Override
        public void onFailed(VolleyError volleyError) {
            AddVisitsResultFragment.this.showToast(volleyError.getMessage(), activity);
        }
    }
}
