/*
 * One health-check or rest-stay activity: title, organiser, sign-up deadline, participation state,
 * head count, a flag for showing actions, and a status code. Every field, counts and flags
 * included, is a String.
 */
package com.draroren.jdpersonnel.core.entity;

/**
 * 体检疗养实体类
 */
public class MedicalConvalescenceEntity {
    /**
     * Spelled as it stands; its getter and setter match.
     */
    private String convalesce_id;
    private String title;
    private String start_name;              // 发起人
    /**
     * Deadline kept as text; no date comparison is done here.
     */
    private String last_time;               // 报名截止
    private String kind;                    // 参与状态
    /**
     * A count held as text; parse it before any arithmetic.
     */
    private String num;                     // 报名人数
    /**
     * Only "1" has a stated meaning; any other value, null included, is not "1".
     */
    private String none;                    // 1:显示操作按钮
    /**
     * The listed codes are not contiguous: 6 has no label and 1 to 3 are absent, so a switch over
     * them needs a default branch.
     */
    private String status;                  // 4:签到 5:未报名 7:已报名 8:取消活动 9:已签到

    public String getConvalesce_id() {
        return convalesce_id;
    }

    public void setConvalesce_id(String convalesce_id) {
        this.convalesce_id = convalesce_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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
