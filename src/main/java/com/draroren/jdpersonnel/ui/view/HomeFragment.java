/*
 * Builds the home screen: a grid of feature tiles whose visibility and click targets depend on the
 * signed-in user's level code, an ad carousel, a visit statistics block with a visit list, and an
 * overlay for switching level. onActivityCreated looks up the views, makes this class the listener
 * for clicks, list items and scrolling, and registers a broadcast receiver. It then requests the
 * level list and renders the tiles through showView. Four Volley tasks fetch the level list, the
 * carousel ads and the visit data, or send a level change. The three fetch tasks parse the
 * response's "data" field into a field that the display methods and click handlers later read.
 * onResume and showView both issue requests again, so data refreshes each time the fragment
 * resumes or its hidden state changes.
 */
package com.draroren.jdpersonnel.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.AdvEntity;
import com.draroren.jdpersonnel.core.entity.HomeVisitEntity;
import com.draroren.jdpersonnel.core.entity.LevelEntity;
import com.draroren.jdpersonnel.core.entity.TalentVisitsEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.ChoiseLevelListAdapter;
import com.draroren.jdpersonnel.ui.view.adapter.HomeVisitAdapter;
import com.draroren.jdpersonnel.ui.view.adapter.ViewFlowAdapter;
import com.draroren.jdpersonnel.ui.widget.CircleFlowIndicator;
import com.draroren.jdpersonnel.ui.widget.MyListView;
import com.draroren.jdpersonnel.ui.widget.ObservableScrollView;
import com.draroren.jdpersonnel.ui.widget.ViewFlow;
import com.draroren.jdpersonnel.utils.Log;
import com.draroren.jdpersonnel.utils.SharedPreferencesUtils;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SuppressLint ValidFragment silences the lint check on the constructor that takes an Activity.
 * The class is also its own listener for tile clicks through the onClick it overrides, for item
 * clicks on both lists, for carousel taps and for scroll changes.
 */
@SuppressLint("ValidFragment")
public class HomeFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		ViewFlowAdapter.ImageOnclickListener, ObservableScrollView.OnScollChangedListener {

	/**
	 * Tile views. initView gives most of them equal widths, and showView toggles several of them
	 * by level code.
	 */
	private LinearLayout projectDeclaration, projectIntroduction, appropriationFunds, subsidyAward;
	private LinearLayout medicalConvalescence, childrenSchool, drivingPermitMigration, dailyPunch, attendanceStatistics;
	private LinearLayout talentDemand, skillDemand, enterpriseDemandLayout, scienceTechnologyMayorRegimentLayout, teamWork;
	private TextView viewMembers, talentVisitMore;
	
	private LinearLayout choiseLevelLayout;  //头部点击弹出选择身份的布局
	private TextView levelCancel;  //身份选择取消按钮
	private ListView levelListview; //身份选择列表
	private ChoiseLevelListAdapter levelAdapter;
	/**
	 * Set only when GetLevelListTask succeeds. titleOnclick uses it to decide whether the chooser
	 * opens, and onItemClick indexes it by the clicked row's id.
	 */
	private List<LevelEntity> levelList;
	
	private LinearLayout visitNumLayout;  //对接头部布局
	private TextView visitNum;  //总拜访
	
	private RelativeLayout advLayout;  //顶部广告布局
	public CircleFlowIndicator viewFlowIndic;
	public ViewFlow viewFlow;  //轮播ViewFlow
	private ViewFlowAdapter adapter;
	private ImageView advImage;  //广告图片
	/**
	 * Null until AdvListTask returns, and reset to null when that request fails. Both
	 * showHeadImage and imageOnclick read it.
	 */
	private List<AdvEntity> advList;
	
	private HomeVisitAdapter homeVisitAdapter;
	/**
	 * The latest parsed visit response. showVisit renders it, and onItemClick looks up the clicked
	 * visit in its detail list.
	 */
	private HomeVisitEntity homeVisitEntity;
	private MyListView visitList;  //对接列表
	private TextView visitNodata;  //对接无数据提示
	
	private LinearLayout talentVisitsStatisticsLayout;
	private LinearLayout talentTask;  //人才任务
	private LinearLayout intentionalCooperationLayout, successIntroductionLayout; //意向合作，成功引才
	private TextView intentionalCooperation, successIntroduction;  //意向合作，成功引才
	
	private ObservableScrollView scrollview;
	
	
	public HomeFragment() {

	}

