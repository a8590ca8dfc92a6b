/*
 * Builds the rows of a list of convalescence activities, showing the title, starter, deadline,
 * participation state and sign-up count, plus at most one action button picked by the entry's
 * status code. Each button sends a parameter map to a server endpoint through the inner
 * OperateAuthTask. The map holds the current user's id and token and the entry id. Sign-in also
 * needs a position, which the caller supplies through setLocation. When the position is missing,
 * or any request fails, the adapter asks the GetLatLngListener for a new one. A successful reply
 * with an "info" field broadcasts "action.refreshList" so a receiver can reload the list.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.MedicalConvalescenceEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MedicalConvalescenceAdapter extends BasicAdapter<MedicalConvalescenceEntity> {
    /**
     * Used for inflating rows, reading resources, toasts and the refresh broadcast. Requests cast
     * it to Activity, so the adapter must be created with an Activity.
     */
    private Context context;
    /**
     * Last position handed in by the caller. It is null until setLocation runs, and sign-in sends
     * nothing while it is null.
     */
    private BDLocation location;
    /**
     * Called when sign-in finds no position and after every failed request, so it must be set
     * before either can happen.
     */
    private GetLatLngListener getLatLngListener;

    public MedicalConvalescenceAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when there is no list; a position outside the list still throws from
        // List.get.
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.medical_convalescence_item_layout, null);
        }

        // Final so the click listeners below capture the entry bound in this call.
        final MedicalConvalescenceEntity entity = list.get(position);

        TextView tv_title = (TextView) convertView.findViewById(R.id.medical_convalescence_item_layout_title);
        TextView tv_name = (TextView) convertView.findViewById(R.id.medical_convalescence_item_layout_start_name);
        TextView tv_date = (TextView) convertView.findViewById(R.id.medical_convalescence_item_layout_time);
        TextView tv_status = (TextView) convertView.findViewById(R.id.medical_convalescence_item_layout_status);
        TextView tv_num = (TextView) convertView.findViewById(R.id.medical_convalescence_item_layout_num);
        TextView tv_enroll = (TextView) convertView.findViewById(R.id.medical_convalescence_item_layout_enroll_btn);
        TextView tv_cancel_enroll = (TextView) convertView.findViewById(R.id.medical_convalescence_item_layout_cancel_enroll_btn);
        TextView tv_sign_in = (TextView) convertView.findViewById(R.id.medical_convalescence_item_layout_sign_in_btn);
        TextView tv_cancel_activity = (TextView) convertView.findViewById(R.id.medical_convalescence_item_layout_cancel_activity_btn);
        LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.medical_convalescence_item_layout_btn_layout);

        tv_title.setText(entity.getTitle());
        tv_name.setText("发起人：" + entity.getStart_name());
        tv_date.setText("报名截止："+ entity.getLast_time());
        tv_status.setText("参与状态：" + entity.getKind());
        tv_num.setText("报名人数：" + entity.getNum());

        // Only the exact value "1" shows the button row. Any other value, including null, hides
        // it.
        if("1".equals(entity.getNone())){
            linearLayout.setVisibility(View.VISIBLE);
        }else{
            linearLayout.setVisibility(View.GONE);
        }

        // Only one action button is shown, chosen by the entry's status code
        if("4".equals(entity.getStatus())){
            // Every branch sets all four buttons because a recycled row keeps the visibility left
            // by its previous item. For example, status "7" shows only cancel-enroll, while "9" or
            // an unknown code hides all four.
            tv_enroll.setVisibility(View.GONE);
            tv_cancel_enroll.setVisibility(View.GONE);
            tv_sign_in.setVisibility(View.VISIBLE);
            tv_cancel_activity.setVisibility(View.GONE);

        }else if("5".equals(entity.getStatus())){
            tv_enroll.setVisibility(View.VISIBLE);
            tv_cancel_enroll.setVisibility(View.GONE);
            tv_sign_in.setVisibility(View.GONE);
            tv_cancel_activity.setVisibility(View.GONE);

        }else if("7".equals(entity.getStatus())){
            tv_enroll.setVisibility(View.GONE);
            tv_cancel_enroll.setVisibility(View.VISIBLE);
            tv_sign_in.setVisibility(View.GONE);
            tv_cancel_activity.setVisibility(View.GONE);

        }else if("8".equals(entity.getStatus())){
            tv_enroll.setVisibility(View.GONE);
            tv_cancel_enroll.setVisibility(View.GONE);
            tv_sign_in.setVisibility(View.GONE);
            tv_cancel_activity.setVisibility(View.VISIBLE);

        }else if("9".equals(entity.getStatus())){
            tv_enroll.setVisibility(View.GONE);
            tv_cancel_enroll.setVisibility(View.GONE);
            tv_sign_in.setVisibility(View.GONE);
            tv_cancel_activity.setVisibility(View.GONE);

        }else{
            tv_enroll.setVisibility(View.GONE);
            tv_cancel_enroll.setVisibility(View.GONE);
            tv_sign_in.setVisibility(View.GONE);
            tv_cancel_activity.setVisibility(View.GONE);
        }

        // Listeners are replaced on each bind so a recycled row acts on its current entry's id,
        // not the old one.
        tv_enroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                convalescenceSign(entity.getConvalesce_id());
            }
        });

        tv_cancel_enroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                convalescenceCancelSign(entity.getConvalesce_id(),entity.getStatus());
            }
        });

        tv_cancel_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                convalescenceCancelActivity(entity.getConvalesce_id());
            }
        });

        tv_sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                convalescenceChack(entity.getConvalesce_id(),entity.getStatus());
            }
        });

        return convertView;
    }

    /**
     * 取消活动
     */
    private void convalescenceCancelActivity(String convalesce_id) {
        // Sends the entry id with the user's credentials as a DELETE to the remove endpoint.
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", getUser().getUser_id());
        params.put("user_token", getUser().getUser_token());
        params.put("convalesce_id", convalesce_id);

        OperateAuthTask task = new OperateAuthTask((Activity) context, context.getResources().getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://server.example/jdpersonnel/php/public/index.php?s=/Jmobile/Convalesce/remove", params, Request.Method.DELETE);
    }

    /**
     * 签到
     */
    private void convalescenceChack(String convalesce_id,String status) {
        if(location==null){
            showToast("未获取当前位置信息,请稍后再试",context);
            // Returns without sending after asking for a position. The user has to tap sign-in
            // again once setLocation has supplied one.
            getLatLngListener.getLatLng();
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("user_id", getUser().getUser_id());
        params.put("user_token", getUser().getUser_token());
        params.put("convalesce_id", convalesce_id);
        params.put("status", status);
        // The address text and the latitude and longitude doubles come from the stored location at
        // tap time.
        params.put("sign_address", location.getAddrStr());
        params.put("latitude", location.getLatitude());
        params.put("longitude", location.getLongitude());

        OperateAuthTask task = new OperateAuthTask((Activity) context, context.getResources().getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://server.example/jdpersonnel/php/public/index.php?s=/Jmobile/Convalesce/button_chack", params, Request.Method.PUT);
    }

    /**
     * 取消报名
     */
    private void convalescenceCancelSign(String convalesce_id, String status) {
        // Unlike the plain cancel, this also sends the entry's status code along with the id.
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", getUser().getUser_id());
        params.put("user_token", getUser().getUser_token());
        params.put("convalesce_id", convalesce_id);
        params.put("status", status);

        OperateAuthTask task = new OperateAuthTask((Activity) context, context.getResources().getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://server.example/jdpersonnel/php/public/index.php?s=/Jmobile/Convalesce/remove_sign", params, Request.Method.DELETE);
    }

    /**
     * 报名
     */
    private void convalescenceSign(String convalesce_id) {
        // Signing up needs only the entry id and the credentials, sent as a POST.
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", getUser().getUser_id());
        params.put("user_token", getUser().getUser_token());
        params.put("convalesce_id", convalesce_id);

        OperateAuthTask task = new OperateAuthTask((Activity) context, context.getResources().getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://server.example/jdpersonnel/php/public/index.php?s=/Jmobile/Convalesce/sign", params, Request.Method.POST);
    }

    /**
     * Shared by all four actions. parJson reduces the reply to its "info" string, and onSuccess or
     * onFailed decide what the user sees.
     */
    private class OperateAuthTask extends VolleyTask<String> {

        public OperateAuthTask(Activity activity, String tip, boolean cancleable, boolean isShow) {
            super(activity, tip, cancleable, isShow);
        }

        @Override
        public String parJson(JSONObject jsonObject) {
            // If "info" is absent, this sets the inherited volleyError and returns null. onSuccess
            // then shows that message instead of refreshing.
            try {
                return jsonObject.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                volleyError = new VolleyError("JSON解析错误");
            }
            return null;
        }

        @Override
        public void onSuccess(String s) {
            // A parse error from parJson arrives here as a normal success, so this check must come
            // before the refresh.
            if(volleyError!=null){
                showToast(volleyError.getMessage(),activity);
                return;
            }
            if (s!=null) {
                // Only a reply with an "info" string triggers the broadcast, and any receiver
                // registered for "action.refreshList" reloads its data.
                Intent intent = new Intent("action.refreshList");
                context.sendBroadcast(intent);
            }
        }

        @Override
        public void onFailed(VolleyError volleyError) {
            showToast(volleyError.getMessage(),activity);
            // Asks for a new position after any failed action, not only after a failed sign-in.
            getLatLngListener.getLatLng();
        }
    }

    public void setGetLatLngListener(GetLatLngListener getLatLngListener) {
        this.getLatLngListener = getLatLngListener;
    }

    public interface GetLatLngListener {
        void getLatLng();
    }

    /**
     * Only stores the value. A sign-in tapped earlier is not resent when a position arrives.
     */
    public void setLocation(BDLocation location) {
        this.location = location;
    }
}
