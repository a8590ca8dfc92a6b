/*
 * Edits the origin address of one driving-permit migration record, identified by the "driving_id"
 * intent extra. When the host activity is ready, the fragment binds its views, wires the commit
 * button and sends a GET for the record. GetDetailInfoTask parses the reply into the shared entity
 * field, and showValue copies it into read-only text views plus the one editable address field.
 * Commit checks that the address is not blank, then CommitTask sends it by PUT. On a parsed reply
 * it shows a toast, broadcasts a refresh action and finishes the host activity.
 */
package com.draroren.jdpersonnel.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.DrivingPermitMigrationEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class EditDrivingPermitMigrationFragment extends BaseFragment{
    private TextView name,tel,cardnum,serviceUnit,education,belongTowns;
    private EditText areaOrigin;
    private Button commitBtn;
    /**
     * Read from the host intent in onActivityCreated and sent with both the detail and the commit
     * request; it is null if the extra is absent.
     */
    private String drivingId;
    /**
     * Holds the last detail result; only GetDetailInfoTask.onSuccess sets it, just before
     * showValue reads it.
     */
    private DrivingPermitMigrationEntity entity;

    public EditDrivingPermitMigrationFragment(){}
    /**
     * The stored activity supplies the intent extra, the user credentials, the toast context and
     * the task context, so the host must use this constructor.
     */
    public EditDrivingPermitMigrationFragment(Activity activity){
        this.activity=activity;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        // Inflated with no parent; the framework attaches the returned view to the container
        // itself.
        View view=inflater.inflate(R.layout.edit_driving_permit_migration_layout,null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: initView must run before setListener (commitBtn must be non-null) and
        // before getDetailInfo, whose callback writes into the bound views.
        drivingId=activity.getIntent().getStringExtra("driving_id");
        setTitle("修改驾驶证迁入");
        setLeftBtnVisible();
        initView();
        setListener();
        getDetailInfo();
    }

    private void initView(){
        View view=getView();
        name=(TextView)view.findViewById(R.id.edit_driving_permit_migration_layout_name);
        tel=(TextView)view.findViewById(R.id.edit_driving_permit_migration_layout_tel);
        cardnum=(TextView)view.findViewById(R.id.edit_driving_permit_migration_layout_cardnum);
        serviceUnit=(TextView)view.findViewById(R.id.edit_driving_permit_migration_layout_service_unit);
        education=(TextView)view.findViewById(R.id.edit_driving_permit_migration_layout_education);
        belongTowns=(TextView)view.findViewById(R.id.edit_driving_permit_migration_layout_belong_towns);
        areaOrigin=(EditText) view.findViewById(R.id.edit_driving_permit_migration_layout_area_origin);
        commitBtn=(Button) view.findViewById(R.id.edit_driving_permit_migration_layout_btn_commit);
    }

    private void setListener(){
        commitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.edit_driving_permit_migration_layout_btn_commit:
                // Nothing is sent unless verifyData passes; a failed check has already shown its
                // own toast.
                if (verifyData()){
                    commit();
                }
                break;
        }
    }

    private boolean verifyData(){
        // Trimming makes a whitespace-only entry such as "   " count as empty.
        if (StringUtils.isEmpty(areaOrigin.getText().toString().trim())){
            showToast("请输入迁出地",activity);
            return false;
        }
        return true;
    }

    private void commit(){
        Map<String,Object> map =new HashMap<String,Object>();
        map.put("user_id",getUser(activity).getUser_id());
        map.put("user_token",getUser(activity).getUser_token());
        map.put("move_address",areaOrigin.getText().toString().trim());
        map.put("driving_id",drivingId);

        // The two flags fill the showProgress and cancelAble parameters, so the wait message is
        // shown and the user can cancel.
        CommitTask task=new CommitTask(activity,getResources().getString(R.string.please_wait_a_latter),true,true);
        // The PUT carries user_id, user_token, the trimmed move_address and driving_id.
        task.getJsonObjectRequest("https://service.example/jdpersonnel/php/public/index.php?s=/Jmobile/Drive/submit_edit",map,Request.Method.PUT);
    }

    public void getDetailInfo(){
        Map<String,Object> map =new HashMap<String,Object>();
        map.put("user_id",getUser(activity).getUser_id());
        map.put("user_token",getUser(activity).getUser_token());
        map.put("driving_id",drivingId);
        GetDetailInfoTask detailTask=new GetDetailInfoTask(activity,getResources().getString(R.string.please_wait_a_latter),true,true);
        detailTask.getJsonObjectRequest("https://service.example/jdpersonnel/php/public/index.php?s=/Jmobile/Drive/details",map,Request.Method.GET);
    }

    //获取详情
    private class GetDetailInfoTask extends VolleyTask<DrivingPermitMigrationEntity> {
        public GetDetailInfoTask(Activity activity, String message, boolean showProgress, boolean cancelAble) {
            super(activity, message, showProgress, cancelAble);
        }
        @Override
        public DrivingPermitMigrationEntity parJson(JSONObject response){
            try{
                String jsonstr=response.getString("data");
                DrivingPermitMigrationEntity entity=JSON.parseObject(jsonstr,DrivingPermitMigrationEntity.class);
                return entity;
            }catch (Exception e){
                e.printStackTrace();
                volleyError=new VolleyError("JSON解析错误");
            }
            return null;
        }
        @Override
        public void onSuccess(DrivingPermitMigrationEntity result) {
            // A parse error ends here without a toast, so the form simply stays unfilled.
            if (volleyError != null)
                return ;
            if (null != result){
                entity=result;
                showValue();
            }
        }
        @Override
        public void onFailed(VolleyError error) {
        }
    }

    private class CommitTask extends VolleyTask<String> {
        public CommitTask(Activity activity,String message,boolean showProgress,boolean cancelAble){
            super(activity,message,showProgress,cancelAble);
        }
        @Override
        public String parJson(JSONObject response){
            try {
                return  response.getString("info");
            } catch(JSONException e){
                e.printStackTrace();
                volleyError=new VolleyError("JSON解析错误");
            }
            return null;
        }
        @Override
        public void onSuccess(String result) {
            // A parse error is reported with the message stored in parJson.
            if (volleyError != null){
                showToast(volleyError.getMessage(),activity);
                return ;
            }
            if (null!=result){
                showToast("修改成功",activity);
                // Receivers registered for "action.refreshWebData" can reload their data before
                // this screen closes.
                Intent i=new Intent("action.refreshWebData");
                activity.sendBroadcast(i);
                activity.finish();
            }
        }
        @Override
        public void onFailed(VolleyError error) {
            showToast(error.getMessage(),activity);
        }
    }

    private void showValue(){
        name.setText(entity.getName());
        cardnum.setText(entity.getIdentity_card());
        tel.setText(entity.getTel());
        serviceUnit.setText(entity.getUnit_name());
        // Maps grade codes to fixed labels; for example, grade "3" sets the third label. Calling
        // equals on the literal keeps a null grade from throwing, and any value outside "1" to "4"
        // leaves the layout's default text.
        if ("1".equals(entity.getGrade())){
            education.setText("本科");
        }else if ("2".equals(entity.getGrade())){
            education.setText("硕士");
        }else if ("3".equals(entity.getGrade())){
            education.setText("博士");
        }else if ("4".equals(entity.getGrade())){
            education.setText("其他");
        }
        belongTowns.setText(entity.getAddress());
        areaOrigin.setText(entity.getMove_address());
    }
}
