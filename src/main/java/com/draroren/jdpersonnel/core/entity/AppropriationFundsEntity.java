/*
 * Carries one funding record, with ids, titles and amounts all held as Strings behind plain
 * getters and setters. The funds field nests further records of this same class, so one object can
 * stand for a group with its entries below it. Nothing here converts, checks or totals the values,
 * so any arithmetic on the money fields needs the caller to parse them first.
 */
package com.draroren.jdpersonnel.core.entity;

import java.util.List;

/**
 * 项目拨款实体
 */
public class AppropriationFundsEntity {
    /**
     * Ids stay Strings, so compare them with equals rather than ==; "12" and "012" count as
     * different ids.
     */
    private String project_id;
    private String funds_detail_id;
    private String funds_id;
    private String material;
    private String title;
    /**
     * Every money field is text, so summing needs parsing first. For example, new
     * BigDecimal("100.50").add(new BigDecimal("20")) gives 120.50, while a null or blank field
     * makes the BigDecimal constructor throw.
     */
    private String send_money;
    private String all_money;
    private String status;
    private String year_title;
    private String free_money;
    private String accrual_money;
    private String sum_money;
    private String pay;
    private String finish_money;
    private String feture_money;
    private String refuse_money;
    /**
     * Child records of the same type, nested as deep as the data goes. Code walking this tree must
     * stop at null or empty lists, since this field stays null until setFunds runs.
     */
    private List<AppropriationFundsEntity> funds;

    public String getFunds_id() {
        return funds_id;
    }

    public void setFunds_id(String funds_id) {
        this.funds_id = funds_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFeture_money() {
        return feture_money;
    }

    public void setFeture_money(String feture_money) {
        this.feture_money = feture_money;
    }

    public String getFinish_money() {
        return finish_money;
    }

    public void setFinish_money(String finish_money) {
        this.finish_money = finish_money;
    }

    public String getRefuse_money() {
        return refuse_money;
    }

    public void setRefuse_money(String refuse_money) {
        this.refuse_money = refuse_money;
    }

    public String getSum_money() {
        return sum_money;
    }

    public void setSum_money(String sum_money) {
        this.sum_money = sum_money;
    }

    public String getPay() {
        return pay;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this object.
     */
    public List<AppropriationFundsEntity> getFunds() {
        return funds;
    }

    public void setFunds(List<AppropriationFundsEntity> funds) {
        this.funds = funds;
    }

    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public String getFunds_detail_id() {
        return funds_detail_id;
    }

    public void setFunds_detail_id(String funds_detail_id) {
        this.funds_detail_id = funds_detail_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getYear_title() {
        return year_title;
    }

    public void setYear_title(String year_title) {
        this.year_title = year_title;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getSend_money() {
        return send_money;
    }

    public void setSend_money(String send_money) {
        this.send_money = send_money;
    }

    public String getAll_money() {
        return all_money;
    }

    public void setAll_money(String all_money) {
        this.all_money = all_money;
    }

    public String getFree_money() {
        return free_money;
    }

    public void setFree_money(String free_money) {
        this.free_money = free_money;
    }

    public String getAccrual_money() {
        return accrual_money;
    }

    public void setAccrual_money(String accrual_money) {
        this.accrual_money = accrual_money;
    }
}
