/*
 * Runs the forgot-password flow: check the phone number on the server, send an SMS code through
 * SMSSDK, check the code, then post the new password. The send-code button calls CheckTelTask, and
 * only a status of "0" from the server sends the SMS. The confirm button validates the form and
 * submits the code. The registered eventHandler gets both SMS results, moves them to the main
 * thread, and either starts the resend countdown or calls forgetPass. SMSSDK registration and the
 * TimeCount are set up in onActivityCreated and released in onDestroy.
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
 * 忘记密码
 */
@SuppressLint("ValidFragment")
public class ForgetPassFragment extends BaseFragment {

	private EditText       tel;
	private EditText       verifyCode;
	private Button         sendVerifyCode;
	private EditText       pass;
	private EditText       repass;
	private Button         confirmBtn;
	private WaitDialog     dialog;

	@SuppressLint("ValidFragment")
	public ForgetPassFragment(){

	}

	/**
	 * Keeps the hosting activity, which supplies the context for the wait dialog, the toasts and
	 * the HTTP tasks, and which ForgetPassTask finishes on success.
	 */
	public ForgetPassFragment(Activity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.forget_pass_layout,null);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("找回密码");
		setLeftBtnVisible();
		// initSmssdk comes first so that time and the SMS callback exist before any button can be
		// pressed. initView needs getView(), which only exists after onCreateView, and setListener
		// needs the buttons that initView binds.
		initSmssdk();
		initView();
		setListener();
	}

	private void initView(){
		dialog = new WaitDialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		View view = getView();
		tel = (EditText) view.findViewById(R.id.forget_pass_layout_tel);
		verifyCode = (EditText) view.findViewById(R.id.forget_pass_layout_verify_code);
		sendVerifyCode = (Button) view.findViewById(R.id.forget_pass_layout_send_verify_code);
		pass = (EditText) view.findViewById(R.id.forget_pass_layout_pass);
		repass = (EditText) view.findViewById(R.id.forget_pass_layout_repass);
		confirmBtn = (Button) view.findViewById(R.id.forget_pass_layout_btn_confirm);
	}

	public void initSmssdk(){
		// Counts down 60000 ms with a tick every 1000 ms, so the button shows about 60 seconds
		// counting down to zero.
		time = new TimeCount(60000, 1000);
		// This registration must be matched by the unregisterEventHandler call in onDestroy, or
		// callbacks would reach a destroyed fragment.
		SMSSDK.registerEventHandler(eventHandler); // 注册短信回调
	}


	private void setListener(){
		sendVerifyCode.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
        super.onClick(v);
		switch (v.getId()){
			case R.id.forget_pass_layout_btn_confirm:
				if(verifyData()){
					showToast("正在验证，请稍候...", activity);
					// "86" is passed as the country code. The answer comes back asynchronously as
					// EVENT_SUBMIT_VERIFICATION_CODE in eventHandler, and the password is only
					// reset from there.
					SMSSDK.submitVerificationCode("86", tel.getText().toString().trim(), verifyCode.getText().toString().trim());
				}
				break;
			case R.id.forget_pass_layout_send_verify_code:
				telStr = tel.getText().toString().trim();
				// Requires a non-empty entry of exactly 11 characters after trimming. A
				// 10-character entry only shows the toast and sends no request.
				if(!StringUtils.isEmpty(telStr)&&telStr.length()==11){
					checkTel();
				}else{
					showToast("请输入11位手机号码", activity);
				}
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops SMS callbacks and pending countdown ticks from touching views after the fragment
		// is gone.
		SMSSDK.unregisterEventHandler(eventHandler);
		if (time != null) {
			time.cancel();
		}
	}

	// 验证信息
	private boolean verifyData(){
		if(StringUtils.isEmpty(tel.getText().toString().trim())){
			showToast("请输入手机号", activity);
			return false;
		}
		if(tel.getText().toString().trim().length()!=11){
			showToast("请输入11位手机号码", activity);
			return false;
		}
		if(StringUtils.isEmpty(verifyCode.getText().toString().trim())){
			showToast("请输入验证码", activity);
			return false;
		}
		if(StringUtils.isEmpty(pass.getText().toString().trim())||pass.getText().toString().trim().length()<6||pass.getText().toString().trim().length()>16){
			showToast("请输入6~16位密码", activity);
			return false;
		}
		if(StringUtils.isEmpty(repass.getText().toString().trim())||repass.getText().toString().trim().length()<6||repass.getText().toString().trim().length()>16){
			showToast("请输入6~16位确认密码", activity);
			return false;
		}
		if(!pass.getText().toString().trim().equals(repass.getText().toString().trim())){
			showToast("密码与确认密码不一致", activity);
			return false;
		}
		return true;
	}



	// 验证手机号码
	private void checkTel(){
		// Sends only the trimmed phone number by GET, and CheckTelTask decides whether an SMS is
		// sent.
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("tel",tel.getText().toString().trim());
		CheckTelTask task = new CheckTelTask(activity,getResources().getString(R.string.please_wait_a_latter),true,true);
		task.getJsonObjectRequest("https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/Index/tel",params,Request.Method.GET);
	}

	// 忘记密码
	private void forgetPass(){
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("tel",tel.getText().toString().trim());
		// Both passwords are trimmed and then hashed with StringUtils.md5 before sending, so
		// leading or trailing spaces never become part of the password.
		params.put("password",StringUtils.md5(pass.getText().toString().trim()));
		params.put("confirm_password",StringUtils.md5(repass.getText().toString().trim()));
		ForgetPassTask task = new ForgetPassTask(activity,getResources().getString(R.string.please_wait_a_latter),true,true);
		task.getJsonObjectRequest("https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/Index/password",params,Request.Method.POST);
	}

	/**
	 * Reads data.status from the phone-check response. A value of "0" continues to the SMS step,
	 * and any other value shows that the number does not exist.
	 */
	private class CheckTelTask extends VolleyTask<String>{

		public CheckTelTask(Activity activity, String Message, boolean cancelable, boolean Show) {
			super(activity, Message, cancelable, Show);
		}

		@Override
		public String parJson(JSONObject response) {
			try {
				JSONObject object = response.getJSONObject("data");
				String strJson = object.getString("status");
				return strJson;
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse failure is recorded in volleyError and null is returned. onSuccess then
				// returns without any toast.
				volleyError = new VolleyError("JSON解析错误");
				return null;
			}
		}

		@Override
		public void onSuccess(String result) {
			if(volleyError != null){
				return;
			}
			if (result != null) {
				if("0".equals(result)){
					// The wait dialog stays up until eventHandler gets the get-code result, which
					// dismisses it on both success and failure.
					ForgetPassFragment.this.dialog.show();
					// 注册了回调监听后 通过静态方法SMSSDK.getVerificationCode()来获取验证码
					SMSSDK.getVerificationCode("86",tel.getText().toString().trim());
				}else{
					ForgetPassFragment.this.showToast("电话号不存在", activity);
				}
			}
		}

		@Override
		public void onFailed(VolleyError e) {
			ForgetPassFragment.this.showToast(e.getMessage(), activity);
		}

	}

	;
	/**
	 * Reads the top-level "info" string from the reset response and shows it as the outcome
	 * message.
	 */
	private class ForgetPassTask extends VolleyTask<String>{

		public ForgetPassTask(Activity activity, String Message, boolean cancelable, boolean Show) {
			super(activity, Message, cancelable, Show);
		}

		@Override
		public String parJson(JSONObject response) {
			try {
				String strJson = response.getString("info");
				return strJson;
			} catch (JSONException e) {
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
				return null;
			}
		}

		@Override
		public void onSuccess(String result) {
			if(volleyError != null){
				// Unlike CheckTelTask, a parse error is shown to the user here.
				ForgetPassFragment.this.showToast(volleyError.getMessage(), activity);
				return;
			}
			if (result != null) {
				ForgetPassFragment.this.showToast(result, activity);
				// Closing the hosting activity ends the flow after a parsed reply.
				activity.finish();
			}
		}

		@Override
		public void onFailed(VolleyError e) {
			ForgetPassFragment.this.showToast(e.getMessage(), activity);
		}

	};


	private String telStr;
	private TimeCount time;
	/**
	 * Disables the send-code button while counting, then re-enables it with "重新获取" as the resend
	 * label.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {//计时完毕时触发
			sendVerifyCode.setClickable(true);
			sendVerifyCode.setText("重新获取");
		}
		@Override
		public void onTick(long millisUntilFinished) {//计时过程显示
			sendVerifyCode.setClickable(false);
			// Whole seconds remain, for example 45000 ms left shows "45秒".
			sendVerifyCode.setText(millisUntilFinished /1000+"秒");
		}
	}


	// 短信验证
	EventHandler eventHandler = new EventHandler() {
		// afterEvent may arrive off the main thread, so event, result and data are packed into a
		// Message and sent to a Handler on the main looper.
		public void afterEvent(final int event, final int result, final Object data) {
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
					// Get-code branch: on success the countdown starts, and on failure the dialog
					// is closed and the SDK error detail is shown.
					if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
						if (result == SMSSDK.RESULT_COMPLETE) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dialog.dismiss();
									// The countdown only starts once the SDK reports that the code
									// was sent, so a failed send leaves the button clickable.
									time.start();
								}
							});
						}else {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dialog.dismiss();
									try {
										// On failure, data is a Throwable whose message is read as
										// JSON with a "detail" field. Any parse problem is only
										// logged, and no toast is shown.
										JSONObject object = new JSONObject(((Throwable) data).getMessage().toString());
										String des = object.get("detail").toString();//错误描述
										if(!StringUtils.isEmpty(des)){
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
						// Only a successful code check leads to forgetPass, the single place the
						// password request is made.
						if (result == SMSSDK.RESULT_COMPLETE) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									forgetPass();
								}
							});
						} else {
							((Throwable) data).printStackTrace();
							showToast("验证码验证失败，请重试", activity);
						}
					}
					// Returning false lets the Handler's own handleMessage run after this
					// callback.
					return false;
				}
			}).sendMessage(msg);
		}
	};

}
