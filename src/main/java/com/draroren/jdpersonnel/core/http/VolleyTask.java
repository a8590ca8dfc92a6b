/*
 * Sends the app's HTTP requests through the application-wide Volley queue and turns each JSON
 * reply into a typed result for a subclass. Each request method merges device and platform fields
 * into the caller's parameter map and signs the result with getSig. The JSON-body request methods,
 * the GET method and postFile may first show a wait dialog. Every request except the
 * push-registration PUT is kept in mRequest, so cancelling the dialog cancels that request.
 * Replies go through mResonseListenerString: parsingJson checks the status field, parJson builds
 * the entity and onSuccess receives it, while every failure path ends in onFailed with a
 * VolleyError.
 */
package com.draroren.jdpersonnel.core.http;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.MultiPartStringRequest;
import com.android.volley.toolbox.StringRequest;
import com.draroren.jdpersonnel.JDPersonnelApplication;
import com.draroren.jdpersonnel.core.entity.VersionEntity;
import com.draroren.jdpersonnel.ui.widget.WaitDialog;
import com.draroren.jdpersonnel.utils.Log;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply parJson, onSuccess and onFailed; the fields progress, mRequest and volleyError
 * are shared between the request methods and the listeners.
 */
public abstract class VolleyTask<T> implements DialogInterface.OnCancelListener {

    private static final String TAG = VolleyTask.class.getSimpleName();

    /**
     * Queue tags passed to addToRequestQueue: requests with a string body use the JSON tag, and
     * multipart requests use the file tag.
     */
    String TAG_JSON_OBJ = "json_obj_req";
    String TAG_FILE_OBJ = "file_obj_req";

    protected Activity activity;
    protected WaitDialog    progress;
    /**
     * Overwritten by each failure just before it is handed to onFailed.
     */
    protected VolleyError   volleyError = null; //服务端错误
    protected String        mMessage;           //小菊花等待文字
    protected boolean       mCancelable = true; //小菊花是否可取消
    protected boolean       mInterrupt  = false;
    /**
     * Only the four- and six-argument constructors set this, so the other constructors never show
     * the wait dialog.
     */
    protected boolean       mShowDialog = false;
    /**
     * Only the most recently sent request is held here, so onCancel can reach only that one.
     */
    private Request<?>      mRequest;           //当前任务发出的请求

    /**
     * Stored only by the six-argument constructor and not read in this class.
     */
    protected boolean loadMore;     //是否加载更多
    protected boolean refresh;      //是否需要刷新

    /**
     * Leaves activity null, and networkIsAvailable reports false for a null context.
     */
    public VolleyTask() {

    }

    public VolleyTask(Activity activity) {
        this.activity = activity;
    }


    public VolleyTask(Activity activity, String message, boolean cancelable) {
        this.activity = activity;
        this.mMessage = message;
        this.mCancelable = cancelable;
    }

    public VolleyTask(Activity activity, String message, boolean cancelable, boolean show) {
        this.activity = activity;
        this.mMessage = message;
        this.mCancelable = cancelable;
        this.mShowDialog = show;
    }

