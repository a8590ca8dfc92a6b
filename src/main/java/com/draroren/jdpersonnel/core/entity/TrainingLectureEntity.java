/*
 * Holds one training or lecture item for a list, keyed by train_id, with title, starter, sign-up
 * deadline, participation state, sign-up count, a button flag and a status code. It is the
 * smallest of the three activity entities, having neither a start field nor a type. Every value is
 * a String with a plain getter and setter.
 */
package com.draroren.jdpersonnel.core.entity;

/**
 * 培训讲座实体类
 */
public class TrainingLectureEntity {
    private String train_id;
    private String title;
    private String start_name;              // 发起人
    private String last_time;               // 报名截止
    private String kind;                    // 参与状态
    /**
     * The sign-up count is text, so comparing it with a limit needs parsing first.
     */
    private String num;                     // 报名人数
    private String none;                    // 1:显示操作按钮
    private String status;                  // 4:签到 5:未报名 7:已报名 8:取消活动 9:已签到

    public String getTrain_id() {
        return train_id;
    }

    public void setTrain_id(String train_id) {
        this.train_id = train_id;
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
