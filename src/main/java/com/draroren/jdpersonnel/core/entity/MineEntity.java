/*
 * Holds card fields and visit counts as Strings behind plain getters and setters.
 */
package com.draroren.jdpersonnel.core.entity;

/**
 * 我的实体类
 */
public class MineEntity {
    /**
     "jd_card": "1",      人才卡
     "en_count": "5",       企业次数
     "per_count": "5",       人才次数
     "en_counts": "2",     今日企业次数
     "card_name": "一卡
     */
    private String jd_card;
    private String en_count;
    /**
     * en_count and en_counts differ only by the trailing s. The sample marks the second as today's
     * count, so mixing up their getters gives the other figure.
     */
    private String en_counts;
    private String per_count;
    private String card_name;

    /**
     * jd_card and card_name are set separately; nothing here checks that a name is present when
     * the card flag is set.
     */
    public String getJd_card() {
        return jd_card;
    }

    public void setJd_card(String jd_card) {
        this.jd_card = jd_card;
    }

    public String getEn_count() {
        return en_count;
    }

    public void setEn_count(String en_count) {
        this.en_count = en_count;
    }

    public String getEn_counts() {
        return en_counts;
    }

    public void setEn_counts(String en_counts) {
        this.en_counts = en_counts;
    }

    public String getPer_count() {
        return per_count;
    }

    public void setPer_count(String per_count) {
        this.per_count = per_count;
    }

    public String getCard_name() {
        return card_name;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
    }
}
