/*
 * Holds one visit outcome: a type, the result text, a creation time and one image value, each a
 * plain String with a getter and setter.
 */
package com.draroren.jdpersonnel.core.entity;

/**
 * 对接结果实体类
 */
public class VisitsResultEntity {
    private String type;
    private String content;                 // 对接结果
    private String create_time;
    /**
     * image is a single String, so one record carries at most one image value.
     */
    private String image;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
