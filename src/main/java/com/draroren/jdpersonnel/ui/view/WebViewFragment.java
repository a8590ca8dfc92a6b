/*
 * Hosts a web page in a bridge WebView and answers the page's named bridge calls with native
 * actions. onActivityCreated reads the launching intent's extras, builds the views, registers the
 * handlers, may start location, and loads the page through disFriend. Handlers named get* reply
 * with one shared JSON object of session and device fields plus an entity id; set* handlers parse
 * the page's JSON into WebJSEntity and then open a screen, show a confirmation dialog or send a
 * Volley request. The inner task classes decide what follows a success: reload the page, close the
 * host activity, or restart authentication. Location fixes feed the check-in requests and, on
 * address-picking pages, a chooser list filled by reverse geocoding.
 */
package com.draroren.jdpersonnel.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.WebJSEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.ChoiseAddressAdapter;
import com.draroren.jdpersonnel.ui.widget.WaitDialog;
import com.draroren.jdpersonnel.utils.Log;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * webview界面
 *
 */
@SuppressLint("ValidFragment")
public class WebViewFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Views of the address chooser overlay (its title, refresh button and list) and the retry
     * button of the no-network layout; all are bound in initView and must exist before setListener
     * runs.
     */
    private TextView typeTitle, typeRefresh, noNetworkLayoutRefresh;
    private ListView typeListview;
    /**
     * Adapter of the chooser list; it starts empty and receives addressList only from the
     * reverse-geocode callback in searchByGeoCode.
     */
    private ChoiseAddressAdapter addressAdapter;
    /**
     * Bridge-capable WebView: each registerHandler in initHandle and each callHandler in this
     * class goes through it, and disFriend loads url into it.
     */
    private BridgeWebView webView;
    private ProgressBar progressBar;
    /**
     * Title and page address from the intent extras; url is loaded unchanged by every disFriend
     * call, so each reload shows the same page.
     */
    private String title;
    private String url;
    /**
     * Wait dialog, made non-cancelable in initView; it is shown before a location refresh and
     * dismissed only in the reverse-geocode callback.
     */
    private WaitDialog progress;
    private LinearLayout choiseTypeLayout, noNetworkLayout;
    /**
     * Most recent fix stored by showBaiDuLocation; null until the first fix arrives, and the
     * check-in methods refuse to send a request while it is null.
     */
    private BDLocation location;
    /**
     * Set to true just before a status-4 check-in request; cleared by the next location fix or by
     * a successful OperateAuthRefreshTask, and while it is true a failed refresh task restarts
     * location.
     */
    private boolean chack;
    /**
     * Intent extras read by getValue: the entity id sent back to the page, two location switches,
     * the right-button mode and a project id. Each is null when its extra is absent.
     */
    private String id, chackGetLocation, positionType, rightType, projectId;
    /**
     * Chooser entries: index 0 is built from the current fix and the reverse-geocoded POIs follow
     * it. It stays null until the first fix on a page whose position_type is 1.
     */
    private List<PoiInfo> addressList;
    /**
     * Reply object shared by all get* handlers; keys put by one handler stay in it, so later
     * replies carry them too. After getFundIntro, for example, a getPunchCount reply also holds
     * funds_detail_id and project_id.
     */
    private JSONObject jsonObject;

    /**
     * Android recreates fragments through this public no-argument constructor; it does not assign
     * activity itself.
     */
    public WebViewFragment() {

    }

    /**
     * Stores the host activity in the inherited field used throughout for intents, dialogs,
     * receivers and the stored user record.
     */
    public WebViewFragment(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only inflates the layout; views are looked up later through getView() in initView, which
     * needs onCreateView to have returned this view first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.webview_layout, null);
        return view;
    }

    /**
     * Order matters here: getValue fills the extras that setTitle, showRightBtn and disFriend
     * read; initView binds the views before setListener and initHandle use them; and the page is
     * loaded last, so every bridge handler is registered before the page can call one.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getValue();
        initView();
        setListener();
        initHandle();
        setLeftBtnVisible();
        // Titles longer than 10 characters become their first 9 characters plus an ellipsis, so a
        // 12-character title shows 9 characters and "..."; a title of exactly 10 is shown whole,
        // and a null title skips the cut and is passed on as is.
        if (!StringUtils.isEmpty(title) && title.length() > 10) {
            setTitle(title.substring(0, 9) + "...");
        } else {
            setTitle(title);
        }
        // Reads rightType, so it must follow getValue; the right button appears only for
        // right_type 1.
        showRightBtn();
        // Registers the refresh receiver that onDestroy later unregisters; the two calls must stay
        // paired.
        initIntentFilter();
        // Location is set up when the page picks addresses (position_type 1) or wants location for
        // check-in (chack_get_location 1). Otherwise no fix is requested up front, and a check-in
        // first finds location null and starts location from there.
        if ("1".equals(positionType) || "1".equals(chackGetLocation)) {
            initBaiDuMap();
            startLocation();
        }
        disFriend();
    }

    @SuppressLint({"SetJavaScriptEnabled", "InlinedApi", "NewApi", "JavascriptInterface"})
    private void initView() {
        // Translucent full-screen wait dialog; setCancelable(false) keeps back presses from
        // closing it while a location refresh is pending.
        progress = new WaitDialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        progress.setCancelable(false);
        choiseTypeLayout = (LinearLayout) getView().findViewById(R.id.webview_layout_choise_type_layout);
        typeTitle = (TextView) getView().findViewById(R.id.webview_layout_choise_type_title);
        typeRefresh = (TextView) getView().findViewById(R.id.webview_layout_choise_type_refresh);
        typeListview = (ListView) getView().findViewById(R.id.webview_layout_choise_type_listview);
        // The adapter starts empty; the chooser shows nothing until searchByGeoCode hands it
        // addressList.
        addressAdapter = new ChoiseAddressAdapter(activity);
        typeListview.setAdapter(addressAdapter);

        noNetworkLayout = (LinearLayout) getView().findViewById(R.id.webview_layout_no_network_layout);
        noNetworkLayoutRefresh = (TextView) getView().findViewById(R.id.webview_layout_no_network_layout_refresh);
        // The retry button just reruns disFriend, which checks connectivity again before loading,
        // so it does nothing visible while the device is still offline.
        noNetworkLayoutRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disFriend();
            }
        });
        progressBar = (ProgressBar) getView().findViewById(R.id.webview_layout_progressBar);
        webView = (BridgeWebView) getView().findViewById(R.id.webview_layout_webview);
        WebSettings webSettings = webView.getSettings();
        // Lets the page read file data and load network images without blocking them.
        webSettings.setAllowFileAccess(true);// 设置允许访问文件数据
        webSettings.setBlockNetworkImage(false);
        // setMixedContentMode exists only from Lollipop (API 21), so the version check keeps older
        // devices from calling it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Exposes this fragment to page script under the name jstojava, in addition to the named
        // bridge handlers registered in initHandle.
        webView.addJavascriptInterface(this, "jstojava");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {// 载入进度改变而触发
                super.onProgressChanged(view, newProgress);
                // The bar is hidden only at 100; any lower value shows it again and sets its
                // progress, so each reload from disFriend makes it reappear.
                if (newProgress == 100) {
                    // 网页加载完成
                    progressBar.setVisibility(View.GONE);
                } else {
                    // 加载中
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        // Downloads are not handled in the app: the URL is handed as ACTION_VIEW to whichever
        // activity claims it, and startActivity throws ActivityNotFoundException when none does.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    /**
     * Registers every bridge handler the page can call by name. jsonObject is built once here with
     * session and device fields; get* handlers add their id key and reply with the whole object,
     * while set* handlers parse data into WebJSEntity and act natively without calling function
     * back. It needs webView from initView and must run before the page loads.
     */
    public void initHandle() {
        jsonObject = new JSONObject();
        try {
            // getUser is read twice, once for the id and once for the token; every later get*
            // reply carries both to the page.
            jsonObject.put("user_id", getUser(activity).getUser_id());
            jsonObject.put("user_token", getUser(activity).getUser_token());
            // Device model, OS release, app version and a fixed platform name let the page tell
            // which client is calling.
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("sys_version", Build.VERSION.RELEASE);
            jsonObject.put("app_version", getLocalVersion(activity));
            jsonObject.put("platform", "android");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Answers any message sent without a registered handler name with a fixed acknowledgment
        // text; the data is only logged.
        webView.setDefaultHandler(new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                android.util.Log.i(TAG, "DefaultHandler接收全部来自web的数据：" + data);
                function.onCallBack("DefaultHandler收到Web发来的数据，回传数据给你");
            }
        });
        // The get* handlers below differ mainly in the key under which the intent's id is added. A
        // null id makes put remove that key instead of storing null, because org.json's put treats
        // a null value as removal.
        webView.registerHandler("getInfoText", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("getInfoText数据：" + data);
                try {
                    // Stored under the plain key id; getTechDetail and several other handlers
                    // overwrite the same key with the same value.
                    jsonObject.put("id", id);
                    function.onCallBack(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        webView.registerHandler("getTechDetail", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("getTechDetail数据：" + data);
                try {
                    jsonObject.put("id", id);
                    function.onCallBack(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        // Same reply as getInfoText, but the id travels under person_id, the key this page
        // expects.
        webView.registerHandler("getTalentInfo", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("getTalentInfo数据：" + data);
                try {
                    jsonObject.put("person_id", id);
                    function.onCallBack(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        // Opens a new WebViewActivity on a fixed page, passing the entity id, a fixed title and
        // the url as the id, title and url extras, the same names getValue reads.
        webView.registerHandler("setToServeCompany", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("setToServeCompany数据：" + data);
                WebJSEntity webJSEntity = JSON.parseObject(data, WebJSEntity.class);
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("id", webJSEntity.getId());
                intent.putExtra("title", "服务单位");
                intent.putExtra("url", "http://pages.example/ServeUnit");
                startActivity(intent);
            }

        });
        // Reuses the WebViewActivity route, but the person_id the page sent becomes the new
        // screen's plain id extra.
        webView.registerHandler("jumpTalentNowComp", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("jumpTalentNowComp数据：" + data);
                WebJSEntity webJSEntity = JSON.parseObject(data, WebJSEntity.class);
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("id", webJSEntity.getPerson_id());
                intent.putExtra("title", "挂职单位");
                intent.putExtra("url", "http://pages.example/NowCompany");
                startActivity(intent);
            }

        });
        // getNowCompany and getServeUnit both send id under personnel_id.
        webView.registerHandler("getNowCompany", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("getNowCompany数据：" + data);
                try {
                    jsonObject.put("personnel_id", id);
                    function.onCallBack(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        // The only handler that adds two keys: id becomes funds_detail_id and the intent's
        // project_id is added next to it, so a missing project_id extra removes that key from the
        // shared object.
        webView.registerHandler("getFundIntro", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("getFundIntro数据：" + data);
                try {
                    jsonObject.put("funds_detail_id", id);
                    jsonObject.put("project_id", projectId);
                    function.onCallBack(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        // Submits the material for the funds_detail_id sent by the page; subMaterial uses
        // OperateAuthTask, so success closes this screen.
        webView.registerHandler("setSubMaterial", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("setSubMaterial数据：" + data);
                WebJSEntity webJSEntity = JSON.parseObject(data, WebJSEntity.class);
                subMaterial(webJSEntity.getFunds_detail_id());
            }

        });
        webView.registerHandler("getServeUnit", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("getServeUnit数据：" + data);
                try {
                    jsonObject.put("personnel_id", id);
                    function.onCallBack(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        webView.registerHandler("getEmployeeVerify", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("getEmployeeVerify数据：" + data);
                try {
                    jsonObject.put("id", id);
                    function.onCallBack(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        // Resetting a password always goes through the confirmation dialog before any request is
        // sent.
        webView.registerHandler("setResetBtn", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("setResetBtn数据：" + data);
                WebJSEntity webJSEntity = JSON.parseObject(data, WebJSEntity.class);
                resetPassDialog(webJSEntity.getTel());
            }

        });
        // Passes per_id and type to rejectDialog, which chooses on type whether to ask for
        // confirmation first.
        webView.registerHandler("setOperateBtn", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("setOperateBtn数据：" + data);
                WebJSEntity webJSEntity = JSON.parseObject(data, WebJSEntity.class);
                rejectDialog(webJSEntity.getPer_id(), webJSEntity.getType());
            }

        });
        // Staff approval is sent at once, with no confirmation dialog.
        webView.registerHandler("setPassBtn", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("setPassBtn数据：" + data);
                WebJSEntity webJSEntity = JSON.parseObject(data, WebJSEntity.class);
                staffPass(webJSEntity.getPer_id());
            }

        });
        webView.registerHandler("getLoginAudit", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("getLoginAudit数据：" + data);
                try {
                    jsonObject.put("id", id);
                    function.onCallBack(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        // setLoginPass and setAccountPass both forward the page's id to their own approval
        // request, and both close the screen on success.
        webView.registerHandler("setLoginPass", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("setLoginPass数据：" + data);
                WebJSEntity webJSEntity = JSON.parseObject(data, WebJSEntity.class);
                loginPass(webJSEntity.getId());
            }

        });
        webView.registerHandler("getAccountAudit", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("getAccountAudit数据：" + data);
                try {
                    jsonObject.put("id", id);
                    function.onCallBack(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        webView.registerHandler("setAccountPass", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("setAccountPass数据：" + data);
                WebJSEntity webJSEntity = JSON.parseObject(data, WebJSEntity.class);
                accountPass(webJSEntity.getId());
            }

        });
        // registerReject forwards type only when it is 1 or 2.
        webView.registerHandler("setCompanyReject", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("setCompanyReject数据：" + data);
                WebJSEntity webJSEntity = JSON.parseObject(data, WebJSEntity.class);
                registerReject(webJSEntity.getId(), webJSEntity.getType());
            }

        });
        webView.registerHandler("getProjectDetail", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("getProjectDetail数据：" + data);
                try {
                    jsonObject.put("id", id);
                    function.onCallBack(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        // Opens the picture upload screen with the report, material and project-material
        // identifiers taken straight from the page's JSON; a field the page leaves out arrives as
        // a null extra.
        webView.registerHandler("setApplyUploadPic", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("setApplyUploadPic数据：" + data);
                WebJSEntity webJSEntity = JSON.parseObject(data, WebJSEntity.class);
                Intent intent = new Intent(activity, UpdateDeclarationMaterialPictureActivity.class);
                intent.putExtra("report_id", webJSEntity.getReport_id());
                intent.putExtra("material_name", webJSEntity.getMaterial_name());
                intent.putExtra("material_id", webJSEntity.getMaterial_id());
                intent.putExtra("project_material_id", webJSEntity.getProject_material_id());
                startActivity(intent);
            }

        });
        webView.registerHandler("getProjectIntro", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("getProjectIntro数据：" + data);
                try {
                    jsonObject.put("id", id);
                    function.onCallBack(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        // The page's address value goes into the address_id extra and address_name next to it, so
        // address here carries an identifier rather than the text address used by setPunchBtn.
        webView.registerHandler("setAddProApply", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("setAddProApply数据：" + data);
                WebJSEntity webJSEntity = JSON.parseObject(data, WebJSEntity.class);
                Intent intent = new Intent(activity, AddProjectDeclarationActivity.class);
                intent.putExtra("id", webJSEntity.getId());
                intent.putExtra("pro_name", webJSEntity.getName());
                intent.putExtra("address_id", webJSEntity.getAddress());
                intent.putExtra("address_name", webJSEntity.getAddress_name());
                startActivity(intent);
            }

        });
        // The visit, physical, train and team detail handlers each put id under their own key
        // (visit_id, convalesce_id, train_id, team_id).
        webView.registerHandler("getVisitDetail", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("getVisitDetail数据：" + data);
                try {
                    jsonObject.put("visit_id", id);
                    function.onCallBack(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        // Opens the visit personnel list with the visit id and the kind sent by the page; the
        // physical, train and team person-list handlers follow the same pattern.
        webView.registerHandler("setVisitPersonList", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("setVisitPersonList数据：" + data);
                WebJSEntity webJSEntity = JSON.parseObject(data, WebJSEntity.class);
                Intent intent = new Intent(activity, TalentsVisitsPersonnelListActivity.class);
                intent.putExtra("visit_id", webJSEntity.getVisit_id());
                intent.putExtra("kind", webJSEntity.getKind());
                startActivity(intent);
            }

        });
        // Routes on the status string: 4 sets chack before visitChack so that a failed request can
        // restart location, 5, 7 and 8 each send their request, 9 opens the result list, and any
        // other status does nothing.
        webView.registerHandler("setVisitBtn", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("setVisitBtn数据：" + data);
                WebJSEntity webJSEntity = JSON.parseObject(data, WebJSEntity.class);
                if ("4".equals(webJSEntity.getStatus())) {// 报到操作
                    chack = true;
                    visitChack(webJSEntity.getVisit_id(), webJSEntity.getStatus());
                } else if ("5".equals(webJSEntity.getStatus())) {// 签到操作
                    visitSign(webJSEntity.getVisit_id());
                } else if ("7".equals(webJSEntity.getStatus())) {// 取消报到
                    visitCancelSign(webJSEntity.getVisit_id(), webJSEntity.getStatus());
                } else if ("8".equals(webJSEntity.getStatus())) {// 删除活动
                    visitCancelActivity(webJSEntity.getVisit_id());
                } else if ("9".equals(webJSEntity.getStatus())) {// 走访结果
                    Intent intent = new Intent(activity, TalentVisitsResultListActivity.class);
                    intent.putExtra("visit_id", webJSEntity.getVisit_id());
                    intent.putExtra("start", webJSEntity.getStart());
                    startActivity(intent);
                }
            }

        });
        // Replies without adding a key, so the page receives the session fields plus whatever ids
        // earlier handlers left in the shared object.
        webView.registerHandler("getPunchCount", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("getPunchCount数据：" + data);
                function.onCallBack(jsonObject.toString());
            }

        });
        webView.registerHandler("getDailyPunch", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("getDailyPunch数据：" + data);
                function.onCallBack(jsonObject.toString());
            }

        });
        // Punch-in uses the address and coordinates sent by the page, not the fragment's location
        // field; the page gets them from callCurAddress with the same key names.
        webView.registerHandler("setPunchBtn", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("setPunchBtn数据：" + data);
                WebJSEntity webJSEntity = JSON.parseObject(data, WebJSEntity.class);
                attendancePuchCheck(webJSEntity.getAddress(), webJSEntity.getLatitude_data(), webJSEntity.getLongitude_data());
            }

        });
        // Toggles the chooser overlay when addresses are loaded. With no list yet it shows a toast
        // and the wait dialog and asks for a new fix instead; the overlay is not opened
        // automatically when the list arrives.
        webView.registerHandler("setSelectAddress", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("setSelectAddress数据：" + data);
                WebJSEntity webJSEntity = JSON.parseObject(data, WebJSEntity.class);
                hideKeyboard(activity);
                if (addressList == null || addressList.size() < 1) {
                    showToast("暂无地址数据，正在刷新", activity);
                    progress.show();
                    startLocation();
                } else {
                    if (choiseTypeLayout.getVisibility() == View.VISIBLE) {
                        choiseTypeLayout.setVisibility(View.GONE);
                    } else {
                        choiseTypeLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

        });
        webView.registerHandler("getCompNeedDetail", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("getCompNeedDetail数据：" + data);
                try {
                    jsonObject.put("id", id);
                    function.onCallBack(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        // Opens the demand editor for the page's id; setNeedsDel confirms first, and setNeedsPAC
        // sends the page's status straight to publishDemand.
        webView.registerHandler("setNeedsEdit", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("setNeedsEdit数据：" + data);
                WebJSEntity webJSEntity = JSON.parseObject(data, WebJSEntity.class);
                Intent intent = new Intent(activity, EditEnterpriseDemandActivity.class);
                intent.putExtra("id", webJSEntity.getId());
                startActivity(intent);
            }

        });
        webView.registerHandler("setNeedsDel", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("setNeedsDel数据：" + data);
                WebJSEntity webJSEntity = JSON.parseObject(data, WebJSEntity.class);
                deleteDemandDialog(webJSEntity.getId());
            }

        });
        webView.registerHandler("setNeedsPAC", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("setNeedsPAC数据：" + data);
                WebJSEntity webJSEntity = JSON.parseObject(data, WebJSEntity.class);
                publishDemand(webJSEntity.getId(), webJSEntity.getStatus());
            }

        });
        // The child-school handlers share school_id: the detail reply adds it, delete confirms
        // first, edit opens the editor, and confirm sends a refresh request.
        webView.registerHandler("getChildDetail", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("getChildDetail数据：" + data);
                try {
                    jsonObject.put("school_id", id);
                    function.onCallBack(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        webView.registerHandler("setChildDel", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("setChildDel数据：" + data);
                WebJSEntity webJSEntity = JSON.parseObject(data, WebJSEntity.class);
                deleteChildDialog(webJSEntity.getSchool_id());
            }

        });
        webView.registerHandler("setChildEdit", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("setChildEdit数据：" + data);
                WebJSEntity webJSEntity = JSON.parseObject(data, WebJSEntity.class);
                Intent intent = new Intent(activity, EditChildrenSchoolActivity.class);
                intent.putExtra("school_id", webJSEntity.getSchool_id());
                startActivity(intent);
            }

        });
        webView.registerHandler("setChildConfirm", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("setChildConfirm数据：" + data);
                WebJSEntity webJSEntity = JSON.parseObject(data, WebJSEntity.class);
                confirmChild(webJSEntity.getSchool_id());
            }

        });
        // Like getPunchCount, this replies with the shared object as it stands, adding no id of
        // its own.
        webView.registerHandler("getChildIntro", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("getChildIntro数据：" + data);
                function.onCallBack(jsonObject.toString());
            }

        });
        // Both the look and sub handlers ignore the parsed entity and open their screens without
        // extras.
        webView.registerHandler("setChildLook", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("setChildLook数据：" + data);
                WebJSEntity webJSEntity = JSON.parseObject(data, WebJSEntity.class);
                Intent intent = new Intent(activity, ChildrenSchoolListActivity.class);
                startActivity(intent);
            }

        });
        webView.registerHandler("setChildSub", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("setChildSub数据：" + data);
                WebJSEntity webJSEntity = JSON.parseObject(data, WebJSEntity.class);
                Intent intent = new Intent(activity, AddChildrenSchoolActivity.class);
                startActivity(intent);
            }

        });
        // The driving-permit handlers mirror the child-school ones, with driving_id as the key and
        // the driver screens and requests.
        webView.registerHandler("getDriverDetail", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("getDriverDetail数据：" + data);
                try {
                    jsonObject.put("driving_id", id);
                    function.onCallBack(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        webView.registerHandler("setDriverDel", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("setDriverDel数据：" + data);
                WebJSEntity webJSEntity = JSON.parseObject(data, WebJSEntity.class);
                deleteDriverDialog(webJSEntity.getDriving_id());
            }

        });
        webView.registerHandler("setDriverEdit", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("setDriverEdit数据：" + data);
                WebJSEntity webJSEntity = JSON.parseObject(data, WebJSEntity.class);
                Intent intent = new Intent(activity, EditDrivingPermitMigrationActivity.class);
                intent.putExtra("driving_id", webJSEntity.getDriving_id());
                startActivity(intent);
            }

        });
        webView.registerHandler("setDriverConfirm", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("setDriverConfirm数据：" + data);
                WebJSEntity webJSEntity = JSON.parseObject(data, WebJSEntity.class);
                confirmDriver(webJSEntity.getDriving_id());
            }

        });
        webView.registerHandler("getDriverIntro", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("getDriverIntro数据：" + data);
                function.onCallBack(jsonObject.toString());
            }

        });
        webView.registerHandler("setDriverLook", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("setDriverLook数据：" + data);
                WebJSEntity webJSEntity = JSON.parseObject(data, WebJSEntity.class);
                Intent intent = new Intent(activity, DrivingPermitMigrationListActivity.class);
                startActivity(intent);
            }

        });
        webView.registerHandler("setDriverSub", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("setDriverSub数据：" + data);
                WebJSEntity webJSEntity = JSON.parseObject(data, WebJSEntity.class);
                Intent intent = new Intent(activity, AddDrivingPermitMigrationActivity.class);
                startActivity(intent);
            }

        });
        webView.registerHandler("getPhysicalDetail", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("getPhysicalDetail数据：" + data);
                try {
                    jsonObject.put("convalesce_id", id);
                    function.onCallBack(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        webView.registerHandler("setPhysicalPersonList", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("setPhysicalPersonList数据：" + data);
                WebJSEntity webJSEntity = JSON.parseObject(data, WebJSEntity.class);
                Intent intent = new Intent(activity, MedicalConvalescencePersonnelListActivity.class);
                intent.putExtra("convalesce_id", webJSEntity.getConvalesce_id());
                intent.putExtra("kind", webJSEntity.getKind());
                startActivity(intent);
            }

        });
        // Same status routing as setVisitBtn for the convalescence activity, except that there is
        // no status 9 branch, so status 9 does nothing here.
        webView.registerHandler("setPhysicalBtn", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("setPhysicalBtn数据：" + data);
                WebJSEntity webJSEntity = JSON.parseObject(data, WebJSEntity.class);
                if ("4".equals(webJSEntity.getStatus())) {// 报到操作
                    chack = true;
                    convalescenceChack(webJSEntity.getConvalesce_id(), webJSEntity.getStatus());
                } else if ("5".equals(webJSEntity.getStatus())) {// 签到操作
                    convalescenceSign(webJSEntity.getConvalesce_id());
                } else if ("7".equals(webJSEntity.getStatus())) {// 取消报到
                    convalescenceCancelSign(webJSEntity.getConvalesce_id(), webJSEntity.getStatus());
                } else if ("8".equals(webJSEntity.getStatus())) {// 删除活动
                    convalescenceCancelActivity(webJSEntity.getConvalesce_id());
                }
            }

        });
        webView.registerHandler("getTrainDetail", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("getTrainDetail数据：" + data);
                try {
                    jsonObject.put("train_id", id);
                    function.onCallBack(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        webView.registerHandler("setTrainPersonList", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("setTrainPersonList数据：" + data);
                WebJSEntity webJSEntity = JSON.parseObject(data, WebJSEntity.class);
                Intent intent = new Intent(activity, TrainingLecturePersonnelListActivity.class);
                intent.putExtra("train_id", webJSEntity.getTrain_id());
                intent.putExtra("kind", webJSEntity.getKind());
                startActivity(intent);
            }

        });
        // Same status routing for training lectures, also without a status 9 branch.
        webView.registerHandler("setTrainBtn", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("setTrainBtn数据：" + data);
                WebJSEntity webJSEntity = JSON.parseObject(data, WebJSEntity.class);
                if ("4".equals(webJSEntity.getStatus())) {// 报到操作
                    chack = true;
                    trainingLectureChack(webJSEntity.getTrain_id(), webJSEntity.getStatus());
                } else if ("5".equals(webJSEntity.getStatus())) {// 签到操作
                    trainingLectureSign(webJSEntity.getTrain_id());
                } else if ("7".equals(webJSEntity.getStatus())) {// 取消报到
                    trainingLectureCancelSign(webJSEntity.getTrain_id(), webJSEntity.getStatus());
                } else if ("8".equals(webJSEntity.getStatus())) {// 删除活动
                    trainingLectureCancelActivity(webJSEntity.getTrain_id());
                }
            }

        });
        webView.registerHandler("getTeamWorkDetail", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("getTeamWorkDetail数据：" + data);
                try {
                    jsonObject.put("team_id", id);
                    function.onCallBack(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        webView.registerHandler("setTeamWorkPersonList", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("setTeamWorkPersonList数据：" + data);
                WebJSEntity webJSEntity = JSON.parseObject(data, WebJSEntity.class);
                Intent intent = new Intent(activity, TeamWorkPersonnelListActivity.class);
                intent.putExtra("team_id", webJSEntity.getTeam_id());
                intent.putExtra("kind", webJSEntity.getKind());
                startActivity(intent);
            }

        });
        // Team work has the full routing including status 9, which opens the result list with
        // team_id and the page's start value.
        webView.registerHandler("setTeamWorkBtn", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("setTeamWorkBtn数据：" + data);
                WebJSEntity webJSEntity = JSON.parseObject(data, WebJSEntity.class);
                if ("4".equals(webJSEntity.getStatus())) {// 报到操作
                    chack = true;
                    teamWorkChack(webJSEntity.getTeam_id(), webJSEntity.getStatus());
                } else if ("5".equals(webJSEntity.getStatus())) {// 签到操作
                    teamWorkSign(webJSEntity.getTeam_id());
                } else if ("7".equals(webJSEntity.getStatus())) {// 取消报到
                    teamWorkCancelSign(webJSEntity.getTeam_id(), webJSEntity.getStatus());
                } else if ("8".equals(webJSEntity.getStatus())) {// 删除活动
                    teamWorkCancelActivity(webJSEntity.getTeam_id());
                } else if ("9".equals(webJSEntity.getStatus())) {// 成效结果
                    Intent intent = new Intent(activity, TeamWorkResultListActivity.class);
                    intent.putExtra("team_id", webJSEntity.getTeam_id());
                    intent.putExtra("start", webJSEntity.getStart());
                    startActivity(intent);
                }
            }

        });
        webView.registerHandler("getSubsidyIntro", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("getSubsidyIntro数据：" + data);
                try {
                    jsonObject.put("id", id);
                    function.onCallBack(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        // Picks the form by sign: 1 and 2 open their own screens with id, while 3 and 4 share one
        // screen and also pass sort. Any other sign opens nothing.
        webView.registerHandler("setSubsidyApply", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("setSubsidyApply数据：" + data);
                WebJSEntity webJSEntity = JSON.parseObject(data, WebJSEntity.class);
                if ("1".equals(webJSEntity.getSign())) {
                    Intent intent = new Intent(activity, AddSubsidyAwardEnterpriseActivity.class);
                    intent.putExtra("id", webJSEntity.getId());
                    startActivity(intent);
                } else if ("2".equals(webJSEntity.getSign())) {
                    Intent intent = new Intent(activity, AddSubsidyAwardPersonnelDockActivity.class);
                    intent.putExtra("id", webJSEntity.getId());
                    startActivity(intent);
                } else if ("3".equals(webJSEntity.getSign()) || "4".equals(webJSEntity.getSign())) {
                    Intent intent = new Intent(activity, AddSubsidyAwardPersonnelApplyActivity.class);
                    intent.putExtra("id", webJSEntity.getId());
                    intent.putExtra("sort", webJSEntity.getSort());
                    startActivity(intent);
                }
            }

        });
        // getSubsidyTalent, getSubsidyApply and getSubsidyUnit all send id under subsidy_id.
        webView.registerHandler("getSubsidyTalent", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("getSubsidyTalent数据：" + data);
                try {
                    jsonObject.put("subsidy_id", id);
                    function.onCallBack(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        webView.registerHandler("getSubsidyApply", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("getSubsidyApply数据：" + data);
                try {
                    jsonObject.put("subsidy_id", id);
                    function.onCallBack(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        // Opens the same personnel apply screen as sign 3 or 4, but with a subsidy_id extra
        // instead of id and sort.
        webView.registerHandler("setReAssign", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("setReAssign数据：" + data);
                WebJSEntity webJSEntity = JSON.parseObject(data, WebJSEntity.class);
                Intent intent = new Intent(activity, AddSubsidyAwardPersonnelApplyActivity.class);
                intent.putExtra("subsidy_id", webJSEntity.getSubsidy_id());
                startActivity(intent);
            }

        });
        webView.registerHandler("getSubsidyUnit", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("getSubsidyUnit数据：" + data);
                try {
                    jsonObject.put("subsidy_id", id);
                    function.onCallBack(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        // The fund detail reply puts id under funds_id, next to any funds_detail_id left by
        // getFundIntro.
        webView.registerHandler("getFundDetail", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("getFundDetail数据：" + data);
                try {
                    jsonObject.put("funds_id", id);
                    function.onCallBack(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Location callback from the base fragment. It stops updates after this fix, stores it for the
     * check-in methods, and on address-picking pages sends it to the page and rebuilds the chooser
     * list.
     */
    @Override
    public void showBaiDuLocation(BDLocation location) {
        super.showBaiDuLocation(location);
        // Stopping first makes each startLocation call deliver a single fix, so the list below is
        // rebuilt once per request.
        stopLocation();
        this.location = location;
        // Any new fix ends the check-in retry state that a status-4 tap started.
        if (chack) {
            chack = false;
        }
        // The key names match the WebJSEntity fields that setPunchBtn reads back, so the page can
        // return this payload unchanged.
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("address", location.getAddrStr());
            jObject.put("latitude_data", location.getLatitude());
            jObject.put("longitude_data", location.getLongitude());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        if ("1".equals(positionType)) {
            // The page's reply is only logged; nothing waits on it.
            webView.callHandler("callCurAddress", jObject.toString(), new CallBackFunction() {

                @Override
                public void onCallBack(String data) {
                    Log.i("callCurAddress返回数据：" + data);

                }
            });
            // A new list on every fix drops the POIs of the previous search; entry 0 uses the
            // fix's text address as both its name and its address.
            addressList = new ArrayList<>();
            PoiInfo info = new PoiInfo();
            info.address = location.getAddrStr();
            info.city = location.getCity();
            info.location = new LatLng(location.getLatitude(), location.getLongitude());
            info.name = location.getAddrStr();
            addressList.add(info);

            // Reverse geocoding appends nearby POIs after entry 0 and then hands the list to the
            // adapter.
            searchByGeoCode(location.getLatitude(), location.getLongitude());
        }
    }

    /**
     * Uses OperateAuthTask, so on success the list screens are told to refresh and the host
     * activity closes.
     */
    private void teamWorkCancelActivity(String id) {// 删除活动
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("team_id", id);
        OperateAuthTask task = new OperateAuthTask(activity, getResources()
                .getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://backend.example/jdpersonnel/php/public/index.php?s=/Jmobile/TeamWork/remove", map, Request.Method.DELETE);
    }

    /**
     * Check-in sends the last stored fix with the status. When no fix exists yet it shows a toast,
     * starts location and returns without a request, so the user has to tap again once the fix
     * arrives.
     */
    private void teamWorkChack(String id, String status) {// 报到
        if (location == null) {
            showToast("未获取当前位置信息,请稍后再试", activity);
            startLocation();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("team_id", id);
        map.put("status", status);
        map.put("sign_address", location.getAddrStr());
        map.put("latitude", location.getLatitude());
        map.put("longitude", location.getLongitude());
        // Uses OperateAuthRefreshTask, so the screen stays open and the page reloads after
        // success.
        OperateAuthRefreshTask task = new OperateAuthRefreshTask(activity, getResources()
                .getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://backend.example/jdpersonnel/php/public/index.php?s=/Jmobile/TeamWork/button_chack", map, Request.Method.PUT);
    }

    /**
     * Cancelling a check-in sends only the id and the status from the page, with no location.
     */
    private void teamWorkCancelSign(String id, String status) {// 取消报到
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("team_id", id);
        map.put("status", status);
        OperateAuthRefreshTask task = new OperateAuthRefreshTask(activity, getResources()
                .getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://backend.example/jdpersonnel/php/public/index.php?s=/Jmobile/TeamWork/remove_sign", map, Request.Method.DELETE);
    }

    /**
     * Sign-in sends only the id; unlike check-in it needs no fix.
     */
    private void teamWorkSign(String id) {// 签到
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("team_id", id);
        OperateAuthRefreshTask task = new OperateAuthRefreshTask(activity, getResources()
                .getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://backend.example/jdpersonnel/php/public/index.php?s=/Jmobile/TeamWork/sign", map, Request.Method.POST);
    }

    /**
     * The training lecture requests repeat the team-work set with train_id as the key.
     */
    private void trainingLectureCancelActivity(String id) {// 删除活动
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("train_id", id);
        OperateAuthTask task = new OperateAuthTask(activity, getResources()
                .getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://backend.example/jdpersonnel/php/public/index.php?s=/Jmobile/Train/remove", map, Request.Method.DELETE);
    }

    /**
     * Same location guard and payload as teamWorkChack.
     */
    private void trainingLectureChack(String id, String status) {// 报到
        if (location == null) {
            showToast("未获取当前位置信息,请稍后再试", activity);
            startLocation();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("train_id", id);
        map.put("status", status);
        map.put("sign_address", location.getAddrStr());
        map.put("latitude", location.getLatitude());
        map.put("longitude", location.getLongitude());
        OperateAuthRefreshTask task = new OperateAuthRefreshTask(activity, getResources()
                .getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://backend.example/jdpersonnel/php/public/index.php?s=/Jmobile/Train/button_chack", map, Request.Method.PUT);
    }

    private void trainingLectureCancelSign(String id, String status) {// 取消报到
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("train_id", id);
        map.put("status", status);
        OperateAuthRefreshTask task = new OperateAuthRefreshTask(activity, getResources()
                .getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://backend.example/jdpersonnel/php/public/index.php?s=/Jmobile/Train/remove_sign", map, Request.Method.DELETE);
    }

    private void trainingLectureSign(String id) {// 签到
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("train_id", id);
        OperateAuthRefreshTask task = new OperateAuthRefreshTask(activity, getResources()
                .getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://backend.example/jdpersonnel/php/public/index.php?s=/Jmobile/Train/sign", map, Request.Method.POST);
    }

    /**
     * The convalescence requests repeat the same set again with convalesce_id.
     */
    private void convalescenceCancelActivity(String id) {// 删除活动
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("convalesce_id", id);
        OperateAuthTask task = new OperateAuthTask(activity, getResources()
                .getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://backend.example/jdpersonnel/php/public/index.php?s=/Jmobile/Convalesce/remove", map, Request.Method.DELETE);
    }

    /**
     * Same location guard and payload as teamWorkChack.
     */
    private void convalescenceChack(String id, String status) {// 报到
        if (location == null) {
            showToast("未获取当前位置信息,请稍后再试", activity);
            startLocation();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("convalesce_id", id);
        map.put("status", status);
        map.put("sign_address", location.getAddrStr());
        map.put("latitude", location.getLatitude());
        map.put("longitude", location.getLongitude());
        OperateAuthRefreshTask task = new OperateAuthRefreshTask(activity, getResources()
                .getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://backend.example/jdpersonnel/php/public/index.php?s=/Jmobile/Convalesce/button_chack", map, Request.Method.PUT);
    }

    private void convalescenceCancelSign(String id, String status) {// 取消报到
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("convalesce_id", id);
        map.put("status", status);
        OperateAuthRefreshTask task = new OperateAuthRefreshTask(activity, getResources()
                .getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://backend.example/jdpersonnel/php/public/index.php?s=/Jmobile/Convalesce/remove_sign", map, Request.Method.DELETE);
    }

    private void convalescenceSign(String id) {// 签到
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("convalesce_id", id);
        OperateAuthRefreshTask task = new OperateAuthRefreshTask(activity, getResources()
                .getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://backend.example/jdpersonnel/php/public/index.php?s=/Jmobile/Convalesce/sign", map, Request.Method.POST);
    }

    /**
     * Delete asks for confirmation first; only the positive button calls deleteDriver, and the
     * parameter can be used inside the listener because it is effectively final.
     */
    private void deleteDriverDialog(String id) {// 删除驾驶证迁入
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle("删除");
        dialog.setMessage("您确认要删除当前驾驶证迁入申请信息吗？");
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteDriver(id);
            }
        });
        dialog.create().show();
    }

    /**
     * Deletion uses OperateAuthTask, so success closes the screen rather than reloading the page.
     */
    private void deleteDriver(String id) {// 删除驾驶证
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("driving_id", id);
        OperateAuthTask task = new OperateAuthTask(activity, getResources()
                .getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://backend.example/jdpersonnel/php/public/index.php?s=/Jmobile/Drive/delete", map, Request.Method.DELETE);
    }

    /**
     * Confirmation keeps the screen and reloads the page through the refresh task.
     */
    private void confirmDriver(String id) {// 驾驶证申请确认
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("driving_id", id);
        OperateAuthRefreshTask task = new OperateAuthRefreshTask(activity, getResources()
                .getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://backend.example/jdpersonnel/php/public/index.php?s=/Jmobile/Drive/butt", map, Request.Method.PUT);
    }

    /**
     * Same confirm-then-delete flow as the driver dialog, for school_id.
     */
    private void deleteChildDialog(String id) {// 删除子女就学
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle("删除");
        dialog.setMessage("您确认要删除当前子女就学申请信息吗？");
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteChild(id);
            }
        });
        dialog.create().show();
    }

    private void deleteChild(String id) {// 删除子女就学
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("school_id", id);
        OperateAuthTask task = new OperateAuthTask(activity, getResources()
                .getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://backend.example/jdpersonnel/php/public/index.php?s=/Jmobile/School/delete", map, Request.Method.DELETE);
    }

    private void confirmChild(String id) {// 子女就学申请确认
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("school_id", id);
        OperateAuthRefreshTask task = new OperateAuthRefreshTask(activity, getResources()
                .getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://backend.example/jdpersonnel/php/public/index.php?s=/Jmobile/School/butt", map, Request.Method.PUT);
    }

    /**
     * Publishes with whatever status the page sent; this uses OperateAuthTask, so success closes
     * the screen.
     */
    private void publishDemand(String id, String status) {// 发布需求
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("id", id);
        map.put("status", status);
        OperateAuthTask task = new OperateAuthTask(activity, getResources()
                .getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://backend.example/jdpersonnel/php/public/index.php?s=/Jmobile/DemandManage/update_demand",
                map, Request.Method.PUT);
    }

    /**
     * Same confirm-then-delete flow as the other dialogs, for a demand id.
     */
    private void deleteDemandDialog(String id) {// 删除需求
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle("删除");
        dialog.setMessage("您确认要删除当前需求信息吗？");
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteDemand(id);
            }
        });
        dialog.create().show();
    }

    private void deleteDemand(String id) {// 删除需求
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("id", id);
        OperateAuthTask task = new OperateAuthTask(activity, getResources()
                .getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://backend.example/jdpersonnel/php/public/index.php?s=/Jmobile/DemandManage/del",
                map, Request.Method.DELETE);
    }

    /**
     * Punch-in sends the page's text address as keyword, together with the page's coordinates and
     * this device's id; success reloads the page.
     */
    private void attendancePuchCheck(String address, String latitude, String longitude) {// 考勤签到
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("keyword", address);
        map.put("longitude_data", longitude);
        map.put("latitude_data", latitude);
        map.put("equipment_id", getDeviceId(activity));
        OperateAuthRefreshTask task = new OperateAuthRefreshTask(activity, getResources()
                .getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://backend.example/jdpersonnel/php/public/index.php?s=/Jmobile/AttendancePuch/check",
                map, Request.Method.POST);
    }

    /**
     * The visit requests mirror the team-work ones with visit_id as the key.
     */
    private void visitCancelActivity(String id) {// 删除活动
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("visit_id", id);
        OperateAuthTask task = new OperateAuthTask(activity, getResources()
                .getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://backend.example/jdpersonnel/php/public/index.php?s=/Jmobile/Visit/remove", map, Request.Method.DELETE);
    }

    /**
     * Same location guard and payload as teamWorkChack.
     */
    private void visitChack(String id, String status) {// 报到
        if (location == null) {
            showToast("未获取当前位置信息,请稍后再试", activity);
            startLocation();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("visit_id", id);
        map.put("status", status);
        map.put("sign_address", location.getAddrStr());
        map.put("latitude", location.getLatitude());
        map.put("longitude", location.getLongitude());
        OperateAuthRefreshTask task = new OperateAuthRefreshTask(activity, getResources()
                .getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://backend.example/jdpersonnel/php/public/index.php?s=/Jmobile/Visit/button_chack", map, Request.Method.PUT);
    }

    private void visitCancelSign(String id, String status) {// 取消报到
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("visit_id", id);
        map.put("status", status);
        OperateAuthRefreshTask task = new OperateAuthRefreshTask(activity, getResources()
                .getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://backend.example/jdpersonnel/php/public/index.php?s=/Jmobile/Visit/remove_sign", map, Request.Method.DELETE);
    }

    private void visitSign(String id) {// 签到
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("visit_id", id);
        OperateAuthRefreshTask task = new OperateAuthRefreshTask(activity, getResources()
                .getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://backend.example/jdpersonnel/php/public/index.php?s=/Jmobile/Visit/sign", map, Request.Method.POST);
    }

    /**
     * The confirmation dialog calls resetPass only on the positive button.
     */
    private void resetPassDialog(String tel) {// 重置员工密码
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle("重置密码");
        dialog.setMessage("您确认要重置当前员工的账号密码吗？");
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                resetPass(tel);
            }
        });
        dialog.create().show();
    }

    /**
     * Sends the phone number the page supplied; success closes the screen.
     */
    private void resetPass(String tel) {// 重置员工密码
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("tel", tel);
        OperateAuthTask task = new OperateAuthTask(activity, getResources()
                .getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://backend.example/jdpersonnel/php/public/index.php?s=/Jmobile/Myself/password", map, Request.Method.PUT);
    }

    /**
     * Type 0 skips the confirmation dialog and rejects at once; any other type, including null,
     * shows the delete confirmation first.
     */
    private void rejectDialog(String preId, String type) {// 驳回操作确认
        if ("0".equals(type)) {
            reject(preId, type);
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle("删除");
        dialog.setMessage("您确认要删除当前员工的账号吗？");
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                reject(preId, type);
            }
        });
        dialog.create().show();
    }

    /**
     * Only type 0 adds a type field, and it is sent as 1: type 0 yields type=1, while type 2 sends
     * no type field at all.
     */
    private void reject(String preId, String type) {// 驳回操作
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("per_id", preId);
        if ("0".equals(type)) {
            map.put("type", "1");
        }
        OperateAuthTask task = new OperateAuthTask(activity, getResources()
                .getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://backend.example/jdpersonnel/php/public/index.php?s=/Jmobile/Myself/reject", map, Request.Method.DELETE);
    }

    /**
     * Approval sends per_id at once and closes the screen on success.
     */
    private void staffPass(String preId) {// 员工账号通过认证
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("per_id", preId);
        OperateAuthTask task = new OperateAuthTask(activity, getResources()
                .getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://backend.example/jdpersonnel/php/public/index.php?s=/Jmobile/Myself/staff_pass", map, Request.Method.PUT);
    }

    /**
     * Sends the funds_detail_id chosen on the page; success closes the screen.
     */
    private void subMaterial(String fundsDtailId) {// 提交资料资料
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("funds_detail_id", fundsDtailId);
        OperateAuthTask task = new OperateAuthTask(activity, getResources()
                .getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://backend.example/jdpersonnel/php/public/index.php?s=/Jmobile/Funds/update_material",
                map, Request.Method.PUT);
    }

    private void accountPass(String id) {// 企业账号通过认证
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("id", id);
        OperateAuthTask task = new OperateAuthTask(activity, getResources()
                .getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://backend.example/jdpersonnel/php/public/index.php?s=/Jmobile/Myself/account_pass", map, Request.Method.PUT);
    }

    private void loginPass(String id) {// 企业登录账号通过认证
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("id", id);
        OperateAuthTask task = new OperateAuthTask(activity, getResources()
                .getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://backend.example/jdpersonnel/php/public/index.php?s=/Jmobile/Myself/register_pass", map, Request.Method.PUT);
    }

    /**
     * Type is forwarded only when it is 1 or 2; a type of 3 or null is left out of the request
     * entirely.
     */
    private void registerReject(String id, String type) {// 企业注册驳回
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("id", id);
        if ("1".equals(type) ||
                "2".equals(type)) {
            map.put("type", type);
        }
        OperateAuthTask task = new OperateAuthTask(activity, getResources()
                .getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://backend.example/jdpersonnel/php/public/index.php?s=/Jmobile/Myself/register_reject", map, Request.Method.DELETE);
    }

    /**
     * Shared reload path used at start, by the retry button, by the refresh broadcast and after a
     * successful refresh task. Offline it only shows the no-network layout; online it hides that
     * layout and loads url again.
     */
    public void disFriend() {
        Log.i("heheeee   " + url);
        if (!isNetworkConnected(activity)) {
            Log.i("网络不可以");
            noNetworkLayout.setVisibility(View.VISIBLE);
        } else {
            noNetworkLayout.setVisibility(View.GONE);
            webView.loadUrl(url);
        }
    }

    /**
     * The extras come from the host activity's intent rather than fragment arguments, so activity
     * must already be set when this runs.
     */
    private void getValue() {
        chackGetLocation = activity.getIntent().getStringExtra("chack_get_location");
        rightType = activity.getIntent().getStringExtra("right_type");
        projectId = activity.getIntent().getStringExtra("project_id");
        id = activity.getIntent().getStringExtra("id");
        title = activity.getIntent().getStringExtra("title");
        url = activity.getIntent().getStringExtra("url");
        positionType = activity.getIntent().getStringExtra("position_type");
    }

    /**
     * The right button is shown only for right_type 1, and rightTxtOnclick checks the same value
     * again before acting.
     */
    private void showRightBtn() {
        if ("1".equals(rightType)) {
            setRightTxt("重新认证");
            setRightTxtVisible();
        }
    }

    /**
     * The base handling runs first; the re-certification dialog opens only for right_type 1.
     */
    @Override
    public void rightTxtOnclick() {
        super.rightTxtOnclick();
        if ("1".equals(rightType)) {
            reCertificationDialog();
        }
    }

    /**
     * The dialog asks before starting re-certification; only the positive button calls againAuth.
     */
    private void reCertificationDialog() {// 重新认证提示
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle("重新认证");
        dialog.setMessage("新单位认证成功后，原单位将作为您的工作履历继续保留，认证标识会由原单位切换到新单位，是否继续？");
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                againAuth();
            }
        });
        dialog.create().show();
    }

    /**
     * Sends only the credentials, with HTTP DELETE; success is handled by AgainAuthTask, which
     * leaves this screen.
     */
    private void againAuth() {// 重新认证
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        AgainAuthTask task = new AgainAuthTask(activity, getResources()
                .getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://backend.example/jdpersonnel/php/public/index.php?s=/Jmobile/Myself/my_again", map, Request.Method.DELETE);
    }

    /**
     * The receiver is registered on the host activity, not the fragment, and must be unregistered
     * in onDestroy.
     */
    private void initIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.refreshWebData");
        activity.registerReceiver(mRefreshBroadcastReceiver, intentFilter);
    }

    /**
     * Unregisters before the base teardown; Android throws IllegalArgumentException for a receiver
     * that was never registered, so this relies on onActivityCreated having run.
     */
    @Override
    public void onDestroy() {
        activity.unregisterReceiver(mRefreshBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * 广播监听acton的类
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter holds only this action; the check keeps any other intent from causing a
            // reload.
            if ("action.refreshWebData".equals(action)) {
                Log.i("heheeeee    refreshWebData");
                disFriend();
            }
        }
    };

    /**
     * This fragment is the click listener for the overlay and its refresh button, through onClick
     * below, which first defers to the base fragment.
     */
    private void setListener() {
        typeListview.setOnItemClickListener(this);
        choiseTypeLayout.setOnClickListener(this);
        typeRefresh.setOnClickListener(this);
    }

    /**
     * Refresh shows the wait dialog and asks for a new fix, which rebuilds the list; a tap on the
     * overlay background closes the chooser.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.webview_layout_choise_type_refresh:
                progress.show();
                startLocation();
                break;
            case R.id.webview_layout_choise_type_layout:
                choiseTypeLayout.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * Sends the chosen address back to the page with the same keys as showBaiDuLocation, then
     * closes the overlay.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject jObject = new JSONObject();
        try {
            // The row id, not the position, is the index into addressList; the two agree only when
            // the adapter returns positions as ids.
            jObject.put("address", addressList.get((int) id).getName());
            jObject.put("latitude_data", addressList.get((int) id).location.latitude);
            jObject.put("longitude_data", addressList.get((int) id).location.longitude);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        // Only address-picking pages receive the choice; the overlay closes either way.
        if ("1".equals(positionType)) {
            webView.callHandler("callCurAddress", jObject.toString(), new CallBackFunction() {

                @Override
                public void onCallBack(String data) {
                    Log.i("callCurAddress返回数据：" + data);

                }
            });
        }
        choiseTypeLayout.setVisibility(View.GONE);
    }

    /****
     * 逆地址解析
     *
     * @param lat
     * @param lng
     */
    protected void searchByGeoCode(double lat, double lng) {
        //创建地址检索实例
        GeoCoder mSearch = GeoCoder.newInstance();
        //设置地址解析结果监听，成功或失败的结果都会在次监听中返回
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            // Forward geocoding is never requested, so this callback stays empty.
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            //地址解析结果回调
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // A missing result or address detail counts as failure and leaves the list as it
                // was; otherwise the POIs are appended after the fix entry.
                if (result == null || result.getAddressDetail() == null) {
                    showToast("定位失败", getActivity());
                } else {
                    if (result.getPoiList() != null) {
                        addressList.addAll(result.getPoiList());
                    }
                    // The adapter gets the same list object, so a later fix that replaces
                    // addressList needs a new setList call, which the next callback makes.
                    addressAdapter.setList(addressList);
                    addressAdapter.notifyDataSetChanged();
                }
                // 关闭等待浮层
                if (progress != null && progress.isShowing()) {
                    // The wait dialog is closed on success and on failure alike, since this
                    // callback is the only place that dismisses it.
                    progress.dismiss();
                }
                // Each search makes its own GeoCoder and destroys it once the reverse result has
                // been handled.
                mSearch.destroy();
            }
        });

        // The reverse lookup is centred on the coordinates of the fix passed in.
        LatLng ptCenter = new LatLng(lat, lng);
        //反Geo请求
        mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                .location(ptCenter));
    }

    /**
     * Task for re-certification; its success path broadcasts action.finishActivity, opens the name
     * check screen and finishes the host activity.
     */
    private class AgainAuthTask extends VolleyTask<String> {

        public AgainAuthTask(Activity activity, String message,
                             boolean cancelable, boolean show) {
            super(activity, message, cancelable, show);
        }

        /**
         * The three tasks parse the same way: they return the info string, and when that key is
         * missing they record volleyError and return null.
         */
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

        /**
         * A recorded parse error wins over the result and only shows a toast; a null result does
         * nothing.
         */
        @Override
        public void onSuccess(String result) {
            if (volleyError != null) {
                showToast(volleyError.getMessage(), activity);
                return;
            } else {
                if (result != null) {
                    // Calls the inherited getLevelInfo before leaving, then broadcasts so other
                    // screens can close, opens the name check screen and finishes this activity.
                    getLevelInfo();
                    Intent i = new Intent("action.finishActivity");
                    activity.sendBroadcast(i);
                    Intent intent = new Intent(activity, PersonnelAuthNameCheckActivity.class);
                    startActivity(intent);
                    activity.finish();
                }
            }
        }

        @Override
        public void onFailed(VolleyError e) {
            showToast(e.getMessage(), activity);
        }

    }

    /**
     * Task used where the screen should stay: success tells list screens to refresh and reloads
     * this page through disFriend.
     */
    private class OperateAuthRefreshTask extends VolleyTask<String> {

        public OperateAuthRefreshTask(Activity activity, String message,
                                      boolean cancelable, boolean show) {
            super(activity, message, cancelable, show);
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
            if (volleyError != null) {
                showToast(volleyError.getMessage(), activity);
                return;
            } else {
                if (result != null) {
                    // A successful request ends the check-in retry state.
                    if (chack) {
                        chack = false;
                    }
                    Intent intent = new Intent("action.refreshList");
                    activity.sendBroadcast(intent);
                    disFriend();
                }
            }
        }

        /**
         * A failure shows the message and, if a check-in was pending, starts location again so the
         * next try has a fresh fix.
         */
        @Override
        public void onFailed(VolleyError e) {
            showToast(e.getMessage(), activity);
            if (chack) {
                startLocation();
            }
        }

    }

    /**
     * Task used where the action ends this screen: success broadcasts action.refreshList and
     * finishes the host activity.
     */
    private class OperateAuthTask extends VolleyTask<String> {

        public OperateAuthTask(Activity activity, String message,
                               boolean cancelable, boolean show) {
            super(activity, message, cancelable, show);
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
            if (volleyError != null) {
                showToast(volleyError.getMessage(), activity);
                return;
            } else {
                // Parse errors and null results leave the screen open; only a non-null info string
                // closes it.
                if (result != null) {
                    Intent intent = new Intent("action.refreshList");
                    activity.sendBroadcast(intent);
                    activity.finish();
                }
            }
        }

        @Override
        public void onFailed(VolleyError e) {
            showToast(e.getMessage(), activity);
        }

    }
}