    public VolleyTask(Activity activity, String message, boolean cancelable, boolean show, boolean refresh, boolean loadMore) {
        this.activity = activity;
        this.mMessage = message;
        this.mCancelable = cancelable;
        this.mShowDialog = show;
        this.loadMore = loadMore;
        this.refresh = refresh;
    }
    /**
     * Sends a PUT with a signed JSON body; unlike jsonPutPostDelObjectRequest it adds no
     * app_version, shows no dialog and does not record the request in mRequest.
     */
    public void   getJpushRequest(final String url, final Map<String ,Object> mapParams) {
        StringRequest jsonobjReq=new StringRequest(Request.Method.PUT, url,mResonseListenerString, mErrorListener){
            @Override
            protected String getParams() throws AuthFailureError {
                JSONObject p = new JSONObject();
                try {
                    // Writes the common fields into the caller's map itself, so the caller sees
                    // these keys afterwards.
                    mapParams.put("model",android.os.Build.MODEL);
                    mapParams.put("sys_version",android.os.Build.VERSION.RELEASE);
                    mapParams.put("platform","android");
                    Iterator iterator=mapParams.entrySet().iterator();
                    while (iterator.hasNext()){
                        Map.Entry<String,Object> entry= (Map.Entry<String, Object>) iterator.next();
                        p.put(entry.getKey(),entry.getValue());
                    }
                    // The signature is computed before "sig" is added, so the sig key never takes
                    // part in its own hash.
                    p.put("sig",getSig(p));
                    // Backslashes are stripped only in the logged text; the body that is sent
                    // keeps them.
                    android.util.Log.i(TAG,url+"   "+p.toString().replaceAll("\\\\",""));
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailed(new VolleyError("参数错误"));
                    return null;
                }
                return p.toString();
            }
        };
        android.util.Log.d(TAG, url);
        JDPersonnelApplication.getInstance().addToRequestQueue(jsonobjReq, TAG_JSON_OBJ);
    }
    /**
     * Dispatches on Volley's method constants; POST, PUT and DELETE send a JSON body, GET puts the
     * parameters in the path, and any other value sends nothing.
     */
    public void   getJsonObjectRequest(final String url, final Map<String ,Object> mapParams, int i){
        if (i==Request.Method.POST){
            jsonPutPostDelObjectRequest(url,mapParams,Request.Method.POST);
        }else if(i==Request.Method.PUT){
            jsonPutPostDelObjectRequest(url,mapParams,Request.Method.PUT);
        }else if(i==Request.Method.DELETE){
            jsonPutPostDelObjectRequest(url,mapParams,Request.Method.DELETE);
        }else if (i==Request.Method.GET){
            jsonGetObjectRequest(url,mapParams,Request.Method.GET);
        }
    }

