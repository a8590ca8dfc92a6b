/*
 * Handles push-service broadcasts. Registration, custom messages, notification arrival, rich-push
 * callbacks and connection changes are only logged. A tapped notification has its extra JSON
 * parsed into a JPushEntity, and its type picks the screen to open. For most types the screen
 * opens only after a level check against the logged-in user's stored level; if instead a level
 * from the locally stored level list matches, an UpdateLevelTask posts that level to the server
 * and opens the screen from its success callback, after broadcasting a level-change action. User
 * data is read again from the "user_info" preferences each time it is needed.
 */
package com.draroren.jdpersonnel.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.core.entity.JPushEntity;
import com.draroren.jdpersonnel.core.entity.LevelEntity;
import com.draroren.jdpersonnel.core.entity.UserEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.AppropriationFundsListActivity;
import com.draroren.jdpersonnel.ui.view.IdentityAuthenticationListActivity;
import com.draroren.jdpersonnel.ui.view.TalentTaskListActivity;
import com.draroren.jdpersonnel.ui.view.WebViewActivity;
import com.draroren.jdpersonnel.utils.Log;
import com.draroren.jdpersonnel.utils.SharedPreferencesUtils;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    /**
     * Tag used by every log call in the receiver, including those inside printBundle.
     */
    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception thrown while handling, such as from parsing the extra or starting an
        // activity, is caught at the end and only logged.
        try {
            Bundle bundle = intent.getExtras();
            // printBundle runs before the action is examined, so the extras of every broadcast are
            // logged, whatever its action.
            Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            // Actions are compared by calling equals on the literal, so a null action matches no
            // branch and reaches the final else, which logs it as unhandled.
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                // Bundle.getInt returns 0 when the id key is absent.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
                Log.i(TAG, "xxxxxxx        " + bundle.getString("cn.jpush.android.EXTRA"));
                // The raw extra string goes to fastjson; the resulting type field decides both
                // whether the level check runs here and which screen jpushToActivity opens.
                JPushEntity entity = JSON.parseObject(bundle.getString("cn.jpush.android.EXTRA"), JPushEntity.class);
                // Types 2, 3 and 10 open directly, the other listed types go through isSwitchLevel
                // first, and a type outside 1 to 13 matches no case, so nothing opens.
                switch (entity.getType()) {
                    case 1:
                        // A false result does not always mean no screen: isSwitchLevel may have
                        // started a level update whose success callback opens the same screen
                        // later.
                        if (isSwitchLevel(context, entity)) {
                            jpushToActivity(context, entity);
                        }
                        break;
                    case 2:
                        jpushToActivity(context, entity);
                        break;
                    case 3:
                        jpushToActivity(context, entity);
                        break;
                    case 4:
                        //资金拨付
                        if (isSwitchLevel(context, entity)) {
                            jpushToActivity(context, entity);
                        }
                        break;
                    case 5:
                        //智库人才
                        if (isSwitchLevel(context, entity)) {
                            jpushToActivity(context, entity);
                        }
                        break;
                    case 6:
                        //出入证
                        if (isSwitchLevel(context, entity)) {
                            jpushToActivity(context, entity);
                        }
                        break;
                    case 7:
                        //子女就学
                        if (isSwitchLevel(context, entity)) {
                            jpushToActivity(context, entity);
                        }
                        break;
                    case 8:
                        //体检疗养
                        if (isSwitchLevel(context, entity)) {
                            jpushToActivity(context, entity);
                        }
                        break;
                    case 9:
                        //团队工作
                        if (isSwitchLevel(context, entity)) {
                            jpushToActivity(context, entity);
                        }
                        break;
                    case 10:
                        jpushToActivity(context, entity);
                        break;
                    case 11:
                        //合系统费用补贴申报
                        if (isSwitchLevel(context, entity)) {
                            jpushToActivity(context, entity);
                        }
                        break;
                    case 12:
                        if (isSwitchLevel(context, entity)) {
                            jpushToActivity(context, entity);
                        }
                        break;
                    case 13:
                        if (isSwitchLevel(context, entity)) {
                            jpushToActivity(context, entity);
                        }
                        break;
                }

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            Log.e(TAG, "[MyReceiver] onReceive failed: " + e);
            
        }
    }

    // 判断权限
    private boolean isSwitchLevel(Context context, JPushEntity entity) {
        // The stored level list under "level_list" is read here, before the empty-level check,
        // though only the second loop below uses it.
        List<LevelEntity> userLevel = SharedPreferencesUtils.getListData("level_list", LevelEntity.class);
        // An empty level on the entity means the notification has no restriction, so the else
        // branch lets the screen open at once.
        if (!StringUtils.isEmpty(entity.getLevel())) {
            // The allowed levels arrive comma-separated; for example "2,5" splits into ["2","5"],
            // and a user whose current level is "5" passes on the second element.
            String[] level = entity.getLevel().split(",");
            for (int j = 0; j < level.length; j++) {
                // The current level must equal an element exactly, with no trimming, so "2, 5"
                // yields " 5", which does not equal "5"; getUser reads preferences again on each
                // pass.
                if (getUser(context).getLevel().equals(level[j])) {
                    return true;
                }
            }
            // Stored levels are tried in list order against every allowed level; the first match
            // starts a server update to that level and returns false. Example: current "3", stored
            // ["1","5"], allowed "2,5": "1" matches nothing, "5" matches, so updateLevel runs with
            // "5".
            for (int i = 0; i < userLevel.size(); i++) {
                for (int j = 0; j < level.length; j++) {
                    if (userLevel.get(i).getLevel().equals(level[j])) {
                        updateLevel(context, entity, level[j]);
                        return false;
                    }
                }
            }
            // Reached only when neither the current level nor any stored level matches; the user
            // sees a toast and no screen opens.
            showToast("没有相关权限", context);
            return false;
        } else {
            return true;
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // One "\nkey:..., value:..." line is built per extra. The notification id and connection
        // flag use typed getters, the extra JSON expands into one line per field, and every other
        // key goes through the generic get.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or absent extra adds no line; continue skips to the next bundle key.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // Each top-level JSON field becomes its own line, still labelled with the
                    // bundle key; optString turns nested objects or arrays into their string form.
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Invalid JSON adds only this log entry and no lines for the extra, while the
                    // remaining keys are still printed.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    /**
     * 获得用户信息
     *
     * @param context
     * @return user
     */
    public UserEntity getUser(Context context) {
        // A UserEntity is rebuilt from the private "user_info" preferences on each call. Any
        // missing key becomes an empty string, so the returned object is never null but may hold
        // blank fields.
        SharedPreferences spf = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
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

    // 更新权限
    private void updateLevel(final Context context, JPushEntity entity, String level) {
        // The request carries the user id, the token and the chosen level; getUser is called once
        // per field, and each call reads preferences again.
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(context).getUser_id());
        map.put("user_token", getUser(context).getUser_token());
        map.put("level", level);
        // context and entity are stored on the task so that onSuccess can broadcast and open the
        // same screen once the server answers.
        UpdateLevelTask task = new UpdateLevelTask();
        task.context = context;
        task.entity = entity;
        task.getJpushRequest("https://server.example/php/public/index.php?s=/Jmobile/Homepage/level", map);
    }

    // 跳转
    private void jpushToActivity(Context context, JPushEntity entity) {
        // Maps each type to an activity. FLAG_ACTIVITY_NEW_TASK is set on every intent because a
        // receiver's context is not an activity, and Android requires that flag to start an
        // activity from outside one. WebViewActivity cases pass the entity id, a title and a fixed
        // page address; the list screens for types 2, 4 and 5 get no extras.
        switch (entity.getType()) {
            case 1:
                Intent intent0 = new Intent(context, WebViewActivity.class);
                intent0.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent0.putExtra("id", entity.getId());
                intent0.putExtra("title", "详情");
                intent0.putExtra("url", "http://detail.example/InfoText");
                context.startActivity(intent0);
                break;
            case 2:
                // 身份认证
                Intent intent1 = new Intent(context, IdentityAuthenticationListActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
                break;
            case 3:
                // 对接
                Intent intent2 = new Intent(context, WebViewActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent2.putExtra("id", entity.getId());
                intent2.putExtra("title", "对接详情");
                intent2.putExtra("url", "http://detail.example/VisitDetail");
                context.startActivity(intent2);
                break;
            case 4:
                // 资金拨付
                Intent intent3 = new Intent(context, AppropriationFundsListActivity.class);
                intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent3);
                break;
            case 5:
                // 智库人才
                Intent intent4 = new Intent(context, TalentTaskListActivity.class);
                intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent4);
                break;
            case 6:
                // 出入证
                Intent intent5 = new Intent(context, WebViewActivity.class);
                intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent5.putExtra("id", entity.getId());
                intent5.putExtra("title", "申报详情");
                intent5.putExtra("url", "http://detail.example/DriverDetail");
                context.startActivity(intent5);
                break;
            case 7:
                // 子女就学
                Intent intent6 = new Intent(context, WebViewActivity.class);
                intent6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent6.putExtra("id", entity.getId());
                intent6.putExtra("title", "申报详情");
                intent6.putExtra("url", "http://detail.example/ChildDetail");
                context.startActivity(intent6);
                break;
            case 8:
                // 体检疗养
                Intent intent7 = new Intent(context, WebViewActivity.class);
                intent7.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent7.putExtra("id", entity.getId());
                intent7.putExtra("title", "体检疗养详情");
                intent7.putExtra("url", "http://detail.example/PhysicalDetail");
                context.startActivity(intent7);
                break;
            case 9:
                // 团队工作
                Intent intent8 = new Intent(context, WebViewActivity.class);
                intent8.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent8.putExtra("id", entity.getId());
                intent8.putExtra("title", "团队工作详情");
                intent8.putExtra("url", "http://detail.example/TeamWorkDetail");
                context.startActivity(intent8);
                break;
            case 10:
                // 培训讲座
                Intent intent9 = new Intent(context, WebViewActivity.class);
                intent9.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent9.putExtra("id", entity.getId());
                intent9.putExtra("title", "培训讲座详情");
                intent9.putExtra("url", "http://detail.example/TrainDetail");
                context.startActivity(intent9);
                break;
            case 11:
                // 合系统费用补贴申报
                Intent intent10 = new Intent(context, WebViewActivity.class);
                intent10.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent10.putExtra("id", entity.getId());
                intent10.putExtra("title", "申报详情");
                intent10.putExtra("url", "http://detail.example/SubsidyApply");
                context.startActivity(intent10);
                break;
            case 12:
                Intent intent11 = new Intent(context, WebViewActivity.class);
                intent11.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent11.putExtra("id", entity.getId());
                intent11.putExtra("title", "申报详情");
                intent11.putExtra("url", "http://detail.example/SubsidyTalent");
                context.startActivity(intent11);
                break;
            case 13:
                Intent intent12 = new Intent(context, WebViewActivity.class);
                intent12.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent12.putExtra("id", entity.getId());
                intent12.putExtra("title", "申报详情");
                intent12.putExtra("url", "http://detail.example/SubsidyUnit");
                context.startActivity(intent12);
                break;
        }
    }

    /**
     * Nothing is shown when the context is null or the message is empty; the toast is made with
     * the application context.
     */
    public void showToast(String msg, Context context) {
        if (context != null) {
            if (!StringUtils.isEmpty(msg)) {
                Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Carries the context and entity from updateLevel into the callbacks; updateLevel sets both
     * fields before it sends the request.
     */
    private class UpdateLevelTask extends VolleyTask<String> {
        Context context;
        JPushEntity entity;

        @Override
        public String parJson(JSONObject jsonObject) {
            // The server's "info" string is the result. If it is missing, a VolleyError is
            // recorded in the inherited field and null is returned.
            String data = null;
            try {
                data = jsonObject.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                volleyError = new VolleyError("JSON解析错误");
            }
            return data;
        }

        @Override
        public void onSuccess(String data) {
            // A parse error recorded by parJson stops here, so no broadcast is sent and no screen
            // opens.
            if (volleyError != null) {
                return;
            }
            if (data != null) {
                // Broadcasts the level-change action first, then opens the screen the notification
                // asked for, using the entity saved by updateLevel; the new level is not written
                // to preferences here.
                Intent i = new Intent("action.jpushReceiverUpdateLevel");
                context.sendBroadcast(i);
                jpushToActivity(context, entity);
            }
        }

        /**
         * A failed request is ignored: the user gets no toast and no screen opens.
         */
        @Override
        public void onFailed(VolleyError error) {
        }
    }

}
