/*
 * Renders each visit as a list row whose single visible action button depends on the entity's
 * status code, and turns button taps into authenticated requests to the visit service. Each action
 * method builds a parameter map from the current user's id and token plus the visit id, then hands
 * it to an OperateAuthTask. When the reply parses, the task broadcasts an action.refreshList
 * intent. Sign-in also needs a location, which the host pushes in through setLocation. When no
 * location is held, or any request fails, the adapter asks the host for a new one through
 * GetLatLngListener. The Context given to the constructor is cast to Activity on every tap, so it
 * has to be an Activity.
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
import com.draroren.jdpersonnel.core.entity.TalentVisitsEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.TalentVisitsResultListActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TalentVisitsAdapter extends BasicAdapter<TalentVisitsEntity> {
    /**
     * Last location handed in through setLocation. It is null until then, and while it is null
     * visitChack refuses to send a sign-in.
     */
    private BDLocation location;
    /**
     * Invoked without a null check by visitChack and OperateAuthTask.onFailed, so it must be set
     * before either can run.
     */
    private GetLatLngListener getLatLngListener;
    private Context context;

    /**
     * Implemented by the host to supply a location on request; the adapter only calls getLatLng
     * and receives the location separately through setLocation.
     */
    public interface GetLatLngListener {
        void getLatLng();
    }

    public TalentVisitsAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list has been set; a position past the end still throws from
        // List.get.
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null)
            view = LayoutInflater.from(context).inflate(R.layout.talent_visits_item_layout, null);
        // Final so the click listeners below capture this row's entity. Listeners are reassigned
        // on every call, so a recycled view never acts on a previous row's visit.
        final TalentVisitsEntity entity = list.get(position);

        TextView title = view.findViewById(R.id.talent_visits_item_layout_title);
        TextView start_name = view.findViewById(R.id.talent_visits_item_layout_start_name);
        TextView time = view.findViewById(R.id.talent_visits_item_layout_time);
        TextView status = view.findViewById(R.id.talent_visits_item_layout_status);
        TextView num = view.findViewById(R.id.talent_visits_item_layout_num);
        TextView enrollBtn = view.findViewById(R.id.talent_visits_item_layout_enroll_btn);
        TextView cancelEnrollBtn = view.findViewById(R.id.talent_visits_item_layout_cancel_enroll_btn);
        TextView signInBtn = view.findViewById(R.id.talent_visits_item_layout_sign_in_btn);
        TextView cancelActivityBtn = view.findViewById(R.id.talent_visits_item_layout_cancel_activity_btn);
        TextView visitResultBtn = view.findViewById(R.id.talent_visits_item_layout_visit_result_btn);
        LinearLayout operateLayout = view.findViewById(R.id.talent_visits_item_layout_btn_layout);

        title.setText(entity.getTitle());
        start_name.setText("发起人：" + entity.getStart_name());
        time.setText("报名截止：" + entity.getLast_time());
        status.setText("参与状态：" + entity.getKind());
        num.setText("报名人数：" + entity.getNum());

        // The button strip is shown only when getNone() equals "1"; any other value, null
        // included, hides it whatever the status.
        if ("1".equals(entity.getNone()))
            operateLayout.setVisibility(View.VISIBLE);
        else
            operateLayout.setVisibility(View.GONE);
        // Each branch sets all five buttons, so a recycled row never keeps a button from its
        // previous item. Status "4" shows sign-in, "5" enroll, "7" cancel-enroll, "8"
        // cancel-activity and "9" visit-result, so at most one is visible.
        if ("4".equals(entity.getStatus())) {
            enrollBtn.setVisibility(View.GONE);
            cancelEnrollBtn.setVisibility(View.GONE);
            signInBtn.setVisibility(View.VISIBLE);
            cancelActivityBtn.setVisibility(View.GONE);
            visitResultBtn.setVisibility(View.GONE);
        } else if ("5".equals(entity.getStatus())) {
            enrollBtn.setVisibility(View.VISIBLE);
            cancelEnrollBtn.setVisibility(View.GONE);
            signInBtn.setVisibility(View.GONE);
            cancelActivityBtn.setVisibility(View.GONE);
            visitResultBtn.setVisibility(View.GONE);
        } else if ("7".equals(entity.getStatus())) {
            enrollBtn.setVisibility(View.GONE);
            cancelEnrollBtn.setVisibility(View.VISIBLE);
            signInBtn.setVisibility(View.GONE);
            cancelActivityBtn.setVisibility(View.GONE);
            visitResultBtn.setVisibility(View.GONE);
        } else if ("8".equals(entity.getStatus())) {
            enrollBtn.setVisibility(View.GONE);
            cancelEnrollBtn.setVisibility(View.GONE);
            signInBtn.setVisibility(View.GONE);
            cancelActivityBtn.setVisibility(View.VISIBLE);
            visitResultBtn.setVisibility(View.GONE);
        } else if ("9".equals(entity.getStatus())) {
            enrollBtn.setVisibility(View.GONE);
            cancelEnrollBtn.setVisibility(View.GONE);
            signInBtn.setVisibility(View.GONE);
            cancelActivityBtn.setVisibility(View.GONE);
            visitResultBtn.setVisibility(View.VISIBLE);
        } else {
            enrollBtn.setVisibility(View.GONE);
            cancelEnrollBtn.setVisibility(View.GONE);
            signInBtn.setVisibility(View.GONE);
            cancelActivityBtn.setVisibility(View.GONE);
            visitResultBtn.setVisibility(View.GONE);
        }

        // Each button maps to one request method. Cancel-enroll and sign-in also forward the row's
        // status code.
        enrollBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                visitSign(entity.getVisit_id());
            }
        });
        cancelEnrollBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                visitCancelSign(entity.getVisit_id(), entity.getStatus());
            }
        });
        cancelActivityBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                visitCancelActivity(entity.getVisit_id());
            }
        });
        signInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                visitChack(entity.getVisit_id(), entity.getStatus());
            }
        });
        visitResultBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the visit id and the entity's start value as extras; the cast fails if
                // the adapter was built with a non-Activity Context.
                Intent intent = new Intent((Activity) context, TalentVisitsResultListActivity.class);
                intent.putExtra("visit_id", entity.getVisit_id());
                intent.putExtra("start", entity.getStart());
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Sends user id, token and visit id as a DELETE to the remove endpoint.
     */
    private void visitCancelActivity(String visit_id) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", getUser().getUser_id());
        params.put("user_token", getUser().getUser_token());
        params.put("visit_id", visit_id);
        new OperateAuthTask((Activity) context, context.getResources().getString(R.string.please_wait_a_latter), true, true)
                .getJsonObjectRequest("https://service.example/jdpersonnel/php/public/index.php?s=/Jmobile/Visit/remove", params, Request.Method.DELETE);
    }

    /**
     * 签到
     */
    private void visitChack(String visit_id, String status) {
        // Without a location the sign-in is not sent. The user gets a toast and the host is asked
        // for a location, so a later tap can succeed.
        if (location == null) {
            showToast("未获取当前位置信息,请稍后再试", context);
            getLatLngListener.getLatLng();
            return;
        }
        // Adds the status, address string, latitude and longitude from the held BDLocation to the
        // usual user id, token and visit id.
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", getUser().getUser_id());
        params.put("user_token", getUser().getUser_token());
        params.put("visit_id", visit_id);
        params.put("status", status);
        params.put("sign_address", location.getAddrStr());
        params.put("latitude", location.getLatitude());
        params.put("longitude", location.getLongitude());
        // The task shows the wait message and is built with both cancel flags true; reply handling
        // is the same for every action.
        new OperateAuthTask((Activity) context, context.getResources().getString(R.string.please_wait_a_latter), true, true)
                .getJsonObjectRequest("https://service.example/jdpersonnel/php/public/index.php?s=/Jmobile/Visit/button_chack", params, Request.Method.PUT);
    }

    /**
     * 取消报名
     */
    private void visitCancelSign(String visit_id, String status) {
        // Same shape as visitSign, but sent as DELETE with the row's status added.
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", getUser().getUser_id());
        params.put("user_token", getUser().getUser_token());
        params.put("visit_id", visit_id);
        params.put("status", status);
        new OperateAuthTask((Activity) context, context.getResources().getString(R.string.please_wait_a_latter), true, true)
                .getJsonObjectRequest("https://service.example/jdpersonnel/php/public/index.php?s=/Jmobile/Visit/remove_sign", params, Request.Method.DELETE);
    }

    /**
     * 报名
     */
    private void visitSign(String visit_id) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", getUser().getUser_id());
        params.put("user_token", getUser().getUser_token());
        params.put("visit_id", visit_id);
        new OperateAuthTask((Activity) context, context.getResources().getString(R.string.please_wait_a_latter), true, true)
                .getJsonObjectRequest("https://service.example/jdpersonnel/php/public/index.php?s=/Jmobile/Visit/sign", params, Request.Method.POST);
    }

    /**
     * Shared request handler for every row action. It extracts the reply's info text, shows parse
     * or network errors as toasts, and on success broadcasts action.refreshList through the
     * adapter's context.
     */
    private class OperateAuthTask extends VolleyTask<String> {

        public OperateAuthTask(Activity activity, String loadTip, boolean cancelable, boolean isCancel) {
            super(activity, loadTip, cancelable, isCancel);
        }

        @Override
        public String parJson(JSONObject response) {
            try {
                return response.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                volleyError = new VolleyError("JSON解析错误");
            }
            return null;
        }

        @Override
        public void onSuccess(String response) {
            if (volleyError != null) {
                TalentVisitsAdapter.this.showToast(volleyError.getMessage(), activity);
                return;
            }
            if (response != null) {
                // Only the action string is broadcast; nothing about which visit changed is sent
                // with it.
                Intent intent = new Intent("action.refreshList");
                TalentVisitsAdapter.this.context.sendBroadcast(intent);
            }
        }

        @Override
        public void onFailed(VolleyError volleyError) {
            TalentVisitsAdapter.this.showToast(volleyError.getMessage(), activity);
            getLatLngListener.getLatLng();
        }
    }

    public void setGetLatLngListener(GetLatLngListener getLatLngListener) {
        this.getLatLngListener = getLatLngListener;
    }

    /**
     * Replaces the held location. Passing null makes the next sign-in tap ask for a location
     * again.
     */
    public void setLocation(BDLocation location) {
        this.location = location;
    }
}
