/*
 * Third step of enterprise certification: collects the operator's name, ID card number and an
 * uploaded photo of the card's front, then submits them with the enterprise's unit id as a PUT
 * request. The first path returned by the picker goes to selectPhotoOk; compressOk uploads the
 * file it receives through submitImgTask, and uploadImageOk stores the resulting image entity that
 * verifyData requires. A reply carrying data.tel triggers a "action.refreshData" broadcast and a
 * dialog that either just closes the screen or calls that number.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.EnterpriseEntity;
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
public class EnterpriseAuthOperatorInfoFragment extends BaseFragment {

    private EditText name;
    private EditText idcard;
    private ImageView idcardImg;
    private Button commitBtn;

    /**
     * Read from the host intent; only its unit id is used here, sent as "id".
     */
    private EnterpriseEntity enterpriseInfo;
    /**
     * Null until an upload succeeds; verifyData refuses to submit without it and its img_id, and
     * each later upload replaces it.
     */
    private ImageEntity imageEntity;

    public EnterpriseAuthOperatorInfoFragment() {
    }

    @SuppressLint("ValidFragment")
    public EnterpriseAuthOperatorInfoFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.enterprise_auth_operator_info_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        enterpriseInfo = (EnterpriseEntity) activity.getIntent().getSerializableExtra("enterprise_info");

        setTitle("企业认证");
        setLeftBtnVisible();

        initView();
        setListener();
    }

    private void initView() {
        View view = getView();
        name = (EditText) view.findViewById(R.id.enterprise_auth_operator_info_layout_name);
        idcard = (EditText) view.findViewById(R.id.enterprise_auth_operator_info_layout_cardnum);
        idcardImg = (ImageView) view.findViewById(R.id.enterprise_auth_operator_info_layout_cardnum_img);
        commitBtn = (Button) view.findViewById(R.id.enterprise_auth_operator_info_layout_btn_commit);
    }

    private void setListener() {
        idcardImg.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The ID card image doubles as the photo picker button; the commit button validates before
        // submitting.
        switch (v.getId()) {
            case R.id.enterprise_auth_operator_info_layout_cardnum_img:
                selectPhoto();
                break;
            case R.id.enterprise_auth_operator_info_layout_btn_commit:
                if (verifyData()) {
                    enterpriseOperator();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2017 with RESULT_OK (-1) and non-null data is handled; a cancelled
        // pick leaves everything unchanged.
        if (requestCode == 2017 && resultCode == -1 && data != null) {
            ArrayList<String> result = data.getStringArrayListExtra("picker_result");
            // Only the first path is used, even if the picker returned several.
            if (result != null && result.size() >= 1) {
                String filepath = result.get(0);
                selectPhotoOk(filepath);
            }
        }
    }

    @Override
    public void compressOk(String file) {
        super.compressOk(file);
        // Each file delivered here is uploaded straight away through submitImgTask.
        submitImgTask(file);
    }

    @Override
    public void uploadImageOk(ImageEntity entity) {
        super.uploadImageOk(entity);
        imageEntity = entity;
        // The image view then shows the uploaded image's URL, so the user sees what will be
        // submitted.
        GlideUtils.loadImage(activity, entity.getUrl(), idcardImg);
    }

    /**
     * Checks in screen order (name, ID number, then the uploaded photo) and stops at the first
     * missing item with one toast; trimmed spaces count as empty.
     */
    private boolean verifyData() {
        if (StringUtils.isEmpty(name.getText().toString().trim())) {
            showToast("请输入操作员姓名", activity);
            return false;
        }
        if (StringUtils.isEmpty(idcard.getText().toString().trim())) {
            showToast("请输入操作员身份证号", activity);
            return false;
        }
        if (imageEntity == null || StringUtils.isEmpty(imageEntity.getImg_id())) {
            showToast("请上传操作员身份证正面照", activity);
            return false;
        }
        return true;
    }

    /**
     * 请求企业操作员添加
     *
     */
    private void enterpriseOperator() {
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("id", enterpriseInfo.getUnit_id());
        map.put("name", name.getText().toString().trim());
        map.put("identity_card", idcard.getText().toString().trim());
        // verifyData has already rejected a null imageEntity, so the empty-string fallback is
        // reached only if this method is called without it.
        map.put("image", imageEntity == null ? "" : imageEntity.getImg_id());

        EnterpriseOperatorTask task = new EnterpriseOperatorTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
        // Submits with PUT, unlike the GET requests of the two earlier steps.
        task.getJsonObjectRequest("https://api.example/app/php/public/index.php?s=/Jmobile/Index/accounts", map, Request.Method.PUT);
    }

    private class EnterpriseOperatorTask extends VolleyTask<String> {

        public EnterpriseOperatorTask(Activity activity, String progressMessage, boolean progressCancel, boolean progressShow) {
            super(activity, progressMessage, progressCancel, progressShow);
        }

        @Override
        public String parJson(JSONObject response) {
            try {
                // Success requires data.tel; a missing data object or tel throws and is recorded
                // in volleyError with a null result.
                return response.getJSONObject("data").getString("tel");
            } catch (JSONException e) {
                e.printStackTrace();
                volleyError = new VolleyError("JSON解析错误");
            }
            return null;
        }

        @Override
        public void onSuccess(String result) {
            // Unlike the earlier steps, a parse failure is shown to the user here.
            if (volleyError != null) {
                showToast(volleyError.getMessage(), activity);
                return;
            }
            if (result != null) {
                // Any receiver registered for "action.refreshData" is told to reload before the
                // dialog appears.
                Intent i = new Intent("action.refreshData");
                activity.sendBroadcast(i);
                commitSuccess(result);
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            showToast(error.getMessage(), activity);
        }
    }

    /**
     * The dialog cannot be cancelled, and every button path finishes the activity, so the screen
     * closes whichever choice is made.
     */
    private void commitSuccess(final String tel) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle("提交成功");
        dialog.setMessage("已提交至镇级管理员审核，可拨打管理员电话加急审核。");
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
                // A number needs at least 7 characters: "12345" is rejected with a toast and the
                // screen still closes, while "1234567" is dialled.
                if (StringUtils.isEmpty(tel) || tel.toString().length() < 7) {
                    showToast("电话号码不正确", activity);
                    activity.finish();
                    return;
                }
                // ACTION_CALL places the call directly instead of opening the dialer, which
                // Android allows only with the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                startActivity(intent);
                activity.finish();
            }
        });
        dialog.setCancelable(false);
        dialog.create().show();
    }
}
