/*
 * Holds one person's talent card details as Strings, linked to a person by personnel_id.
 */
package com.draroren.jdpersonnel.core.entity;

/**
 * 江都人才卡实体类
 */
public class JiangduTalentCardEntity {
    /**
     "jd_card": "1",              是否有人才卡 0无1有
     "jd_card_name": "二卡",                卡名
     "jd_card_bank": "农行",        发卡单位
     "jd_card_image": "img/user/zuanshi.jpg"  人才卡图片
     "personnel_id":"1"          人才id
     */
    private String jd_card;
    /**
     * Card name and issuer are display text, stored as given.
     */
    private String jd_card_name;
    private String jd_card_bank;
    private String jd_card_image;
    private String personnel_id;
    /**
     * images is not part of the sample above and is kept apart from jd_card_image; each has its
     * own getter and setter.
     */
    private String images;

    /**
     * Per the sample, jd_card carries "0" or "1" as text. Test it with "1".equals(getJd_card()),
     * which also gives false when the field is null.
     */
    public String getJd_card() {
        return jd_card;
    }

    public void setJd_card(String jd_card) {
        this.jd_card = jd_card;
    }

    public String getJd_card_name() {
        return jd_card_name;
    }

    public void setJd_card_name(String jd_card_name) {
        this.jd_card_name = jd_card_name;
    }

    public String getJd_card_bank() {
        return jd_card_bank;
    }

    public void setJd_card_bank(String jd_card_bank) {
        this.jd_card_bank = jd_card_bank;
    }

    public String getJd_card_image() {
        return jd_card_image;
    }

    public void setJd_card_image(String jd_card_image) {
        this.jd_card_image = jd_card_image;
    }

    public String getPersonnel_id() {
        return personnel_id;
    }

    public void setPersonnel_id(String personnel_id) {
        this.personnel_id = personnel_id;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }
}
