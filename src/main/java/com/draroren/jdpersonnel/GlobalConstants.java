/*
 * Holds the app's fixed configuration strings: a local download directory and the URLs of every
 * server endpoint and web page the app calls. The nested interface builds a single BASE_URL from
 * four fragments, and each API constant adds a "/Controller/action" route to it, while detail and
 * intro pages add a path to WEB_SERVER instead. Every value is a constant expression made only of
 * literals and other constants, so javac copies the final string into each class that reads it.
 * After changing a value, recompile those classes too, or they keep the old string.
 */
package com.draroren.jdpersonnel;

/**
 * Has no instance members and serves only as a namespace for static constants, so it is never
 * meant to hold state.
 */
public class GlobalConstants {
    /**
     * Relative path that ends in a slash, so a file name appended straight to it forms a path
     * inside this directory without a separator being added.
     */
    public static final String DOWNLOAD_DIR = "jdpersonnel/Download/";

    /**
     * Fields declared in an interface are implicitly public, static and final, so each line below
     * is a global constant even without modifiers.
     */
    public interface URLConnect {

        /**
         * Host for every API endpoint that goes through BASE_URL below.
         */
        String SERVER = "https://server.example";
        /**
         * Second host, used only for the page paths such as CONVALESCE_DETAIL, VISIT_DETAIL and
         * ABOUT_US. It uses a different scheme and host from SERVER, so those pages and the API
         * calls resolve to different servers.
         */
        String WEB_SERVER = "http://web.example";
        String FILE = "/jdpersonnel/php/public";//文件
        String JMOBILE = "/Jmobile";
        /**
         * Makes the framework route travel in the query parameter s, so every segment appended
         * later becomes part of that parameter's value rather than part of the URL path.
         */
        String JSON = "/index.php?s=";
        /**
         * Joins the fragments in the order SERVER, FILE, JSON, JMOBILE. SERVER, FILE, JSON and
         * JMOBILE must stay declared above this line, because an initializer that names a later
         * field by its simple name does not compile. For example, LOGIN below resolves to SERVER
         * followed by "/jdpersonnel/php/public/index.php?s=/Jmobile/Index/login".
         */
        String BASE_URL = SERVER + FILE + JSON + JMOBILE;
        /**
         * From here on, each BASE_URL constant appends "/Controller/action" with a leading slash,
         * because BASE_URL itself ends without one.
         */
        String LOGIN = BASE_URL + "/Index/login";//手机登录接口
        String REGISTER = BASE_URL + "/Index/register";//新用户注册
        String LEVEL_LIST = BASE_URL + "/Homepage/lists";//层级联系
        String LEVEL_INFO = BASE_URL + "/Homepage/index";//层级联系
        String UPDATE_LEVEL = BASE_URL + "/Homepage/level";//修改人员层级
        String MINE_INDEX = BASE_URL + "/Myself/index";//个人中心
        String PERSONAL_INFO = BASE_URL + "/Myself/my_detail";//我的（角色）
        String UNIT_PERSONNEL_LIST = BASE_URL + "/Personnel/unit_index";//人员列表
        String PERSONNEL_LIST = BASE_URL + "/Personnel/lists";//人员列表
        /**
         * Lists institutions through the same Personnel controller that serves PERSONNEL_LIST and
         * UNIT_PERSONNEL_LIST, and differs from them only in the action segment.
         */
        String INSTITUTION_LIST=BASE_URL + "/Personnel/institution_lists";//所有事业单位
        String REPORT_PROJECT = BASE_URL + "/ProjectReport/project_report_list";//项目上报书
        String PROJECT_LIST = BASE_URL + "/ProjectReport/get_project";//项目列表
        String SON_PROJECT_LIST = BASE_URL + "/ProjectReport/get_son_project";//下级项目列表
        String DOMAIN_LIST = BASE_URL + "/DemandManage/get_domain";//专项分类列表
        String EDIT_DEMAND = BASE_URL + "/DemandManage/edit_demand";//编辑需求
        String DEMAND_UPDATE = BASE_URL + "/DemandManage/update_demand";//编辑需求
        String TRAIN_HOME_LIST = BASE_URL + "/Train/lists";//初步界面培训列表
        String HOME_VISIT_LIST = BASE_URL + "/Homepage/visit";//初步界面考察列表
        String CONVALESCE_CHACK = BASE_URL + "/Convalesce/button_chack";//疗休养列表按钮权限
        String CONVALESCE_LIST = BASE_URL + "/Convalesce/index";//疗休养列表
        String CONVALESCE_SUBMIT = BASE_URL + "/Convalesce/submit";//疗休养列表提交计划
        String CONVALESCE_SIGN = BASE_URL + "/Convalesce/sign";//疗休养列表签到
        String CONVALESCE_REMOVE = BASE_URL + "/Convalesce/remove";//疗休养列表撤回
        String CONVALESCE_SIGN_LIST = BASE_URL + "/Convalesce/sign_detail";//疗休养列表签到列表
        String CONVALESCE_REMOVE_SIGN = BASE_URL + "/Convalesce/remove_sign";//疗休养列表
        /**
         * Built on WEB_SERVER rather than BASE_URL, so it points to a page path with no
         * "index.php?s=" routing, unlike the Convalesce endpoints just above it.
         */
        String CONVALESCE_DETAIL = WEB_SERVER + "/PhysicalDetail";//疗休养详情
        String ADD_TEAM_VISIT_RESULT = BASE_URL + "/TeamWork/add_result";//新建协同工作结果
        String ADD_VISIT_RESULT = BASE_URL + "/Visit/add_result";//新建考察结果
        String TEAM_VISIT_RESULT = BASE_URL + "/TeamWork/visit_result";//协同工作考察结果
        String VISIT_RESULT = BASE_URL + "/Visit/visit_result";//考察结果
        String TEAM_SIGN_LIST = BASE_URL + "/TeamWork/sign_detail";//协同工作签到列表
        String VISIT_SIGN_LIST = BASE_URL + "/Visit/sign_detail";//实地考察签到列表
        String TEAM_REMOVE_SIGN = BASE_URL + "/TeamWork/remove_sign";//协同工作取消签到
        String REMOVE_SIGN = BASE_URL + "/Visit/remove_sign";//实地考察取消签到
        String TEAM_SIGN = BASE_URL + "/TeamWork/sign";//协同工作签到
        String VISIT_SIGN = BASE_URL + "/Visit/sign";//实地考察签到
        String TEAM_DETAIL = WEB_SERVER + "/TeamWorkDetail";//协同工作详情
        String VISIT_DETAIL = WEB_SERVER + "/VisitDetail";//实地考察详情
        String TEAM_REMOVE = BASE_URL + "/TeamWork/remove";//协同工作计划撤回
        /**
         * Although it sits among the visit and team-work constants, this route goes to the Funds
         * controller.
         */
        String UPDATE_MATERIAL = BASE_URL + "/Funds/update_material";//上传材料
        String REMOVE_VISIT = BASE_URL + "/Visit/remove";//实地考察计划撤回
        String TEAM_CHACK = BASE_URL + "/TeamWork/button_chack";//协同工作按钮权限
        String CHACK = BASE_URL + "/Visit/button_chack";//实地考察按钮权限
        String SELECT_PERSONNEL = BASE_URL + "/Visit/select_personnel";//实地考察选择人员
        String TEAM_LIST = BASE_URL + "/TeamWork/index";//协同工作列表
        String ADD_TEAM = BASE_URL + "/TeamWork/submit";//新建协同工作
        String TRAIN_CHACK = BASE_URL + "/Train/button_chack";//信息培训按钮权限
        String TRAIN_LIST = BASE_URL + "/Train/index";//信息培训列表
        String TRAIN_SUBMIT = BASE_URL + "/Train/submit";//信息培训提交
        String TRAIN_SIGN = BASE_URL + "/Train/sign";//信息培训签到
        String TRAIN_REMOVE = BASE_URL + "/Train/remove";//信息培训撤回
        String TRAIN_SIGN_LIST = BASE_URL + "/Train/sign_detail";//信息培训签到列表
        String TRAIN_REMOVE_SIGN = BASE_URL + "/Train/remove_sign";//信息培训取消签到
        String ADD_PROJECT_REPORT = BASE_URL + "/ProjectReport/add_project_report";//新增新建项目表
        String ADD_MATERIAL_IMG = BASE_URL + "/ProjectReport/add_material";//提交项目图片
        String MATERIAL_IMG_LIST = BASE_URL + "/ProjectReport/get_report_material_by_id";//评估会项目图片
        String PROJECT_MATERIAL_LIST = BASE_URL + "/ProjectReport/get_project_material_by_id";//评估会项目
        String SUBSIDY_LIST = BASE_URL + "/Subsidy/subsidy_lists";//补贴列表
        String SUBSIDY_PRO_LIST = BASE_URL + "/Subsidy/project";//补贴项目列表
        String SUBSIDY_PROJECT_LIST = BASE_URL + "/Subsidy/project_lists";//补贴项目列表
        /**
         * Page URL on WEB_SERVER, separate from the Subsidy API constants around it, which all go
         * through BASE_URL.
         */
        String SUBSIDY_TALENT = WEB_SERVER + "/SubsidyTalent";//申报模块的人才引进、柔性引进、市长质量奖申报
        String SUBSIDY_PERSON = BASE_URL + "/Subsidy/person";//专设新建人才申报
        String SUBSIDY_PERSONNEL = BASE_URL + "/Subsidy/personnel";//专设市长质量奖
        String SUBSIDY_UNIT = BASE_URL + "/Subsidy/unit";//创新人员申报
        String SUBSIDY_UNIT_REPORT = BASE_URL + "/Subsidy/unit_report";//研发投入财政补贴申报地址
        String SUBSIDY_ADDRESS_INFO = BASE_URL + "/Subsidy/address_info";//申报地址信息
        String SUBSIDY_ADDRESS_LIST = BASE_URL + "/Subsidy/address_lists";//申报地址列表
        String SUBSIDY_PERSON_CHECK = BASE_URL + "/Subsidy/person_check";//人员申报校验
        /**
         * Another page path on WEB_SERVER. ACCOUNTAUDIT further down is a different constant with
         * a different path.
         */
        String LOGIN_AUDIT = WEB_SERVER + "/LoginAudit";//账号审核
        String UNIVERSITY_PERSON_LIST = BASE_URL + "/UniversityManage/unversity_person_list";//中、西高校人员列表
        String UNIVERSITY_LIST = BASE_URL + "/UniversityManage/university_list";//中、西高校列表
        String DEMAND_STATISTICS = BASE_URL + "/DemandManage/demand_lists";//需求统计信息
        String DEMAND_UNIT_LIST = BASE_URL + "/DemandManage/unit_lists";//单位列表
        String DEMAND_ENTRANCE_LIST = BASE_URL + "/DemandManage/lists";//入驻企业需求列表
        String UNIT_LIST = BASE_URL + "/Personnel/unit_lists";//企业列表
        String ABOUT_US = WEB_SERVER + "/AboutUs";//关于我们
        /**
         * COMPANY_TAG and PERSONNEL_TAG carry no description, and their only difference is the
         * action segment under the Personnel controller.
         */
        String COMPANY_TAG = BASE_URL + "/Personnel/company_tag";
        String PERSONNEL_TAG = BASE_URL + "/Personnel/personnel_tag";
        String REJECT = BASE_URL + "/Myself/reject";//退回原因
        String PASS_STAFF = BASE_URL + "/Myself/staff_pass";//移除人员
        String MAYOR_LIST = BASE_URL + "/Personnel/mayor_lists";//市长质量奖列表
        String TASK_LIST = BASE_URL + "/Personnel/task_lists";//人才任务列表
        String TASK_MEMBER = BASE_URL + "/Personnel/task_member";//人才领导成员列表
        String SORT_LIST = BASE_URL + "/Personnel/sort_lists";//人才分类列表
        String COMPANY_MEMBER = BASE_URL + "/Myself/company_member";//公司团队成员
        String COMPANY_LIST = BASE_URL + "/Myself/company_lists";//公司列表信息
        String COMPNEED_DETAIL = WEB_SERVER + "/CompNeedDetail";//企业需求
        String PROJECT_DETAIL = WEB_SERVER + "/ProjectDetail";//项目详情
        String PROJECT_INTRO = WEB_SERVER + "/ProjectIntro";//项目申报
        String INFORMATION_DEL = BASE_URL + "/Myself/information_del";//资料移除
        String ENTERPRISE_LIST = BASE_URL + "/Myself/enterprise_lists";//公司列表
        String ENTERPRISE_DETAIL = BASE_URL + "/Myself/enterprise_detail";//公司详情
        String STAFF_LIST = BASE_URL + "/Myself/staff_lists";//员工审核列表
        String ENTER_REGISTER_LIST = BASE_URL + "/Myself/register_lists";//员工注册列表
        String REGISTER_REJECT = BASE_URL + "/Myself/register_reject";//注册退回原因
        String REGISTER_PASS = BASE_URL + "/Myself/register_pass";//注册通过
        String INFORMATION = BASE_URL + "/Myself/information";//上传资料
        String MAINTAIN_LIST = BASE_URL + "/Myself/maintain_lists";//待维护列表
        String SUBSIDY_INTRO = WEB_SERVER + "/SubsidyIntro";//补贴介绍详情
        String SUBSIDY_UNIT_DETAIL = WEB_SERVER + "/SubsidyUnit";//创新投入财政补贴
        String ATT_UNIT_DETAIL = WEB_SERVER + "/NowCompany";//企业介绍
        String ENTERPRISE_INFO = BASE_URL + "/Index/accounts_enterprise";//企业账户注册
        String FEEDBACK = BASE_URL + "/Myself/opinion";//意见反馈
        String SUBSIDY_PERSONNEL_REPORT = BASE_URL + "/Subsidy/personnel_report";//人才申报
        String SUBSIDY_PERSON_REPORT = BASE_URL + "/Subsidy/person_report";//人员申报
        String FUNDS_LIST = BASE_URL + "/Funds/get_funds_list";//资金列表
        String AREA_FUNDS = BASE_URL + "/Funds/get_area_funds";//邗上当前配套资金
        String ADV_DETAIL = WEB_SERVER + "/InfoText";//轮播图详细信息
        String PENSONNEL_COMMIT = BASE_URL + "/Index/pensonnel";//人才提交
        String ADV_LIST = BASE_URL + "/Homepage/rotation";//轮播图列表
        String ENTERPRISE_EDIT = BASE_URL + "/Myself/enterprise_edit";//企业编辑
        /**
         * Route under the Myself controller. CHECK_TEL further down uses the Index controller
         * instead, so the two are separate endpoints.
         */
        String UPDATE_TEL = BASE_URL + "/Myself/edit_tel";
        String TOWN_LIST = BASE_URL + "/Index/lists";//注册时乡镇街道列表
        String AREA_PROJECT = BASE_URL + "/ProjectReport/get_area_project";//当前区域项目
        String SCHOOL_LIST = BASE_URL + "/Index/university_lists";//西、中高校列表接口
        String TECH_DETAIL = WEB_SERVER + "/TechDetail";//技术详情
        String TALENT_INFO = WEB_SERVER + "/TalentInfo";//人才信息
        String FUNDS_INFO = WEB_SERVER + "/FundIntro";//资金服务
        String FUNDS_DETAIL = WEB_SERVER + "/FundDetail";//资金详情
        String CHECK_TEL = BASE_URL + "/Index/tel";//验证手机号
        String CHECK_ENTERPRISE_NAME = BASE_URL + "/Index/enterprise";//验证企业名称
        String CARD_DETAIL = BASE_URL + "/Myself/card_detail";//名片信息
        String IDENTITY_LIST = BASE_URL + "/Myself/lists";//我的（角色信息）
        String PUNCH_COUNT = WEB_SERVER + "/PunchCount";//打卡统计
        String CHECK_ENTERPRISE_INFO = BASE_URL + "/Index/enterprise_info";//验证企业信息
        String CHANGE_PASS = BASE_URL + "/Index/edit_password";//修改密码
        String EDIT_CARD = BASE_URL + "/Myself/card_edit";//编辑名片
        String EMPLOYEE_INFO = WEB_SERVER + "/EmployeeVerify";//查看员工信息网址
        String PERSONAL_EDIT = BASE_URL + "/Myself/my_edit";//个人信息编辑
        /**
         * Shares the Index controller with ENTERPRISE_INFO, whose action name adds "_enterprise".
         * The two strings differ only in that suffix.
         */
        String ENTERPRISE_ACCOUNTS = BASE_URL + "/Index/accounts";//企业Accounts
        String ENTER_ACCOUNT_LIST = BASE_URL + "/Myself/account_lists";//企业账号列表
        String ACCOUNT_PASS = BASE_URL + "/Myself/account_pass";//账号通过
        String MY_AGAIN = BASE_URL + "/Myself/my_again";//继续完善信息
        String JD_CARD_EDIT = BASE_URL + "/Myself/jd_card_edit";//编辑江都名片网址
        String JD_CARD_DETAIL = BASE_URL + "/Myself/jd_card_detail";//获取江都名片详细信息
        String DAILY_PUNCH = WEB_SERVER + "/DailyPunch";//我的每日打卡信息详细
        String VISIT_LIST = BASE_URL + "/Visit/index";//实地考察列表
        String VISIT_START = BASE_URL + "/Visit/start";//开始实地考察
        String ADD_VISIT = BASE_URL + "/Visit/submit";//新建实地考察
        String FORGET_PASS = BASE_URL + "/Index/password";//忘记密码
        String ATTENDANCE = BASE_URL + "/AttendancePuch/check";//上下班打卡
        String SUBSIDY_APPLY = WEB_SERVER + "/SubsidyApply";//申报专属界面
        String RESET_PASS = BASE_URL + "/Myself/password";//重置密码
        String SUBSIDY_APPLY_LIST = BASE_URL + "/Subsidy/lists";//申报列表
        /**
         * Like every constant here, this is fixed when compiled, so a change takes effect only in
         * classes recompiled against it.
         */
        String VERSION = BASE_URL + "/Myself/version_update";//版本更新
        String UPLOAD_PIC = BASE_URL + "/File/picture";//上传企业图片
        String ACCOUNTAUDIT = WEB_SERVER + "/AccountAudit";//账号审核页面
        String DEMAND_DETAIL = BASE_URL + "/DemandManage/demand_detail";//产品需求库详情
        String DEMAND_DEL = BASE_URL + "/DemandManage/del";//删除需求
        String ADD_DEMAND = BASE_URL + "/DemandManage/add_demand";//新增新建需求
        String RESEARCH_TYPE_LIST = BASE_URL + "/ResearchManage/get_research_class";//赛事类型列表
        String RESEARCH_LIST = BASE_URL + "/ResearchManage/research_lsit";//赛事列表
        String APPRO_SON_PROJECT = BASE_URL + "/Funds/get_son_project";//出资的子项目列表
        String ADD_PERSONNEL = BASE_URL + "/Personnel/add";//新增人员
        String PRIVACY_POLICY = WEB_SERVER + "/PrivacyPolicy";//隐私政策