	/**
	 * Stores the host activity in the inherited activity field. Every method here uses that field
	 * to build intents, requests, toasts and adapters.
	 */
	public HomeFragment(Activity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflates home_layout without a parent. View lookups wait until onActivityCreated, where
		// getView returns this view.
		View view = inflater.inflate(R.layout.home_layout, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Configures the title bar through BaseFragment helpers. showView later replaces the title
		// text with the user's level name, and rightImgOnclick handles a tap on the right image.
		setTitle("首页");
		setTitleDownVisible();
		setTitleBgColor(R.color.tab_text_checked, R.color.white);
		setRightImg(R.mipmap.message);
		setRightImgVisible();
		
		
		// Order matters here. initView must fill every view field before setListener attaches
		// listeners and before showView toggles visibility, or those calls would hit null fields.
		initView();
		setListener();
		
		// Registers the push receiver here; onDestroy unregisters it.
		initIntentFilter();
		
		// Starts the asynchronous level-list request. showView then runs at once with the user's
		// current level and does not wait for the reply.
		getLevelList();
		showView();
	}
	
	
	private void initView(){
		View view =  this.getView();
		
		this.scrollview = (ObservableScrollView) view.findViewById(R.id.home_layout_scrollview);
		this.scrollview.setOnScollChangedListener(this);

		// Tile width is the screen width minus 40dp, split four ways. For example, a
		// 1080-pixel-wide screen where dip2px yields 120 for 40 gives (1080 - 120) / 4 = 240
		// pixels per tile. Integer division drops any remainder.
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = (metric.widthPixels - StringUtils.dip2px(activity, 40))/4;
		
		// Each sizing block reuses linearParams: it fetches the tile's current layout params,
		// overwrites only the width, and sets them back so the change applies. Eleven tiles get
		// this width; the demand and member views found below keep their layout widths.
		this.projectDeclaration = (LinearLayout) view.findViewById(R.id.home_layout_project_declaration);
		ViewGroup.LayoutParams linearParams = this.projectDeclaration.getLayoutParams();
		linearParams.width = width;
		this.projectDeclaration.setLayoutParams(linearParams);
		
		this.projectIntroduction = (LinearLayout) view.findViewById(R.id.home_layout_project_introduction);
		linearParams = this.projectIntroduction.getLayoutParams();
		linearParams.width = width;
		this.projectIntroduction.setLayoutParams(linearParams);
		
		this.appropriationFunds = (LinearLayout) view.findViewById(R.id.home_layout_appropriation_funds);
		linearParams = this.appropriationFunds.getLayoutParams();
		linearParams.width = width;
		this.appropriationFunds.setLayoutParams(linearParams);
		
		this.subsidyAward = (LinearLayout) view.findViewById(R.id.home_layout_subsidy_award);
		linearParams = this.subsidyAward.getLayoutParams();
		linearParams.width = width;
		this.subsidyAward.setLayoutParams(linearParams);
		
		this.medicalConvalescence = (LinearLayout) view.findViewById(R.id.home_layout_medical_convalescence);
		linearParams = this.medicalConvalescence.getLayoutParams();
		linearParams.width = width;
		this.medicalConvalescence.setLayoutParams(linearParams);
		
		this.childrenSchool = (LinearLayout) view.findViewById(R.id.home_layout_children_school);
		linearParams = this.childrenSchool.getLayoutParams();
		linearParams.width = width;
		this.childrenSchool.setLayoutParams(linearParams);
		
		this.drivingPermitMigration = (LinearLayout) view.findViewById(R.id.home_layout_driving_permit_migration);
		linearParams = this.drivingPermitMigration.getLayoutParams();
		linearParams.width = width;
		this.drivingPermitMigration.setLayoutParams(linearParams);
		
		this.dailyPunch = (LinearLayout) view.findViewById(R.id.home_layout_daily_punch);
		linearParams = this.dailyPunch.getLayoutParams();
		linearParams.width = width;
		this.dailyPunch.setLayoutParams(linearParams);
		
		attendanceStatistics = (LinearLayout) view.findViewById(R.id.home_layout_attendance_statistics);
		linearParams = this.attendanceStatistics.getLayoutParams();
		linearParams.width = width;
		this.attendanceStatistics.setLayoutParams(linearParams);
		
		this.talentTask = (LinearLayout) view.findViewById(R.id.home_layout_talent_task);
		linearParams = this.talentTask.getLayoutParams();
		linearParams.width = width;
		this.talentTask.setLayoutParams(linearParams);
		
		this.teamWork = (LinearLayout) view.findViewById(R.id.home_layout_team_work);
		linearParams = this.teamWork.getLayoutParams();
		linearParams.width = width;
		this.teamWork.setLayoutParams(linearParams);
		
		this.enterpriseDemandLayout = (LinearLayout) view.findViewById(R.id.home_layout_enterprise_demand_layout);
		this.talentDemand = (LinearLayout) view.findViewById(R.id.home_layout_talent_demand);
		this.skillDemand = (LinearLayout) view.findViewById(R.id.home_layout_skill_demand);
		this.scienceTechnologyMayorRegimentLayout = (LinearLayout) view.findViewById(R.id.home_layout_science_technology_mayor_regiment_layout);
		this.viewMembers = (TextView) view.findViewById(R.id.home_layout_science_technology_mayor_regiment_layout_view_members);
		
		// The level chooser overlay and its list. The adapter starts empty and is filled by
		// GetLevelListTask through setList.
		this.choiseLevelLayout = (LinearLayout) view.findViewById(R.id.home_layout_choise_level_layout);
		this.levelCancel = (TextView) view.findViewById(R.id.home_layout_choise_level_cancel);
		this.levelListview = (ListView) view.findViewById(R.id.home_layout_choise_level_level_listview);
		levelAdapter = new ChoiseLevelListAdapter(activity);
		this.levelListview.setAdapter(levelAdapter);
		
		// Carousel views. Their ViewFlowAdapter is built later, in showHeadImage, each time ads
		// arrive.
		this.viewFlow = (ViewFlow) view.findViewById(R.id.viewflow);
		viewFlowIndic = (CircleFlowIndicator) view.findViewById(R.id.viewflowindic);
		this.advLayout = (RelativeLayout) view.findViewById(R.id.home_layout_adv_layout);
		this.advImage = (ImageView) view.findViewById(R.id.home_layout_adv_image);
		
		this.talentVisitMore = (TextView) view.findViewById(R.id.home_layout_talent_visit_more);
		this.talentVisitsStatisticsLayout = (LinearLayout) view.findViewById(R.id.home_layout_talent_visits_statistics_layout);
		this.intentionalCooperationLayout = (LinearLayout) view.findViewById(R.id.home_layout_intentional_cooperation_layout);
		this.successIntroductionLayout = (LinearLayout) view.findViewById(R.id.home_layout_success_introduction_layout);
		this.visitNumLayout = (LinearLayout) view.findViewById(R.id.home_layout_visit_num_layout);
		
		this.intentionalCooperation = (TextView) view.findViewById(R.id.home_layout_intentional_cooperation);
		this.successIntroduction = (TextView) view.findViewById(R.id.home_layout_success_introduction);
		this.visitNum = (TextView) view.findViewById(R.id.home_layout_visit_num);
		
		// The visit list adapter is created once here and refilled by showVisit.
		this.visitList = (MyListView) view.findViewById(R.id.home_layout_visit_listview);
		homeVisitAdapter = new HomeVisitAdapter(activity);
		this.visitList.setAdapter(homeVisitAdapter);
		
		this.visitNodata = (TextView) view.findViewById(R.id.home_layout_visit_nodata);
	}
	
	/**
	 * Every listener is this fragment itself. onClick and onItemClick tell the sources apart by
	 * view id, so a new tile needs both a registration here and a case there.
	 */
	private void setListener(){
		this.medicalConvalescence.setOnClickListener(this);
		this.teamWork.setOnClickListener(this);
		this.drivingPermitMigration.setOnClickListener(this);
		this.childrenSchool.setOnClickListener(this);
		
		this.talentDemand.setOnClickListener(this);
		this.skillDemand.setOnClickListener(this);
		
		this.dailyPunch.setOnClickListener(this);
		this.attendanceStatistics.setOnClickListener(this);
		
		this.visitList.setOnItemClickListener(this);
		this.talentVisitMore.setOnClickListener(this);
		this.intentionalCooperationLayout.setOnClickListener(this);
		this.successIntroductionLayout.setOnClickListener(this);
		this.visitNumLayout.setOnClickListener(this);
		this.talentTask.setOnClickListener(this);
		
		this.viewMembers.setOnClickListener(this);
		
		this.projectDeclaration.setOnClickListener(this);
		this.projectIntroduction.setOnClickListener(this);
		this.appropriationFunds.setOnClickListener(this);
		
		this.levelCancel.setOnClickListener(this);
		this.choiseLevelLayout.setOnClickListener(this);
		this.levelListview.setOnItemClickListener(this);
		
		this.subsidyAward.setOnClickListener(this);
	}

	@Override
	public void titleOnclick() {
		super.titleOnclick();
		
		if(this.levelList != null && this.levelList.size() > 0){
			choiseLevelLayout.setVisibility(View.VISIBLE);
		}else{
			showToast("您当前没有可供选择的身份，请联系管理员确认", activity);
		}
	}

	@Override
	public void rightImgOnclick() {
		super.rightImgOnclick();
		Intent intent = new Intent(activity, SystemNotificationListActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.home_layout_appropriation_funds:
			
			// Level "1" gets the statistics screen. Every other level, including an unknown or
			// empty one, gets the list screen.
			if("1".equals(getUser(activity).getLevel())){  //联工委
				Intent intent = new Intent(activity, AppropriationFundsStatisticsActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(activity, AppropriationFundsListActivity.class);
				startActivity(intent);
			}
			
			break;
		case R.id.home_layout_attendance_statistics:
			
			// Web tiles open WebViewActivity with a title extra and a fixed page URL extra. Daily
			// punch and the visit detail follow the same pattern.
			Intent attendanceStatisticsIntent = new Intent(activity, WebViewActivity.class);
			attendanceStatisticsIntent.putExtra("title", "考勤统计");
			attendanceStatisticsIntent.putExtra("url", "http://h5.example/PunchCount");
			startActivity(attendanceStatisticsIntent);
			// 考勤统计
			
			break;
		case R.id.home_layout_children_school:
			
			// Levels "1" and "2" get native statistics and list screens, and "3" and "5" get a web
			// introduction page. Level "4" or an unknown level does nothing, and showView hides
			// this tile for those levels anyway.
			if("1".equals(getUser(activity).getLevel())){  //联工委
				Intent intent = new Intent(activity, ChildrenSchoolStatisticsActivity.class);
				startActivity(intent);
			}else if("2".equals(getUser(activity).getLevel())){  //街道工作部
				Intent intent = new Intent(activity, ChildrenSchoolListActivity.class);
				startActivity(intent);
			}else if("3".equals(getUser(activity).getLevel()) || "5".equals(getUser(activity).getLevel())){  //专业人才   企业
				Intent intent = new Intent(activity, WebViewActivity.class);
				intent.putExtra("title", "子女就学");
				intent.putExtra("url", "http://h5.example/ChildIntro");
				startActivity(intent);
			}
			
			break;
		case R.id.home_layout_choise_level_cancel:
			
			choiseLevelLayout.setVisibility(View.GONE);
			
			break;
			
		// A tap on the overlay's own background closes it just like the cancel button. Taps on
		// rows are handled separately in onItemClick.
		case R.id.home_layout_choise_level_layout:  //取消
			
			choiseLevelLayout.setVisibility(View.GONE);
			
			break;
		case R.id.home_layout_daily_punch:
			//每日打卡
			Intent dailyPunchIntent = new Intent(activity, WebViewActivity.class);
			dailyPunchIntent.putExtra("title", "每日打卡");
			dailyPunchIntent.putExtra("position_type", "1"); // 0:不需要定位, 1:需要初始化定位
			dailyPunchIntent.putExtra("url", "http://h5.example/DailyPunch");
			startActivity(dailyPunchIntent);
			break;
		case R.id.home_layout_driving_permit_migration:
			
			// Uses the same level routing as the children-school tile, with its own screens and
			// page.
			if("1".equals(getUser(activity).getLevel())){  //联工委
				Intent intent = new Intent(activity, DrivingPermitMigrationStatisticsActivity.class);
				startActivity(intent);
			}else if("2".equals(getUser(activity).getLevel())){ //街道工作部
				Intent intent = new Intent(activity, DrivingPermitMigrationListActivity.class);
				startActivity(intent);
			}else if("3".equals(getUser(activity).getLevel()) || "5".equals(getUser(activity).getLevel())){  //专业人才   企业
				Intent intent = new Intent(activity, WebViewActivity.class);
				intent.putExtra("title", "驾驶证迁入");
				intent.putExtra("url", "http://h5.example/DriverIntro");
				startActivity(intent);
			}
			
			break;
		// All three statistic areas share one target, the visit statistics list, whichever figure
		// was tapped.
		case R.id.home_layout_intentional_cooperation_layout:
		case R.id.home_layout_success_introduction_layout:
		case R.id.home_layout_visit_num_layout:
			
			Intent intent = new Intent(activity, TalentVisitsStatisticsListActivity.class);
			startActivity(intent);
			
			break;
			
		case R.id.home_layout_medical_convalescence:
			
			Intent medicalConvalescenceIntent = new Intent(activity, MedicalConvalescenceActivity.class);
			startActivity(medicalConvalescenceIntent);
			
			break;
			
		// Only levels "1" and "2" have a destination. showView shows this tile only for those two
		// levels, and shows projectIntroduction instead for "3", "4" and "5".
		case R.id.home_layout_project_declaration:  //项目申报
			
			if("1".equals(getUser(activity).getLevel())){  //联工委
				Intent projectDeclarationIntent = new Intent(activity, ProjectDeclarationStatisticsActivity.class);
				startActivity(projectDeclarationIntent);
			}else if("2".equals(getUser(activity).getLevel())){  //街道
				Intent projectDeclarationIntent = new Intent(activity, DeclarationProjectListActivity.class);
				startActivity(projectDeclarationIntent);
			}
			
			break;
		case R.id.home_layout_project_introduction:  //项目简介
			
			// Opens the same list screen that level "2" reaches through project declaration,
			// whatever the level.
			Intent projectIntroductionIntent = new Intent(activity, DeclarationProjectListActivity.class);
			startActivity(projectIntroductionIntent);
			
			break;
			
		case R.id.home_layout_science_technology_mayor_regiment_layout_view_members:  //查看成员
			
			Intent viewMembersIntent = new Intent(activity, MayorRegimentMemberListActivity.class);
			startActivity(viewMembersIntent);
			
			break;
		case R.id.home_layout_skill_demand:  //技能需求/专业人才需求
			
			// Both demand tiles share the same three destinations. The type extra, "1" here and
			// "2" under talent demand, tells the opened screen which tile launched it. Levels
			// outside "1" to "5" do nothing.
			if("1".equals(getUser(activity).getLevel()) || "2".equals(getUser(activity).getLevel()) || "3".equals(getUser(activity).getLevel())){  //联工委、街道、专业人才
				Intent intent2 = new Intent(activity, EnterpriseDemandStatisticsActivity.class);
				intent2.putExtra("type", "1");
				startActivity(intent2);
			}else if("4".equals(getUser(activity).getLevel())){
				
				Intent intent3 = new Intent(activity, EnterpriseDemandCompanyListActivity.class);
				intent3.putExtra("type", "1");
				startActivity(intent3);
				
			}else if("5".equals(getUser(activity).getLevel())){
				Intent intent4 = new Intent(activity, EnterpriseDemandListActivity.class);
				intent4.putExtra("type", "1");
				startActivity(intent4);
			}
			
			break;
			
		case R.id.home_layout_subsidy_award:  //资助奖励
			
			// Any level outside "1" to "3", including an empty or unknown one, falls to the list
			// screen.
			if("1".equals(getUser(activity).getLevel()) || "2".equals(getUser(activity).getLevel()) || "3".equals(getUser(activity).getLevel())){   //联工委，街道，专业人才
				Intent intent11 = new Intent(activity, SubsidyAwardStatisticsActivity.class);
				startActivity(intent11);
			}else{   //企业，乡贤
				Log.i("类型：企业   人才");
				Intent intent11 = new Intent(activity, SubsidyAwardListActivity.class);
				startActivity(intent11);
			}
			
			break;
		case R.id.home_layout_talent_demand:   //人才需求
			
			if("1".equals(getUser(activity).getLevel()) || "2".equals(getUser(activity).getLevel()) || "3".equals(getUser(activity).getLevel())){  //联工委、街道、专业人才
				Intent intent2 = new Intent(activity, EnterpriseDemandStatisticsActivity.class);
				intent2.putExtra("type", "2");
				startActivity(intent2);
			}else if("4".equals(getUser(activity).getLevel())){
				
				Intent intent3 = new Intent(activity, EnterpriseDemandCompanyListActivity.class);
				intent3.putExtra("type", "2");
				startActivity(intent3);
			}else if("5".equals(getUser(activity).getLevel())){
				Intent intent4 = new Intent(activity, EnterpriseDemandListActivity.class);
				intent4.putExtra("type", "2");
				startActivity(intent4);
			}
			
			break;
			
		case R.id.home_layout_talent_task:  //人才任务
			
			// Levels "1" and "2" share the statistics list, and "3" gets the task list. Other
			// levels do nothing.
			if("1".equals(getUser(activity).getLevel()) || "2".equals(getUser(activity).getLevel())){  //联工委，街道
				//统计
				Intent intent11 = new Intent(activity, TalentTaskStatisticsListActivity.class);
				startActivity(intent11);
			}else if("3".equals(getUser(activity).getLevel())){  //专业人才
				//列表
				Intent intent12 = new Intent(activity, TalentTaskListActivity.class);
				startActivity(intent12);
			}
			
			break;
		case R.id.home_layout_talent_visit_more:
			//人才走访 更多
			Intent talentVisitMore = new Intent(activity, TalentVisitsActivity.class);
			startActivity(talentVisitMore);
			break;
		case R.id.home_layout_team_work:
			
			Intent teamWorkIntent = new Intent(activity, TeamWorkActivity.class);
			startActivity(teamWorkIntent);
			
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Tells the two lists apart by the parent's id. Entries are looked up with the row id cast
		// to int, so the id each adapter reports must be the index into levelList or into the
		// visit detail list.
		switch (parent.getId()) {
		case R.id.home_layout_choise_level_level_listview:  //身份选择
			
			LevelEntity levelEntity = levelList.get((int)id);
			// Sends the chosen level to the server and hides the chooser at once, without waiting
			// for the reply. A successful reply triggers getLevelInfo.
			updateLevel(levelEntity.getLevel());
			choiseLevelLayout.setVisibility(View.GONE);
			
			break;
		case R.id.home_layout_visit_listview:

			// Relies on homeVisitEntity from the last successful visit request. The list only has
			// rows after showVisit filled it from that same entity.
			TalentVisitsEntity talentVisitsEntity = homeVisitEntity.getDetail().get((int)id);
			// Passes the visit's id as an extra, beside the title and the page URL.
			Intent intent = new Intent(activity, WebViewActivity.class);
			intent.putExtra("id", talentVisitsEntity.getId());
			intent.putExtra("title", "对接详情");
			intent.putExtra("url", "http://h5.example/VisitDetail");
			startActivity(intent);
			
			break;

		default:
			break;
		}
		
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getVisitList();
		getLevelList();
		getLevelInfo();
		advList();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Re-renders on every change of hidden state, in both directions, so showing the fragment
		// again applies any level change.
		super.onHiddenChanged(hidden);
		showView();
	}
	
	@Override
	public void showView() {
		super.showView();
		// Uses the user's level name as the title, falling back to the default title when that
		// name is empty.
		setTitle(StringUtils.isEmpty(getUser(activity).getLevel_name()) ? "首页" : getUser(activity).getLevel_name());
		// For example, level "3" shows projectIntroduction and dailyPunch and hides
		// projectDeclaration and attendanceStatistics, the reverse of levels "1" and "2".
		if("1".equals(getUser(activity).getLevel())){  //联工委
			projectDeclaration.setVisibility(View.VISIBLE);
			projectIntroduction.setVisibility(View.GONE);
			
			medicalConvalescence.setVisibility(View.VISIBLE);  //医疗康养
			childrenSchool.setVisibility(View.VISIBLE);   //子女就学
			drivingPermitMigration.setVisibility(View.VISIBLE);  //驾驶证迁入
			dailyPunch.setVisibility(View.GONE);
			attendanceStatistics.setVisibility(View.VISIBLE);
			
			enterpriseDemandLayout.setVisibility(View.GONE);
			scienceTechnologyMayorRegimentLayout.setVisibility(View.VISIBLE);
			
		}else if("2".equals(getUser(activity).getLevel())){  //街道
			projectDeclaration.setVisibility(View.VISIBLE);
			projectIntroduction.setVisibility(View.GONE);
			
			medicalConvalescence.setVisibility(View.VISIBLE);
			childrenSchool.setVisibility(View.VISIBLE);
			drivingPermitMigration.setVisibility(View.VISIBLE);  //驾驶证迁入
			dailyPunch.setVisibility(View.GONE);
			attendanceStatistics.setVisibility(View.VISIBLE);
			
			enterpriseDemandLayout.setVisibility(View.GONE);
			scienceTechnologyMayorRegimentLayout.setVisibility(View.VISIBLE);
			
		}else if("3".equals(getUser(activity).getLevel())){  //专业人才
			projectDeclaration.setVisibility(View.GONE);
			projectIntroduction.setVisibility(View.VISIBLE);
			
			medicalConvalescence.setVisibility(View.VISIBLE);
			childrenSchool.setVisibility(View.VISIBLE);
			drivingPermitMigration.setVisibility(View.VISIBLE);
			dailyPunch.setVisibility(View.VISIBLE);
			attendanceStatistics.setVisibility(View.GONE);
			
			enterpriseDemandLayout.setVisibility(View.GONE);
			scienceTechnologyMayorRegimentLayout.setVisibility(View.VISIBLE);
			
		}else if("4".equals(getUser(activity).getLevel())){  //乡贤参赞
			projectDeclaration.setVisibility(View.GONE);
			projectIntroduction.setVisibility(View.VISIBLE);
			
			medicalConvalescence.setVisibility(View.GONE);
			childrenSchool.setVisibility(View.GONE);
			drivingPermitMigration.setVisibility(View.GONE);
			dailyPunch.setVisibility(View.GONE);
			attendanceStatistics.setVisibility(View.GONE);
			
			enterpriseDemandLayout.setVisibility(View.VISIBLE);
			scienceTechnologyMayorRegimentLayout.setVisibility(View.GONE);
			
		}else if("5".equals(getUser(activity).getLevel())){  //企业
			projectDeclaration.setVisibility(View.GONE);
			projectIntroduction.setVisibility(View.VISIBLE);
			
			medicalConvalescence.setVisibility(View.VISIBLE);
			childrenSchool.setVisibility(View.VISIBLE);
			drivingPermitMigration.setVisibility(View.VISIBLE);
			dailyPunch.setVisibility(View.GONE);
			attendanceStatistics.setVisibility(View.GONE);
			
			enterpriseDemandLayout.setVisibility(View.VISIBLE);
			scienceTechnologyMayorRegimentLayout.setVisibility(View.GONE);
			
		}else{
			
			projectDeclaration.setVisibility(View.GONE);
			projectIntroduction.setVisibility(View.GONE);
			
			medicalConvalescence.setVisibility(View.GONE);
			childrenSchool.setVisibility(View.GONE);
			drivingPermitMigration.setVisibility(View.GONE);
			dailyPunch.setVisibility(View.GONE);
			attendanceStatistics.setVisibility(View.GONE);
			
			enterpriseDemandLayout.setVisibility(View.GONE);
			scienceTechnologyMayorRegimentLayout.setVisibility(View.GONE);
			
		}
		/**
		 * 通知刷新智库的按钮显示
		 */
		Intent showBtnIntent = new Intent("action.showThinkTankBtn");
		// Sends the action.showThinkTankBtn broadcast on every showView call, so anything
		// registered for that action can refresh.
		activity.sendBroadcast(showBtnIntent);
		
		// Redraws the chooser rows with whatever list the adapter now holds.
		levelAdapter.notifyDataSetChanged();
		
		// These two requests also run from onResume, so each call path refreshes visits and ads on
		// its own.
		getVisitList();
		advList();
	}
	
	
	
	
	/**
	 * 身份选择列表
	 */
	
	public void getLevelList() {
		// Sends the user id and token as GET parameters. The reply reaches GetLevelListTask, which
		// fills levelList. The task passes false for its show parameter.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token", getUser(activity).getUser_token());

		GetLevelListTask task = new GetLevelListTask(activity, getResources().getString(R.string.please_wait_a_latter), true, false);
		task.getJsonObjectRequest("https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/Homepage/lists", map, Request.Method.GET);
	}
	
	/**
	 * Parses the response's "data" field as a LevelEntity array. Any exception, including a
	 * missing field, is caught: parJson records a VolleyError and returns null. onSuccess returns
	 * at once when that error is set, so levelList, the adapter and the saved copy all keep their
	 * previous values.
	 */
	private class GetLevelListTask extends VolleyTask<List<LevelEntity>>{
		public GetLevelListTask(Activity activity, String message,
				boolean cancelable, boolean show) {
			super(activity, message, cancelable, show);
		}
		@Override
		public List<LevelEntity> parJson(JSONObject response) {

			try {
				String jsonstr = response.getString("data");
				List<LevelEntity> result = JSON.parseArray(jsonstr, LevelEntity.class);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				this.volleyError = new VolleyError("JSON解析错误");
				return null;
			}
		}
		@Override
		public void onSuccess(List<LevelEntity> result) {
			if (this.volleyError != null) {
				return;
			}
			if (result != null) {
				
				levelList = result;
				levelAdapter.setList(levelList);
				
				// Also stores the list under the "level_list" key through SharedPreferencesUtils,
				// so it persists beyond this fragment.
				SharedPreferencesUtils.putListData("level_list", levelList);
			}
		}
		@Override
		public void onFailed(VolleyError e) {
			
		}
	}
	
	
	/**
	 * 更新身份
	 */
	
	private void updateLevel(String level){
		// Sends the user id, token and new level with PUT. UpdateLevelTask passes true for show,
		// unlike the three fetch tasks.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token", getUser(activity).getUser_token());
		map.put("level", level);

		UpdateLevelTask task = new UpdateLevelTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
		task.getJsonObjectRequest("https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/Homepage/level", map, Request.Method.PUT);
	}
	/**
	 * Reads only the response's "info" field and catches only JSONException, whereas the fetch
	 * tasks catch any Exception. Any non-null info counts as success and leads to getLevelInfo.
	 */
	private class UpdateLevelTask extends VolleyTask<String>{
		
		public UpdateLevelTask(Activity activity, String message, boolean cancelable, boolean show) {
			super(activity, message, cancelable, show);
		}
		@Override
		public String parJson(JSONObject response) {

			try {
				String jsonstr = response.getString("info");
				return jsonstr;
			} catch (JSONException e) {
				e.printStackTrace();
				this.volleyError = new VolleyError("JSON解析错误");
				return null;
			}
		}
		@Override
		public void onSuccess(String result) {
			if (this.volleyError != null) {
				return;
			}
			if (result != null) {
				getLevelInfo();
			}
		}
		@Override
		public void onFailed(VolleyError e) {
			
		}
	}
	
	
	/**
	 * 顶部轮播广告
	 */
	
	private void advList(){
		// Requests the carousel ads with the user id and token. AdvListTask then writes advList
		// and redraws the header.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token", getUser(activity).getUser_token());

		AdvListTask task = new AdvListTask(activity, getResources().getString(R.string.please_wait_a_latter), true, false);
		task.getJsonObjectRequest("https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/Homepage/rotation", map, Request.Method.GET);
	}
	
	/**
	 * A parsed list replaces advList and redraws the header. A network failure clears advList, so
	 * showHeadImage falls back to the single static image. A parse failure returns early and keeps
	 * the previous ads on screen.
	 */
	private class AdvListTask extends VolleyTask<List<AdvEntity>>{

		public AdvListTask(Activity activity, String message,
				boolean cancelable, boolean show) {
			super(activity, message, cancelable, show);
		}
		@Override
		public List<AdvEntity> parJson(JSONObject response) {

			try {
				String jsonstr = response.getString("data");
				List<AdvEntity> result = JSON.parseArray(jsonstr, AdvEntity.class);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				this.volleyError = new VolleyError("JSON解析错误");
				return null;
			}
		}
		@Override
		public void onSuccess(List<AdvEntity> result) {
			if (this.volleyError != null) {
				return;
			}
			if (result != null) {
				
				advList = result;
				showHeadImage();
			}
		}
		@Override
		public void onFailed(VolleyError e) {
			
			advList = null;
			showHeadImage();
		}
	}
	
	/**
	 * With no ads, only the static advImage shows. Otherwise a fresh ViewFlowAdapter is built on
	 * each call with this fragment as its tap listener. The indicator stays hidden while the flow
	 * is reconfigured and is shown at the end.
	 */
	protected void showHeadImage() {

		if (advList == null || advList.size() < 1) {
			advImage.setVisibility(View.VISIBLE);
			advLayout.setVisibility(View.GONE);
			return;
		}

		advImage.setVisibility(View.GONE);
		advLayout.setVisibility(View.VISIBLE);

		viewFlowIndic.setVisibility(View.GONE);
		adapter = new ViewFlowAdapter(activity);
		adapter.setImageOnclickListener(this);
		adapter.setList(advList);
		viewFlow.setAdapter(adapter);
		viewFlow.setFlowIndicator(viewFlowIndic);

		// The side buffer and the starting selection both come from the ad count. With three ads
		// the buffer is 3 and the flow starts at position 3000, a multiple of the count.
		viewFlow.setmSideBuffer(advList.size()); // 实际图片张数，
		viewFlow.setSelection(advList.size() * 1000); // 设置初始位置
		// Auto-play starts only with two or more ads, using a span of 4000. A single ad stays
		// still.
		if (advList.size() > 1) {
			viewFlow.setTimeSpan(4000);
			viewFlow.startAutoFlowTimer(); // 启动自动播放
		}

		viewFlowIndic.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void imageOnclick(int position) {
		
		if(advList == null || position >= advList.size()){
			return;
		}
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("id", advList.get(position).getId());
		intent.putExtra("title", advList.get(position).getTitle());
		intent.putExtra("url", "http://h5.example/InfoText");
		startActivity(intent);
	}
	
	
	
	
	/**
	 * 人才走访列表
	 */
	public void getVisitList() {
		// Requests the visit data with the user id and token. GetVisitListTask stores the reply
		// and renders it through showVisit.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", getUser(activity).getUser_id());
		map.put("user_token", getUser(activity).getUser_token());

		GetVisitListTask task = new GetVisitListTask(activity, getResources().getString(R.string.please_wait_a_latter), true, false);
		task.getJsonObjectRequest("https://api.example/jdpersonnel/php/public/index.php?s=/Jmobile/Homepage/visit", map, Request.Method.GET);
	}
	/**
	 * Parses "data" as a single HomeVisitEntity. On success it stores the entity and calls
	 * showVisit. A network failure shows the no-data text and hides the list, while a parse
	 * failure returns early and leaves the last shown state.
	 */
	private class GetVisitListTask extends VolleyTask<HomeVisitEntity>{
		public GetVisitListTask(Activity activity, String message,
				boolean cancelable, boolean show) {
			super(activity, message, cancelable, show);
		}
		@Override
		public HomeVisitEntity parJson(JSONObject response) {

			try {
				String jsonstr = response.getString("data");
				
				HomeVisitEntity result = JSON.parseObject(jsonstr, HomeVisitEntity.class);
				
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				this.volleyError = new VolleyError("JSON解析错误");
				return null;
			}
		}
		@Override
		public void onSuccess(HomeVisitEntity result) {
			if (this.volleyError != null) {
				return;
			}
			if (result != null) {
				
				homeVisitEntity = result;
				showVisit();
			}
		}
		@Override
		public void onFailed(VolleyError e) {
			
			visitNodata.setVisibility(View.VISIBLE);
			visitList.setVisibility(View.GONE);
		}
	}
	
	private void showVisit(){
		
		// The statistics block shows only when the start flag is "1". Its three counts are copied
		// straight from the entity as text.
		if("1".equals(homeVisitEntity.getStart())){   //是否开启
			talentVisitsStatisticsLayout.setVisibility(View.VISIBLE);
			
			intentionalCooperation.setText(homeVisitEntity.getIs_num());
			successIntroduction.setText(homeVisitEntity.getSuc_num());
			visitNum.setText(homeVisitEntity.getAll_num());
		}else{
			talentVisitsStatisticsLayout.setVisibility(View.GONE);
		}
		
		// A null or empty detail list shows the no-data text. Otherwise the adapter gets the list,
		// and the text becomes INVISIBLE rather than GONE, so it keeps its space in the layout.
		if(homeVisitEntity.getDetail() == null || homeVisitEntity.getDetail().size() < 1){
			visitNodata.setVisibility(View.VISIBLE);
			visitList.setVisibility(View.GONE);
		}else{
			homeVisitAdapter.setList(homeVisitEntity.getDetail());  //对接列表
			
			visitNodata.setVisibility(View.INVISIBLE);
			visitList.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * 推送更新身份
	 * */
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("action.jpushReceiverUpdateLevel".equals(action)) {
				Log.i("heheeeee    jpushReceiverUpdateLevel");
				getLevelInfo();
				
			} 
		}
	};
	
	/**
	 * Registered on the activity, so delivery continues from onActivityCreated until onDestroy
	 * whatever the fragment's hidden state.
	 */
	private void initIntentFilter(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.jpushReceiverUpdateLevel");
		activity.registerReceiver(mRefreshBroadcastReceiver, intentFilter);
	}
	@Override
	public void onDestroy() {
		// Unregisters before super.onDestroy. This pairs with the single registration made in
		// initIntentFilter.
		activity.unregisterReceiver(mRefreshBroadcastReceiver);
		super.onDestroy();
	}
	
	
	
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {

	}
	
}
