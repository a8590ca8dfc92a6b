/*
 * Builds the personal page: a header with the user's name and phone, menu rows that open other
 * screens, and totals fetched from the server. Which of ten menu rows appear depends on the level
 * of the user returned by getUser, and showView applies that choice again each time the view is
 * created or its hidden state changes. Each onResume fetches the totals through GetMineInfoTask
 * and writes them into the row counters. A user whose is_all flag is not "1" gets, at most once
 * per fragment instance, a dialog that explains the pending review and can open identity
 * authentication.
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

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.MineEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.utils.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的
 */
@SuppressLint("ValidFragment")
public class MineFragment extends BaseFragment {
	
	private TextView userName;
	private LinearLayout personalInfoLayout;//个人资料
	private LinearLayout longchuanTalentCardLayout;//龙川人才卡
	private TextView longchuanTalentCardNum;
	private LinearLayout jiangduTalentCardLayout;//江都英才卡
	private TextView jiangduTalentCardNum;
	private LinearLayout identityAuthentication;//身份认证
	private LinearLayout personnelMaintenanceLayout;//人员维护
	private LinearLayout enterpriseAccountManageLayout;//企业账户管理
	private LinearLayout enterpriseAccountAuditLayout;//企业账户审核
	private TextView enterpriseAccountAuditNum;
	private LinearLayout enterpriseRegisterAuditLayout;//企业注册审核
	private TextView enterpriseRegisterAuditNum;
	private LinearLayout enterpriseInfoLayout;//企业信息
	private LinearLayout enterpriseTalentsLayout;//企业人才管理
	private LinearLayout employeeCertificationLayout;//员工认证管理
	private TextView employeeCertificationNum;
	private LinearLayout systemNotificationLayout;//系统通知
	private LinearLayout setting;//设置
	
	/**
	 * One-shot guard for NoLevelDialog: it starts true and is cleared the first time the dialog is
	 * built, and nothing in this class sets it back, so later showView calls add no further
	 * dialogs.
	 */
	private boolean show = true;
	
	public MineFragment() {	
		super();
	}

	/**
	 * Keeps the hosting activity, which is used for getUser, the dialog, the broadcast and every
	 * launched intent.
	 */
	public MineFragment(Activity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.mine_layout, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// initView must run first, since setListener and showView dereference the fields it fills.
		initView();
		
		setListener();
		
		showView();
		
	}
	
	private void initView() {
		View view = getView();
		userName = (TextView) view.findViewById(R.id.mine_layout_user_name);
		personalInfoLayout = (LinearLayout) view.findViewById(R.id.mine_layout_personal_info_layout);
		longchuanTalentCardLayout = (LinearLayout) view.findViewById(R.id.mine_layout_longchuan_talent_card_layout);
		longchuanTalentCardNum = (TextView) view.findViewById(R.id.mine_layout_longchuan_talent_card_num);
		jiangduTalentCardLayout = (LinearLayout) view.findViewById(R.id.mine_layout_jiangdu_talent_card_layout);
		jiangduTalentCardNum = (TextView) view.findViewById(R.id.mine_layout_jiangdu_talent_card_num);
		identityAuthentication = (LinearLayout) view.findViewById(R.id.mine_layout_identity_authentication_layout);
		personnelMaintenanceLayout = (LinearLayout) view.findViewById(R.id.mine_layout_personnel_maintenance_layout);
		enterpriseAccountManageLayout = (LinearLayout) view.findViewById(R.id.mine_layout_enterprise_account_manage_layout);
		enterpriseAccountAuditLayout = (LinearLayout) view.findViewById(R.id.mine_layout_enterprise_account_audit_layout);
		enterpriseAccountAuditNum = (TextView) view.findViewById(R.id.mine_layout_enterprise_account_audit_num);
		enterpriseRegisterAuditLayout = (LinearLayout) view.findViewById(R.id.mine_layout_enterprise_register_audit_layout);
		enterpriseRegisterAuditNum = (TextView) view.findViewById(R.id.mine_layout_enterprise_register_audit_num);
		enterpriseInfoLayout = (LinearLayout) view.findViewById(R.id.mine_layout_enterprise_info_layout);
		enterpriseTalentsLayout = (LinearLayout) view.findViewById(R.id.mine_layout_enterprise_talents_layout);
		employeeCertificationLayout = (LinearLayout) view.findViewById(R.id.mine_layout_employee_certification_layout);
		employeeCertificationNum = (TextView) view.findViewById(R.id.mine_layout_employee_certification_num);
		systemNotificationLayout = (LinearLayout) view.findViewById(R.id.mine_layout_system_notification_layout);
		setting = (LinearLayout) view.findViewById(R.id.mine_layout_setting_layout);
	}
	