        /**
         * Page path on WEB_SERVER, not an API route.
         */
        String SERVE_UNIT = WEB_SERVER + "/ServeUnit";//怎暖善理

        //----------------------------培训------------------------------------
        String TRAIN_DETAIL = WEB_SERVER + "/TrainDetail";//培训详情


        /**
         * The Homepage controller also serves LEVEL_LIST, LEVEL_INFO, HOME_VISIT_LIST and
         * ADV_LIST, so this route is distinguished only by its "visit_details" action.
         */
        String VISIT_STATISTICS = BASE_URL + "/Homepage/visit_details";///初步主页考察统计
        //----------------------------子女教育------------------------------------

        String CHILD_INTRO = WEB_SERVER + "/ChildIntro";//子女入学
        /**
         * The DRIVING_INTRO and DRIVING_DETAIL pages sit in this section next to the
         * child-education pages, although their API routes are grouped with the Drive controller
         * further down.
         */
        String CHILD_DETAIL = WEB_SERVER + "/ChildDetail";//子女入学详情
        String DRIVING_INTRO = WEB_SERVER + "/DriverIntro";//驾驶证换证
        String DRIVING_DETAIL = WEB_SERVER + "/DriverDetail";//驾驶证详情
        /**
         * The School constants below share the School controller and differ only in their action
         * segment, for example "/School/submit_add" for a new entry and "/School/submit_edit" for
         * an edit.
         */
        String CHILDRENSCHOOL_LIST = BASE_URL + "/School/school";//学校列表
        String CHILDRENGRADE_LIST = BASE_URL + "/School/grade";//学校年级列表
        String CHILDREN_SCHOOL_SUBMIT = BASE_URL + "/School/submit_add";//子女新增新建
        String CHILDREN_SCHOOL_PARENT = BASE_URL + "/School/apply";//家长申请列表
        String CHILDREN_SCHOOL_CONFIRM = BASE_URL + "/School/butt";//子女确定
        String CHILDREN_SCHOOL_LIST = BASE_URL + "/School/lists";//子女列表
        String CHILDREN_SCHOOL_DETAIL = BASE_URL + "/School/details";//子女列表详情
        /**
         * CHILDREN_SCHOOL_EDIT and CHILDREN_SCHOOL_DELETE have no description. Their routes mirror
         * DRIVE_EDIT and DRIVING_DEL in the Drive group.
         */
        String CHILDREN_SCHOOL_EDIT = BASE_URL + "/School/submit_edit";
        String CHILDREN_SCHOOL_DELETE = BASE_URL + "/School/delete";
        String CHILDREN_SCHOOL_ALL = BASE_URL + "/School/all_lists";//子女报名时所有的数据
        /**
         * The Drive routes use the same action names as the School routes above (all_lists, butt,
         * apply, lists, details, submit_edit, delete). Only the controller segment and the
         * submit_apply action differ.
         */
        String DRIVING_STATISTICS = BASE_URL + "/Drive/all_lists";//驾照统计
        String DRIVING_ADD = BASE_URL + "/Drive/submit_apply";//驾驶证添加
        String DRIVING_CONFIRM = BASE_URL + "/Drive/butt";//驾驶证确认
        String DRIVING_APPLY = BASE_URL + "/Drive/apply";//申请列表
        String DRIVING_LIST = BASE_URL + "/Drive/lists";//驾驶证列表
        String DRIVE_DETAIL = BASE_URL + "/Drive/details";//驾驶证详情
        String DRIVE_EDIT = BASE_URL + "/Drive/submit_edit";//驾驶证编辑上传
        /**
         * Last entry before the interface closes. Any new constant can be appended here, as long
         * as the fragments it names are declared earlier in the interface.
         */
        String DRIVING_DEL = BASE_URL + "/Drive/delete";//驾驶证删除


    }
}
