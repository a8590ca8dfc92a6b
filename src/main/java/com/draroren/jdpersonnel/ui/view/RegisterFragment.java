/*
 * Runs phone-number registration in three stages: a server check that the number is free, an SMS
 * verification code sent and later checked through SMSSDK, and a registration request whose
 * returned user is stored locally before the main screen opens. Button clicks in onClick start the
 * first and second stages. The SDK event handler reports back on its own thread, and its results
 * are moved to the main looper before they touch views or call register(). The handler must be
 * registered before any SMS call, so initSmssdk runs in onActivityCreated; it is unregistered
 * together with the countdown in onDestroy.
 */
package com.draroren.jdpersonnel.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.UserEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.widget.WaitDialog;
import com.draroren.jdpersonnel.utils.Log;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint is told to accept the non-default constructor; the activity passed in is the one every
 * toast, dialog and request in this class uses.
 */
@SuppressLint("ValidFragment")
public class RegisterFragment extends BaseFragment
{

	public RegisterFragment() {}
	
	public RegisterFragment(Activity activity)
	{
		super();
		this.activity = activity;
	}
	
	private EditText tel, verifyCode, pass, repass;
	private Button sendVerifyCode, confirmBtn;
	WaitDialog dialog;
	/**
	 * Countdown that locks the send-code button once SMSSDK reports a code as sent; created in
	 * initSmssdk and cancelled in onDestroy.
	 */
	private TimeCount time;
	private String telStr;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with a null parent, so the layout root's params are not resolved against the
		// container.
		View view = inflater.inflate(R.layout.register_layout, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		setTitle(R.string.register);
		setLeftBtnVisible();
		
		// Must run before setListener, so the event handler is registered and the timer exists
		// before a send click can reach SMSSDK or onDestroy can cancel the timer.
		initSmssdk();
		
		initView();
		setListener();
	}
	
	private void initView()
	{
		// Full-screen translucent wait dialog, shown just before the code is requested and
		// dismissed by the event handler on success or failure.
		dialog = new WaitDialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		
		View view = getView();
		
		tel = (EditText) view.findViewById(R.id.register_layout_tel);
		verifyCode = (EditText) view.findViewById(R.id.register_layout_verify_code);
		sendVerifyCode = (Button) view.findViewById(R.id.register_layout_send_verify_code);
		pass = (EditText) view.findViewById(R.id.register_layout_pass);
		repass = (EditText) view.findViewById(R.id.register_layout_repass);
		confirmBtn = (Button) view.findViewById(R.id.register_layout_btn_confirm);
	}
	
	public void initSmssdk()
	{
		// 60000 ms in total with a tick every 1000 ms, so the button label counts down roughly
		// once per second from 60.
		time = new TimeCount(60000, 1000);
		
		SMSSDK.registerEventHandler(eventHandler);
	}
	