    /**
     * Builds the body lazily in getParams, so the common fields and sig are computed when Volley
     * asks for the body, not when this method returns.
     */
    public void   jsonPutPostDelObjectRequest(final String url, final Map<String ,Object> mapParams, int i){
        showDialog();
        StringRequest jsonobjReq=new StringRequest(i, url,mResonseListenerString, mErrorListener){
            @Override
            protected String getParams() throws AuthFailureError {
                //参数部分
                JSONObject p = new JSONObject();
                try {
                    mapParams.put("model",android.os.Build.MODEL);
                    mapParams.put("sys_version",android.os.Build.VERSION.RELEASE);
                    // Reads from shared preferences through getVersion and is an empty string if
                    // no local version was ever stored.
                    mapParams.put("app_version", getVersion(activity).getLocal_version());
                    mapParams.put("platform","android");
                    Iterator iterator=mapParams.entrySet().iterator();
                    while (iterator.hasNext()){
                        Map.Entry<String,Object> entry= (Map.Entry<String, Object>) iterator.next();
                        p.put(entry.getKey(),entry.getValue());
                    }
                    p.put("sig",getSig(p));
                    android.util.Log.i(TAG, url + "   " + p.toString().replaceAll("\\\\", ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailed(new com.android.volley.VolleyError("参数错误"));
                    return null;
                }
                return p.toString();
            }
        };
        android.util.Log.d(TAG,url);
        mRequest = jsonobjReq;
        JDPersonnelApplication.getInstance().addToRequestQueue(jsonobjReq, TAG_JSON_OBJ);

    }
    /**
     * Encodes parameters as path segments instead of a body. For example {a=1} plus the common
     * fields gives "/a/1/model/.../sig/<hash>", which is URL-encoded as one string and appended to
     * url.
     */
    public void   jsonGetObjectRequest(String url, Map<String ,Object> stringParams, int method){
        showDialog();
        //参数部分
        JSONObject p = new JSONObject();
        try {
            //公共请求参数

            String params ="";
            stringParams.put("model", android.os.Build.MODEL);
            stringParams.put("sys_version", android.os.Build.VERSION.RELEASE);
            stringParams.put("app_version", getVersion(activity).getLocal_version());
            stringParams.put("platform", "android");
            Iterator iterator=stringParams.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<String,Object> entry= (Map.Entry<String, Object>) iterator.next();
                p.put(entry.getKey(),entry.getValue());
                // Segment order follows the map's iteration order, while the signature uses sorted
                // keys, so the server must re-sort the keys to check sig.
                params+="/"+entry.getKey()+"/"+entry.getValue();
            }
            params+="/"+"sig"+"/"+getSig(p);
            Log.i("url--->   "+url+params);
            // URLEncoder.encode escapes '/' as %2F, so the whole parameter string arrives as a
            // single encoded suffix.
            url+=URLEncoder.encode(params);
            Log.i("url--->   "+url);
        } catch (JSONException e) {
            e.printStackTrace();
            onFailed(new VolleyError("参数错误"));
        }
        MultiPartStringRequest multiPartStringRequest =  new MultiPartStringRequest(method, url, mResonseListenerString, mErrorListener){

            @Override
            public Map<String, String> getStringUploads() {
                // No form fields are sent, because all parameters already travel in the URL.
                return null;
            }
        };
        mRequest = multiPartStringRequest;
        JDPersonnelApplication.getInstance().addToRequestQueue(multiPartStringRequest, TAG_FILE_OBJ);
    }
    /**
     * When there is no network it shows a toast and skips only the dialog; the calling request
     * method carries on and queues its request.
     */
    public void showDialog(){
        VolleyError.loadMessageData(activity);
        if(!networkIsAvailable(activity)){
            Toast.makeText(activity, "网络异常，请检查网络连接！", Toast.LENGTH_LONG).show();
            return;
        }
        if (mShowDialog) {
            progress = new WaitDialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            progress.setCancelable(mCancelable);
            // Registering this object means a user cancel reaches onCancel, which cancels
            // mRequest.
            progress.setOnCancelListener(this);
            progress.show();
        }
    }
    /**
     * Sends a multipart POST of the files plus the caller's string fields. Unlike the other
     * request methods it adds no common fields and no sig, and it returns without sending anything
     * when the network is down.
     */
    public void postFile(final String url, final List<String> fileList, final Map<String, String> stringParams) {
        VolleyError.loadMessageData(activity);
        if(!networkIsAvailable(activity)){
            Toast.makeText(activity, "网络异常，请检查网络连接！", Toast.LENGTH_LONG).show();
            return;
        }
        if (mShowDialog) {
            progress = new WaitDialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            progress.setCancelable(mCancelable);
            progress.setOnCancelListener(this);
            progress.show();
        }


        MultiPartStringRequest multiPartStringRequest =  new MultiPartStringRequest(Request.Method.POST, url,mResonseListenerString, mErrorListener) {

            @Override
            public List<String> getFileUploads() {
                return fileList;
            }

            @Override
            public Map<String, String> getStringUploads() {


                //参数部分
                JSONObject p = new JSONObject();
                try {
                    // This JSON copy exists only for the log line; the map that is sent is
                    // stringParams itself.
                    Iterator iterator=stringParams.entrySet().iterator();
                    while (iterator.hasNext()){
                        Map.Entry<String,String> entry= (Map.Entry<String, String>) iterator.next();
                        p.put(entry.getKey(),entry.getValue());
                    }
                    Log.i(TAG, url + "   " + p.toString().replaceAll("\\\\", ""));

                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailed(new VolleyError("参数错误"));
                    return null;

                }

                return stringParams;
            }

        };

        Log.d(TAG, url);

        mRequest = multiPartStringRequest;
        JDPersonnelApplication.getInstance().addToRequestQueue(multiPartStringRequest, TAG_FILE_OBJ);
    }


    /**
     * Missing preference keys give empty strings for both version fields.
     */
    public VersionEntity getVersion(Activity activity) {
        SharedPreferences spf = activity.getSharedPreferences("version_info", Activity.MODE_PRIVATE);
        VersionEntity version = new VersionEntity();
        version.setLocal_version("" + spf.getString("localVersion", ""));
        version.setVersion_code("" + spf.getString("serverVersion", ""));
        return version;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (mRequest != null) {
            mRequest.cancel();
        }
    }


    /**
     * Called only after parsingJson has returned true for the reply.
     */
    public abstract T parJson(JSONObject o);

    public abstract void onSuccess(T o);

    public abstract void onFailed(VolleyError e);


    Response.Listener<JSONObject> mResonseListener = new Response.Listener<JSONObject>() {


        @Override
        public void onResponse(JSONObject response) {
            Log.i(TAG, " on response json" + response.toString());
        }

    };
    /**
     * Shared by every request method in this class; it runs on Volley's delivery thread, which is
     * the main thread by default.
     */
    Response.Listener<String> mResonseListenerString = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.i(TAG, "result" + response.toString());

            try {
                JSONObject object = new JSONObject(response);
                if (parsingJson(object)) {
                    T entity = parJson(object);
                    // The dialog is dismissed before onSuccess so the callback runs with it gone;
                    // the finally block dismisses it again on the failure paths, and the isShowing
                    // check avoids a second dismiss.
                    if (progress != null && progress.isShowing()) progress.dismiss();
                    onSuccess(entity);
                }
            } catch (VolleyError e) {
                e.printStackTrace();
                volleyError = e;
                onFailed(volleyError);
            } catch (JSONException e) {
                e.printStackTrace();
                volleyError = new VolleyError("JSON数据格式错误");
                onFailed(volleyError);
            }finally {
                if (progress != null && progress.isShowing()) progress.dismiss();
            }
        }
    };
    /**
     * Same as the main listener but skips parsingJson, so any well-formed JSON reply reaches
     * parJson regardless of its status.
     */
    Response.Listener<String> mResonseListenerStringWX = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.i(TAG, "result" + response.toString());

            try {
                JSONObject object = new JSONObject(response);
                T entity = parJson(object);
                if (progress != null && progress.isShowing()) progress.dismiss();
                onSuccess(entity);
            } catch (JSONException e) {
                e.printStackTrace();
                volleyError = new VolleyError("JSON数据格式错误");
                onFailed(volleyError);
            }finally {
                if (progress != null && progress.isShowing()) progress.dismiss();
            }
        }
    };

    Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            error.printStackTrace();
            // Only errors that carry an HTTP response have a body to log; timeouts and
            // no-connection errors skip this.
            if (error != null && error.networkResponse != null) {
                Log.i(TAG, " error " + new String(error.networkResponse.data));
            }
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
            // Wraps the original error as the cause, so callers still reach the network response
            // through it.
            volleyError = new VolleyError(error);
            onFailed(volleyError);
        }
    };

    /**
     * Returns true only for status "1". For example, status "1001" throws VolleyError(1001, info);
     * status "0" with non-empty data throws a VolleyError carrying the integer data.code; any
     * other status throws info as the message.
     */
    public boolean parsingJson(JSONObject object) throws JSONException, com.android.volley.VolleyError {
        // Reading "data" first means a reply without a data field fails here as a JSONException,
        // even when its status is "1".
        Log.d("result", object.getString("data"));
        if ("1".equals(object.getString("status"))) {
            return true;
        } else if ("1001".equals(object.getString("status"))) {//特殊错误码
            throw new VolleyError(1001, object.getString("info"));
        } else if ("0".equals(object.getString("status")) && !StringUtils.isEmpty(object.getString("data"))) {//一般请求错误
            // For this branch data must be a JSON object whose code is an integer string.
            throw new VolleyError(Integer.parseInt(object.getJSONObject("data").getString("code")));
        }else {//返回错误信息
            throw new VolleyError(object.getString("info"));
        }
    }


    /**
     * @param context
     * @return true 表示网络可用
     */
    private boolean networkIsAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cManager.getActiveNetworkInfo();
        if (info == null) {
            return false;
        }
        if (info.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Joins key=value pairs in sorted key order with "&", appends a fixed sig pair and returns the
     * MD5 from StringUtils.md5. For example {b=2, a=1} becomes "a=1&b=2&sig=..." before hashing.
     */
    public String getSig(JSONObject p) {
        String sig = "";
        try {
            Iterator it = p.keys();
            java.util.List<String> keyListstr = new ArrayList<String>();
            while (it.hasNext()) {
                keyListstr.add(it.next().toString());
            }
            // Natural String order is case-sensitive, so "Z" sorts before "a"; the server must
            // order keys the same way for the hashes to match.
            Collections.sort(keyListstr);
            for (int i =0 ; i < keyListstr.size(); i++) {
                if (i == 0) {
                    sig += keyListstr.get(i).toString() + "=" + p.getString(keyListstr.get(i));
                } else {
                    sig += "&" + keyListstr.get(i).toString() + "=" + p.getString(keyListstr.get(i));
                }
            }
            // Appended after the sorted pairs, so it is always last whatever the keys are.
            sig += "&" + "sig" + "=" + "SIG_SALT_PLACEHOLDER";
            sig = StringUtils.md5(sig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sig;
    }

}
