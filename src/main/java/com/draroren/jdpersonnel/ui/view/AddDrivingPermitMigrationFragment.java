/*
 * Shows a form for adding a driving permit migration. It loads the user's details from the server,
 * displays them read-only, and lets the user type only the address moved out from. After the views
 * are bound, getDetailInfo sends a GET request, and GetDetailInfoTask parses the reply into entity
 * and fills the text views through showValue. On the commit button, verifyData requires a
 * non-empty origin and a loaded entity, then commit POSTs the origin and entity's address with the
 * user's id and token. A successful submit shows a toast, broadcasts action.refreshWebData and
 * finishes the host activity.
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

/**
 * 驾驶证迁入
 *
 */
@SuppressLint("ValidFragment")
public class AddDrivingPermitMigrationFragment extends BaseFragment {
    /**
     * Read-only displays filled by showValue from the loaded entity; none of them is sent on
     * commit.
     */
    private TextView name;           // 姓名
    private TextView tel;            // 联系电话
    private TextView cardnum;        // 身份证号码
    private TextView serviceUnit;    // 工作单位
    private TextView education;      // 文化程度
    private TextView belongTowns;    // 所属乡镇

    /**
     * The only field the user types into; its trimmed text is checked in verifyData and sent as
     * move_address.
     */
    private EditText areaOrigin;     // 迁出地址
    private Button commitBtn;

    /**
     * Null until GetDetailInfoTask receives a non-null parse result; commit reads its address, so
     * verifyData blocks submission while it is null.
     */
    private DrivingPermitMigrationEntity entity;

    public AddDrivingPermitMigrationFragment() {

    }

    /**
     * Stores the host activity used for toasts, the user lookup and every request; the no-argument
     * constructor does not assign it.
     */
    public AddDrivingPermitMigrationFragment(Activity activity) {

        this.activity = activity;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.add_driving_permit_migration_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitle("新增驾驶证迁入");
        setLeftBtnVisible();

        // Views must be bound before getDetailInfo, because its success path writes into them
        // through showValue, and setListener needs commitBtn from initView.
        initView();
        setListener();

        getDetailInfo();

    }


    private void initView() {
        View view = getView();

        name = (TextView) view.findViewById(R.id.add_driving_permit_migration_layout_name);
        tel = (TextView) view.findViewById(R.id.add_driving_permit_migration_layout_tel);
        cardnum = (TextView) view.findViewById(R.id.add_driving_permit_migration_layout_cardnum);
        serviceUnit = (TextView) view.findViewById(R.id.add_driving_permit_migration_layout_service_unit);
        education = (TextView) view.findViewById(R.id.add_driving_permit_migration_layout_education);
        belongTowns = (TextView) view.findViewById(R.id.add_driving_permit_migration_layout_belong_towns);
        areaOrigin = (EditText) view.findViewById(R.id.add_driving_permit_migration_layout_area_origin);
        commitBtn = (Button) view.findViewById(R.id.add_driving_permit_migration_layout_btn_commit);


    }


    private void setListener() {
        // The fragment itself is the listener, so the tap arrives in onClick below.
        commitBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {

            case R.id.add_driving_permit_migration_layout_btn_commit:
                // A failed check only shows a toast or starts a reload, so nothing is sent until
                // every check passes.
                if (verifyData()) {
                    commit();
                }


                break;
            default:
                break;
        }
    }


    //************************************************   校验并提交

    private boolean verifyData() {
        // The origin is checked first, so an empty field is reported even while the details are
        // still missing.
        if (StringUtils.isEmpty(areaOrigin.getText().toString().trim())) {
            showToast("请输入迁出地", activity);
            return false;
        }
        // If the details have not loaded, a new load starts and this tap is rejected; the user
        // must tap commit again once entity is set.
        if (entity == null) {
            getDetailInfo();
            return false;
        }

        return true;
    }

