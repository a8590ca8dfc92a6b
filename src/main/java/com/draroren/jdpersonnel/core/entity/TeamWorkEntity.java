/*
 * Holds one collaborative-work activity for a list: team id, type, title, starter, sign-up
 * deadline, participation state, sign-up count, a button flag and a status code. Its fields match
 * the talent-visit entity except that it lacks id, visit_id, name and department and adds type.
 * All values are Strings with plain accessors.
 */
package com.draroren.jdpersonnel.core.entity;

/**
 * 协同工作实体类
 */
public class TeamWorkEntity {
    private String team_id;
    /**
     * type is a String here, while the notification entity keeps its type as an int.
     */
    private String type;
    private String title;
    private String start;
    private String start_name;              // 发起人
    private String last_time;               // 报名截止
    private String kind;                    // 参与状态
    private String num;                     // 报名人数
    private String none;                    // 1:显示操作按钮
    /**
     * Any text is stored without being checked against the listed codes 4, 5, 7, 8 and 9.
     */
    private String status;                  // 4:签到 5:未报名 7:已报名 8:取消活动 9:已签到

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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
