/*
 * Lets the user view and edit a card record: number, holder name, bank and a photo. On activity
 * creation GetDataTask fetches the current record, stores it in entity and fills the form through
 * showValue. Tapping the image calls selectPhoto, and a picked path goes to selectPhotoOk.
 * compressOk hands its path to submitImgTask, and uploadImageOk stores the returned ImageEntity
 * and shows its url. The commit button validates the number and sends a PUT of the field values,
 * the image id and the record's personnel id through CommitTask, so commit depends on entity
 * having been loaded first.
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
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.ImageEntity;
import com.draroren.jdpersonnel.core.entity.JiangduTalentCardEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.utils.GlideUtils;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class JiangduTalentCardFragment extends BaseFragment {

    /**
     * Null until GetDataTask succeeds; commit reads its personnel id and fetches the record again
     * instead of submitting while it is null.
     */
    private JiangduTalentCardEntity entity;

    private EditText card;
    private EditText cardName;
    private EditText cardBank;
    private ImageView cardImg;
    private Button commitBtn;
    /**
     * Set either by showValue from the loaded record or by uploadImageOk after a new upload; its
     * img_id is sent as jd_card_image.
     */
    private ImageEntity imageEntity;

    public JiangduTalentCardFragment() {
    }

    public JiangduTalentCardFragment(Activity activity) {
        super.activity = activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.jiangdu_talent_card_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("江都人才卡");
        setLeftBtnVisible();
        initView();
        setListener();
        getDataTask();
    }

    private void initView(){
        View view = getView();
        card = (EditText) view.findViewById(R.id.jiangdu_talent_card_layout_cardnum);
        cardName = (EditText) view.findViewById(R.id.jiangdu_talent_card_layout_cardname);
        cardBank = (EditText) view.findViewById(R.id.jiangdu_talent_card_layout_cardbank);
        cardImg = (ImageView) view.findViewById(R.id.jiangdu_talent_card_layout_cardnum_img);
        commitBtn = (Button) view.findViewById(R.id.jiangdu_talent_card_layout_btn_commit);
    }

    private void setListener(){
        cardImg.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.jiangdu_talent_card_layout_btn_commit:
                if(verifyData()){
                    commit();
                }
                break;
            case R.id.jiangdu_talent_card_layout_cardnum_img:
                selectPhoto();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 2017, RESULT_OK and non-null data are handled. Of the
        // picker_result list, the first path is used, and a missing or empty list is ignored.
        if (requestCode == 2017 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> select = data.getStringArrayListExtra("picker_result");
            if(select == null || select.size() <1){
                return;
            }
            String picturePath = select.get(0);
            selectPhotoOk(picturePath);
        }
    }

    @Override
    public void compressOk(String path) {
        super.compressOk(path);
        // After the base handling, the compressed file path is passed to submitImgTask for upload.
        submitImgTask(path);
    }

    @Override
    public void uploadImageOk(ImageEntity entity) {
        super.uploadImageOk(entity);
        // The new upload replaces the image that showValue built from the loaded record, so the
        // next commit sends the new image id.
        this.imageEntity = entity;
        GlideUtils.loadImage(activity,entity.getUrl(),cardImg);
    }

    private boolean verifyData(){
        // Only the card number is required; the holder name and bank may be left empty.
        if(StringUtils.isEmpty(card.getText().toString().trim())){
            showToast("请输入卡号",activity);
            return false;
        }
        return true;
    }


    private void commit(){
        // If the first fetch failed, tapping commit only retries the fetch, and the user has to
        // tap commit again to submit.
        if (entity == null) {
            getDataTask();
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("personnel_id", entity.getPersonnel_id());
        map.put("jd_card", card.getText().toString().trim());
        map.put("jd_card_name", cardName.getText().toString().trim());
        map.put("jd_card_bank", cardBank.getText().toString().trim());
        // Sends an empty string when no image is known.
        map.put("jd_card_image", imageEntity==null ? "" : imageEntity.getImg_id());
        CommitTask task = new CommitTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/Myself/jd_card_edit", map,Request.Method.PUT);
    }


    private class CommitTask extends VolleyTask<String> {
        public CommitTask(Activity activity, String message,
                          boolean cancelable, boolean show) {
            super(activity, message, cancelable, show);
        }

        @Override
        public String parJson(JSONObject response) {
            try {
                return response.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                this.volleyError = new VolleyError("JSON解析错误");
                return null;
            }
        }

        @Override
        public void onSuccess(String result) {
            if (this.volleyError != null) {
                showToast(volleyError.getMessage(),activity);
                return;
            }
            if (result != null) {
                showToast("修改成功",activity);
                // Closing the activity ends the edit screen only after a parsed success.
                activity.finish();
            }
        }

        @Override
        public void onFailed(VolleyError e) {
            showToast(e.getMessage(), activity);
        }
    }


    private void getDataTask(){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        GetDataTask task = new GetDataTask(activity, getResources()
                .getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/Myself/jd_card_detail", map,Request.Method.GET);
    }

    private class GetDataTask extends VolleyTask<JiangduTalentCardEntity> {

        public GetDataTask(Activity activity, String message,
                           boolean cancelable, boolean show) {
            super(activity, message, cancelable, show);
        }

        @Override
        public JiangduTalentCardEntity parJson(JSONObject response) {
            try {
                String jsonstr = response.getString("data");
                JiangduTalentCardEntity entity = JSON.parseObject(jsonstr, JiangduTalentCardEntity.class);
                return entity;
            } catch (Exception e) {
                e.printStackTrace();
                this.volleyError = new VolleyError("JSON解析错误");
                return null;
            }
        }

        @Override
        public void onSuccess(JiangduTalentCardEntity result) {
            if (this.volleyError != null) {
                showToast(volleyError.getMessage(),activity);
                return;
            }
            // A null result leaves entity and the form unchanged.
            if (result != null) {
                entity = result;
                showValue();
            }
        }

        @Override
        public void onFailed(VolleyError e) {
            showToast(e.getMessage(), activity);
        }
    }

    /**
     * Copies each field into the form, using "" for values that StringUtils.isEmpty rejects.
     * imageEntity is rebuilt from the record's image id and url, so a commit without a new upload
     * resends the existing image id. The image is loaded only when the url is non-empty.
     */
    private void showValue(){
        card.setText(StringUtils.isEmpty(entity.getJd_card()) ? "" : entity.getJd_card());
        cardName.setText(StringUtils.isEmpty(entity.getJd_card_name()) ? "" : entity.getJd_card_name());
        cardBank.setText(StringUtils.isEmpty(entity.getJd_card_bank()) ? "" : entity.getJd_card_bank());
        imageEntity = new ImageEntity();
        imageEntity.setImg_id(StringUtils.isEmpty(entity.getJd_card_image()) ? "" : entity.getJd_card_image());
        imageEntity.setUrl(StringUtils.isEmpty(entity.getImages()) ? "" : entity.getImages());
        if(!StringUtils.isEmpty(entity.getImages())){
            GlideUtils.loadImage(activity,entity.getImages(),cardImg);
        }
    }
}
