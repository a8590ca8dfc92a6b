/*
 * Push message payload: an int type, a string id and the identities allowed to view the message.
 * Only type is numeric; the rest are strings.
 */
package com.draroren.jdpersonnel.core.entity;

/**
 * 推送消息实体类
 */
public class JPushEntity {
    private int type;                       // 消息类型
    private String id;
    /**
     * A single comma-separated string, for example "4,5" for two identities; no splitting happens
     * here.
     */
    private String level;                   // 可查看的身份，逗号分隔

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
