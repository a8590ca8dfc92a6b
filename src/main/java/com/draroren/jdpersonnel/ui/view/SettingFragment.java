/*
 * Shows the settings screen: a column of entries for web pages, account changes, feedback, a
 * version check and logout. onActivityCreated sets the title and makes the left title button
 * visible. initView then finds the views and fills in the version label, and setListener attaches
 * this fragment as the click handler. onClick routes each entry by view id to another activity, to
 * the inherited checkVersion, or to a confirmation dialog whose positive button clears the saved
 * user and restarts at the login screen in a fresh task.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;

/**
 * 设置界面
 *
 */
@SuppressLint("ValidFragment")
public class SettingFragment extends BaseFragment {

	/**
	 * 关于我们
	 */
	private LinearLayout aboutUs;

	/**
	 * 隐私政策
	 */
	private LinearLayout privacyPolicy;
	
	/**
	 * 修改电话号码
	 */
	private LinearLayout updateTel;
	
	/**
	 * 修改密码
	 */
	private LinearLayout updatePass;

	/**
	 * 意见反馈
	 */
	private LinearLayout feedback;

	/**
	 * 版本更新
	 */
	private LinearLayout versionUpdate;

	/**
	 * 版本更新的版本号
	 */
	private TextView versionUpdateVersion;

	/**
	 * 注销
	 */
	private LinearLayout logout;

	/**
	 * Used when the framework recreates the fragment; activity is not assigned here.
	 */
	public SettingFragment() {

	}

	/**
	 * 有参构造
	 *
	 * @param activity
	 *            上下文对象
	 */
	public SettingFragment(Activity activity) {
		// Stores the host activity, which every handler below reads for intents, version lookups
		// and the dialog.
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.setting_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("设置");
        setLeftBtnVisible();
		// initView must run before setListener, since the listeners go on the fields that initView
		// assigns.
		initView();
		setListener();
	}

	/**
	 * 初始化View
	 *
	 */
	private void initView() {
		View view = getView();
		aboutUs = view.findViewById(R.id.setting_layout_about_us);
		privacyPolicy = view.findViewById(R.id.setting_layout_privacy_policy);
		updateTel = view.findViewById(R.id.setting_layout_update_tel);
		updatePass = view.findViewById(R.id.setting_layout_update_pass);
		feedback = view.findViewById(R.id.setting_layout_feedback);
		versionUpdate = view.findViewById(R.id.setting_layout_version_update);
		versionUpdateVersion = view.findViewById(R.id.setting_layout_version_update_version);

		// If the inherited compare returns true for the local and server version strings, the
		// label shows the server version in the red color. Otherwise it shows the installed
		// version in the plain color. In both cases the label text is V followed by the chosen
		// string.
		if (compare(getLocalVersion(activity), getSerVersion(activity))) {
			versionUpdateVersion.setText("V" + getSerVersion(activity));
			versionUpdateVersion.setTextColor(activity.getResources().getColor(R.color.mine_red));
		} else {
			versionUpdateVersion.setText("V" + getLocalVersion(activity));
			versionUpdateVersion.setTextColor(activity.getResources().getColor(R.color.register_txt));
		}
		
		logout = view.findViewById(R.id.setting_layout_logout);
	}

	/**
	 * 设置监听器
	 *
	 */
	private void setListener() {
		aboutUs.setOnClickListener(this);
		privacyPolicy.setOnClickListener(this);
		updateTel.setOnClickListener(this);
		updatePass.setOnClickListener(this);
		feedback.setOnClickListener(this);
		versionUpdate.setOnClickListener(this);
		logout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.setting_layout_about_us:// 关于我们
			// The intent declared in this first case is reused by every later case, which assigns
			// it before use, because a switch body is a single scope.
			Intent intent = new Intent(activity, WebViewActivity.class);
			intent.putExtra("title", "关于我们");
			intent.putExtra("url", "http://web.example/AboutUs");
			startActivity(intent);
			break;
		case R.id.setting_layout_privacy_policy:// 隐私政策
			intent = new Intent(activity, WebViewActivity.class);
			intent.putExtra("title", "隐私政策");
			intent.putExtra("url", "http://web.example/PrivacyPolicy");
			startActivity(intent);
			break;
		case R.id.setting_layout_update_tel:// 修改绑定电话号码
			intent = new Intent(activity, UpdateTelActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_layout_update_pass:// 修改密码
			intent = new Intent(activity, UpdatePassActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_layout_feedback:// 意见反馈
			intent = new Intent(activity, FeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_layout_version_update:// 版本更新
			// The version check is handed to the inherited checkVersion, with the string "setting"
			// and this activity as arguments.
			checkVersion("setting", activity);
			break;
		case R.id.setting_layout_logout:// 注销
			// Logout waits for confirmation in a dialog instead of acting at once.
			logoutDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 退出登录Dialog
	 *
	 */
	private void logoutDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle("注销登录");
		dialog.setMessage("您确定要注销登录吗？");
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel only closes the dialog; the stored user info is kept.
				dialog.dismiss();
			}
		});
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// User info is cleared before LoginActivity starts. The intent flags clear the
				// existing task so no earlier activities remain in the back stack.
				clearUserInfo(activity);
				Intent intent = new Intent(activity, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				activity.finish();
			}
		});
		dialog.create().show();
	}

}
