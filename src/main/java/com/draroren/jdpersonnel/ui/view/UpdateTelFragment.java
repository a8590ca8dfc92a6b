/*
 * Changes the signed-in user's phone number after SMS verification, in two button-driven stages.
 * The send-code button checks for 11 characters, asks the server whether the number is free, and
 * if so requests an SMS code through SMSSDK. The confirm button submits the entered code to
 * SMSSDK. eventHandler receives both SMSSDK results on the main thread: it starts the 60-second
 * resend countdown after a code is sent and calls updateTel after a code is accepted.
 * UpdateTelTask then saves the number locally and finishes the activity.
 */
package com.draroren.jdpersonnel.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.widget.WaitDialog;
import com.draroren.jdpersonnel.utils.Log;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改电话号码
 */
@SuppressLint("ValidFragment")
public class UpdateTelFragment extends BaseFragment {
    private EditText tel, verifyCode;
    /**
     * Holds the trimmed number read when the send-code button is pressed; the later steps re-read
     * the text field instead.
     */
    private String telStr;
    private Button sendVerifyCode, confirmBtn;// 获取短信验证,确认
    private TimeCount time;// 倒计时
    private WaitDialog dialog;// 进度对话框

    public UpdateTelFragment() {

    }

    public UpdateTelFragment(Activity act) {
        activity = act;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.update_tel_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("修改手机号");
        setLeftBtnVisible();
        // initSmssdk runs before initView, so the countdown exists and eventHandler is registered
        // before any button is wired. The wait dialog that CheckTelTask shows is created in
        // initView.
        initSmssdk();
        initView();
        setListener();
    }

    // 初始化控件
    private void initView() {
        dialog = new WaitDialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        View view = getView();
        tel = (EditText) view.findViewById(R.id.update_tel_layout_tel);
        verifyCode = (EditText) view.findViewById(R.id.update_tel_layout_verify_code);
        sendVerifyCode = (Button) view.findViewById(R.id.update_tel_layout_send_verify_code);
        confirmBtn = (Button) view.findViewById(R.id.update_tel_layout_btn_confirm);
    }

    public void initSmssdk() {
        // 60000 ms in total with 1000 ms ticks gives a one-minute resend lock, with the label
        // updated about once a second.
        time = new TimeCount(60000, 1000);
        SMSSDK.registerEventHandler(eventHandler);
    }

    // 设置监听器
    private void setListener() {
        sendVerifyCode.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.update_tel_layout_send_verify_code://获取验证码
                telStr = tel.getText().toString().trim();
                // Only the length is checked here. Any 11-character entry, e.g. "12345678901",
                // goes on to the server check, while 10 or 12 characters stop with a toast.
                if (StringUtils.isEmpty(telStr) || telStr.length() != 11) {
                    showToast("请输入11位手机号码", activity);
                } else {
                    checkTel();
                }
                break;
            case R.id.update_tel_layout_btn_confirm://验证
                if (verifyData()) {
                    showToast("正在验证，请稍候...", activity);
                    // Nothing is sent to the server here; updateTel runs only when eventHandler
                    // later gets a completed EVENT_SUBMIT_VERIFICATION_CODE.
                    SMSSDK.submitVerificationCode("86", tel.getText().toString().trim(), verifyCode.getText().toString().trim());
                }
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // time is created in initSmssdk, hence the null check. The unregister pairs with the
        // registration in initSmssdk.
        if (time != null) {
            time.cancel();
        }
        SMSSDK.unregisterEventHandler(eventHandler);
    }

    private boolean verifyData() {
        if (StringUtils.isEmpty(tel.getText().toString().trim())) {
            showToast("请输入手机号", activity);
            return false;
        } else if (tel.getText().toString().trim().length() != 11) {
            showToast("请输入11位手机号码", activity);
            return false;
        } else if (StringUtils.isEmpty(verifyCode.getText().toString().trim())) {
            showToast("请输入验证码", activity);
            return false;
        }

        return true;
    }

    private void checkTel() {
        Map<String, Object> map = new HashMap<>();
        // Sent as a GET parameter. The response's data.status decides whether an SMS code is
        // requested.
        map.put("tel", tel.getText().toString().trim());


        CheckTelTask task = new CheckTelTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://server.example/jdpersonnel/php/public/index.php?s=/Jmobile/Index/tel", map, Request.Method.GET);
    }

