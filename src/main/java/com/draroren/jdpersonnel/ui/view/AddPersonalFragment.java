/*
 * Collects and submits the form for a new talent record. onActivityCreated reads type and mayor_id
 * from the host activity's intent, binds the views, registers this fragment as click and item
 * listener, and fills two fixed option lists. Talent type and education are picked from one shared
 * overlay list, and choiseType records which list is showing. School, tags and service units come
 * back from other activities through onActivityResult, and the photo is set through uploadImageOk.
 * The commit button runs verifyData, commit posts every collected value, and CommitTask broadcasts
 * a refresh and finishes the activity on success.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.ImageEntity;
import com.draroren.jdpersonnel.core.entity.ServiceUnitEntity;
import com.draroren.jdpersonnel.core.entity.TypeEntity;
import com.draroren.jdpersonnel.core.entity.UniversityEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.ChoiseTypeAdapter;
import com.draroren.jdpersonnel.utils.GlideUtils;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**新增人才
 * @ClassName: AddPersonalFragment
 */
@SuppressLint("ValidFragment")
public class AddPersonalFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ImageView img;
    private EditText name,tel,cardnum,majorField,mailbox,personalProfile,patent,publishThesis,awards;
    private TextView talentType,telOpen,tag,serviceUnit,school,education,mailboxOpen;
    private TextView typeTitle,typeCancel;
    private Button commitBtn;
    private ListView typeListview;
    private LinearLayout talentTypeLayout,telOpenLayout,tagLayout,serviceUnitLayout,
            schoolLayout,educationLayout,mailboxOpenLayout,choiseTypeLayout;
    /**
     * One adapter serves both pickers; its list and checked id are swapped each time the overlay
     * opens.
     */
    private ChoiseTypeAdapter typeAdapter;

    /**
     * Reset to an empty list whenever the talent type changes, and replaced by whatever the
     * service unit activity returns.
     */
    private ArrayList<ServiceUnitEntity> serviceUnitList;
    /**
     * Holds the tags returned by the tag picker; cleared on a talent type change because the
     * picker is opened with the talent type id.
     */
    private ArrayList<TypeEntity> tagList;
    private List<TypeEntity> typeEducationList;//学历类型
    private List<TypeEntity> typeTalentList;//人才类型
    /**
     * Both reference elements of the fixed lists built in initTalentEducationList and stay null
     * until the overlay is used.
     */
    private TypeEntity educationEntity,talentEntity;
    private UniversityEntity schoolEntity;
    private ImageEntity imageEntity;
    /**
     * Sent as is_tel and is_email; onClick flips each between "1" and "0", and they start at "1".
     */
    private String isTel = "1",isEmail = "1";
    /**
     * "1" while the talent type list is showing and "2" for education; onItemClick reads it to
     * know which list the clicked row belongs to.
     */
    private String choiseType;
    /**
     * Both come from the host intent; mayorId is sent only when type is "1".
     */
    private String type,mayorId;

    /**
     * Leaves activity unassigned here, while every method below uses it.
     */
    public AddPersonalFragment(){}

    /**
     * The stored activity is used for intents, toasts, the upload image view and the request task.
     */
    public AddPersonalFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With a null root, the layout's own root layout_ attributes have no parent to apply to.
        View view = inflater.inflate(R.layout.add_personal_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Either extra is null when the intent does not carry it; commit only compares type
        // against "1", so a null type just omits mayor_id.
        type = activity.getIntent().getStringExtra("type");
        mayorId = activity.getIntent().getStringExtra("mayor_id");
        setTitle("新增人才");
        setLeftBtnVisible();
        // initView has to run first, because setListener dereferences the views it binds.
        initView();
        setListener();
        initTalentEducationList();
    }

    private void initView() {
        // Not null here, since onCreateView has already returned the inflated layout.
        View view = getView();
        img = view.findViewById(R.id.add_personal_layout_img);
        name = view.findViewById(R.id.add_personal_layout_name);
        tel = view.findViewById(R.id.add_personal_layout_tel);
        telOpenLayout = view.findViewById(R.id.add_personal_layout_tel_open_layout);
        telOpen = view.findViewById(R.id.add_personal_layout_tel_open);
        talentTypeLayout = view.findViewById(R.id.add_personal_layout_talent_type_layout);
        talentType = view.findViewById(R.id.add_personal_layout_talent_type);
        cardnum = view.findViewById(R.id.add_personal_layout_cardnum);
        tagLayout = view.findViewById(R.id.add_personal_layout_tag_layout);
        tag = view.findViewById(R.id.add_personal_layout_tag);
        serviceUnitLayout = view.findViewById(R.id.add_personal_layout_service_unit_layout);
        serviceUnit = view.findViewById(R.id.add_personal_layout_service_unit);
        schoolLayout = view.findViewById(R.id.add_personal_layout_school_layout);
        school = view.findViewById(R.id.add_personal_layout_school);
        educationLayout = view.findViewById(R.id.add_personal_layout_education_layout);
        education = view.findViewById(R.id.add_personal_layout_education);
        majorField = view.findViewById(R.id.add_personal_layout_major_field);
        mailbox = view.findViewById(R.id.add_personal_layout_mailbox);
        mailboxOpenLayout = view.findViewById(R.id.add_personal_layout_mailbox_open_layout);
        mailboxOpen = view.findViewById(R.id.add_personal_layout_mailbox_open);
        personalProfile = view.findViewById(R.id.add_personal_layout_personal_profile);
        patent = view.findViewById(R.id.add_personal_layout_patent);
        publishThesis = view.findViewById(R.id.add_personal_layout_publish_thesis);
        awards = view.findViewById(R.id.add_personal_layout_awards);
        commitBtn = view.findViewById(R.id.add_personal_layout_btn_commit);
        choiseTypeLayout = view.findViewById(R.id.add_personal_layout_choise_type_layout);
        typeTitle = view.findViewById(R.id.add_personal_layout_choise_type_title);
        typeCancel = view.findViewById(R.id.add_personal_layout_choise_type_cancel);
        typeListview = view.findViewById(R.id.add_personal_layout_choise_type_listview);
        typeAdapter = new ChoiseTypeAdapter(activity);
        typeListview.setAdapter(typeAdapter);
    }

    /**
     * onItemClick indexes these lists with the clicked row's id, so the order here matters. Talent
     * id "2" is the one that shows the service unit row and makes service units and the ID card
     * number required.
     */
    private void initTalentEducationList() {
        typeEducationList = new ArrayList<>();
        TypeEntity typeEntity = new TypeEntity();
        typeEntity.setId("1");
        typeEntity.setName("本科");
        typeEducationList.add(typeEntity);
        typeEntity = new TypeEntity();
        typeEntity.setId("2");
        typeEntity.setName("硕士");
        typeEducationList.add(typeEntity);
        typeEntity = new TypeEntity();
        typeEntity.setId("3");
        typeEntity.setName("博士");
        typeEducationList.add(typeEntity);
        typeEntity = new TypeEntity();
        typeEntity.setId("4");
        typeEntity.setName("其他");
        typeEducationList.add(typeEntity);

        typeTalentList = new ArrayList<>();
        typeEntity = new TypeEntity();
        typeEntity.setId("1");
        typeEntity.setName("待引进人才");
        typeTalentList.add(typeEntity);
        typeEntity = new TypeEntity();
        typeEntity.setId("2");
        typeEntity.setName("已引进人才");
        typeTalentList.add(typeEntity);

    }

    private void setListener() {
        // Tapping choiseTypeLayout itself, the overlay backdrop, hides it through onClick.
        tagLayout.setOnClickListener(this);
        talentTypeLayout.setOnClickListener(this);
        schoolLayout.setOnClickListener(this);
        typeListview.setOnItemClickListener(this);
        educationLayout.setOnClickListener(this);
        choiseTypeLayout.setOnClickListener(this);
        img.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
        telOpenLayout.setOnClickListener(this);
        mailboxOpenLayout.setOnClickListener(this);
        serviceUnitLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first; the switch then handles only this layout's ids.
        super.onClick(v);
        switch (v.getId()){
            case R.id.add_personal_layout_img:
                selectPhoto();
                break;
            case R.id.add_personal_layout_tag_layout:
                // Tags depend on the talent type, since its id goes to the tag picker, so a type
                // must be chosen first.
                if(talentEntity==null|| StringUtils.isEmpty(talentEntity.getId())){
                    showToast("请先选择人才类型",activity);
                    return;
                }
                // The current tags go along so the picker can show them; the reply comes back
                // under request code 2.
                Intent intent = new Intent(activity, ChoiseTagListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("tag_list",tagList);
                intent.putExtras(bundle);
                intent.putExtra("type",talentEntity!=null?talentEntity.getId():"");
                startActivityForResult(intent,2);
                break;
            case R.id.add_personal_layout_service_unit_layout:
                // Service units need a chosen talent type; the row is only visible for type "2"
                // anyway.
                if(talentEntity==null|| StringUtils.isEmpty(talentEntity.getId())){
                    showToast("请先选择人才类型",activity);
                    return;
                }
                // The reply comes back under request code 3.
                Intent intent1 = new Intent(activity, AddServiceUnitActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("service_unit_list",serviceUnitList);
                intent1.putExtras(bundle1);
                startActivityForResult(intent1,3);
                break;
            case R.id.add_personal_layout_school_layout:
                Intent intent2 = new Intent(activity, ChoiseSchoolListActivity.class);
                // The reply comes back under request code 1 with result code 2.
                startActivityForResult(intent2,1);
                break;
            case R.id.add_personal_layout_talent_type_layout:
                hideKeyboard(activity);
                // choiseType is set before the visibility check. A tap while the overlay is open
                // only closes it, even if it was showing the education list.
                choiseType = "1";
                if(typeTalentList==null||typeTalentList.size()<1){
                    showToast("暂无人才类型",activity);
                    return;
                }
                if(choiseTypeLayout.getVisibility()==View.VISIBLE){
                    choiseTypeLayout.setVisibility(View.GONE);
                    return;
                }
                typeTitle.setText("请选择人才类型");
                typeAdapter.setList(typeTalentList);
                // Passing an empty string when nothing is chosen leaves no row marked.
                typeAdapter.setChoiseId(talentEntity!=null?talentEntity.getId():"");
                typeAdapter.notifyDataSetChanged();
                choiseTypeLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.add_personal_layout_tel_open_layout:
                // Toggle: "1" becomes "0" with the normal image, and the return skips the branch
                // that turns "0" back into "1" with the checked image.
                if("1".equals(isTel)){
                    isTel = "0";
                    telOpen.setBackgroundResource(R.mipmap.btn_normal);
                    return;
                }
                isTel = "1";
                telOpen.setBackgroundResource(R.mipmap.btn_check);
                break;
            case R.id.add_personal_layout_mailbox_open_layout:
                if("1".equals(isEmail)){
                    isEmail = "0";
                    mailboxOpen.setBackgroundResource(R.mipmap.btn_normal);
                    return;
                }
                isEmail = "1";
                mailboxOpen.setBackgroundResource(R.mipmap.btn_check);
                break;
            case R.id.add_personal_layout_education_layout:
                hideKeyboard(activity);
                choiseType = "2";
                if(typeEducationList==null||typeEducationList.size()<1){
                    showToast("暂无学历",activity);
                    return;
                }
                if(choiseTypeLayout.getVisibility()==View.VISIBLE){
                    choiseTypeLayout.setVisibility(View.GONE);
                    return;
                }
                typeTitle.setText("请选择学历");
                typeAdapter.setList(typeEducationList);
                typeAdapter.setChoiseId(educationEntity!=null?educationEntity.getId():"");
                typeAdapter.notifyDataSetChanged();
                choiseTypeLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.add_personal_layout_choise_type_cancel:
                choiseTypeLayout.setVisibility(View.GONE);
                break;
            case R.id.add_personal_layout_choise_type_layout:
                choiseTypeLayout.setVisibility(View.GONE);
                break;
            case R.id.add_personal_layout_btn_commit:
                // A failed check has already shown its own toast, so the method just stops.
                if(!verifyData()){
                    return;
                }
                commit();
                break;


        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the overlay list is registered with this listener, so other parents are ignored.
        if(parent.getId() == R.id.add_personal_layout_choise_type_listview){
            if("1".equals(choiseType)){
                // The row id is used as the index into the list chosen by choiseType.
                talentEntity = typeTalentList.get((int) id);
                talentType.setText(talentEntity.getName());
                // Choosing id "2" shows the service unit row, and id "1" hides it.
                if("2".equals(talentEntity.getId())){
                    serviceUnitLayout.setVisibility(View.VISIBLE);
                }else{
                    serviceUnitLayout.setVisibility(View.GONE);
                }
                // A new talent type invalidates earlier tags and service units, so both are
                // emptied and their labels return to the placeholders.
                tagList = new ArrayList<>();
                tag.setText("请选择");
                serviceUnitList = new ArrayList<>();
                serviceUnit.setText("请添加");
            }else{
                educationEntity = typeEducationList.get((int) id);
                education.setText(educationEntity.getName());
            }
            choiseTypeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch matches a request code with the result code its activity sets: 2017 for the
        // photo list, 1 with 2 for school, 2 with 3 for tags, and 3 with 6 for service units. Any
        // other pair is ignored.
        if (requestCode == 2017 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> pathList = data.getStringArrayListExtra("picker_result");
            if(pathList == null || pathList.size()<1){
                return;
            }
            // Only the first picked path is used, and selectPhotoOk takes it from there.
            String path = pathList.get(0);
            selectPhotoOk(path);
        } else if(requestCode == 1 && resultCode == 2){
            schoolEntity = (UniversityEntity) data.getSerializableExtra("school");
            school.setText(!StringUtils.isEmpty(schoolEntity.getName())?schoolEntity.getName():"请选择");
        }else if(requestCode == 2 && resultCode == 3){
            tagList = (ArrayList<TypeEntity>) data.getSerializableExtra("tag_list");
            // The label shows the first tag's name, and falls back to the placeholder for a null,
            // empty or unnamed list.
            tag.setText(tagList!=null&&tagList.size()>=1&&tagList.get(0)!=null&&!StringUtils.isEmpty(tagList.get(0).getName())?tagList.get(0).getName():"请选择");

        }else if(requestCode == 3 && resultCode == 6){
            serviceUnitList = (ArrayList<ServiceUnitEntity>) data.getSerializableExtra("service_unit_list");
            // Any non-null list, even an empty one, shows the added label; verifyData still
            // rejects an empty list for type "2".
            serviceUnit.setText(serviceUnitList==null?"请添加":"已添加");

        }
    }

    @Override
    public void compressOk(String path) {
        super.compressOk(path);
        // Passes the compressed file's path on for upload.
        submitImgTask(path);
        //压缩成功,上传文件
    }

    @Override
    public void uploadImageOk(ImageEntity entity) {
        super.uploadImageOk(entity);
        // The stored entity's img_id is sent as image in commit, and the uploaded URL is shown in
        // the photo view.
        imageEntity = entity;
        GlideUtils.loadImage(activity, entity.getUrl(),img);
    }

    /**
     * Checks run in order: name, talent type, then service units and ID card for type "2", phone,
     * school and education. The first missing value shows its toast and returns false. Email,
     * major and the free-text fields are optional.
     */
    private boolean verifyData() {
        if(StringUtils.isEmpty(name.getText().toString().trim())){
            showToast("请输入姓名",activity);
            return false;
        }
        if(talentEntity==null||StringUtils.isEmpty(talentEntity.getId())){
            showToast("请选择人才类型",activity);
            return false;
        }
        // For type "1" neither service units nor the ID card number is required.
        if("2".equals(talentEntity.getId())){
            if(serviceUnitList==null||serviceUnitList.size()<1){
                showToast("请添加服务单位",activity);
                return false;
            }
        }
        if("2".equals(talentEntity.getId())){
            if(StringUtils.isEmpty(cardnum.getText().toString().trim())){
                showToast("请输入身份证号",activity);
                return false;
            }
        }
        if(StringUtils.isEmpty(tel.getText().toString().trim())){
            showToast("请输入手机号",activity);
            return false;
        }
        if(schoolEntity==null||StringUtils.isEmpty(schoolEntity.getId())){
            showToast("请选择学校",activity);
            return false;
        }
        if(educationEntity==null||StringUtils.isEmpty(educationEntity.getId())){
            showToast("请选择学历",activity);
            return false;
        }

        return true;
    }


    private void commit() {
        // Values go to the request as-is. Empty text fields are sent as empty strings, not left
        // out.
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("type", talentEntity==null?"":talentEntity.getId());
        map.put("name", name.getText().toString().trim());
        map.put("image", imageEntity==null?"":imageEntity.getImg_id());
        map.put("identity_card", cardnum.getText().toString().trim());
        map.put("university_id", schoolEntity==null?"":schoolEntity.getId());
        // educationEntity cannot be null here, because verifyData has already required it.
        map.put("grade", educationEntity.getId());
        map.put("major", majorField.getText().toString().trim());
        map.put("tel", tel.getText().toString().trim());
        map.put("is_tel", isTel);
        map.put("email", mailbox.getText().toString().trim());
        map.put("is_email", isEmail);
        map.put("introduced", personalProfile.getText().toString().trim());
        map.put("patent", patent.getText().toString().trim());
        map.put("paper", publishThesis.getText().toString().trim());
        map.put("prize", awards.getText().toString().trim());
        // The intent's mayor_id is attached only when the host was opened with type "1".
        if("1".equals(type)){
            map.put("mayor_id", mayorId);
        }
        if(tagList==null||tagList.size()<1){
            map.put("tag_id", "");
        }else{
            // Joins the ids with commas and drops the trailing one. For example, ids "3" and "7"
            // build "3,7," and are sent as "3,7".
            String tagId = "";
            for (int i = 0; i < tagList.size(); i++) {
                tagId = tagId + tagList.get(i).getId()+",";
            }
            map.put("tag_id", tagId.substring(0,tagId.length()-1));
        }

        try {
            JSONArray jsonArray = new JSONArray();
            // verifyData requires a talent type, and picking one sets serviceUnitList to a new
            // list, so the loop can run here. For type "1" it is usually empty, giving an empty
            // array.
            for (int i = 0; i < serviceUnitList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("unit_id",serviceUnitList.get(i).getEnterpriseEntity().getId());
                jsonObject.put("task",serviceUnitList.get(i).getTask());
                jsonObject.put("arrive_time",serviceUnitList.get(i).getArrive_time());
                jsonArray.put(jsonObject);
            }
            map.put("unit_lists", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommitTask task = new CommitTask(activity,getResources().getString(R.string.please_wait_a_latter),true,true);
        // The collected map is sent as a POST to the add endpoint, and CommitTask handles the
        // reply.
        task.getJsonObjectRequest("https://personnel.example/php/public/index.php?s=/Jmobile/Personnel/add", map, Request.Method.POST);
    }

    /**
     * Turns the server reply into its info string and reports the outcome to the user.
     */
    private class CommitTask extends VolleyTask<String>{

        public CommitTask(Activity activity, String promptText, boolean flag, boolean cancelable) {
            super(activity, promptText, flag, cancelable);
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
        public void onSuccess(String result) {
            // After a parse failure, this method shows its message.
            if(volleyError!=null){
                AddPersonalFragment.this.showToast(volleyError.getMessage(),activity);
                return;
            }
            // A non-null info counts as success: toast, the action.refreshData broadcast so
            // listeners can reload, then the host activity closes.
            if(result!=null){
                AddPersonalFragment.this.showToast("添加成功",activity);
                Intent i=new Intent("action.refreshData");
                activity.sendBroadcast(i);
                activity.finish();

            }
        }

        @Override
        public void onFailed(VolleyError e) {
            // Network or server failures show the error's message, and the form stays open for
            // another try.
            AddPersonalFragment.this.showToast(e.getMessage(),activity);
        }
    }

}
