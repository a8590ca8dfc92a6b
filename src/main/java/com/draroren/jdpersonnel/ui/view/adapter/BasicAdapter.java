/*
 * Holds the shared state and helpers for the list adapters. The package-visible list is set
 * through setList and read by subclasses in getView, and the context serves resources and
 * preferences. It also offers a short toast, loads the stored user from the "user_info"
 * preferences, and runs a confirm-then-dial phone flow. setList and clear both call
 * notifyDataSetChanged so the attached ListView redraws.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.draroren.jdpersonnel.core.entity.UserEntity;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.util.List;

public abstract class BasicAdapter<T> extends BaseAdapter {
	
	/**
	 * Package-visible so that subclasses in this package read it directly; it stays null until
	 * setList is called.
	 */
	List<T> list;
	
	Context context;

	public BasicAdapter(Context context) {
		this.context = context;
	}

	public void showToast(String msg, Context activity) {
		// Skips silently when the context is null or the message is empty.
		if (activity != null && !StringUtils.isEmpty(msg))
			Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Builds a new UserEntity on each call; any key that was never stored comes back as an empty
	 * string, not null.
	 */
	protected UserEntity getUser() {
		SharedPreferences spf = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		UserEntity user = new UserEntity();
		user.setUser_id(spf.getString("user_id", ""));
		user.setUser_token(spf.getString("user_token", ""));
		user.setLevel(spf.getString("level", ""));
		user.setTel(spf.getString("tel", ""));
		user.setPass(spf.getString("pass", ""));
		user.setLevel_name(spf.getString("level_name", ""));
		user.setName(spf.getString("name", ""));
		return user;
	}

	public void setList(List<T> list) {
		// Keeps the caller's list object itself, so later edits to that list appear only after
		// another notifyDataSetChanged.
		this.list = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Empties the held list in place, which also empties the list the caller passed to setList;
	 * does nothing when no list was set.
	 */
	public void clear() {
		if (list != null) {
			list.clear();
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 拨打电话
	 * 
	 * @param tel
	 *            联系人电话号码
	 */
	protected void call(final String tel, final Context activity) {
		// A number that is empty or shorter than seven characters gets a toast instead of the
		// confirm dialog.
		if (!StringUtils.isEmpty(tel) && tel.toString().length() >= 7) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
			dialog.setTitle("拨打电话");
			dialog.setMessage("您确定要拨打电话：" + tel + " 吗？");
			dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (!StringUtils.isEmpty(tel)) {
						// ACTION_CALL dials at once without opening the dialer, and Android
						// requires the CALL_PHONE permission for it.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
						activity.startActivity(intent);
					} else {
						Toast.makeText(activity, "亲！没有电话号哦！", Toast.LENGTH_SHORT).show();
					}
				}
			});
			// With cancel disabled, the dialog closes only through its two buttons.
			dialog.setCancelable(false);
			dialog.create().show();
		} else
			showToast("电话号码不正确", context);
	}
}
