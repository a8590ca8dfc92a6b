/*
 * Serializable image reference holding several id and address fields: img_id with url, img_url,
 * and image_id with image_url. Each is an independent String, and only img_id and url carry notes.
 * Nothing here says which fields a given record fills, so readers must expect nulls.
 */
package com.draroren.jdpersonnel.core.entity;

import java.io.Serializable;

/**
 * 图片实体类
 */
public class ImageEntity implements Serializable {
    private String img_id;                  // 图片Id
    private String url;                     // 图片地址
    private String img_url;
    private String image_id;
    private String image_url;

    public String getImg_id() {
        return img_id;
    }

    public void setImg_id(String img_id) {
        this.img_id = img_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getImage_id() {
        return image_id;
    }

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
