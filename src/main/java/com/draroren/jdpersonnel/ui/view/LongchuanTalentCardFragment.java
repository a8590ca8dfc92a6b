/*
 * Lets the user view and edit their talent card. Setup binds the views and listeners, then
 * GetDataTask loads the stored card, and showValue copies it into the three text fields and the
 * card image. Tapping the image starts a photo pick; the picker result and the upload callback
 * then replace imageEntity. The commit button checks the card number and sends every field, plus
 * the ids held in imageEntity and entity, through CommitTask. That task closes the host activity
 * once the reply carries an info string.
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
import com.draroren.jdpersonnel.core.entity.LongchuanTalentCardEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.utils.GlideUtils;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 龙川英才卡
 */
@SuppressLint("ValidFragment")
public class LongchuanTalentCardFragment extends BaseFragment {
    /**
     * Text inputs for card number, holder name and bank; only the card number is required before
     * committing.
     */
    private EditText card,cardName,cardBank;
    private ImageView cardImg;
    private Button commitBtn;

    /**
     * Card record last loaded from the server; its personnel id goes into the commit, or an empty
     * string if nothing was loaded.
     */
    private LongchuanTalentCardEntity entity;
    /**
     * Image attached to the card, set either from the loaded record in showValue or from a
     * finished upload; its id is sent as card_image.
     */
    private ImageEntity imageEntity;

    public LongchuanTalentCardFragment() {
    }