    private void commit() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("move_address", areaOrigin.getText().toString().trim());
        // The address comes from the server-loaded entity, not from the screen, which is why a
        // loaded entity is required before commit.
        map.put("address", entity.getAddress());

        // The two true flags go to the cancelable and show parameters of the task constructor.
        CommitTask commitTask = new CommitTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
        commitTask.getJsonObjectRequest("https://app.example/jdpersonnel/php/public/index.php?s=/Jmobile/Drive/submit_apply", map, Request.Method.POST);
    }

    private class CommitTask extends VolleyTask<String> {

        public CommitTask(Activity activity, String message, boolean cancelable, boolean show) {
            super(activity, message, cancelable, show);
        }

        /**
         * Returns the "info" text. If the key is missing, the error is recorded in volleyError and
         * null is returned, and onSuccess shows its message.
         */
        @Override
        public String parJson(JSONObject json) {
            try {
                return json.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                volleyError = new VolleyError("JSON解析错误");
                return null;
            }
        }

        @Override
        public void onSuccess(String result) {
            // A parse failure is carried in volleyError rather than thrown, so only its message is
            // shown, with no broadcast or finish.
            if (volleyError != null) {
                showToast(volleyError.getMessage(), activity);
                return;
            }

            // A null result with no recorded error does nothing, leaving the form open.
            if (null != result) {
                showToast("添加成功", activity);

                // Sent before finish; a receiver must filter on this exact action string to hear
                // it.
                Intent i = new Intent("action.refreshWebData");
                activity.sendBroadcast(i);

                activity.finish();
            }

        }

        @Override
        public void onFailed(VolleyError error) {
            // Request failures are shown as the error's own message.
            showToast(error.getMessage(), activity);
        }

    }


    //************************************************   获取数据

    public void getDetailInfo() {
        // Sends only the user's id and token. It is called on start and again from verifyData
        // whenever entity is still null, so repeated commit taps can start several loads.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());

        GetDetailInfoTask getDetailInfoTask = new GetDetailInfoTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
        getDetailInfoTask.getJsonObjectRequest("https://app.example/jdpersonnel/php/public/index.php?s=/Jmobile/Drive/apply", map, Request.Method.GET);
    }


    private class GetDetailInfoTask extends VolleyTask<DrivingPermitMigrationEntity> {

        public GetDetailInfoTask(Activity activity, String message, boolean cancelable, boolean show) {
            super(activity, message, cancelable, show);
        }

        @Override
        public DrivingPermitMigrationEntity parJson(JSONObject json) {
            try {
                // The data value is read as a string and handed to fastjson, which maps its keys
                // onto the entity's properties.
                String strJson = json.getString("data");

                DrivingPermitMigrationEntity entity = JSON.parseObject(strJson, DrivingPermitMigrationEntity.class);
                return entity;
            } catch (Exception e) {
                // Catching Exception covers both a missing data key and a fastjson parse failure,
                // turning either into the same recorded error.
                e.printStackTrace();
                volleyError = new VolleyError("JSON解析错误");
                return null;
            }
        }

        @Override
        public void onSuccess(DrivingPermitMigrationEntity result) {
            // A parse error is dropped without a toast, so entity stays null and the next commit
            // tap retries the load.
            if (volleyError != null) {
                return;
            }

            if (null != result) {
                entity = result;

                showValue();
            }

        }

        /**
         * Network failures are ignored the same way; the load is only retried when verifyData
         * calls getDetailInfo.
         */
        @Override
        public void onFailed(VolleyError error) {
        }

    }

    private void showValue() {
        // Called only after entity has been set to a non-null result, so no null check is made
        // here.
        name.setText(entity.getName());
        cardnum.setText(entity.getIdentity_card());
        tel.setText(entity.getTel());
        serviceUnit.setText(entity.getUnit_name());
        education.setText(entity.getGrade());
        belongTowns.setText(entity.getAddress_name());
    }
}
