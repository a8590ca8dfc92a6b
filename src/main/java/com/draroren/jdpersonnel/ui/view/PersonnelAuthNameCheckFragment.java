/*
 * Asks for an enterprise's full name and looks it up with a GET request carrying the user id,
 * token, name and type "2". The response's "data" field is parsed into an EnterpriseEntity. If it
 * has a unit id, the entity is passed as "enterprise_info" to PersonnelAuthInfoActivity and this
 * screen finishes. A failed request shows a dialog with the error text, and that dialog's only
 * button closes this screen as well.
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

/**  
 * @classDesc: 功能描述：个人认证-企业名称输入
 */
@SuppressLint("ValidFragment")
public class PersonnelAuthNameCheckFragment extends BaseFragment
{
	private EditText name;
	private Button nextBtn;
	
	public PersonnelAuthNameCheckFragment()
	{
	}
	
	/**
	 * Keeps the host activity in the inherited field used for toasts, dialogs and intents; the
	 * no-argument constructor does not set it.
	 */
	public PersonnelAuthNameCheckFragment(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.personnel_auth_name_check_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		setTitle("个人认证");
		setLeftBtnVisible();
		initView();
		setListener();
	}
	
	private void initView()
	{
		View view = getView();
		name = (EditText) view.findViewById(R.id.personnel_auth_name_check_layout_name);
		nextBtn = (Button) view.findViewById(R.id.personnel_auth_name_check_layout_btn_next);
	}
	
	private void setListener()
	{
		nextBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
			case R.id.personnel_auth_name_check_layout_btn_next:
				// The lookup only starts when the trimmed name is non-empty.
				if (verifyData())
				{
					checkEnterpriseName();
				}
				break;
				
			default:
				break;
		}
	}
	
	private boolean verifyData()
	{
		if (StringUtils.isEmpty(name.getText().toString().trim()))
		{
			showToast("请输入企业全称", activity);
			return false;
		}
		return true;
	}
	
	private void checkEnterpriseName()
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", getUser(activity).getUser_id());
		params.put("user_token", getUser(activity).getUser_token());
		params.put("name", name.getText().toString().trim());
		// The type value is sent as a fixed string on every lookup.
		params.put("type", "2");
		CheckEnterpriseNameTask task = new CheckEnterpriseNameTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
		task.getJsonObjectRequest("https://jobs.example/php/public/index.php?s=/Jmobile/Index/enterprise", params, Request.Method.GET);
	}
	
	/**
	 * Not cancelable, so its single button is the only way out, and it finishes the activity.
	 */
	private void showEnterpriseNameNonExistentDialog(String msg)
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle("提示");
		dialog.setMessage(msg);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				activity.finish();
			}
		});
		dialog.setCancelable(false);
		dialog.create().show();
	}

	private class CheckEnterpriseNameTask extends VolleyTask<EnterpriseEntity>
	{
		public CheckEnterpriseNameTask(Activity activity, String msg, boolean isLoadind,
				boolean isShowError)
		{
			super(activity, msg, isLoadind, isShowError);
		}

		/**
		 * Catches any Exception, so a missing "data" key and a fastjson parse failure both end as
		 * volleyError with a null result.
		 */
		@Override
		public EnterpriseEntity parJson(JSONObject obj)
		{
			try
			{
				String jsonstr = obj.getString("data");
				EnterpriseEntity entity = JSON.parseObject(jsonstr, EnterpriseEntity.class);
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
		public void onSuccess(EnterpriseEntity result)
		{
			// A parse error returns silently here, with no toast or dialog.
			if (volleyError != null)
			{
				return;
			}
			// An entity without a unit id is ignored and the user stays on this screen.
			if (result != null && !StringUtils.isEmpty(result.getUnit_id()))
			{
				Intent intent = new Intent(activity, PersonnelAuthInfoActivity.class);
				// The entity is read back with getSerializableExtra in PersonnelAuthInfoFragment
				// under the same key.
				intent.putExtra("enterprise_info", result);
				startActivity(intent);
				// Finishing removes the name screen, so backing out of the info screen does not
				// return here.
				activity.finish();
			}
		}

		@Override
		public void onFailed(VolleyError error)
		{
			// Any request failure, such as an unknown name reported by the server, shows its
			// message in the closing dialog.
			showEnterpriseNameNonExistentDialog(error.getMessage());
		}
	}
}
