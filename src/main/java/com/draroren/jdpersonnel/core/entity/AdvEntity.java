/*
 * Mutable holder for one home-page carousel advert, keeping id, title and image address as strings
 * behind plain getters and setters; nothing is checked, so unset fields read as null.
 */
package com.draroren.jdpersonnel.core.entity;

/**
 * 首页轮播广告实体类
 */
public class AdvEntity {
    private String id;
    private String title;                   // 广告标题
    private String img_url;                 // 广告图片

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
