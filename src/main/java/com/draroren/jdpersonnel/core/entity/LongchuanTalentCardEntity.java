/*
 * One talent card record: card number, name and issuer, the card image as both an id and an
 * address, and the person it belongs to. All fields are Strings with unchecked accessors.
 */
package com.draroren.jdpersonnel.core.entity;

/**
 * 龙川人才卡实体类
 */
public class LongchuanTalentCardEntity {
    private String card;                    // 人才卡号
    private String card_name;               // 卡名
    private String card_bank;               // 发卡单位
    /**
     * Holds an id, while images below holds an address; the two are stored separately and neither
     * is derived from the other here.
     */
    private String card_image;              // 人才卡图片Id
    private String images;                  // 人才卡图片地址
    /**
     * Links the card to a person by id only; no person object is held.
     */
    private String personnel_id;            // 人才id

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getCard_name() {
        return card_name;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
    }

    public String getCard_bank() {
        return card_bank;
    }

    public void setCard_bank(String card_bank) {
        this.card_bank = card_bank;
    }

    public String getCard_image() {
        return card_image;
    }

    public void setCard_image(String card_image) {
        this.card_image = card_image;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getPersonnel_id() {
        return personnel_id;
    }

    public void setPersonnel_id(String personnel_id) {
        this.personnel_id = personnel_id;
    }
}
