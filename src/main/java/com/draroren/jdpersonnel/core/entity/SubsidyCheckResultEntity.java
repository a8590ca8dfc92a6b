/*
 * Carries the outcome of a subsidy eligibility check: a flag, two separate error texts, a detail
 * id and three money amounts. Each has a plain getter and setter, and the class compares or
 * computes nothing.
 */
package com.draroren.jdpersonnel.core.entity;

/**
 * 补贴资格检查结果实体类
 */
public class SubsidyCheckResultEntity {
    /**
     * Only the value 1 has a stated meaning; the class itself never reads or interprets sign.
     */
    private String sign;                    // 1:不符合条件
    private String error;                   // 时间错误提示
    private String error1;                  // 年龄错误提示
    private String detail_id;
    /**
     * The three amounts are Strings, so any sum or remaining balance must be parsed by the caller.
     */
    private String all_money;               // 补贴总额
    private String add_money;               // 累计领取
    private String money;                   // 本次申领

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getError1() {
        return error1;
    }

    public void setError1(String error1) {
        this.error1 = error1;
    }

    public String getDetail_id() {
        return detail_id;
    }

    public void setDetail_id(String detail_id) {
        this.detail_id = detail_id;
    }

    public String getAll_money() {
        return all_money;
    }

    public void setAll_money(String all_money) {
        this.all_money = all_money;
    }

    public String getAdd_money() {
        return add_money;
    }

    public void setAdd_money(String add_money) {
        this.add_money = add_money;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
