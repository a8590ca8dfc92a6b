/*
 * Per-town summary row for child enrolment applications: a town code and name plus two counts, all
 * strings behind plain getters and setters.
 */
package com.draroren.jdpersonnel.core.entity;

/**
 * 子女就学统计实体类
 */
public class ChildrenSchoolStatisticsEntity {
    private String address;                 // 镇ID
    private String address_name;            // 镇名
    /**
     * Counts are text, so parse them before arithmetic; with all_num "10" and suc_num "4", 10 − 4
     * = 6 applications are not yet in suc_num.
     */
    private String all_num;                 // 申请总数
    private String suc_num;                 // 已对接数量

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress_name() {
        return address_name;
    }

    public void setAddress_name(String address_name) {
        this.address_name = address_name;
    }

    public String getAll_num() {
        return all_num;
    }

    public void setAll_num(String all_num) {
        this.all_num = all_num;
    }

    public String getSuc_num() {
        return suc_num;
    }

    public void setSuc_num(String suc_num) {
        this.suc_num = suc_num;
    }
}
