/*
 * Holds one system notification: an id, a numeric type, a detail id for related content, a title,
 * content and a send time. All are exposed through plain getters and setters.
 */
package com.draroren.jdpersonnel.core.entity;

/**
 * 系统通知实体类
 */
public class SystemNotificationEntity {
    private String id;
    /**
     * type is the only int field here, so left unset it reads 0, while the String fields read
     * null.
     */
    private int type;                       // 通知类型
    private String detail_id;               // 详情Id
    private String title;                   // 标题
    private String content;                 // 内容
    /**
     * The send time is kept as a String, so sorting by it depends on its text format.
     */
    private String create_time;             // 发送时间

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDetail_id() {
        return detail_id;
    }

    public void setDetail_id(String detail_id) {
        this.detail_id = detail_id;
    }
}
