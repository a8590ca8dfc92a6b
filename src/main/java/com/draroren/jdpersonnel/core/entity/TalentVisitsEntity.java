/*
 * Holds one talent-visit activity as shown in a list: ids, title, the starter and their unit, the
 * sign-up deadline, participation state, sign-up count, and flags for which actions to offer.
 * Every field is a String with a plain getter and setter, and the class checks nothing.
 */
package com.draroren.jdpersonnel.core.entity;

/**
 * 人才走访实体类
 */
public class TalentVisitsEntity {
    /**
     * id and visit_id are separate fields, and the class never derives one from the other.
     */
    private String id;
    private String visit_id;
    private String title;
    private String name;                    // 发起人姓名
    private String department;              // 发起人单位
    private String start;
    private String start_name;              // 发起人
    private String last_time;               // 报名截止
    private String kind;                    // 参与状态
    private String num;                     // 报名人数
    /**
     * The flag is a String, so a check must compare text such as "1" rather than test a boolean.
     */
    private String none;                    // 1:显示操作按钮
    /**
     * The same status codes are documented on the team-work and training entities. Values outside
     * the listed ones, such as 1 to 3 or 6, have no stated meaning here.
     */
    private String status;                  // 4:签到 5:未报名 7:已报名 8:取消活动 9:已签到

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVisit_id() {
        return visit_id;
    }

    public void setVisit_id(String visit_id) {
        this.visit_id = visit_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getStart_name() {
        return start_name;
    }

    public void setStart_name(String start_name) {
        this.start_name = start_name;
    }

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getNone() {
        return none;
    }

    public void setNone(String none) {
        this.none = none;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