    /**
     * Keeps the host activity, which every request, toast and image load in this class uses.
     */
    public LongchuanTalentCardFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.longchuan_talent_card_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("龙川英才卡");
        setLeftBtnVisible();
        // Views must be bound before the listeners and the data request, because showValue writes
        // into these same fields when the load returns.
        initView();
        setListener();
        getDataTask();
    }

    private void initView() {
        View view = getView();
        card = (EditText) view.findViewById(R.id.longchuan_talent_card_layout_cardnum);
        cardName = (EditText) view.findViewById(R.id.longchuan_talent_card_layout_cardname);
        cardBank = (EditText) view.findViewById(R.id.longchuan_talent_card_layout_cardbank);
        cardImg = (ImageView) view.findViewById(R.id.longchuan_talent_card_layout_cardnum_img);
        commitBtn = (Button) view.findViewById(R.id.longchuan_talent_card_layout_btn_commit);
    }

    private void setListener(){
        // Both views report to this fragment, and onClick tells them apart by view id.
        cardImg.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.longchuan_talent_card_layout_cardnum_img:
                selectPhoto();
                break;
            case R.id.longchuan_talent_card_layout_btn_commit:
                // Submission goes out only when verifyData passes.
                if (verifyData()){
                    commit();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 2017 are handled. A cancelled pick, missing data or an
        // empty picker_result list returns with nothing changed; otherwise the first entry goes to
        // selectPhotoOk.
        if (requestCode == 2017){
            if (resultCode == Activity.RESULT_OK && data != null){
                ArrayList<String> list = data.getStringArrayListExtra("picker_result");
                if (list == null || list.size() < 1){
                    return;
                }
                String url = list.get(0);
                selectPhotoOk(url);
            }
        }
    }

    @Override
    public void compressOk(String result) {
        super.compressOk(result);
        // Passes the callback's result straight to submitImgTask to start the upload.
        submitImgTask(result);
    }

    @Override
    public void uploadImageOk(ImageEntity entity) {
        super.uploadImageOk(entity);
        // Replacing imageEntity here means a later commit sends the uploaded image's id instead of
        // the one from the loaded record.
        imageEntity = entity;
        GlideUtils.loadImage(activity,entity.getUrl(),cardImg);
    }

    /**
     * Only the trimmed card number is checked; for example, input of three spaces trims to empty,
     * shows a toast and blocks the commit.
     */
    private boolean verifyData(){
        if (StringUtils.isEmpty(card.getText().toString().trim())){
            showToast("请输入卡号",activity);
            return false;
        }else {
            return true;
        }
    }

    /**
     * Builds the PUT body from trimmed field text. A missing imageEntity or entity becomes an
     * empty string, not null, and the task shows a wait dialog and its errors.
     */
    private void commit(){
        Map<String,Object> params = new HashMap<>();
        params.put("user_id",getUser(activity).getUser_id());
        params.put("user_token",getUser(activity).getUser_token());
        params.put("card",card.getText().toString().trim());
        params.put("card_name",cardName.getText().toString().trim());
        params.put("card_bank",cardBank.getText().toString().trim());
        params.put("card_image",imageEntity == null ? "" : imageEntity.getImg_id());
        params.put("personnel_id",entity == null ? "" : entity.getPersonnel_id());
        CommitTask commitTask = new CommitTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
        commitTask.getJsonObjectRequest("https://api.example/php/public/index.php?s=/Jmobile/Myself/card_edit",params,Request.Method.PUT);
    }

    /**
     * Sends only the user credentials; the reply arrives in GetDataTask.onSuccess.
     */
    private void getDataTask() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", getUser(activity).getUser_id());
        params.put("user_token", getUser(activity).getUser_token());
        GetDataTask getDataTask = new GetDataTask(activity,
                getResources().getString(R.string.please_wait_a_latter), true, true);
        getDataTask.getJsonObjectRequest("https://api.example/php/public/index.php?s=/Jmobile/Myself/card_detail",
                params, Request.Method.GET);
    }

    /**
     * Loads the card record. parJson turns the response's data value into an entity; on any
     * exception it sets volleyError and returns null, which onSuccess checks.
     */
    private class GetDataTask extends VolleyTask<LongchuanTalentCardEntity> {

        public GetDataTask(Activity activity, String msgContent,
                           boolean showError, boolean showDialog) {
            super(activity, msgContent, showError, showDialog);
        }

        @Override
        public LongchuanTalentCardEntity parJson(JSONObject response) {
            try {
                String data = response.getString("data");
                LongchuanTalentCardEntity entity = JSON.parseObject(data, LongchuanTalentCardEntity.class);
                return entity;
            } catch (Exception e) {
                e.printStackTrace();
                volleyError = new VolleyError("JSON解析错误");
                return null;
            }
        }

        @Override
        public void onSuccess(LongchuanTalentCardEntity result) {
            // A parse error is shown as a toast; a null result without an error leaves the form
            // untouched.
            if (this.volleyError != null) {
                showToast(volleyError.getMessage(),activity);
            } else {
                if (result != null) {
                    // Stored before showValue because showValue reads the field, not the argument.
                    entity = result;
                    showValue();
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            showToast(error.getMessage(),activity);
        }

    }

    /**
     * Submits the edited card. Success is judged only by whether the response has an info string.
     */
    private class CommitTask extends VolleyTask<String> {

        public CommitTask(Activity activity, String msgContent,boolean showError, boolean showDialog) {
            super(activity, msgContent, showError, showDialog);
        }

        @Override
        public String parJson(JSONObject response) {
            try {
                // The info text is only a success signal; the toast shows a fixed message, not
                // this value.
                String info = response.getString("info");
                return info;
            } catch (JSONException e) {
                e.printStackTrace();
                volleyError = new VolleyError("JSON解析错误");
                return null;
            }
        }

        @Override
        public void onSuccess(String result) {
            // A parse failure ends here with a toast of its message.
            if (volleyError != null){
                showToast(volleyError.getMessage(),activity);
                return;
            }
            if (result != null){
                showToast("修改成功",activity);
                // Closes the whole host activity after the toast, not just this fragment.
                activity.finish();
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            showToast(error.getMessage(),activity);
        }
    }

    /**
     * Copies the loaded entity into the form and turns empty values into empty strings. It
     * rebuilds imageEntity from card_image and images, so a commit without a new upload resends
     * the stored image id. The image view is loaded only when images is non-empty.
     */
    private void showValue(){
        card.setText(StringUtils.isEmpty(entity.getCard()) ? "" : entity.getCard());
        cardName.setText(StringUtils.isEmpty(entity.getCard_name()) ? "" : entity.getCard_name());
        cardBank.setText(StringUtils.isEmpty(entity.getCard_bank()) ? "" : entity.getCard_bank());
        imageEntity = new ImageEntity();
        imageEntity.setImg_id(StringUtils.isEmpty(entity.getCard_image()) ? "" : entity.getCard_image());
        imageEntity.setUrl(StringUtils.isEmpty(entity.getImages()) ? "" : entity.getImages());
        if (!StringUtils.isEmpty(entity.getImages())){
            GlideUtils.loadImage(activity,entity.getImages(),cardImg);
        }
    }
}
