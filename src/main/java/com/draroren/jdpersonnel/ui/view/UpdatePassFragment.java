/*
 * Lets a signed-in user change their password. The confirm button runs verifyData, and only if it
 * passes does updatePass POST MD5 hashes of the old, new and repeated passwords together with the
 * user's id and token. The old password is checked locally first, by hashing it and comparing it
 * with the hash kept on the stored user. UpdatePassTask reads the server's "info" message. On
 * success it saves the new hash locally, shows the message and finishes the host activity.
 */
package com.draroren.jdpersonnel.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
@SuppressLint("ValidFragment")
public class UpdatePassFragment extends BaseFragment {
    private EditText oldPass, newPass, repass;//原密码，密码，确认密码
    private Button confirmBtn;//确认

    public UpdatePassFragment() {

    }

    /**
     * Keeps the host activity, which is used for toasts, for reading the stored user and for
     * finishing after a successful change; the no-argument constructor does not assign it.
     */
    public UpdatePassFragment(Activity act) {
        activity = act;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.update_pass_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("修改密码");
        setLeftBtnVisible();
        // initView must come before setListener, because setListener uses confirmBtn, which
        // initView looks up from getView().
        initView();
        setListener();
    }

    // 初始化控件
    private void initView() {
        View view = getView();
        oldPass = (EditText) view.findViewById(R.id.update_pass_layout_old_pass);
        newPass = (EditText) view.findViewById(R.id.update_pass_layout_pass);
        repass = (EditText) view.findViewById(R.id.update_pass_layout_repass);
        confirmBtn = (Button) view.findViewById(R.id.update_pass_layout_btn_confirm);
    }

    // 设置监听器
    private void setListener() {
        confirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.update_pass_layout_btn_confirm://修改密码
                if (verifyData()) {
                    updatePass();
                }
                break;
        }

    }

    private boolean verifyData() {
        // Each field is trimmed before checking, so " abcdef " counts as 6 characters and passes,
        // while "abc12" (5) or a 17-character entry fails with this toast.
        if (StringUtils.isEmpty(oldPass.getText().toString().trim()) || oldPass.getText().toString().trim().length() < 6 || oldPass.getText().toString().trim().length() > 16) {
            showToast("请输入6~16位原密码", activity);
            return false;
        } else if (StringUtils.md5(oldPass.getText().toString().trim()).equals(getUser(activity).getPass())) {
            if (StringUtils.isEmpty(newPass.getText().toString().trim()) || newPass.getText().toString().trim().length() < 6 || newPass.getText().toString().trim().length() > 16) {
                showToast("请输入6~16位密码", activity);
                return false;
            } else if (StringUtils.isEmpty(repass.getText().toString().trim()) || repass.getText().toString().trim().length() < 6 || repass.getText().toString().trim().length() > 16) {
                showToast("请输入6~16位确认密码", activity);
                return false;
            } else if (!newPass.getText().toString().trim().equals(repass.getText().toString().trim())) {
                showToast("密码与确认密码不一致", activity);
                return false;
            }
        } else {
            showToast("原密码错误", activity);
            return false;
        }

        return true;
    }

    private void updatePass() {
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        // Every password goes into the request only as a hash of the trimmed text, so the values
        // match what verifyData checked.
        map.put("old_password", StringUtils.md5(oldPass.getText().toString().trim()));
        map.put("password", StringUtils.md5(newPass.getText().toString().trim()));
        map.put("confirm_password", StringUtils.md5(repass.getText().toString().trim()));

        UpdatePassTask task = new UpdatePassTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://server.example/jdpersonnel/php/public/index.php?s=/Jmobile/Index/edit_password", map, Request.Method.POST);
    }

    private class UpdatePassTask extends VolleyTask<String> {
        public UpdatePassTask(Activity context, String strMsg, boolean isCancelable, boolean isXml) {
            super(context, strMsg, isCancelable, isXml);
        }

        @Override
        public String parJson(JSONObject jsonObj) {
            try {
                return jsonObj.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                volleyError = new VolleyError("JSON解析错误");
                return null;
            }
        }

        @Override
        public void onSuccess(String result) {
            // volleyError is the inherited field that parJson sets when "info" is missing or
            // unreadable. It is checked first, so a parse failure shows its message and the screen
            // stays open.
            if (volleyError != null) {
                showToast(volleyError.getMessage(), activity);
                return;
            }
            if (result != null) {
                // The stored pass is replaced with the new hash, so a later change on this screen
                // compares against it in verifyData.
                savePass(StringUtils.md5(newPass.getText().toString().trim()), activity);
                showToast(result, activity);
                activity.finish();
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            // On a request failure the screen stays open, so the user can retry.
            showToast(error.getMessage(), activity);
        }
    }
}
