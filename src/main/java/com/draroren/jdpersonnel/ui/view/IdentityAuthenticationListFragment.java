/*
 * Shows the signed-in user's identity-authentication entries, fetched with their user_id and
 * user_token. Tapping an entry either opens a name-check screen or shows a pending-review dialog,
 * chosen by the entry's role and status. An "action.refreshData" broadcast reloads the list. The
 * receiver is registered on the activity in onActivityCreated and unregistered in onDestroy.
 */
package com.draroren.jdpersonnel.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.IdentityEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.IdentityAuthenticationAdapter;
import com.draroren.jdpersonnel.utils.Log;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身份认证
 */
@SuppressLint("ValidFragment")
public class IdentityAuthenticationListFragment extends BaseFragment  implements AdapterView.OnItemClickListener {

    private LinearLayout                     noData;
    private ListView                         listView;
    private IdentityAuthenticationAdapter    adapter;
    /**
     * Null until the first successful load. It is replaced whole on each reload and shared with
     * the adapter.
     */
    private List<IdentityEntity>             list;

    @SuppressLint("ValidFragment")
    public IdentityAuthenticationListFragment(){

    }

    public IdentityAuthenticationListFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.identity_authentication_list_layout,null);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("身份认证");
        setLeftBtnVisible();
        initView();
        setListener();
        // The receiver is registered before the first getData, so a refresh broadcast can trigger
        // another load at any later point.
        initIntentFilter();
        getData();
    }

    private void initView(){
        View view = getView();
        noData = (LinearLayout) view.findViewById(R.id.identity_authentication_list_layout_nodata);
        listView = (ListView) view.findViewById(R.id.identity_authentication_list_layout_list);
        adapter = new IdentityAuthenticationAdapter(activity);
        listView.setAdapter(adapter);
    }

    private void setListener(){
        listView.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looks up the tapped entry in list by the row id that the click reports.
        IdentityEntity entity = list.get((int) id);
        // Role "4" pairs with the enterprise check screen and role "5" with the personnel one.
        // Status "1" opens that screen, status "2" shows the pending dialog, and any other role or
        // status does nothing.
        if("4".equals(entity.getRole())){
            if("1".equals(entity.getStatus())){
                // 未认证
                Intent intent = new Intent(activity,EnterpriseAuthNameCheckActivity.class);
                startActivity(intent);
            }else if("2".equals(entity.getStatus())){
                pendingDialog("1",entity.getExamine_tel());
            }
        }else if("5".equals(entity.getRole())){
            if("1".equals(entity.getStatus())){
                // 未认证
                Intent intent = new Intent(activity,PersonnelAuthNameCheckActivity.class);
                startActivity(intent);
            }else if("2".equals(entity.getStatus())){
                pendingDialog("2",entity.getExamine_tel());
            }
        }

    }

    /**
     * 获取数据
     */
    private void getData(){
        Map<String, Object> params = new HashMap<>();
        // Credentials come from getUser(activity) and are sent as GET parameters.
        params.put("user_id",getUser(activity).getUser_id());
        params.put("user_token",getUser(activity).getUser_token());
        GetListDataTask task = new GetListDataTask(activity,getResources().getString(R.string.please_wait_a_latter),true,true);
        task.getJsonObjectRequest("https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/Myself/lists",params,Request.Method.GET);
    }

    private class GetListDataTask extends VolleyTask<List<IdentityEntity>>{

        public GetListDataTask(Activity activity, String Message, boolean cancelable, boolean Show) {
            super(activity, Message, cancelable, Show);
        }

        @Override
        public List<IdentityEntity> parJson(JSONObject response) {
            try {
                String strJson = response.getString("data");
                // fastjson turns the "data" string into IdentityEntity objects. Any exception,
                // including a missing key, sets volleyError and returns null.
                List<IdentityEntity> result = JSON.parseArray(strJson,IdentityEntity.class);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                volleyError = new VolleyError("JSON解析错误");
                return null;
            }
        }

        @Override
        public void onSuccess(List<IdentityEntity> result) {
            // The list view is shown before the error check, so after a parse error it stays
            // visible with its previous contents.
            noData.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            if(volleyError != null){
                return;
            }
            if (result != null) {
                // The adapter gets the same list reference that onItemClick reads, so the rows and
                // the lookups stay in step.
                list = result;
                adapter.setList(list);
            }
        }

        @Override
        public void onFailed(VolleyError e) {
            // Any request failure swaps the list view for the empty-data view.
            noData.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

    };

    /**
     * 审核进行中对话框
     */
    private void pendingDialog(String type,final String tel){
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle("审核中");
        // Type "1" shows the text for waiting on the town administrator, and any other type shows
        // the text for waiting on the enterprise operator.
        if("1".equals(type)){
            dialog.setMessage("正在等待镇管理员审核，可拨打管理员电话加急审核。");
        }else{
            dialog.setMessage("正在等待企业操作员审核，可拨打操作员电话加急审核。");
        }
        dialog.setNegativeButton("等待审核", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("联系审核", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The number must be non-empty and at least 7 characters, and a 6-character value
                // only shows the toast. ACTION_CALL places the call directly, which Android allows
                // only with the CALL_PHONE permission.
                if(!StringUtils.isEmpty(tel)&&tel.toString().length()>=7){
                    // 当号码有效时
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                    // 拨打电话
                    startActivity(intent);
                }else{
                    showToast("电话号码不正确", activity);
                }

            }
        });
        // The user must pick one of the two buttons to leave the dialog.
        dialog.setCancelable(false);//不可点击返回键
        dialog.create().show();
    }


    /**
     * ---------------------------------------------广播---------------------------------------------
     */
    // 广播
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Reloads the list when another screen broadcasts "action.refreshData".
            if("action.refreshData".equals(action)){
                Log.i("heheeeee    refreshData");
                getData();
            }
        }
    };

    private void initIntentFilter(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.refreshData");
        // Registered on the activity, not the fragment, so the matching unregister in onDestroy
        // must use the same activity.
        activity.registerReceiver(mRefreshBroadcastReceiver,intentFilter);
    }

    @Override
    public void onDestroy() {
        // Unregistering first keeps a late broadcast from calling getData on a fragment being
        // destroyed.
        activity.unregisterReceiver(mRefreshBroadcastReceiver);
        super.onDestroy();
    }
}
