/*
 * Holds per-address counts and payment totals for funding submissions, every value kept as a
 * String behind plain getters and setters with no parsing or checks.
 */
package com.draroren.jdpersonnel.core.entity;

/**
 * 项目拨款统计实体
 */
public class AppropriationFundsStatisticsEntity {

    /**
     * address_id and address_name are set separately; nothing here keeps the two in step.
     */
    private String address_id;
    private String address_name;
    /**
     * Counts arrive as text, so turning them into numbers is left to the caller. For example,
     * Integer.parseInt("3") gives 3, while a null or non-numeric value makes parseInt throw.
     */
    private String finish_submission_count; // 审核完成次数
    private String feture_submission_count; // 待审核次数
    private String funds_count;             // 项目次数
    private String finish_pay;              // 审核完成的拨款总金额
    private String feture_pay;              // 待审核的拨款总金额

    /**
     * Totals stay Strings; format or sum them only after parsing.
     */
    public String getFinish_pay() {
        return finish_pay;
    }

    public void setFinish_pay(String finish_pay) {
        this.finish_pay = finish_pay;
    }

    public String getFeture_pay() {
        return feture_pay;
    }

    public void setFeture_pay(String feture_pay) {
        this.feture_pay = feture_pay;
    }

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getAddress_name() {
        return address_name;
    }

    public void setAddress_name(String address_name) {
        this.address_name = address_name;
    }

    public String getFinish_submission_count() {
        return finish_submission_count;
    }

    public void setFinish_submission_count(String finish_submission_count) {
        this.finish_submission_count = finish_submission_count;
    }

    public String getFeture_submission_count() {
        return feture_submission_count;
    }

    public void setFeture_submission_count(String feture_submission_count) {
        this.feture_submission_count = feture_submission_count;
    }

    public String getFunds_count() {
        return funds_count;
    }

    public void setFunds_count(String funds_count) {
        this.funds_count = funds_count;
    }
}
