/*
 * Builds the service-guarantee screen: a grid of entry tiles, each a quarter of the screen width,
 * and a short list of training lectures fetched from the server. onActivityCreated runs initView,
 * setListener, showView and then a fetch, in that order, because the later steps use the views
 * that initView finds. showView picks which tiles appear from the current user's level string and
 * also starts a fetch without a progress display. The fetch is done by an inner VolleyTask whose
 * callbacks store the parsed list in trainingLectureList and switch between the list and its
 * no-data label. Taps on tiles and rows open other activities, several of them chosen by level.
 */
package com.draroren.jdpersonnel.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.TrainingLectureEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.ServiceTrainingLectureAdapter;
import com.draroren.jdpersonnel.ui.widget.MyListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 服务保障界面
 *
 */
@SuppressLint("ValidFragment")
public class ServiceGuaranteeFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * 项目申报
     */
    private LinearLayout projectDeclaration;

    /**
     * 项目介绍
     */
    private LinearLayout projectIntroduction;

    /**
     * 专项经费
     */
    private LinearLayout appropriationFunds;

    /**
     * 补贴奖励
     */
    private LinearLayout subsidyAward;

    /**
     * 病假疗养
     */
    private LinearLayout medicalConvalescence;

    /**
     * 子女就学
     */
    private LinearLayout childrenSchool;

    /**
     * 驾驶证迁入
     */
    private LinearLayout drivingPermitMigration;

    /**
     * 培训讲座无数据提示
     */
    private TextView trainingLectureNodata;

    /**
     * 培训讲座更多
     */
    private TextView trainingLectureMore;

    /**
     * 培训讲座列表
     */
    private MyListView trainingLectureListview;
    /**
     * 培训讲座适配器
     */
    private ServiceTrainingLectureAdapter trainingLectureAdapter;

    /**
     * 列表数据
     */
    private List<TrainingLectureEntity> trainingLectureList;

    /**
     * No-argument constructor used when the framework recreates the fragment itself; this path
     * does not assign activity, unlike the constructor below.
     */
    public ServiceGuaranteeFragment() {

    }

    /**
     * 有参构造
     *
     * @param activity 上下文对象
     */
    public ServiceGuaranteeFragment(Activity activity) {
        // Stores the host activity in the inherited field; the methods below read it for intents,
        // window metrics and user lookups.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated without attaching it to container; the framework adds the
        // returned view itself.
        View view = inflater.inflate(R.layout.service_guarantee_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("服务保障");
        // setListener and showView dereference the fields assigned here, so initView has to run
        // first.
        initView();
        setListener();
        showView();
        // showView has already started a request without a progress indicator, and this call
        // starts one with it. On first creation two requests are therefore sent, and each
        // successful response replaces the shown list in turn.
        getTrainingLectureList(true);
    }

    /**
     * 初始化View
     *
     */
    private void initView() {
        View view = getView();
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Each tile gets a quarter of the screen width in pixels, and integer division drops the
        // remainder: a 1080-pixel-wide screen gives 270 per tile, and so does a 1081-pixel one.
        int width = metric.widthPixels / 4;
        projectDeclaration = view
                .findViewById(R.id.service_guarantee_layout_project_declaration);
        // The same steps repeat for all seven tiles: read the params the layout gave the view,
        // overwrite only the width, and set them back so the view lays out again. The height and
        // any other values from the layout are kept.
        ViewGroup.LayoutParams linearParams = projectDeclaration
                .getLayoutParams(); // 取控件当前的布局参数
        linearParams.width = width;
        projectDeclaration.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件

        projectIntroduction = view
                .findViewById(R.id.service_guarantee_layout_project_introduction);
        linearParams = projectIntroduction
                .getLayoutParams(); // 取控件当前的布局参数
        linearParams.width = width;
        projectIntroduction.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件

        appropriationFunds = view
                .findViewById(R.id.service_guarantee_layout_appropriation_funds);
        linearParams = appropriationFunds
                .getLayoutParams(); // 取控件当前的布局参数
        linearParams.width = width;
        appropriationFunds.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件

        subsidyAward = view.findViewById(R.id.service_guarantee_layout_subsidy_award);
        linearParams = subsidyAward
                .getLayoutParams(); // 取控件当前的布局参数
        linearParams.width = width;
        subsidyAward.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件

        medicalConvalescence = view.findViewById(R.id.service_guarantee_layout_medical_convalescence);
        linearParams = medicalConvalescence
                .getLayoutParams(); // 取控件当前的布局参数
        linearParams.width = width;
        medicalConvalescence.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件

        childrenSchool = view.findViewById(R.id.service_guarantee_layout_children_school);
        linearParams = childrenSchool.getLayoutParams(); // 取控件当前的布局参数
        linearParams.width = width;
        childrenSchool.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件

        drivingPermitMigration = view.findViewById(R.id.service_guarantee_layout_driving_permit_migration);
        linearParams = drivingPermitMigration
                .getLayoutParams(); // 取控件当前的布局参数
        linearParams.width = width;
        drivingPermitMigration.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件

        // These views and the adapter are shared by showVisit and the task callbacks, which switch
        // between the list and the no-data label.
        trainingLectureNodata = view.findViewById(R.id.service_guarantee_layout_training_lecture_nodata);
        trainingLectureMore = view.findViewById(R.id.service_guarantee_layout_training_lecture_more);
        trainingLectureListview = view
                .findViewById(R.id.service_guarantee_layout_training_lecture_listview);
        // No data is given to the adapter here; rows are supplied later by showVisit through
        // setList.
        trainingLectureAdapter = new ServiceTrainingLectureAdapter(
                activity);
        trainingLectureListview.setAdapter(trainingLectureAdapter);
    }

    /**
     * 设置监听器
     *
     */
    private void setListener() {
        // The fragment is the click listener for the "more" label and all seven tiles, and the
        // item listener for the list; onClick tells the views apart by id.
        trainingLectureMore.setOnClickListener(this);
        trainingLectureListview.setOnItemClickListener(this);

        projectDeclaration.setOnClickListener(this);
        projectIntroduction.setOnClickListener(this);
        appropriationFunds.setOnClickListener(this);
        subsidyAward.setOnClickListener(this);
        medicalConvalescence.setOnClickListener(this);
        childrenSchool.setOnClickListener(this);
        drivingPermitMigration.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The row id, cast to int, indexes trainingLectureList, the same list that showVisit gave
        // the adapter. The lecture's train_id goes to the web view as the id extra, along with a
        // fixed title and page address.
        TrainingLectureEntity talentVisitsEntity = trainingLectureList.get((int) id);
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("id", talentVisitsEntity.getTrain_id());
        intent.putExtra("title", "培训讲座详情");
        intent.putExtra("url", "http://web.example/TrainDetail");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first; the switch then acts only on this fragment's ids and ignores
        // any other.
        super.onClick(v);
        switch (v.getId()) {
            // Level strings are compared with the literal first, so a null level matches no value
            // and goes to the else branch or does nothing. Here level 1 opens the statistics
            // screen, level 2 the project list, and any other level does nothing.
            case R.id.service_guarantee_layout_project_declaration:// 项目申报
                if ("1".equals(getUser(activity).getLevel())) {
                    Intent intent = new Intent(activity, ProjectDeclarationStatisticsActivity.class);
                    startActivity(intent);
                } else if ("2".equals(getUser(activity).getLevel())) {
                    Intent intent = new Intent(activity, DeclarationProjectListActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.service_guarantee_layout_project_introduction:// 项目介绍
                // The intent variable declared in this case stays in scope for the later cases,
                // because a switch body is one block. Those cases assign it before use, so
                // removing or moving this declaration breaks their compilation.
                Intent intent = new Intent(activity, DeclarationProjectListActivity.class);
                startActivity(intent);
                break;
            case R.id.service_guarantee_layout_appropriation_funds:// 专项经费
                // Level 1 opens statistics; every other level, null included, opens the list.
                if ("1".equals(getUser(activity).getLevel())) {
                    intent = new Intent(activity, AppropriationFundsStatisticsActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(activity, AppropriationFundsListActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.service_guarantee_layout_subsidy_award:// 补贴奖励
                // Levels 1, 2 and 3 open statistics; any other value, such as 4, 5 or null, opens
                // the list.
                if ("1".equals(getUser(activity).getLevel()) || "2".equals(getUser(activity).getLevel()) || "3".equals(getUser(activity).getLevel())) {
                    intent = new Intent(activity, SubsidyAwardStatisticsActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(activity, SubsidyAwardListActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.service_guarantee_layout_medical_convalescence:// 病假疗养
                intent = new Intent(activity, MedicalConvalescenceActivity.class);
                startActivity(intent);
                break;
            case R.id.service_guarantee_layout_children_school:// 子女就学
                // Level 1 gets statistics, level 2 the list, and levels 3 and 5 an introduction
                // web page. Level 4 or any other value does nothing, and showView hides this tile
                // for those levels anyway.
                if ("1".equals(getUser(activity).getLevel())) {
                    intent = new Intent(activity, ChildrenSchoolStatisticsActivity.class);
                    startActivity(intent);
                } else if ("2".equals(getUser(activity).getLevel())) {
                    intent = new Intent(activity, ChildrenSchoolListActivity.class);
                    startActivity(intent);
                } else if ("3".equals(getUser(activity).getLevel()) || "5".equals(getUser(activity).getLevel())) {
                    intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("title", "子女就学");
                    intent.putExtra("url", "http://web.example/ChildIntro");
                    startActivity(intent);
                }
                break;
            case R.id.service_guarantee_layout_driving_permit_migration:// 驾驶证迁入
                // Uses the same level routing as the children-school tile, with its own web page
                // title and address.
                if ("1".equals(getUser(activity).getLevel())) {
                    intent = new Intent(activity, DrivingPermitMigrationStatisticsActivity.class);
                    startActivity(intent);
                } else if ("2".equals(getUser(activity).getLevel())) {
                    intent = new Intent(activity, DrivingPermitMigrationListActivity.class);
                    startActivity(intent);
                } else if ("3".equals(getUser(activity).getLevel()) || "5".equals(getUser(activity).getLevel())) {
                    intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("title", "驾驶证迁入");
                    intent.putExtra("url", "http://web.example/DriverIntro");
                    startActivity(intent);
                }
                break;
            case R.id.service_guarantee_layout_training_lecture_more:
                intent = new Intent(activity, TrainingLectureActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the fragment resumes, including on return from any screen opened by the
        // handlers above.
        getLevelInfo();
    }

    @Override
    public void showView() {
        super.showView();
        // Five tiles are toggled by level. Levels 1 and 2 show the declaration tile and hide the
        // introduction tile, levels 3 and 5 swap that pair, level 4 shows only the introduction
        // tile, and any other or null level hides all five. The funds and subsidy tiles are never
        // changed here, so they keep the visibility set in the layout.
        if ("1".equals(getUser(activity).getLevel())) {
            projectDeclaration.setVisibility(View.VISIBLE);
            projectIntroduction.setVisibility(View.GONE);
            medicalConvalescence.setVisibility(View.VISIBLE);
            childrenSchool.setVisibility(View.VISIBLE);
            drivingPermitMigration.setVisibility(View.VISIBLE);
        } else if ("2".equals(getUser(activity).getLevel())) {
            projectDeclaration.setVisibility(View.VISIBLE);
            projectIntroduction.setVisibility(View.GONE);
            medicalConvalescence.setVisibility(View.VISIBLE);
            childrenSchool.setVisibility(View.VISIBLE);
            drivingPermitMigration.setVisibility(View.VISIBLE);
        } else if ("3".equals(getUser(activity).getLevel())) {
            projectDeclaration.setVisibility(View.GONE);
            projectIntroduction.setVisibility(View.VISIBLE);
            medicalConvalescence.setVisibility(View.VISIBLE);
            childrenSchool.setVisibility(View.VISIBLE);
            drivingPermitMigration.setVisibility(View.VISIBLE);
        } else if ("4".equals(getUser(activity).getLevel())) {
            projectDeclaration.setVisibility(View.GONE);
            projectIntroduction.setVisibility(View.VISIBLE);
            medicalConvalescence.setVisibility(View.GONE);
            childrenSchool.setVisibility(View.GONE);
            drivingPermitMigration.setVisibility(View.GONE);
        } else if ("5".equals(getUser(activity).getLevel())) {
            projectDeclaration.setVisibility(View.GONE);
            projectIntroduction.setVisibility(View.VISIBLE);
            medicalConvalescence.setVisibility(View.VISIBLE);
            childrenSchool.setVisibility(View.VISIBLE);
            drivingPermitMigration.setVisibility(View.VISIBLE);
        } else {
            projectDeclaration.setVisibility(View.GONE);
            projectIntroduction.setVisibility(View.GONE);
            medicalConvalescence.setVisibility(View.GONE);
            childrenSchool.setVisibility(View.GONE);
            drivingPermitMigration.setVisibility(View.GONE);
        }
        // After the tiles are set, the lecture list is refreshed without a progress dialog, and
        // the host activity sends a broadcast with action action.showThinkTankBtn. Nothing in this
        // file receives it.
        getTrainingLectureList(false);
        Intent intent = new Intent("action.showThinkTankBtn");
        activity.sendBroadcast(intent);
    }

    /**
     * 获取培训讲座列表
     */
    public void getTrainingLectureList(boolean isShowPrg) {
        // The request carries the current user's id and token. isShowPrg goes straight to the task
        // along with a please-wait message and the cancelable flag set to true; the first load
        // passes true and showView passes false.
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        GetTrainingLectureListTask task = new GetTrainingLectureListTask(activity,
                getResources().getString(R.string.please_wait_a_latter), true, isShowPrg);
        // Sends a GET to the lecture list endpoint; the response goes to the task's parJson, then
        // to onSuccess or onFailed below.
        task.getJsonObjectRequest("https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/Train/lists", map,
                Request.Method.GET);

    }

    /**
     * 获取培训讲座列表Task
     *
     */
    private class GetTrainingLectureListTask extends VolleyTask<List<TrainingLectureEntity>> {

        /**
         * As an inner class, the task writes the fragment's trainingLectureList and views directly
         * from its callbacks.
         */
        public GetTrainingLectureListTask(Activity context, String message, boolean isCancelable,
                                          boolean isShowPrg) {
            super(context, message, isCancelable, isShowPrg);
        }

        @Override
        public List<TrainingLectureEntity> parJson(JSONObject json) {
            try {
                // The list is read from the response's data field and parsed by fastjson into
                // lecture entities. A missing field or a malformed array throws and ends up in the
                // catch.
                String jsonstr = json.getString("data");
                List<TrainingLectureEntity> result = JSON.parseArray(jsonstr, TrainingLectureEntity.class);

                return result;
            } catch (Exception e) {
                e.printStackTrace();
                // Setting the inherited volleyError marks the parse as failed; onSuccess checks it
                // and returns without touching the views, so the previous list stays on screen.
                volleyError = new VolleyError("JSON解析错误");
                return null;
            }
        }

        @Override
        public void onSuccess(List<TrainingLectureEntity> result) {
            if (volleyError != null) {
                return;
            }
            // A null result leaves the list and views unchanged. An empty list is still stored,
            // and showVisit then shows the no-data label.
            if (result != null) {
                trainingLectureList = result;

                showVisit();
            }
        }

        @Override
        public void onFailed(VolleyError e) {
            // A failed request shows the no-data label and hides the list; trainingLectureList is
            // left as it was.
            trainingLectureNodata.setVisibility(View.VISIBLE);
            trainingLectureListview.setVisibility(View.GONE);
        }

    }

    /**
     * 展示培训讲座列表
     *
     */
    private void showVisit() {
        // At least one entry fills the adapter and shows the list; a null or empty list hides it.
        // The label is made INVISIBLE rather than GONE in the first branch, so it still takes up
        // its space in the layout.
        if (trainingLectureList != null && trainingLectureList.size() >= 1) {
            trainingLectureAdapter.setList(trainingLectureList);
            trainingLectureNodata.setVisibility(View.INVISIBLE);
            trainingLectureListview.setVisibility(View.VISIBLE);
        } else {
            trainingLectureNodata.setVisibility(View.VISIBLE);
            trainingLectureListview.setVisibility(View.GONE);
        }
    }

}
