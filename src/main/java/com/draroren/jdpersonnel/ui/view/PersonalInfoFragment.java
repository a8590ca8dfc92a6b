/*
 * Shows and edits the signed-in user's personnel profile. After the host activity is created, it
 * binds the views, wires the click handlers, builds the fixed education choices, registers a
 * finish broadcast receiver and fetches the profile with GetDataTask. A successful fetch stores
 * the PersonnelEntity in entity, and showValue fills the form from it; the toggles, the school
 * picker and the education picker then edit that same entity or educationEntity in place. A chosen
 * photo passes through onActivityResult, compressOk and uploadImageOk into imageEntity. The commit
 * button runs verifyData and then CommitTask, which sends all of this state together and closes
 * the activity on success.
 */
package com.draroren.jdpersonnel.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.draroren.jdpersonnel.core.entity.PersonnelEntity;
import com.draroren.jdpersonnel.core.entity.TypeEntity;
import com.draroren.jdpersonnel.core.entity.UniversityEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.ChoiseTypeAdapter;
import com.draroren.jdpersonnel.utils.GlideUtils;
import com.draroren.jdpersonnel.utils.Log;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 */

@SuppressLint("ValidFragment")
public class PersonalInfoFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ImageView img, attachmentUnitXian;
    private TextView name, tel, telOpen, cardnum, tag, school, education, mailboxOpen;
    private LinearLayout telOpenLayout, serviceUnitLayout, attachmentUnitLayout, schoolLayout, educationLayout,
            mailboxOpenLayout, choiseTypeLayout;
    private EditText majorField, mailbox, personalProfile, patent, publishThesis, awards;
    private Button commitBtn;
    /**
     * Profile loaded by GetDataTask. It stays null until that request succeeds, so the toggle and
     * web-page handlers do nothing, the school result is ignored and verifyData blocks commit
     * while it is null.
     */
    private PersonnelEntity entity;
    private ListView typeListview;
    /**
     * Shared adapter for the choice overlay; the only list given to it is typeEducationList.
     */
    private ChoiseTypeAdapter typeAdapter;
    private TextView typeTitle, typeCancel;
    private List<TypeEntity> typeEducationList;//学历对象集合
    /**
     * Set from the loaded grade in showValue or by a tap in the list. It is null when the loaded
     * grade is not 1 to 4, and verifyData then rejects the commit.
     */
    private TypeEntity educationEntity;//学历对象
    /**
     * Supplies the image field on commit. showValue seeds it from the loaded profile, and
     * uploadImageOk replaces it after a new upload.
     */
    private ImageEntity imageEntity;

    public PersonalInfoFragment() {
    }

    /**
     * Only this constructor assigns activity, which almost every handler here dereferences for
     * toasts, navigation and the receiver.
     */
    public PersonalInfoFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflating with a null parent means layout params from container are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.personal_info_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("个人信息");
        setLeftBtnVisible();
        // Views must be bound before setListener attaches handlers and before getDataTask, whose
        // response calls showValue on those views.
        initView();
        setListener();
        initEducationList();
        initIntentFilter();
        getDataTask();
    }

    private void initView() {
        View view = getView();
        img = (ImageView) view.findViewById(R.id.personal_info_layout_img);
        name = (TextView) view.findViewById(R.id.personal_info_layout_name);
        tel = (TextView) view.findViewById(R.id.personal_info_layout_tel);
        telOpenLayout = (LinearLayout) view.findViewById(R.id.personal_info_layout_tel_open_layout);
        telOpen = (TextView) view.findViewById(R.id.personal_info_layout_tel_open);
        cardnum = (TextView) view.findViewById(R.id.personal_info_layout_cardnum);
        tag = (TextView) view.findViewById(R.id.personal_info_layout_tag);
        serviceUnitLayout = (LinearLayout) view.findViewById(R.id.personal_info_layout_service_unit_layout);
        attachmentUnitXian = (ImageView) view.findViewById(R.id.personal_info_layout_attachment_unit_xian);
        attachmentUnitLayout = (LinearLayout) view.findViewById(R.id.personal_info_layout_attachment_unit_layout);
        schoolLayout = (LinearLayout) view.findViewById(R.id.personal_info_layout_school_layout);
        school = (TextView) view.findViewById(R.id.personal_info_layout_school);
        educationLayout = (LinearLayout) view.findViewById(R.id.personal_info_layout_education_layout);
        education = (TextView) view.findViewById(R.id.personal_info_layout_education);
        majorField = (EditText) view.findViewById(R.id.personal_info_layout_major_field);
        mailbox = (EditText) view.findViewById(R.id.personal_info_layout_mailbox);
        mailboxOpenLayout = (LinearLayout) view.findViewById(R.id.personal_info_layout_mailbox_open_layout);
        mailboxOpen = (TextView) view.findViewById(R.id.personal_info_layout_mailbox_open);
        personalProfile = (EditText) view.findViewById(R.id.personal_info_layout_personal_profile);
        patent = (EditText) view.findViewById(R.id.personal_info_layout_patent);
        publishThesis = (EditText) view.findViewById(R.id.personal_info_layout_publish_thesis);
        awards = (EditText) view.findViewById(R.id.personal_info_layout_awards);
        commitBtn = (Button) view.findViewById(R.id.personal_info_layout_btn_commit);
        choiseTypeLayout = (LinearLayout) view.findViewById(R.id.personal_info_layout_choise_type_layout);
        typeTitle = (TextView) view.findViewById(R.id.personal_info_layout_choise_type_title);
        typeCancel = (TextView) view.findViewById(R.id.personal_info_layout_choise_type_cancel);
        typeListview = (ListView) view.findViewById(R.id.personal_info_layout_choise_type_listview);
        // The adapter is built once here and reused each time the education overlay opens.
        typeAdapter = new ChoiseTypeAdapter(activity);
        typeListview.setAdapter(typeAdapter);
    }

    /**
     * Builds four education choices whose ids 1 to 4 match the grade codes that showValue decodes
     * and that commit sends back as grade.
     */
    private void initEducationList() {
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
    }

    /**
     * Registers this fragment as the click listener on every tappable layout, so onClick tells
     * them apart by view id.
     */
    private void setListener() {
        attachmentUnitLayout.setOnClickListener(this);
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
        super.onClick(v);
        switch (v.getId()) {
            case R.id.personal_info_layout_attachment_unit_layout:
                // The web pages need the personnel id, so nothing opens before the profile has
                // loaded.
                if (null == entity) {
                    break;
                }
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("id", entity.getPersonnel_id());
                intent.putExtra("title", "挂职单位");
                intent.putExtra("url", "http://portal.example/NowCompany");
                startActivity(intent);
                break;
            case R.id.personal_info_layout_btn_commit:
                // Commit runs only after verifyData has confirmed that the profile and the
                // education are present.
                if (verifyData()) {
                    commit();
                }
                break;
            case R.id.personal_info_layout_choise_type_cancel:
                choiseTypeLayout.setVisibility(View.GONE);
                break;
            case R.id.personal_info_layout_choise_type_layout:
                // Tapping the overlay background dismisses it without changing the selection.
                choiseTypeLayout.setVisibility(View.GONE);
                break;
            case R.id.personal_info_layout_education_layout:
                // The keyboard is hidden first so it does not cover the overlay list.
                hideKeyboard(activity);
                if (null == typeEducationList || typeEducationList.size() < 1) {
                    showToast("暂无学历", activity);
                    return;
                }
                // A second tap on the education row while the overlay is open closes it instead of
                // reloading it.
                if (choiseTypeLayout.getVisibility() == View.VISIBLE) {
                    choiseTypeLayout.setVisibility(View.GONE);
                    return;
                }
                typeTitle.setText("请选择学历");
                typeAdapter.setList(typeEducationList);
                // Marks the current choice in the list; an empty id marks none when
                // educationEntity is null.
                typeAdapter.setChoiseId(null==educationEntity?"":educationEntity.getId());
                typeAdapter.notifyDataSetChanged();
                choiseTypeLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.personal_info_layout_img:
                selectPhoto();
                break;
            case R.id.personal_info_layout_mailbox_open_layout:
                if (null == entity) {
                    break;
                }
                // Flips the email visibility flag between "1" and "0" on entity and swaps the
                // button image. Any value other than "1", including null, counts as off and
                // becomes "1"; the flag is only saved on commit.
                if ("1".equals(entity.getIs_email())) {
                    entity.setIs_email("0");
                    mailboxOpen.setBackgroundResource(R.mipmap.btn_normal);
                } else {
                    entity.setIs_email("1");
                    mailboxOpen.setBackgroundResource(R.mipmap.btn_check);
                }
                break;
            case R.id.personal_info_layout_school_layout:
                //学校
                Intent intentSchool = new Intent(activity, ChoiseSchoolListActivity.class);
                // Request code 1 is matched in onActivityResult together with result code 2.
                startActivityForResult(intentSchool, 1);
                break;
            case R.id.personal_info_layout_service_unit_layout:
                if (null == entity) {
                    break;
                }
                Intent intentServiceUnit = new Intent(activity, WebViewActivity.class);
                intentServiceUnit.putExtra("id", entity.getPersonnel_id());
                intentServiceUnit.putExtra("title", "服务单位");
                // Only the service unit page receives right_type.
                intentServiceUnit.putExtra("right_type", "1");
                intentServiceUnit.putExtra("url", "http://portal.example/ServeUnit");
                startActivity(intentServiceUnit);
                break;
            case R.id.personal_info_layout_tel_open_layout:
                if (null == entity) {
                    break;
                }
                // Same toggle as the email flag, applied to is_tel: "1" becomes "0", and anything
                // else becomes "1".
                if ("1".equals(entity.getIs_tel())) {
                    entity.setIs_tel("0");
                    telOpen.setBackgroundResource(R.mipmap.btn_normal);
                } else {
                    entity.setIs_tel("1");
                    telOpen.setBackgroundResource(R.mipmap.btn_check);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.personal_info_layout_choise_type_listview:
                // The row id reported by the adapter is used as the index into typeEducationList.
                // setListener attaches this listener only to typeListview, so only the education
                // list reaches here.
                educationEntity = typeEducationList.get((int) id);
                education.setText(educationEntity.getName());
                choiseTypeLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2017 with result -1 (Activity.RESULT_OK): only the first path in
        // picker_result is used, and a missing or empty list ends here.
        if (requestCode == 2017 && resultCode == -1 && null != data) {
            ArrayList<String> result = data.getStringArrayListExtra("picker_result");
            if (null == result || result.size() < 1) {
                return;
            }
            String picturePath = result.get(0);
            selectPhotoOk(picturePath);
        } else if (requestCode == 1 && resultCode == 2 && null != entity) {//学校返回
            UniversityEntity schoolEntity = (UniversityEntity) data.getSerializableExtra("school");
            entity.setUniversity_id(schoolEntity.getId());
            entity.setUniversity_name(schoolEntity.getName());
            school.setText(StringUtils.isEmpty(entity.getUniversity_name()) ? "请选择" : entity.getUniversity_name());
        }
    }

    @Override
    public void compressOk(String path) {
        super.compressOk(path);
        submitImgTask(path);
    }

    @Override
    public void uploadImageOk(ImageEntity entity) {
        super.uploadImageOk(entity);
        // Keeping the upload result makes commit send its img_id; the preview is then loaded from
        // its url.
        imageEntity = entity;
        GlideUtils.loadImage(activity, entity.getUrl(), img);
    }

    /**
     * Blocks commit only when the profile or the education is missing; the free-text fields may be
     * empty.
     */
    private boolean verifyData() {
        if (null == entity) {
            showToast("个人信息未加载", activity);
            return false;
        }
        if (null == educationEntity || StringUtils.isEmpty(educationEntity.getId())) {
            showToast("请选择学历", activity);
            return false;
        }
        return true;
    }

    /**
     * 提交
     */
    private void commit() {
        // Each text field is trimmed. entity supplies the toggles, the university and the
        // personnel id, and a null imageEntity sends an empty image.
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("image", null == imageEntity ? "" : imageEntity.getImg_id());
        map.put("university_id", entity.getUniversity_id());
        map.put("grade", educationEntity.getId());
        map.put("major", majorField.getText().toString().trim());
        map.put("is_tel", entity.getIs_tel());
        map.put("email", mailbox.getText().toString().trim());
        map.put("is_email", entity.getIs_email());
        map.put("introduced", personalProfile.getText().toString().trim());
        map.put("patent", patent.getText().toString().trim());
        map.put("paper", publishThesis.getText().toString().trim());
        map.put("prize", awards.getText().toString().trim());
        map.put("personnel_id", entity.getPersonnel_id());
        CommitTask task = new CommitTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
        // Sent as PUT; the reply is handled by CommitTask.
        task.getJsonObjectRequest("https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/Myself/my_edit", map, Request.Method.PUT);
    }

    /**
     * 个人信息
     */
    private void getDataTask() {
        // Only the user id and token are sent; the reply is handled by GetDataTask.onSuccess.
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        GetDataTask task = new GetDataTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/Myself/my_detail", map, Request.Method.GET);
    }

    /**
     * 显示信息
     */
    private void showValue() {
        // Rebuilds imageEntity from the loaded profile, so committing without a new photo resends
        // the current image id, or an empty one when the profile has none.
        imageEntity = new ImageEntity();
        imageEntity.setImg_id(setTextNull(entity.getImage()));
        imageEntity.setUrl(setTextNull(entity.getImage_name()));
        if (!StringUtils.isEmpty(entity.getImage_name())) {
            GlideUtils.loadImage(activity, entity.getImage_name(), img);
        }
        name.setText(setTextNull(entity.getName()));
        tel.setText(setTextNull(entity.getTel()));
        if ("1".equals(entity.getIs_tel())) {
            telOpen.setBackgroundResource(R.mipmap.btn_check);
        } else {
            telOpen.setBackgroundResource(R.mipmap.btn_normal);
        }
        cardnum.setText(setTextNull(entity.getIdentity_card()));
        tag.setText(setTextNull(entity.getTag_name()));
        // 请选择 is shown when the profile has no university name.
        school.setText(StringUtils.isEmpty(entity.getUniversity_name()) ? "请选择" : entity.getUniversity_name());
        // Decodes grades 1 to 4 into the matching education. For example, grade "3" gives id 3 and
        // 博士. Any other value, including null, leaves educationEntity null so that verifyData asks
        // for a choice.
        educationEntity = new TypeEntity();
        if ("1".equals(entity.getGrade())) {
            educationEntity.setId(entity.getGrade());
            educationEntity.setName("本科");
            education.setText("本科");
        } else if ("2".equals(entity.getGrade())) {
            educationEntity.setId(entity.getGrade());
            educationEntity.setName("硕士");
            education.setText("硕士");
        } else if ("3".equals(entity.getGrade())) {
            educationEntity.setId(entity.getGrade());
            educationEntity.setName("博士");
            education.setText("博士");
        } else if ("4".equals(entity.getGrade())) {
            educationEntity.setId(entity.getGrade());
            educationEntity.setName("其他");
            education.setText("其他");
        } else {
            educationEntity = null;
            education.setText("请选择");
        }
        majorField.setText(setTextNull(entity.getMajor()));
        mailbox.setText(setTextNull(entity.getEmail()));
        if ("1".equals(entity.getIs_email())) {
            mailboxOpen.setBackgroundResource(R.mipmap.btn_check);
        } else {
            mailboxOpen.setBackgroundResource(R.mipmap.btn_normal);
        }
        personalProfile.setText(setTextNull(entity.getIntroduced()));
        patent.setText(setTextNull(entity.getPatent()));
        publishThesis.setText(setTextNull(entity.getPaper()));
        awards.setText(setTextNull(entity.getPrize()));
        //挂职单位 1 显示，其余隐藏
        if ("1".equals(entity.getIs_mayor())) {
            attachmentUnitLayout.setVisibility(View.VISIBLE);
            attachmentUnitXian.setVisibility(View.VISIBLE);
        } else {
            attachmentUnitLayout.setVisibility(View.GONE);
            attachmentUnitXian.setVisibility(View.GONE);
        }

    }

    /**
     * Returns "" whenever StringUtils.isEmpty reports the value as empty, and otherwise the value
     * itself.
     */
    public String setTextNull(String value) {
        return StringUtils.isEmpty(value) ? "" : value;
    }

    /**
     * Fetch task: parJson takes the data member and parses it into a PersonnelEntity with
     * fastjson, and onSuccess then hands it to the fragment.
     */
    private class GetDataTask extends VolleyTask<PersonnelEntity> {

        public GetDataTask(Activity activity, String message, boolean cancelavle, boolean b) {
            super(activity, message, cancelavle, b);
        }

        @Override
        public PersonnelEntity parJson(JSONObject response) {
            try {
                String jsonstr = response.getString("data");
                PersonnelEntity entity = JSON.parseObject(jsonstr, PersonnelEntity.class);
                return entity;
            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure is stored in volleyError and null is returned; onSuccess checks
                // volleyError first and shows its message instead of the profile.
                volleyError = new VolleyError("JSON解析错误");
                return null;
            }
        }

        @Override
        public void onSuccess(PersonnelEntity result) {
            if (null != volleyError) {
                showToast(volleyError.getMessage(), activity);
                return;
            }
            if (null != result) {
                // The result must be stored before showValue runs, because showValue reads entity
                // throughout.
                PersonalInfoFragment.this.entity = result;
                showValue();
            }
        }

        @Override
        public void onFailed(VolleyError e) {
            showToast(e.getMessage(), activity);
        }
    }

    /**
     * Commit task: any response that carries an info member counts as a successful save.
     */
    private class CommitTask extends VolleyTask<String> {

        public CommitTask(Activity activity, String message, boolean cancelavle, boolean b) {
            super(activity, message, cancelavle, b);
        }

        @Override
        public String parJson(JSONObject response) {
            try {
                // The info text is returned only as a success marker and is never shown. If the
                // member is missing, a JSONException follows and is handled as a parse error.
                String jsonstr = response.getString("info");
                return jsonstr;
            } catch (JSONException e) {
                e.printStackTrace();
                volleyError = new VolleyError("JSON解析错误");
                return null;
            }
        }

        @Override
        public void onSuccess(String result) {
            // A commit parse error shows its message and returns.
            if (null != volleyError) {
                showToast(volleyError.getMessage(), activity);
                return;
            }
            if (null != result) {
                showToast("修改成功", activity);
                // A successful save closes the host activity, and the success toast is shown
                // first.
                activity.finish();
            }
        }

        @Override
        public void onFailed(VolleyError e) {
            showToast(e.getMessage(), activity);
        }
    }

    /**
     * Registers against the host activity; onDestroy unregisters the same receiver, so the two
     * calls must stay paired.
     */
    private void initIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.finishActivity");
        activity.registerReceiver(mRefreshBroadcastReceiver, intentFilter);
    }

    /**
     * Closes the host activity whenever an action.finishActivity broadcast arrives while this
     * fragment is registered.
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action.finishActivity".equals(action)) {
                Log.i("heheeeee    finishActivity");
                activity.finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onActivityCreated before the base-class teardown.
        activity.unregisterReceiver(mRefreshBroadcastReceiver);
        super.onDestroy();
    }
}