	/**
	 * Thirteen rows get this fragment as their click listener, and onClick maps each of them to
	 * one screen.
	 */
	private void setListener() {
		personalInfoLayout.setOnClickListener(this);
		longchuanTalentCardLayout.setOnClickListener(this);
		jiangduTalentCardLayout.setOnClickListener(this);
		identityAuthentication.setOnClickListener(this);
		personnelMaintenanceLayout.setOnClickListener(this);
		enterpriseAccountManageLayout.setOnClickListener(this);
		enterpriseAccountAuditLayout.setOnClickListener(this);
		enterpriseRegisterAuditLayout.setOnClickListener(this);
		enterpriseInfoLayout.setOnClickListener(this);
		enterpriseTalentsLayout.setOnClickListener(this);
		employeeCertificationLayout.setOnClickListener(this);
		systemNotificationLayout.setOnClickListener(this);
		setting.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {		
		super.onClick(v);
		Intent intent;
		// Each case starts one activity with a plain intent and no extras; rows hidden by showView
		// cannot be tapped, so the user's level decides which of these screens can be reached.
		switch (v.getId()) {
		case R.id.mine_layout_personal_info_layout:
			intent = new Intent(activity, PersonalInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_layout_longchuan_talent_card_layout:
			intent = new Intent(activity, LongchuanTalentCardActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_layout_jiangdu_talent_card_layout:
			intent = new Intent(activity, JiangduTalentCardActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_layout_identity_authentication_layout:
			intent = new Intent(activity, IdentityAuthenticationListActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_layout_personnel_maintenance_layout:
			intent = new Intent(activity, PersonnelMaintenanceListActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_layout_enterprise_account_manage_layout:
			intent = new Intent(activity, EnterpriseAccountManageListActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_layout_enterprise_account_audit_layout:
			intent = new Intent(activity, EnterpriseAccountAuditListActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_layout_enterprise_register_audit_layout:
			intent = new Intent(activity, EnterpriseRegisterAuditListActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_layout_enterprise_info_layout:
			intent = new Intent(activity, EnterpriseInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_layout_enterprise_talents_layout:
			intent = new Intent(activity, EnterpriseTalentsListActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_layout_employee_certification_layout:
			intent = new Intent(activity, EmployeeCertificationListActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_layout_system_notification_layout:
			intent = new Intent(activity, SystemNotificationListActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_layout_setting_layout:
			intent = new Intent(activity, SettingActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.i("heheeeee      onResume");
		// Runs on every resume, including a return from any screen opened here, so the totals are
		// fetched again each time.
		getLevelInfo();
		getMineInfo();
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.i("heheeeee      onHiddenChanged");
		// showView runs whether the fragment is being hidden or shown, because the hidden flag is
		// not checked.
		showView();
	}

	@Override
	public void showView() {
		super.showView();
		
		//暂无身份级别
		if(!"1".equals(getUser(activity).getIs_all())){
			NoLevelDialog();
		}
		userName.setText(getUser(activity).getName()+"     "+getUser(activity).getTel());
		
		// Each level branch sets all ten level-dependent rows, so a row made visible for an
		// earlier level cannot stay visible after the level changes; the identity authentication,
		// system notification and setting rows are never toggled here and keep their layout
		// visibility. Level 1 shows only personnel maintenance, and level 2 adds the enterprise
		// account manage, account audit and register audit rows to it.
		if("1".equals(getUser(activity).getLevel())){
			personalInfoLayout.setVisibility(View.GONE);
			longchuanTalentCardLayout.setVisibility(View.GONE);
			jiangduTalentCardLayout.setVisibility(View.GONE);
			personnelMaintenanceLayout.setVisibility(View.VISIBLE);
			enterpriseAccountManageLayout.setVisibility(View.GONE);
			enterpriseAccountAuditLayout.setVisibility(View.GONE);
			enterpriseRegisterAuditLayout.setVisibility(View.GONE);
			enterpriseInfoLayout.setVisibility(View.GONE);
			enterpriseTalentsLayout.setVisibility(View.GONE);
			employeeCertificationLayout.setVisibility(View.GONE);
		}else if("2".equals(getUser(activity).getLevel())){
			personalInfoLayout.setVisibility(View.GONE);
			longchuanTalentCardLayout.setVisibility(View.GONE);
			jiangduTalentCardLayout.setVisibility(View.GONE);
			personnelMaintenanceLayout.setVisibility(View.VISIBLE);
			enterpriseAccountManageLayout.setVisibility(View.VISIBLE);
			enterpriseAccountAuditLayout.setVisibility(View.VISIBLE);
			enterpriseRegisterAuditLayout.setVisibility(View.VISIBLE);
			enterpriseInfoLayout.setVisibility(View.GONE);
			enterpriseTalentsLayout.setVisibility(View.GONE);
			employeeCertificationLayout.setVisibility(View.GONE);
		}else if("3".equals(getUser(activity).getLevel())){
			personalInfoLayout.setVisibility(View.VISIBLE);
			longchuanTalentCardLayout.setVisibility(View.GONE);
			jiangduTalentCardLayout.setVisibility(View.GONE);
			personnelMaintenanceLayout.setVisibility(View.GONE);
			enterpriseAccountManageLayout.setVisibility(View.GONE);
			enterpriseAccountAuditLayout.setVisibility(View.GONE);
			enterpriseRegisterAuditLayout.setVisibility(View.GONE);
			enterpriseInfoLayout.setVisibility(View.GONE);
			enterpriseTalentsLayout.setVisibility(View.GONE);
			employeeCertificationLayout.setVisibility(View.GONE);
		}else if("4".equals(getUser(activity).getLevel())){
			personalInfoLayout.setVisibility(View.GONE);
			longchuanTalentCardLayout.setVisibility(View.GONE);
			jiangduTalentCardLayout.setVisibility(View.GONE);
			personnelMaintenanceLayout.setVisibility(View.GONE);
			enterpriseAccountManageLayout.setVisibility(View.GONE);
			enterpriseAccountAuditLayout.setVisibility(View.GONE);
			enterpriseRegisterAuditLayout.setVisibility(View.GONE);
			enterpriseInfoLayout.setVisibility(View.VISIBLE);
			enterpriseTalentsLayout.setVisibility(View.VISIBLE);
			employeeCertificationLayout.setVisibility(View.VISIBLE);
		}else if("5".equals(getUser(activity).getLevel())){
			personalInfoLayout.setVisibility(View.VISIBLE);
			longchuanTalentCardLayout.setVisibility(View.VISIBLE);
			jiangduTalentCardLayout.setVisibility(View.VISIBLE);
			personnelMaintenanceLayout.setVisibility(View.GONE);
			enterpriseAccountManageLayout.setVisibility(View.GONE);
			enterpriseAccountAuditLayout.setVisibility(View.GONE);
			enterpriseRegisterAuditLayout.setVisibility(View.GONE);
			enterpriseInfoLayout.setVisibility(View.GONE);
			enterpriseTalentsLayout.setVisibility(View.GONE);
			employeeCertificationLayout.setVisibility(View.GONE);
		}else{//默认
			personalInfoLayout.setVisibility(View.GONE);
			longchuanTalentCardLayout.setVisibility(View.GONE);
			jiangduTalentCardLayout.setVisibility(View.GONE);
			personnelMaintenanceLayout.setVisibility(View.GONE);
			enterpriseAccountManageLayout.setVisibility(View.GONE);
			enterpriseAccountAuditLayout.setVisibility(View.GONE);
			enterpriseRegisterAuditLayout.setVisibility(View.GONE);
			enterpriseInfoLayout.setVisibility(View.GONE);
			enterpriseTalentsLayout.setVisibility(View.GONE);
			employeeCertificationLayout.setVisibility(View.GONE);
		}
		
		//广播通知显示智囊按钮
		Intent intent = new Intent("action.showThinkTankBtn");
		// Sent on every showView call, including the one made when the fragment is being hidden.
		activity.sendBroadcast(intent);
	}
	
	/**
	 * 获取我的信息（总数统计）
	 */
	public void getMineInfo(){
		// Only user_id and user_token are sent, and the five values that showMineValue writes all
		// come from this one reply.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token", getUser(activity).getUser_token());
		// The task is built with show set to false, and this request is repeated on every resume.
		GetMineInfoTask task = new GetMineInfoTask(activity, getResources()
				.getString(R.string.please_wait_a_latter), true, false);
		task.getJsonObjectRequest("https://server.example/jdpersonnel/php/public/index.php?s=/Jmobile/Myself/index", map ,Request.Method.GET);		
	}
	
	/**
	 * 网络请求获取从服务器获取的数据
	 */
	private class GetMineInfoTask extends VolleyTask<MineEntity>{

		public GetMineInfoTask(Activity activity, String message,
				boolean cancelable, boolean show) {
			super(activity, message, cancelable, show);
		}

		@Override
		public MineEntity parJson(JSONObject response) {
			try {
				// A missing data field, or JSON that does not fit MineEntity, is recorded in
				// volleyError and yields null, so onSuccess leaves the counters untouched.
				String jsonstr = response.getString("data");
				MineEntity entity = JSON.parseObject(jsonstr, MineEntity.class);				
				return entity;
			} catch (Exception e) {
				e.printStackTrace();
				volleyError = new VolleyError("JSON解析错误");
				return null;
			}
		}

		@Override
		public void onSuccess(MineEntity result) {
			// Counters change only for a parsed, non-null result; otherwise the values from the
			// last good reply stay on screen.
			if (volleyError != null) {				
				
			}else{
				if(result != null){					
					showMineValue(result);
				}
			}
		}

		/**
		 * A failed request leaves the page as it is, still showing the last counters.
		 */
		@Override
		public void onFailed(VolleyError e) {
			
		}
	}	
	
	/**
	 * 显示总数
	 * @param entity
	 */
	private void showMineValue(MineEntity entity){
		// Field-to-counter mapping: en_count goes to enterprise account audit, en_counts to
		// enterprise register audit, per_count to employee certification, card_name to the
		// Longchuan card row and jd_card to the Jiangdu card row; counters in hidden rows are
		// still written.
		enterpriseAccountAuditNum.setText(entity.getEn_count());
		enterpriseRegisterAuditNum.setText(entity.getEn_counts());
		employeeCertificationNum.setText(entity.getPer_count());
		longchuanTalentCardNum.setText(entity.getCard_name());
		jiangduTalentCardNum.setText(entity.getJd_card());
	}
	
	/**
	 * 提示暂无身份级别dialog
	 */
	protected void NoLevelDialog() {
		// Only the first call builds the dialog, because show is cleared before the dialog is
		// built.
		if(show){
			show = false;
			AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
			dialog.setTitle("暂无身份级别");
			// The combined check must come first, or a user with both reviews pending would get
			// one of the single messages; when neither is_per nor is_en is "1", the message asks
			// for authentication instead.
			if("1".equals(getUser(activity).getIs_per())&&"1".equals(getUser(activity).getIs_en())){//查看人才认证和企业认证审核状态
				dialog.setMessage("您的企业认证及人才认证正在审核中，请耐心等候。\n点击确定可进入身份认证查看审核信息。");
			}else if("1".equals(getUser(activity).getIs_per())){//查看人才认证审核状态
				dialog.setMessage("您的人才认证正在审核中，请耐心等候。\n点击确定可进入身份认证查看审核信息。");
			}else if("1".equals(getUser(activity).getIs_en())){//查看企业认证审核状态
				dialog.setMessage("您的企业认证正在审核中，请耐心等候。\n点击确定可进入身份认证查看审核信息。");
			}else{
				dialog.setMessage("您尚未拥有任何身份级别，请先进行身份认证。");
			}
			dialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Opens the same identity authentication list as the menu row; a
							// builder-set button closes the dialog on its own after this runs.
							Intent intent = new Intent(activity, IdentityAuthenticationListActivity.class);
							startActivity(intent);
						}
					});
			dialog.setCancelable(false);// 默认是true，可以点击back或旁边消失。
			dialog.create().show();
		}
	}
}
