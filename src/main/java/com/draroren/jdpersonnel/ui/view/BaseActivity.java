/*
 * Provides the shared screen frame that other activities extend: base_layout with a title bar, a
 * content area and a bottom RadioGroup, plus version checking and a registry of live activities.
 * Each instance adds itself to the static activities list in onCreate and removes itself in
 * onDestroy, so exitApp can finish every screen still alive. Fragments are swapped in the content
 * area through switchContent, which hides the old one rather than removing it. checkVersion sends
 * a VersionTask whose success handler stores both versions in version_info, compares them with
 * compare, and can queue the new APK with DownloadManager.
 */
package com.draroren.jdpersonnel.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.GlobalConstants;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.UserEntity;
import com.draroren.jdpersonnel.core.entity.VersionEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 所有界面的基类：标题栏 + 内容区 + 底部导航（只有 showBottom() 之后显示）
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Static and shared by all instances; it holds each BaseActivity created and not yet
     * destroyed.
     */
    private static final List<Activity> activities = new ArrayList<>();

    protected HomeFragment homeFragment;
    protected ServiceGuaranteeFragment serviceGuaranteeFragment;
    protected ThinkTankFragment thinkTankFragment;
    protected MineFragment mineFragment;

    protected RadioGroup rbGroup;
    protected RadioButton home, serviceGuarantee, thinkTank, mine;

    /**
     * The fragment last passed to switchContent; it is null until the first call and is the one
     * hidden when the next fragment is shown.
     */
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls, which look up views inside
        // base_layout.
        setContentView(R.layout.base_layout);
        activities.add(this);
        rbGroup = (RadioGroup) findViewById(R.id.rbGroup);
        home = (RadioButton) findViewById(R.id.home);
        serviceGuarantee = (RadioButton) findViewById(R.id.service_guarantee);
        thinkTank = (RadioButton) findViewById(R.id.think_tank);
        mine = (RadioButton) findViewById(R.id.mine);
        // The left title button finishes only this activity; fragments make it visible through
        // setLeftBtnVisible.
        findViewById(R.id.base_layout_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dropping the instance here keeps exitApp from finishing an activity that is already
        // destroyed.
        activities.remove(this);
        super.onDestroy();
    }

    /**
     * 在内容区显示 fragment，已加入的只隐藏不移除
     */
    public void switchContent(Fragment fragment) {
        // Returning on the same instance avoids an empty transaction and stops one fragment from
        // being added twice.
        if (fragment == currentFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // An added fragment is only shown again, so its view and fields survive switches; a new
        // one is added into base_layout_content.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.base_layout_content, fragment);
        }
        transaction.commit();
        currentFragment = fragment;
    }

    public void showBottom() {
        rbGroup.setVisibility(View.VISIBLE);
    }

    public UserEntity getUser_2() {
        // Each key defaults to "", so after clearUserInfo this returns an entity of empty strings
        // rather than nulls; the keys match those written by BaseFragment.saveUser.
        SharedPreferences spf = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        UserEntity user = new UserEntity();
        user.setUser_id(spf.getString("user_id", ""));
        user.setUser_token(spf.getString("user_token", ""));
        user.setLevel(spf.getString("level", ""));
        user.setTel(spf.getString("tel", ""));
        user.setPass(spf.getString("pass", ""));
        user.setLevel_name(spf.getString("level_name", ""));
        user.setName(spf.getString("name", ""));
        user.setIs_all(spf.getString("is_all", ""));
        user.setIs_per(spf.getString("is_per", ""));
        user.setIs_en(spf.getString("is_en", ""));
        return user;
    }

    public void getCallPermission() {
        // Asks only when CALL_PHONE is not yet granted; the answer goes to
        // onRequestPermissionsResult with request code 1.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, 1);
        }
    }

    /**
     * 关闭所有界面
     */
    public void exitApp() {
        // Iterates over a copy so that removals made in onDestroy cannot disturb the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    public String getLocalVersion() {
        try {
            // On NameNotFoundException this returns "", which compare treats as version 0, since
            // "" splits to one empty part and parse gives 0.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 版本检测：记下本地和服务器版本（version_info），有新版本时提示下载；
     * 从设置进入（type 为 "setting"）且已是最新时提示
     */
    public void checkVersion(String type) {
        // The fourth argument is the show flag, true only for "setting", so automatic checks run
        // without the wait message.
        VersionTask task = new VersionTask(this, getString(R.string.please_wait_a_latter), true, "setting".equals(type));
        // Set before the request is sent, because onSuccess and onFailed read it to decide whether
        // to report the outcome.
        task.type = type;
        task.getJsonObjectRequest(GlobalConstants.URLConnect.VERSION, new HashMap<String, Object>(), Request.Method.GET);
    }

    /**
     * 本地版本是否低于服务器版本，按点分的各段数字比较
     */
    public static boolean compare(String local, String server) {
        // split takes a regex, so the dot is escaped.
        String[] l = local.split("\\.");
        String[] s = server.split("\\.");
        // Parts are compared as numbers, and missing parts count as 0: "1.2" against "1.2.1"
        // reaches a=0, b=1 and returns true, while "1.10" against "1.9" gives 10 > 9 and returns
        // false. Equal versions return false.
        for (int i = 0; i < Math.max(l.length, s.length); i++) {
            int a = i < l.length ? parse(l[i]) : 0;
            int b = i < s.length ? parse(s[i]) : 0;
            if (a != b) {
                return a < b;
            }
        }
        return false;
    }

    /**
     * Whitespace is trimmed; a part such as "3-beta" that is not an integer becomes 0.
     */
    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Queues the APK at version.getUrl() with the system DownloadManager; the file goes into the
     * public Downloads directory under DOWNLOAD_DIR and is named after version_code, e.g.
     * "jdpersonnel_2.1.apk" for "2.1".
     */
    private void download(VersionEntity version) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(version.getUrl()));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, GlobalConstants.DOWNLOAD_DIR + "jdpersonnel_" + version.getVersion_code() + ".apk");
        ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        // The toast only confirms that the download was queued.
        Toast.makeText(this, "正在下载新版本", Toast.LENGTH_SHORT).show();
    }

    private class VersionTask extends VolleyTask<VersionEntity> {
        String type;

        VersionTask(Activity activity, String message, boolean cancelable, boolean show) {
            super(activity, message, cancelable, show);
        }

        @Override
        public VersionEntity parJson(JSONObject response) {
            try {
                // Only the "data" member is parsed; on any failure volleyError is set and null is
                // returned, which onSuccess checks.
                return JSON.parseObject(response.getString("data"), VersionEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
                this.volleyError = new VolleyError("JSON解析错误");
                return null;
            }
        }

        @Override
        public void onSuccess(final VersionEntity result) {
            // A parse error or missing data ends silently, even for a check started from settings.
            if (this.volleyError != null || result == null) {
                return;
            }
            String local = getLocalVersion();
            // Both versions are stored before comparing, so BaseFragment.getSerVersion sees the
            // latest server version even when no update is offered.
            getSharedPreferences("version_info", Context.MODE_PRIVATE).edit()
                    .putString("localVersion", local)
                    .putString("serverVersion", result.getVersion_code())
                    .apply();
            // Prompts only when the server version is strictly higher than the local one.
            if (compare(local, result.getVersion_code())) {
                new AlertDialog.Builder(BaseActivity.this)
                        .setTitle("发现新版本 V" + result.getVersion_code())
                        .setMessage(result.getContent())
                        .setNegativeButton("以后再说", null)
                        .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // result is final so that this listener can capture it for
                                // download.
                                download(result);
                            }
                        })
                        .show();
            } else if ("setting".equals(type)) {
                Toast.makeText(BaseActivity.this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailed(VolleyError e) {
            // Failures stay silent unless the user started the check from settings.
            if ("setting".equals(type)) {
                Toast.makeText(BaseActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
