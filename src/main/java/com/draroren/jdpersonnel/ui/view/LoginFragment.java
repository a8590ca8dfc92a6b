/*
 * Collects a phone number and password, checks them locally and sends a login request. On a parsed
 * user it replaces the stored account and opens the main screen. onClick sends the login button
 * through hideKeyboard, verifyData and loginTask; the other buttons open registration, started for
 * a result with request code 1, or password recovery. LoginTask parses the "data" object into a
 * UserEntity. onSuccess then adds the phone number and hashed password to it, saves it, sets the
 * phone as alias, starts MainActivity and finishes the host activity.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.UserEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class LoginFragment extends BaseFragment {

    private Button loginBtn;
    private EditText user;
    private EditText pass;
    private Button registerBtn;
    private TextView forgetPassBtn;


    public LoginFragment(){};
    /**
     * Stores the host activity in the inherited field that the toasts, the stored-user calls and
     * the task use.
     */
    public LoginFragment(Activity activity){
        super.activity = activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.login_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setListener();
    }

    public void initView(){
        View view = getView();
        user = (EditText) view.findViewById(R.id.login_layout_user);
        pass = (EditText) view.findViewById(R.id.login_layout_pass);
        loginBtn = (Button) view.findViewById(R.id.login_layout_btn_login);
        registerBtn = (Button) view.findViewById(R.id.login_layout_btn_register);
        forgetPassBtn = (TextView) view.findViewById(R.id.login_layout_btn_forget_pass);
    }

    public void setListener(){
        registerBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        forgetPassBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()){
            case R.id.login_layout_btn_login:
                hideKeyboard(activity);
                if(verifyData()){
                    loginTask();
                }
                break;
            case R.id.login_layout_btn_register:
                intent = new Intent(activity, RegisterActivity.class);
                startActivityForResult(intent,1);
                break;
            case R.id.login_layout_btn_forget_pass:
                intent = new Intent(activity, ForgetPassActivity.class);
                startActivity(intent);
                break;
        }
    }

    private boolean verifyData(){
        if(StringUtils.isEmpty(user.getText().toString().trim())){
            showToast("请输入手机号",activity);
            return false;
        }
        // Only the trimmed length is checked, so "1380013800" with 10 characters is rejected and
        // any 11 characters pass.
        if(user.getText().toString().trim().length()!=11){
            showToast("请输入11位手机号",activity);
            return false;
        }
        if(StringUtils.isEmpty(pass.getText().toString().trim())){
            showToast("请输入密码",activity);
            return false;
        }
        return true;
    }

    private void loginTask(){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("tel", user.getText().toString().trim());
        // The password is sent as the StringUtils.md5 of the trimmed text, the same value
        // onSuccess later stores on the user.
        map.put("password", StringUtils.md5(pass.getText().toString().trim()));
        LoginTask task = new LoginTask(activity, getResources().getString(R.string.please_wait_a_latter),true, true);
        task.getJsonObjectRequest("https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/Index/login", map, Request.Method.GET);
    }

    private class LoginTask extends VolleyTask<UserEntity> {

        public LoginTask(Activity activity, String message, boolean cancelable, boolean show) {
            super(activity, message, cancelable, show);
        }

        @Override
        public UserEntity parJson(JSONObject response) {
            try {
                String jsonstr = response.getString("data");
                UserEntity entity = JSON.parseObject(jsonstr, UserEntity.class);
                return entity;
            } catch (Exception e) {
                e.printStackTrace();
                this.volleyError = new VolleyError("JSON解析错误");
                return null;
            }
        }

        @Override
        public void onSuccess(UserEntity result) {
            if (this.volleyError != null) {
                showToast(volleyError.getMessage(),activity);
                return;
            }
            if (result != null) {
                // Stored user info is cleared before saving, so nothing from a previously
                // signed-in account remains alongside the new one.
                clearUserInfo(activity);
                // Phone and password are read from the fields again when the response arrives, not
                // taken from the server data.
                result.setTel(user.getText().toString().trim());
                result.setPass(StringUtils.md5(pass.getText().toString().trim()));
                saveUser(result, activity);
                setAlias(result.getTel());
                Intent intent = new Intent(activity, MainActivity.class);
                startActivity(intent);
                // Finishing removes the login screen from the back stack, so pressing back in
                // MainActivity does not return here.
                activity.finish();
            }
        }

        @Override
        public void onFailed(VolleyError e) {
            showToast(e.getMessage(), activity);
        }
    }

}
