/*
 * Edits an existing enterprise demand, identified by the "id" intent extra. Setup sends two
 * independent GET requests: one fills typeDomainList with industry domains, the other loads the
 * demand. Then showValue prefills the form and rebuilds typeDomainEntity from the loaded domain id
 * and name. Tapping the industry row toggles an overlay list backed by ChoiseDomainTypeAdapter,
 * and picking an item replaces typeDomainEntity. Commit checks the domain and the required text
 * fields and sends them by PUT. On success it broadcasts two refresh actions and finishes the
 * activity.
 */
package com.draroren.jdpersonnel.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.DemandEntity;
import com.draroren.jdpersonnel.core.entity.DomainEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.ChoiseDomainTypeAdapter;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class EditEnterpriseDemandFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private EditText title,price,contact,contactTel,content;
    private Button commitBtn;
    private LinearLayout industryFieldLayout;
    private TextView industryField;

    private ChoiseDomainTypeAdapter typeAdapter;
    private LinearLayout choiseTypeLayout;
    private ListView typeListview;
    private TextView typeTitle,typeCancel;

    /**
     * The current industry selection, set either by showValue from the loaded demand or by
     * onItemClick. verifyData requires it to be non-null with a non-empty domain id.
     */
    private DomainEntity typeDomainEntity;

    /**
     * Stays null until GetTypeListTask succeeds; the picker refuses to open while it is null or
     * empty.
     */
    private List<DomainEntity> typeDomainList;
    private String id;
    private DemandEntity entity;

    public EditEnterpriseDemandFragment(){}
    public EditEnterpriseDemandFragment(Activity activity){
        this.activity=activity;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        View view=inflater.inflate(R.layout.edit_enterprise_demand_layout,null);
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        id=activity.getIntent().getStringExtra("id");
        setLeftBtnVisible();
        initView();
        setListener();
        // The two requests run back to back and may finish in either order. The prefilled
        // selection does not need the domain list, because showValue builds its own DomainEntity.
        getTypeData();
        getDetailInfo();
    }

    private void initView(){
        View view=getView();
        industryFieldLayout=(LinearLayout) view.findViewById(R.id.edit_enterprise_demand_layout_industry_field_layout);
        industryField=(TextView)view.findViewById(R.id.edit_enterprise_demand_layout_industry_field);
        title=(EditText) view.findViewById(R.id.edit_enterprise_demand_layout_title);
        price=(EditText)view.findViewById(R.id.edit_enterprise_demand_layout_price);
        contact=(EditText)view.findViewById(R.id.edit_enterprise_demand_layout_contact);
        contactTel=(EditText)view.findViewById(R.id.edit_enterprise_demand_layout_contact_tel);
        content=(EditText)view.findViewById(R.id.edit_enterprise_demand_layout_content);
        commitBtn=(Button)view.findViewById(R.id.edit_enterprise_demand_layout_btn_commit);

        choiseTypeLayout=(LinearLayout)view.findViewById(R.id.edit_enterprise_demand_layout_choise_type_layout);
        typeTitle=(TextView) view.findViewById(R.id.edit_enterprise_demand_layout_choise_type_title);
        typeCancel=(TextView) view.findViewById(R.id.edit_enterprise_demand_layout_choise_type_cancel);
        typeListview=(ListView) view.findViewById(R.id.edit_enterprise_demand_layout_choise_type_listview);
        typeAdapter=new ChoiseDomainTypeAdapter(activity);
        typeListview.setAdapter(typeAdapter);
    }

    private void setListener(){
        typeListview.setOnItemClickListener(this);
        choiseTypeLayout.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
        industryFieldLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.edit_enterprise_demand_layout_industry_field_layout:
                hideKeyboard(activity);
                // The keyboard is hidden first so it does not cover the overlay, even when there
                // are no domains to show.
                if (null==typeDomainList || typeDomainList.size()<1){
                    showToast("暂无行业领域",activity);
                    return;
                }
                // A second tap on the industry row closes an open picker instead of reloading it.
                if (choiseTypeLayout.getVisibility()==View.VISIBLE){
                    choiseTypeLayout.setVisibility(View.GONE);
                    return;
                }
                typeTitle.setText("请选择行业领域");
                typeAdapter.setList(typeDomainList);
                // Passes the current selection's id so the adapter can mark it.
                typeAdapter.setChoiseId(typeDomainEntity==null ? "" : typeDomainEntity.getDomain_id());
                typeAdapter.notifyDataSetChanged();
                choiseTypeLayout.setVisibility(View.VISIBLE);
                break;
            // Tapping the overlay's own background dismisses it.
            case R.id.edit_enterprise_demand_layout_choise_type_layout:
                choiseTypeLayout.setVisibility(View.GONE);
                break;
            case R.id.edit_enterprise_demand_layout_btn_commit:
                if (verifyData()){
                    commit();
                }
                break;

            case R.id.edit_enterprise_demand_layout_choise_type_cancel:
                choiseTypeLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            case R.id.edit_enterprise_demand_layout_choise_type_listview:
                // Indexes typeDomainList by the row id the adapter reports, so that id must be a
                // valid index into the list given to setList.
                typeDomainEntity=typeDomainList.get((int)id);
                industryField.setText(typeDomainEntity.getName());
                choiseTypeLayout.setVisibility(View.GONE);
                break;
        }
    }

    private boolean verifyData(){
        // Checks run in form order, and only the first failure is toasted; price is optional.
        if (typeDomainEntity==null || StringUtils.isEmpty(typeDomainEntity.getDomain_id())){
            showToast("请选择行业领域",activity);
            return false;
        }
        if (StringUtils.isEmpty(title.getText().toString().trim())){
            showToast("请输入需求标题",activity);
            return false;
        }
        if (StringUtils.isEmpty(contact.getText().toString().trim())){
            showToast("请输入联系人",activity);
            return false;
        }
        if (StringUtils.isEmpty(contactTel.getText().toString().trim())){
            showToast("请输入联系电话",activity);
            return false;
        }
        if (StringUtils.isEmpty(content.getText().toString().trim())){
            showToast("请输入内容描述",activity);
            return false;
        }
        return  true;
    }

    private void commit(){
        Map<String,Object> map =new HashMap<String,Object>();
        map.put("user_id",getUser(activity).getUser_id());
        map.put("user_token",getUser(activity).getUser_token());
        map.put("name",title.getText().toString().trim());
        map.put("content",content.getText().toString().trim());
        map.put("price",price.getText().toString().trim());
        map.put("linkman",contact.getText().toString().trim());
        map.put("tel",contactTel.getText().toString().trim());
        map.put("id",id);
        // The key is sent with the same spelling as the getDomian_id getter used in showValue.
        map.put("domian_id",typeDomainEntity==null ? "" : typeDomainEntity.getDomain_id());

        CommitTask task=new CommitTask(activity,getResources().getString(R.string.please_wait_a_latter),true,true);
        task.getJsonObjectRequest("https://service.example/jdpersonnel/php/public/index.php?s=/Jmobile/DemandManage/edit_demand",map,Request.Method.PUT);
    }

    private void getTypeData(){
        Map<String,Object> map =new HashMap<String,Object>();
        map.put("user_id",getUser(activity).getUser_id());
        map.put("user_token",getUser(activity).getUser_token());
        GetTypeListTask getTypeListTask=new GetTypeListTask(activity,getResources().getString(R.string.please_wait_a_latter),true,true);
        getTypeListTask.getJsonObjectRequest("https://service.example/jdpersonnel/php/public/index.php?s=/Jmobile/DemandManage/get_domain",map,Request.Method.GET);
    }
    public void getDetailInfo(){
        Map<String,Object> map =new HashMap<String,Object>();
        map.put("user_id",getUser(activity).getUser_id());
        map.put("user_token",getUser(activity).getUser_token());
        map.put("id",id);
        // Unlike the other requests, this one is created with cancelAble false, so the wait dialog
        // cannot be dismissed while the demand loads.
        GetDetailInfoTask detailTask=new GetDetailInfoTask(activity,getResources().getString(R.string.please_wait_a_latter),true,false);
        detailTask.getJsonObjectRequest("https://service.example/jdpersonnel/php/public/index.php?s=/Jmobile/DemandManage/demand_detail",map,Request.Method.GET);
    }

    private class GetTypeListTask extends VolleyTask<List<DomainEntity>> {

        public GetTypeListTask(Activity activity, String message, boolean showProgress, boolean cancelAble) {
            super(activity, message, showProgress, cancelAble);
        }
        @Override
        public List<DomainEntity> parJson(JSONObject response){
            try{
                String strJson = response.getString("data");
                List<DomainEntity> result = JSON.parseArray(strJson, DomainEntity.class);
                return result;
            }catch (Exception e){
                e.printStackTrace();
                volleyError=new VolleyError("JSON解析错误");
            }
            return null;
        }
        @Override
        public void onSuccess(List<DomainEntity> result) {
            // On a parse error typeDomainList stays null, so opening the picker shows the
            // no-domains toast.
            if (volleyError != null)
                return ;
            if (null != result){
                typeDomainList=result;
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
                // Broadcasts both refresh actions so that any screen listening for either one
                // reloads before this activity finishes.
                Intent i=new Intent("action.refreshWebData");
                activity.sendBroadcast(i);
                i=new Intent("action.refreshList");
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
        // Builds a fresh selection from the demand's own domain id and name, so an untouched form
        // passes verifyData even if the domain list never loaded.
        typeDomainEntity=new DomainEntity();
        typeDomainEntity.setDomain_id(entity.getDomian_id());
        typeDomainEntity.setName(entity.getDomain_name());
        industryField.setText(typeDomainEntity.getName());
        title.setText(entity.getName());
        price.setText(entity.getPrice());
        contact.setText(entity.getLinkman());
        contactTel.setText(entity.getTel());
        content.setText(entity.getContent());
        // The title is set only once the details arrive; it joins a fixed prefix with the demand's
        // type name.
        setTitle("修改"+entity.getType_name());
    }

    //获取详情
    private class GetDetailInfoTask extends VolleyTask<DemandEntity> {
        public GetDetailInfoTask(Activity activity, String message, boolean showProgress, boolean cancelAble) {
            super(activity, message, showProgress, cancelAble);
        }
        @Override
        public DemandEntity parJson(JSONObject response){
            try{
                String jsonstr=response.getString("data");
                DemandEntity entity=JSON.parseObject(jsonstr,DemandEntity.class);
                return entity;
            }catch (Exception e){
                e.printStackTrace();
                volleyError=new VolleyError("JSON解析错误");
            }
            return null;
        }
        @Override
        public void onSuccess(DemandEntity result) {
            // A parse error ends here silently, leaving the form empty.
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
}