	private void setListener()
	{
		sendVerifyCode.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		
		int id = v.getId();
		
		switch (id)
		{
		case R.id.register_layout_send_verify_code:// 发送验证码
			
			telStr = tel.getText().toString().trim();
			
			// Only emptiness and an exact length of 11 are checked, not the characters; for
			// example "13800000000" passes, while a 10-digit entry shows the toast.
			if(StringUtils.isEmpty(telStr) || telStr.length()!=11)
			{
				showToast("请输入11位手机号码", activity);
			}
			else
			{
				// The server check comes first; the SMS code is requested only from
				// CheckTelTask.onSuccess, and only when the number is free.
				checkTel();
			}
			
			break;
			
		case R.id.register_layout_btn_confirm:// 确认
			
			// The code is submitted to SMSSDK with country code "86"; register() is not called
			// here but from the event handler once the SDK reports the code as correct.
			if(verifyData())
			{
				showToast("正在验证，请稍候...",activity);
				
				/**提交验证码 */
				SMSSDK.submitVerificationCode("86", tel.getText().toString().trim(), verifyCode.getText().toString().trim());
			}
			
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Cancelling stops onTick and onFinish from touching the button after destruction;
		// unregistering stops SDK events from reaching this fragment.
		time.cancel();
		SMSSDK.unregisterEventHandler(eventHandler); // 注销短信监听服务
	}
	
	/** 验证输入数据 */
	private boolean verifyData()
	{
		// tel verifyCode pass repass
		
		if(StringUtils.isEmpty(tel.getText().toString().trim()))
		{
			showToast("请输入手机号",activity);
			return false;
		}
		
		if(tel.getText().toString().trim().length()!=11)
		{
			showToast("请输入11位手机号码",activity);
			return false;
		}
		
		
		if(StringUtils.isEmpty(verifyCode.getText().toString().trim()))
		{
			showToast("请输入验证码",activity);
			return false;
		}
		
		// Checks run in order and stop at the first failure, so only one toast appears; values are
		// trimmed first, and the length must be 6 to 16 inclusive, so "  abc123  " counts as six
		// characters.
		if(StringUtils.isEmpty(pass.getText().toString().trim())
				|| pass.getText().toString().trim().length()<6
				|| pass.getText().toString().trim().length()>16)
		{
			showToast("请输入6~16位密码",activity);
			return false;
		}
		
		if(StringUtils.isEmpty(repass.getText().toString().trim())
				|| repass.getText().toString().trim().length()<6
				|| repass.getText().toString().trim().length()>16)
		{
			showToast("请输入6~16位确认密码",activity);
			return false;
		}
		
		// Compared after trimming, so spaces at either end of only one field do not cause a
		// mismatch.
		if(!pass.getText().toString().trim().equals(repass.getText().toString().trim()))
		{
			showToast("密码与确认密码不一致",activity);
			return false;
		}
		
		return true;
	}
	
	/**
	 * 检测电话号是否存在
	 */
	private void checkTel()
	{
		// The number goes as the "tel" parameter of a GET; the returned data.status decides
		// whether an SMS code is requested.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tel", tel.getText().toString().trim());
		
		// The last two arguments are cancelable and show, per the constructor's parameter names.
		CheckTelTask task = new CheckTelTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
		task.getJsonObjectRequest("https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/Index/tel", map, Request.Method.GET);
	}
	
	/**
	 * 检测电话号是否存在，"1" 表示可以注册
	 */
	private class CheckTelTask extends VolleyTask<String>
	{
		public CheckTelTask(Activity activity, String message, boolean cancelable, boolean show)
		{
			super(activity, message, cancelable, show);
		}

		@Override
		public String parJson(JSONObject response)
		{
			try
			{
				// Only data.status is read; a missing key throws JSONException, which is recorded
				// in volleyError, and null is returned.
				String status = response.getJSONObject("data").getString("status");
				return status;
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
			}
			
			return null;
		}

		@Override
		public void onSuccess(String result)
		{
			// A parse failure recorded in parJson leaves volleyError set, so nothing further
			// happens here.
			if(volleyError!=null){return;};
			
			if(result!=null)
			{
				// 获取验证码
				if("1".equals(result))
				{
					// The dialog is dismissed by the GET_VERIFICATION_CODE event that this request
					// later triggers.
					RegisterFragment.this.dialog.show();
					SMSSDK.getVerificationCode("86", tel.getText().toString().trim());
				}
				else
				{
					RegisterFragment.this.showToast("电话号已存在",activity);
				}
			}
		}

		@Override
		public void onFailed(VolleyError e)
		{
			RegisterFragment.this.showToast(e.getMessage(),activity);
		}		
	}
	
	/**
	 * 注册
	 */
	private void register()
	{
		// Both password fields are sent as MD5 digests from StringUtils.md5 rather than as typed
		// text, and the request is a PUT.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tel", tel.getText().toString().trim());
		map.put("password", StringUtils.md5(pass.getText().toString().trim()));
		map.put("confirm_password", StringUtils.md5(repass.getText().toString().trim()));
		
		RegisterTask task = new RegisterTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
		task.getJsonObjectRequest("https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/Index/register", map, Request.Method.PUT);
	}
	
	private class RegisterTask extends  VolleyTask<UserEntity>
	{
		public RegisterTask(Activity activity, String message, boolean cancelable, boolean show)
		{
			super(activity, message, cancelable, show);
		}

		@Override
		public UserEntity parJson(JSONObject response)
		{
			try
			{
				// The "data" value is read as a string and mapped onto UserEntity by fastjson; any
				// exception, including a missing key, sets volleyError and yields null.
				String jsonstr = response.getString("data");
				UserEntity entity = JSON.parseObject(jsonstr, UserEntity.class);
				return entity;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
			}
			
			return null;
		}

		@Override
		public void onSuccess(UserEntity result)
		{
			if(volleyError!=null){return;};
			
			if(result!=null)
			{
				// Removes any previously stored user before the new one is saved.
				clearUserInfo(activity);
				
				// 将手机号和密码保存到本地
				result.setTel(tel.getText().toString().trim());
				// The stored password is the same MD5 digest that was sent to the server, not the
				// plain text.
				result.setPass(StringUtils.md5(pass.getText().toString().trim()));
				
				saveUser(result, activity);
				// The phone number is used as the alias.
				setAlias(result.getTel());
				
				Intent intent = new Intent(activity, MainActivity.class);
				startActivity(intent);
				// Finishing the host activity takes the registration screen out of the back stack
				// after MainActivity starts.
				activity.finish();
			}
		}

		@Override
		public void onFailed(VolleyError e)
		{
			RegisterFragment.this.showToast(e.getMessage(),activity);
		}		
	}
	
	// 用来监听验证码是否发送成功或验证是否通过
	EventHandler eventHandler = new EventHandler()
	{
		// afterEvent may run off the main thread, so event, result and data are packed into a
		// Message and handled by a Handler bound to the main looper.
		public void afterEvent(int event, int result, Object data)
		{
			Message msg = new Message();
			msg.arg1 = event;
			msg.arg2 = result;
			msg.obj = data;
			
			new Handler(Looper.getMainLooper(), new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg)
				{
					int event = msg.arg1,result = msg.arg2; Object data = msg.obj;
					
					// Only the two events this screen triggers are handled; any other event falls
					// through to return false.
					if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE)
					{
						if (result == SMSSDK.RESULT_COMPLETE)
						{
							activity.runOnUiThread(new Runnable() {
								
								@Override
								public void run()
								{
									dialog.dismiss();
									// Starting the countdown disables the send button until it
									// finishes.
									time.start();
								}
							});
						}
						else
						{
							activity.runOnUiThread(new Runnable() {
								
								@Override
								public void run()
								{
									dialog.dismiss();
									String des = null;
									try
									{
										// On failure, data is a Throwable whose message is parsed
										// as JSON for its "detail" text; if the message is not
										// JSON or lacks the key, the exception is only logged and
										// no toast appears.
										des = new JSONObject(((Throwable) data).getMessage().toString()).get("detail").toString();
										
										if (!StringUtils.isEmpty(des))
										{
											showToast(des,activity);
										}
									}
									catch (Exception e)
									{
										Log.i("呵呵---"+e.getMessage());
									}
								}
							});
							((Throwable) data).printStackTrace();
						}
						
					} 
					else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE)
					{
						if (result == SMSSDK.RESULT_COMPLETE)
						{
							// 验证成功，进行注册
							activity.runOnUiThread(new Runnable() {
								
								@Override
								public void run()
								{
									// register() runs only after the SDK confirms the code, so the
									// account request follows a verified number.
									register();
								}
							});
						}
						else
						{
							String des = null;
							try
							{
								des = new JSONObject(((Throwable) data).getMessage().toString()).get("detail").toString();
							}
							catch (Exception e)
							{
								Log.i("呵呵---"+e.getMessage());
							}
							// Unlike the send-code failure, a toast always appears here, falling
							// back to a fixed verification-code error message when no detail was
							// parsed.
							showToast(StringUtils.isEmpty(des) ? "验证码错误" : des, activity);
							((Throwable) data).printStackTrace();
						}
					}
					
					return false;
				}
			}).sendMessage(msg);
		}
	};

	/**
	 * Countdown bound to the send button: each tick disables it and shows the remaining whole
	 * seconds (42500 ms shows 42), and at the end it is re-enabled with a retry label.
	 */
	class TimeCount extends CountDownTimer
	{
		public TimeCount(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish()
		{
			sendVerifyCode.setClickable(true);
			sendVerifyCode.setText("重新获取");
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			sendVerifyCode.setClickable(false);
			sendVerifyCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	
}
