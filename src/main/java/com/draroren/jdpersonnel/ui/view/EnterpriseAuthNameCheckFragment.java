/*
 * First step of enterprise certification: looks up the typed full enterprise name on the server. A
 * reply whose "data" parses into an EnterpriseEntity with a unit id opens
 * EnterpriseAuthInfoCheckActivity with that entity under "enterprise_info" and closes this screen.
 * When onFailed does not toast, a dialog lets the user type the name again or start a registration
 * application that carries the typed name.
 */
package com.draroren.jdpersonnel.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.EnterpriseEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class EnterpriseAuthNameCheckFragment extends BaseFragment {

    private EditText name;
    private Button nextBtn;

    public EnterpriseAuthNameCheckFragment() {
    }

    @SuppressLint("ValidFragment")
    public EnterpriseAuthNameCheckFragment(Activity activity) {
        // Keeps the host activity, used for toasts, the current user, the dialog and starting the
        // next screens.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.enterprise_auth_name_check_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitle("企业认证");
        setLeftBtnVisible();

        // initView runs before setListener, because setListener uses the button it finds.
        initView();
        setListener();
    }

    private void initView() {
        View view = getView();
        name = (EditText) view.findViewById(R.id.enterprise_auth_name_check_layout_name);
        nextBtn = (Button) view.findViewById(R.id.enterprise_auth_name_check_layout_btn_next);
    }

    private void setListener() {
        nextBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Validation gates the request, so an empty name never reaches the server.
        if (v.getId() == R.id.enterprise_auth_name_check_layout_btn_next) {
            if (verifyData()) {
                checkEnterpriseName();
            }
        }
    }

    private boolean verifyData() {
        // A name of only spaces is trimmed to empty and rejected with a toast.
        if (StringUtils.isEmpty(name.getText().toString().trim())) {
            showToast("请输入企业全称", activity);
            return false;
        }
        return true;
    }

    /**
     * 请求企业名称是否存在
     *
     */
    private void checkEnterpriseName() {
        // The trimmed name is sent with type fixed to "1" and the user's id and token from
        // getUser, as a GET request.
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("name", name.getText().toString().trim());
        map.put("type", "1");

        CheckEnterpriseNameTask task = new CheckEnterpriseNameTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://api.example/app/php/public/index.php?s=/Jmobile/Index/enterprise", map, Request.Method.GET);
    }

    private class CheckEnterpriseNameTask extends VolleyTask<EnterpriseEntity> {

        public CheckEnterpriseNameTask(Activity activity, String progressMessage, boolean progressCancel, boolean progressShow) {
            super(activity, progressMessage, progressCancel, progressShow);
        }

        @Override
        public EnterpriseEntity parJson(JSONObject response) {
            try {
                // "data" holds the enterprise object, which fastjson maps onto EnterpriseEntity;
                // catching Exception covers both a missing key and fastjson's runtime parse
                // errors, each ending with null and a recorded volleyError.
                String jsonstr = response.getString("data");
                EnterpriseEntity enterpriseEntity = JSON.parseObject(jsonstr, EnterpriseEntity.class);
                return enterpriseEntity;
            } catch (Exception e) {
                e.printStackTrace();
                volleyError = new VolleyError("JSON解析错误");
            }
            return null;
        }

        @Override
        public void onSuccess(EnterpriseEntity result) {
            // A parse failure stops here silently.
            if (volleyError != null) {
                return;
            }
            // The unit id is what the later steps send as "id", so an entity without one does not
            // advance and the screen stays as it is.
            if (result != null && !StringUtils.isEmpty(result.getUnit_id())) {
                Intent intent = new Intent(activity, EnterpriseAuthInfoCheckActivity.class);
                // This key must match the one EnterpriseAuthInfoCheckFragment reads from its
                // intent.
                intent.putExtra("enterprise_info", result);
                startActivity(intent);
                activity.finish();
            }
        }

        /**
         * A failed request (timeout, no network, server error: the error wraps its cause) is shown
         * as a toast; the server's own failure answer is presented as the name-not-found dialog.
         */
        @Override
        public void onFailed(VolleyError error) {
            if (error.getCause() != null) {
                showToast("网络请求失败，请稍后重试", activity);
                return;
            }
            showEnterpriseNameNonExistentDialog();
        }
    }

    private void showEnterpriseNameNonExistentDialog() {
        // Not cancelable, so the user must pick one of the two buttons; re-entry only dismisses,
        // leaving the typed name in place for correction.
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle("企业全称不存在");
        dialog.setMessage("1.若企业全称有误，请重新输入；\n2.若企业全称无误，则系统中未登记该企业信息，您可以申请企业登记。");
        dialog.setNegativeButton("重新输入", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("申请登记", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The name is read from the field at click time and trimmed, and this screen is
                // finished, so back from the registration screen skips it.
                Intent intent = new Intent(activity, EnterpriseRegisterApplyActivity.class);
                intent.putExtra("name", name.getText().toString().trim());
                startActivity(intent);
                activity.finish();
            }
        });
        dialog.setCancelable(false);
        dialog.create().show();
    }
}
