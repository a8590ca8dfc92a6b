/*
 * Collects an enterprise registration form (credit code, legal person, town, address, operator and
 * two photos) and submits it for approval. On start it reads the enterprise name from the host
 * intent, binds the views, wires listeners and loads the town list with GetTypeListTask. Photo
 * picks set choisePhotoType and then flow through onActivityResult, compressOk and uploadImageOk,
 * which stores the returned ImageEntity in the matching slot. The commit button runs verifyData,
 * and only if every check passes does checkEnterpriseName send a PUT request. A successful reply
 * yields a phone number that drives the final dialog.
 */
package com.draroren.jdpersonnel.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.ImageEntity;
import com.draroren.jdpersonnel.core.entity.TypeEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.ChoiseTypeAdapter;
import com.draroren.jdpersonnel.utils.GlideUtils;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业登记——提交审核
 */
@SuppressLint("ValidFragment")
public class EnterpriseRegisterApplyFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * All view fields are filled by initView, so they stay null until onActivityCreated has run;
     * every handler below assumes that order.
     */
    private TextView name;
    private EditText uniformCreditCode;
    private EditText legalPerson;
    private EditText legalPersonCardnum;
    private LinearLayout belongTownsLayout;
    private TextView belongTowns;
    private EditText enterpriseAddress;
    private ImageView businesslicenseImg;//营业执照
    /**
     * Set only by uploadImageOk when choisePhotoType is "1"; verifyData needs it non-null with a
     * non-empty img_id, which is sent as "image".
     */
    private ImageEntity businesslicenseImgEntity;
    private EditText operatorName;
    private EditText operatorCardnum;
    private ImageView operatorCardnumImg;//操作员身份证
    /**
     * Set by uploadImageOk for any photo type other than "1"; verifyData needs a non-empty img_id,
     * which is sent as "card_image".
     */
    private ImageEntity operatorCardnumImgEntity;

    /**
     * Overlay panel holding the title, cancel view and list; it is opened and closed only by
     * changing its visibility.
     */
    private LinearLayout choiseTypeLayout;
    private TextView typeTitle;
    private TextView typeCancel;
    private ListView typeListview;

    private Button commitBtn;

    private ChoiseTypeAdapter typeAdapter;
    /**
     * Stays null until GetTypeListTask delivers a non-null list; the town row checks it before
     * opening the panel.
     */
    private List<TypeEntity> typeTownList;//乡镇列表
    /**
     * Current town choice; its id is sent as "address" and passed to the adapter through
     * setChoiseId when the panel reopens.
     */
    private TypeEntity typeTownEntity;

    /**
     * Taken from the host intent's "name" extra; shown read-only and sent as "unit_name", and null
     * if the extra is absent.
     */
    private String nameStr;

    /**
     * Written just before selectPhoto and read later in uploadImageOk; any value other than "1",
     * including null, routes the upload to the operator ID slot.
     */
    private String choisePhotoType;//选择的图片类型: "1"——营业执照;"2"——身份证

    /**
     * This constructor does not assign activity; only the overload below does.
     */
    public EnterpriseRegisterApplyFragment() {

    }

    /**
     * Keeps the host activity for later calls; the class-level SuppressLint silences the lint
     * check on this non-default fragment constructor.
     */
    public EnterpriseRegisterApplyFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view;
        // Inflated with a null parent, so the root is not attached here; the returned view is
        // attached by the fragment framework.
        view = inflater.inflate(R.layout.enterprise_register_apply_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initView fills the fields that setListener and setValue use, and
        // getTypeData runs last so its result lands after the views exist.
        nameStr = activity.getIntent().getStringExtra("name");
        setTitle("企业登记");
        setLeftBtnVisible();
        initView();
        setListener();
        setValue();
        //获取乡镇列表
        getTypeData();
    }

    /**
     * getView() is non-null only after onCreateView has returned, which is why this is called from
     * onActivityCreated.
     */
    private void initView() {
        View view = getView();
        name = (TextView) view.findViewById(R.id.enterprise_register_apply_layout_name);
        uniformCreditCode = (EditText) view.findViewById(R.id.enterprise_register_apply_layout_uniform_credit_code);
        legalPerson = (EditText) view.findViewById(R.id.enterprise_register_apply_layout_legal_person);
        legalPersonCardnum = (EditText) view.findViewById(R.id.enterprise_register_apply_layout_legal_person_cardnum);
        belongTownsLayout = (LinearLayout) view.findViewById(R.id.enterprise_register_apply_layout_belong_towns_layout);
        belongTowns = (TextView) view.findViewById(R.id.enterprise_register_apply_layout_belong_towns);
        enterpriseAddress = (EditText) view.findViewById(R.id.enterprise_register_apply_layout_enterprise_address);
        businesslicenseImg = (ImageView) view.findViewById(R.id.enterprise_register_apply_layout_businesslicense_img);
        operatorName = (EditText) view.findViewById(R.id.enterprise_register_apply_layout_operator_name);
        operatorCardnum = (EditText) view.findViewById(R.id.enterprise_register_apply_layout_operator_cardnum);
        operatorCardnumImg = (ImageView) view.findViewById(R.id.enterprise_register_apply_layout_operator_cardnum_img);
        commitBtn = (Button) view.findViewById(R.id.enterprise_register_apply_layout_btn_commit);

        choiseTypeLayout = (LinearLayout) view.findViewById(R.id.enterprise_register_apply_layout_choise_type_layout);
        typeTitle = (TextView) view.findViewById(R.id.enterprise_register_apply_layout_choise_type_title);
        typeCancel = (TextView) view.findViewById(R.id.enterprise_register_apply_layout_choise_type_cancel);
        typeListview = (ListView) view.findViewById(R.id.enterprise_register_apply_layout_choise_type_listview);

        // The adapter starts empty; the town click handler supplies its list with setList.
        typeAdapter = new ChoiseTypeAdapter(activity);
        typeListview.setAdapter(typeAdapter);
    }

    private void setValue() {
        name.setText(nameStr);//企业名称
    }

    /**
     * Plain clicks all go to this fragment's onClick and list item clicks go to onItemClick, where
     * each is told apart by view id.
     */
    private void setListener() {
        choiseTypeLayout.setOnClickListener(this);
        businesslicenseImg.setOnClickListener(this);
        operatorCardnumImg.setOnClickListener(this);
        belongTownsLayout.setOnClickListener(this);
        typeListview.setOnItemClickListener(this);
        commitBtn.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.enterprise_register_apply_layout_choise_type_listview: {
                // Takes the entry by the row id cast to int and stores it, which satisfies the
                // town check in verifyData, then shows its name and closes the panel.
                typeTownEntity = typeTownList.get((int) id);
                belongTowns.setText(typeTownEntity.getName());//所属乡镇
                choiseTypeLayout.setVisibility(View.GONE);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every click before the ids below are matched.
        super.onClick(v);
        switch (v.getId()) {
            // Tapping the panel itself closes it.
            case R.id.enterprise_register_apply_layout_choise_type_layout: {
                choiseTypeLayout.setVisibility(View.GONE);
                break;
            }
            case R.id.enterprise_register_apply_layout_businesslicense_img: {
                hideKeyboard(activity);
                // "1" marks the licence slot for the upload callback.
                choisePhotoType = "1";
                selectPhoto();
                break;
            }
            case R.id.enterprise_register_apply_layout_operator_cardnum_img: {
                hideKeyboard(activity);
                choisePhotoType = "2";
                selectPhoto();
                break;
            }
            case R.id.enterprise_register_apply_layout_belong_towns_layout: {//所属乡镇
                hideKeyboard(activity);
                // A list that is not yet loaded or is empty gives a toast and stops, so the panel
                // never opens empty.
                if (typeTownList == null || typeTownList.size() < 1) {
                    showToast("暂无乡镇列表", activity);
                    return;
                }
                // A second tap on the town row while the panel is open closes it instead of
                // refreshing it.
                if (choiseTypeLayout.getVisibility() == View.VISIBLE) {
                    choiseTypeLayout.setVisibility(View.GONE);
                    return;
                }
                typeTitle.setText("请选择所属乡镇");
                typeAdapter.setList(typeTownList);
                // An empty string is passed when no town has been chosen yet.
                typeAdapter.setChoiseId(typeTownEntity == null ? "" : typeTownEntity.getId());
                typeAdapter.notifyDataSetChanged();
                choiseTypeLayout.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.enterprise_register_apply_layout_btn_commit: {//提交
                // checkEnterpriseName is reached only when verifyData passes every check.
                if (verifyData()) {
                    //提交审核
                    checkEnterpriseName();
                }
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择照片
        if (requestCode == 2017 && resultCode == Activity.RESULT_OK && null != data) {
            // Only the first returned path is used and any further paths are ignored.
            ArrayList<String> list = data.getStringArrayListExtra("picker_result");
            if (list == null || list.size() < 1) {
                return;
            }
            // The path is handed to the base class's selectPhotoOk.
            String picturePath = list.get(0);
            selectPhotoOk(picturePath);
        }
    }

    @Override
    public void compressOk(String compressPath) {
        // Forwards the compressed path to the upload.
        super.compressOk(compressPath);
        //上传照片
        submitImgTask(compressPath);
    }

    @Override
    public void uploadImageOk(ImageEntity imageEntity) {
        super.uploadImageOk(imageEntity);
        //上传成功
        if ("1".equals(choisePhotoType)) {//营业执照
            businesslicenseImgEntity = imageEntity;
            GlideUtils.loadImage(activity, imageEntity.getUrl(), businesslicenseImg);
        } else {//操作员身份证照片
            operatorCardnumImgEntity = imageEntity;
            GlideUtils.loadImage(activity, imageEntity.getUrl(), operatorCardnumImg);
        }
    }

    //验证数据
    private boolean verifyData() {
        // Checks run in form order and stop at the first failure with a toast; trimmed text means
        // input of only spaces counts as empty.
        if (StringUtils.isEmpty(uniformCreditCode.getText().toString().trim())) {
            showToast("请输入企业统一信用代码", activity);
            return false;
        }

        if (StringUtils.isEmpty(legalPerson.getText().toString().trim())) {
            showToast("请输入企业法人", activity);
            return false;
        }

        if (StringUtils.isEmpty(legalPersonCardnum.getText().toString().trim())) {
            showToast("请输入企业法人身份证号", activity);
            return false;
        }

        // A town must be selected and its id must be non-empty.
        if (typeTownEntity == null || StringUtils.isEmpty(typeTownEntity.getId())) {
            showToast("请选择所属乡镇", activity);
            return false;
        }

        if (StringUtils.isEmpty(enterpriseAddress.getText().toString().trim())) {
            showToast("请输入企业地址", activity);
            return false;
        }

        // A picked photo counts only after its upload has returned an ImageEntity with an img_id.
        if (businesslicenseImgEntity == null || StringUtils.isEmpty(businesslicenseImgEntity.getImg_id())) {
            showToast("请上传营业执照照片", activity);
            return false;
        }

        if (StringUtils.isEmpty(operatorName.getText().toString().trim())) {
            showToast("请输入操作员姓名", activity);
            return false;
        }

        if (StringUtils.isEmpty(operatorCardnum.getText().toString().trim())) {
            showToast("请输入操作员身份证号", activity);
            return false;
        }

        if (operatorCardnumImgEntity == null || StringUtils.isEmpty(operatorCardnumImgEntity.getImg_id())) {
            showToast("请上传操作员身份证正面照", activity);
            return false;
        }

        return true;
    }

    //提交企业核名
    private void checkEnterpriseName() {
        // Sends the user credentials plus the trimmed form values, taking text fields again at
        // send time rather than from verifyData.
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", getUser(activity).getUser_id());
        params.put("user_token", getUser(activity).getUser_token());
        params.put("unit_name", nameStr);
        params.put("credit", uniformCreditCode.getText().toString().trim());
        params.put("legal", legalPerson.getText().toString().trim());
        params.put("legal_card", legalPersonCardnum.getText().toString().trim());
        // "address" carries the town id, while "address_detail" carries the typed address.
        params.put("address", typeTownEntity.getId());
        params.put("address_detail", enterpriseAddress.getText().toString().trim());
        // Falls back to an empty string when no image entity is set.
        params.put("image", businesslicenseImgEntity == null ? "" : businesslicenseImgEntity.getImg_id());
        params.put("name", operatorName.getText().toString().trim());
        params.put("identity_card", operatorCardnum.getText().toString().trim());
        params.put("card_image", operatorCardnumImgEntity != null ? operatorCardnumImgEntity.getImg_id() : "");

        // The two true flags are passed as showDailog and isCancelAble, with the please-wait
        // string as the message.
        CheckEnterpriseNameTask task = new CheckEnterpriseNameTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
        // The form is sent with HTTP PUT.
        task.getJsonObjectRequest("https://server.example/jdpersonnel/php/public/index.php?s=/Jmobile/Index/accounts_enterprise", params, Request.Method.PUT);
    }

    //提交成功
    private void commitSuccess(final String tel) {
        // Because the dialog is not cancelable, the user must press a button, and both buttons
        // finish the host activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提交成功");
        builder.setMessage("已提交至镇级管理员审核，可拨打管理员电话加急审核。");
        builder.setNegativeButton("等待审核", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
            }
        });
        builder.setPositiveButton("联系审核", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Rejects an empty number or one shorter than 7 characters, so "12345" gives a
                // toast and closes the screen without calling.
                if (StringUtils.isEmpty(tel) || tel.toString().length() < 7) {
                    showToast("电话号码不正确", activity);
                    activity.finish();
                    return;
                }
                // ACTION_CALL dials directly rather than opening the dialer, which on Android
                // needs the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                startActivity(intent);
                activity.finish();
            }
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    //系统已添加的镇级单位列表
    private void getTypeData() {
        // Requests the town list with GET, sending only the user id and token.
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", getUser(activity).getUser_id());
        params.put("user_token", getUser(activity).getUser_token());
        GetTypeListTask task = new GetTypeListTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://server.example/jdpersonnel/php/public/index.php?s=/Jmobile/Index/lists", params, Request.Method.GET);
    }

    /**
     * Turns the reply's "data" array into TypeEntity objects and stores it as the town list.
     */
    private class GetTypeListTask extends VolleyTask<List<TypeEntity>> {

        public GetTypeListTask(Activity activity, String message, boolean showDailog, boolean isCancelAble) {
            super(activity, message, showDailog, isCancelAble);
        }

        @Override
        public List<TypeEntity> parJson(JSONObject response) {
            try {
                // "data" is read as a string holding a JSON array and parsed with fastjson.
                String strJson = response.getString("data");
                List<TypeEntity> list = JSON.parseArray(strJson, TypeEntity.class);
                return list;
            } catch (Exception e) {
                e.printStackTrace();
                // Sets the inherited volleyError so onSuccess can tell that parsing failed.
                this.volleyError = new VolleyError("JSON解析错误");
            }
            return null;
        }

        @Override
        public void onSuccess(List<TypeEntity> result) {
            // A parse error is dropped without a toast, so typeTownList keeps its earlier value.
            if (volleyError != null) {
                return;
            }
            if (result != null) {
                typeTownList = result;//乡镇列表
            }
        }

        @Override
        public void onFailed(VolleyError volleyError) {

        }
    }

    /**
     * Reads the reviewer's phone from data.tel in the submit reply and, on success, opens the
     * commit dialog with it.
     */
    private class CheckEnterpriseNameTask extends VolleyTask<String> {

        public CheckEnterpriseNameTask(Activity activity, String message, boolean showDailog, boolean isCancelAble) {
            super(activity, message, showDailog, isCancelAble);
        }

        @Override
        public String parJson(JSONObject response) {
            try {
                JSONObject object = response.getJSONObject("data");
                // A missing "tel" or "data" throws JSONException and takes the parse-error path.
                String tel = object.getString("tel");
                return tel;
            } catch (JSONException e) {
                e.printStackTrace();
                this.volleyError = new VolleyError("JSON解析错误");
            }
            return null;
        }

        @Override
        public void onSuccess(String result) {
            // A parse error is shown to the user as a toast with the "JSON解析错误" message.
            if (volleyError != null) {
                EnterpriseRegisterApplyFragment.this.showToast(volleyError.getMessage(), activity);
                return;
            }
            if (result != null) {
                // The "action.refreshData" broadcast is sent before the dialog so a listening list
                // screen can reload.
                Intent intent = new Intent("action.refreshData");
                activity.sendBroadcast(intent);//发通知给列表页面，刷新
                commitSuccess(result);
            }
        }

        @Override
        public void onFailed(VolleyError volleyError) {
            // Network failures show the error message as a toast.
            EnterpriseRegisterApplyFragment.this.showToast(volleyError.getMessage(), activity);
        }
    }
}