    // 更新手机号
    private void updateTel() {
        Map<String, Object> map = new HashMap<>();
        // Unlike the check request, this one carries the user's id and token and is sent as a
        // POST.
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("tel", tel.getText().toString().trim());

        UpdateTelTask task = new UpdateTelTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://server.example/jdpersonnel/php/public/index.php?s=/Jmobile/Myself/edit_tel", map, Request.Method.POST);
    }

    private class CheckTelTask extends VolleyTask<String> {
        public CheckTelTask(Activity context, String strMsg, boolean isCancelable, boolean isXml) {
            super(context, strMsg, isCancelable, isXml);
        }

        @Override
        public String parJson(JSONObject jsonObj) {
            try {
                // The status is read from the nested "data" object; a missing "data" or "status"
                // goes to the catch and sets volleyError.
                return jsonObj.getJSONObject("data").getString("status");
            } catch (JSONException e) {
                e.printStackTrace();
                volleyError = new VolleyError("JSON解析错误");
                return null;
            }
        }

        @Override
        public void onSuccess(String result) {
            // Here a parse failure returns without showing a toast, and the wait dialog is not
            // opened.
            if (volleyError != null) {
                return;
            }
            if (result != null) {
                // Status "1" means the number is free. The wait dialog is shown and stays up until
                // eventHandler reports the SMS request result and dismisses it. Any other status
                // is reported as the number already existing.
                if ("1".equals(result)) {
                    dialog.show();
                    SMSSDK.getVerificationCode("86", tel.getText().toString().trim());//获取短信验证码
                } else {
                    showToast("电话号已存在", activity);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            showToast(error.getMessage(), activity);
        }
    }

    private class UpdateTelTask extends VolleyTask<String> {
        public UpdateTelTask(Activity context, String strMsg, boolean isCancelable, boolean isXml) {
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
            if (volleyError != null) {
                showToast(volleyError.getMessage(), activity);
                return;
            }
            if (result != null) {
                // The saved number is re-read from the field, so it is whatever the field holds
                // when the server replies.
                saveTel(tel.getText().toString().trim(), activity);
                showToast(result, activity);
                activity.finish();
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            showToast(error.getMessage(), activity);
        }
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            // When the minute runs out, the button becomes clickable again and offers a resend.
            sendVerifyCode.setClickable(true);
            sendVerifyCode.setText("重新获取");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendVerifyCode.setClickable(false);
            // Shows whole seconds left by integer division: 59400 ms shows "59秒", and 999 ms would
            // show "0秒".
            sendVerifyCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }


    EventHandler eventHandler = new EventHandler() {
        @Override
        public void afterEvent(int event, final int result, final Object data) {
            // The event, result code and payload are copied into a Message and handed to a new
            // Handler on the main looper. As a result, the callback body runs on the UI thread
            // whichever thread SMSSDK calls from.
            Message msg = new Message();
            msg.arg1 = event;
            msg.arg2 = result;
            msg.obj = data;
            new Handler(Looper.getMainLooper(), new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    int event = msg.arg1;
                    int result = msg.arg2;
                    Object data = msg.obj;
                    if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        //验证码已发送，关闭对话框并开始倒计时
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            // This code already runs on the main thread, so runOnUiThread executes
                            // the block immediately.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    time.start();
                                }
                            });
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    String des = null;
                                    try {
                                        // On failure, data is treated as a Throwable whose message
                                        // is JSON, and its "detail" field is shown if non-empty.
                                        // Any exception in this parsing, such as a non-JSON
                                        // message or a missing field, is only logged.
                                        des = new JSONObject(((Throwable) data).getMessage().toString()).get("detail").toString();
                                        if (!StringUtils.isEmpty(des)) {
                                            showToast(des, activity);
                                        }
                                    } catch (Exception e) {
                                        Log.i("呵呵---" + e.getMessage());
                                    }
                                }
                            });
                            ((Throwable) data).printStackTrace();
                        }
                    } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        //提交验证码成功
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The new number goes to the server only after SMSSDK confirms
                                    // the code.
                                    updateTel();
                                }
                            });
                        } else {
                            ((Throwable) data).printStackTrace();
                            // Every non-complete submit result is reported as a wrong code.
                            showToast("验证码错误，请重新输入", activity);
                        }
                    }
                    // Returning false lets the Handler's own handleMessage run as well; a plain
                    // Handler's does nothing.
                    return false;
                }
            }).sendMessage(msg);
        }

    };
}
