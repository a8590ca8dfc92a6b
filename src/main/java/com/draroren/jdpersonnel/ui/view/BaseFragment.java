/*
 * Serves as the base for fragments shown inside a BaseActivity, reaching the host's title bar
 * through the activity field. That field must be set, by onAttach or a subclass constructor,
 * before any title or user method runs. Subclasses override empty hooks such as titleOnclick,
 * showView, showBaiDuLocation, compressOk and uploadImageOk, which the helpers here call. User
 * data lives in the user_info preferences that BaseActivity.getUser_2 reads. Photos flow through
 * choisePhoto, the subclass's onActivityResult, selectPhotoOk (which calls compressOk), then
 * submitImgTask, which ends in uploadImageOk or uploadImageFailed.
 */
package com.draroren.jdpersonnel.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.draroren.jdpersonnel.GlobalConstants;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.ImageEntity;
import com.draroren.jdpersonnel.core.entity.UserEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.photopicker.PhotoPickerActivity;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import org.json.JSONObject;

/**
 * 所有 Fragment 的基类：宿主标题栏、用户信息、提示、定位、选图上传
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * getClass runs on the concrete object, so this is the subclass's simple name.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * Assigned from getActivity in onAttach; a subclass constructor may set it earlier. The
     * title-bar helpers dereference it without a null check.
     */
    public Activity activity;

    /** 图片目录 */
    protected final String IMG_DIR = Environment.getExternalStorageDirectory().getPath() + "/jdpersonnel/";
    /** 压缩后图片目录 */
    protected final String IMAGE_PATH = IMG_DIR + "image/";

    /**
     * Null until initBaiDuMap runs; stopLocation tolerates that.
     */
    private LocationClient mLocationClient;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    /**
     * An empty default, so subclasses can register this fragment as a click listener and override
     * only what they need.
     */
    @Override
    public void onClick(View v) {
    }

    /* ---------- 标题栏 ---------- */

    public void setTitle(String title) {
        ((TextView) activity.findViewById(R.id.base_layout_title)).setText(title);
    }

    /**
     * Resolves the string resource and uses the String overload.
     */
    public void setTitle(int resId) {
        setTitle(getString(resId));
    }

    /**
     * Both arguments are color resource ids, not color values; the text color goes to both the
     * title and the title-down view.
     */
    public void setTitleBgColor(int bgColor, int textColor) {
        activity.findViewById(R.id.base_layout_title_bar).setBackgroundColor(getResources().getColor(bgColor));
        ((TextView) activity.findViewById(R.id.base_layout_title)).setTextColor(getResources().getColor(textColor));
        ((TextView) activity.findViewById(R.id.base_layout_title_down)).setTextColor(getResources().getColor(textColor));
    }

    /**
     * Shows the title-down view and routes clicks on the whole title layout to titleOnclick.
     */
    public void setTitleDownVisible() {
        activity.findViewById(R.id.base_layout_title_down).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.base_layout_title_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleOnclick();
            }
        });
    }

    public void setLeftBtnVisible() {
        activity.findViewById(R.id.base_layout_left_btn).setVisibility(View.VISIBLE);
    }

    public void setRightTxt(String txt) {
        ((TextView) activity.findViewById(R.id.base_layout_right_txt)).setText(txt);
    }

    /**
     * Visibility and the listener are set together; the click goes to rightTxtOnclick, which does
     * nothing unless overridden.
     */
    public void setRightTxtVisible() {
        View rightTxt = activity.findViewById(R.id.base_layout_right_txt);
        rightTxt.setVisibility(View.VISIBLE);
        rightTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightTxtOnclick();
            }
        });
    }

    /**
     * GONE removes the view from layout, not just from sight.
     */
    public void setRightTxtInVisible() {
        activity.findViewById(R.id.base_layout_right_txt).setVisibility(View.GONE);
    }

    public void setRightImg(int resId) {
        ((ImageView) activity.findViewById(R.id.base_layout_right_img)).setImageResource(resId);
    }

    /**
     * Clicks on the right image go to rightImgOnclick, an empty hook for subclasses.
     */
    public void setRightImgVisible() {
        View rightImg = activity.findViewById(R.id.base_layout_right_img);
        rightImg.setVisibility(View.VISIBLE);
        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightImgOnclick();
            }
        });
    }

    public void titleOnclick() {
    }

    public void rightTxtOnclick() {
    }

    public void rightImgOnclick() {
    }

    /** 按用户身份刷新界面，子类实现 */
    public void showView() {
    }

    /* ---------- 用户信息（user_info） ---------- */

    public UserEntity getUser(Activity activity) {
        // The cast requires the host to be a BaseActivity; any other host throws
        // ClassCastException.
        return ((BaseActivity) activity).getUser_2();
    }

    public void saveUser(UserEntity user, Activity activity) {
        // Writes the same ten keys getUser_2 reads; putString with a null value removes that key,
        // so it later reads back as "".
        activity.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putString("user_id", user.getUser_id())
                .putString("user_token", user.getUser_token())
                .putString("level", user.getLevel())
                .putString("tel", user.getTel())
                .putString("pass", user.getPass())
                .putString("level_name", user.getLevel_name())
                .putString("name", user.getName())
                .putString("is_all", user.getIs_all())
                .putString("is_per", user.getIs_per())
                .putString("is_en", user.getIs_en())
                .apply();
    }

    public void saveTel(String tel, Activity activity) {
        activity.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putString("tel", tel).apply();
    }

    public void savePass(String pass, Activity activity) {
        activity.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putString("pass", pass).apply();
    }

    /**
     * Clears every key, including id and token, so getUser then returns only empty strings.
     */
    public void clearUserInfo(Activity activity) {
        activity.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * 重新获取当前身份信息，存入 user_info 后刷新界面
     */
    public void getLevelInfo() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        // The show flag is false, so the refresh runs without a wait dialog.
        LevelInfoTask task = new LevelInfoTask(activity, getString(R.string.please_wait_a_latter), true, false);
        task.getJsonObjectRequest(GlobalConstants.URLConnect.LEVEL_INFO, map, Request.Method.GET);
    }

    private class LevelInfoTask extends VolleyTask<UserEntity> {

        LevelInfoTask(Activity activity, String message, boolean cancelable, boolean show) {
            super(activity, message, cancelable, show);
        }

        @Override
        public UserEntity parJson(JSONObject response) {
            try {
                return JSON.parseObject(response.getString("data"), UserEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
                this.volleyError = new VolleyError("JSON解析错误");
                return null;
            }
        }

        @Override
        public void onSuccess(UserEntity result) {
            // isAdded guards against a reply that arrives after the fragment has left its
            // activity, before activity and showView are used.
            if (this.volleyError != null || result == null || !isAdded()) {
                return;
            }
            // Only the level fields are replaced; id, token, tel, pass and name keep their stored
            // values.
            activity.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                    .putString("level", result.getLevel())
                    .putString("level_name", result.getLevel_name())
                    .putString("is_all", result.getIs_all())
                    .putString("is_per", result.getIs_per())
                    .putString("is_en", result.getIs_en())
                    .apply();
            // apply updates the in-memory preferences at once, so getUser inside showView already
            // sees the new level.
            showView();
        }

        /**
         * A failed refresh leaves the stored level unchanged and the view as it was.
         */
        @Override
        public void onFailed(VolleyError e) {
        }
    }

    /* ---------- 版本 ---------- */

    public String getLocalVersion(Activity activity) {
        // Reads the installed version each time, while getSerVersion returns the last server
        // version stored by checkVersion, or "" before any successful check.
        return ((BaseActivity) activity).getLocalVersion();
    }

    public String getSerVersion(Activity activity) {
        return activity.getSharedPreferences("version_info", Context.MODE_PRIVATE).getString("serverVersion", "");
    }

    public boolean compare(String local, String server) {
        return BaseActivity.compare(local, server);
    }

    public void checkVersion(String type, Activity activity) {
        ((BaseActivity) activity).checkVersion(type);
    }

    /* ---------- 工具 ---------- */

    public void showToast(String msg, Activity activity) {
        // Nothing shows when activity is null or StringUtils.isEmpty rejects the message.
        if (activity != null && !StringUtils.isEmpty(msg)) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void hideKeyboard(Activity activity) {
        // With no focused view there is no window token, so the keyboard is left alone.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public int getCurrYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public String getDeviceId(Activity activity) {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public boolean isNetworkConnected(Activity activity) {
        // getActiveNetworkInfo is null when no network is active, which yields false.
        NetworkInfo info = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 推送别名 */
    public void setAlias(String alias) {
        // The result code in the callback is ignored, so a failed alias call goes unreported.
        JPushInterface.setAlias(activity.getApplicationContext(), alias, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
            }
        });
    }

    /* ---------- 定位 ---------- */

    public void initBaiDuMap() {
        // The application context keeps the client from holding the activity; each fix is passed
        // to showBaiDuLocation. No location options are set here.
        mLocationClient = new LocationClient(activity.getApplicationContext());
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                showBaiDuLocation(location);
            }
        });
    }

    public void startLocation() {
        // Creates the client on first use, so startLocation can be called without initBaiDuMap.
        if (mLocationClient == null) {
            initBaiDuMap();
        }
        mLocationClient.start();
    }

    public void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    /** 每次定位结果，子类实现 */
    public void showBaiDuLocation(BDLocation location) {
    }

    /* ---------- 选图、压缩、上传 ---------- */

    /** 去掉选图网格里的 "camera_default" 占位 */
    public ArrayList<String> getIntentArrayList(ArrayList<String> list) {
        // Returns a new list without the "camera_default" entries and leaves the input unchanged.
        ArrayList<String> result = new ArrayList<String>();
        for (String path : list) {
            if (!"camera_default".equals(path)) {
                result.add(path);
            }
        }
        return result;
    }

    public void selectPhoto() {
        choisePhoto();
    }

    /** 打开相册选一张图，结果回到 onActivityResult(2017) */
    public void choisePhoto() {
        // Asks the picker for one image (max_num 1) with the camera entry shown; because the
        // fragment starts it, the result goes to this fragment's onActivityResult with code 2017.
        Intent intent = new Intent(activity, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", true);
        intent.putExtra("select_mode", 0);
        intent.putExtra("max_num", 1);
        startActivityForResult(intent, 2017);
    }

    /** 压缩选中的图片（长边不超过 1280，JPEG 80）到 IMAGE_PATH，然后 compressOk */
    public void selectPhotoOk(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the image size; no pixels are loaded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles inSampleSize until the long side divided by it is at most 1280: for 4000x3000,
        // 4000/1 and 4000/2 are too large and 4000/4=1000 stops at 4, about 1000x750. If the size
        // could not be read, both sides are -1 and the sample stays 1.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A file that cannot be decoded is passed to compressOk under its original path.
        if (bitmap == null) {
            compressOk(path);
            return;
        }
        // The name comes from the current time in milliseconds, and mkdirs creates IMAGE_PATH if
        // it is missing.
        File file = new File(IMAGE_PATH, System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        // The stream is closed on every path; each branch of this method calls compressOk once,
        // with the new file on success or the original path on a write error.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
            compressOk(path);
            return;
        }
        compressOk(file.getPath());
    }

    /**
     * Hook that gets the path to use next, either the compressed copy or the untouched original.
     */
    public void compressOk(String path) {
    }

    /** 上传图片，成功 uploadImageOk，失败 uploadImageFailed */
    public void submitImgTask(String path) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", getUser(activity).getUser_id());
        params.put("user_token", getUser(activity).getUser_token());
        ArrayList<String> files = new ArrayList<String>();
        files.add(path);
        // The show flag is true, so a wait dialog covers the upload; one file is posted with the
        // user id and token.
        UploadImageTask task = new UploadImageTask(activity, getString(R.string.please_wait_a_latter), true, true);
        task.postFile(GlobalConstants.URLConnect.UPLOAD_PIC, files, params);
    }

    public void uploadImageOk(ImageEntity entity) {
    }

    /**
     * By default the message is shown as a toast; subclasses can override to handle it another
     * way.
     */
    public void uploadImageFailed(String message) {
        showToast(message, activity);
    }

    private class UploadImageTask extends VolleyTask<ImageEntity> {

        UploadImageTask(Activity activity, String message, boolean cancelable, boolean show) {
            super(activity, message, cancelable, show);
        }

        @Override
        public ImageEntity parJson(JSONObject response) {
            try {
                return JSON.parseObject(response.getString("data"), ImageEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
                this.volleyError = new VolleyError("JSON解析错误");
                return null;
            }
        }

        @Override
        public void onSuccess(ImageEntity result) {
            if (this.volleyError != null || result == null) {
                // A parse error passes its own message; a missing result with no error falls back
                // to a generic failure text.
                uploadImageFailed(this.volleyError == null ? "图片上传失败" : volleyError.getMessage());
                return;
            }
            uploadImageOk(result);
        }

        @Override
        public void onFailed(VolleyError e) {
            // Network failures take the same path, using the Volley error's message.
            uploadImageFailed(e.getMessage());
        }
    }
}
