/*
 * Holds one address's visit counts as Strings, the same all_num, is_num and suc_num trio that
 * HomeVisitEntity carries.
 */
package com.draroren.jdpersonnel.core.entity;

/**
 * 统计页面人才走访实体
 */
public class TalentVisitsStatisticsEntity {

    /**
     "address": "2",    镇ID
     "all_num": "8",    企业总数
     "is_num": "8",     上门数量
     "suc_num": "8"     完成数量
     */
    private String address;
    /**
     * In the sample, address holds an id such as "2", not a name. The counts are likewise numeric
     * text to parse before any arithmetic.
     */
    private String all_num;
    private String is_num;
    private String suc_num;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSuc_num() {
        return suc_num;
    }

    public void setSuc_num(String suc_num) {
        this.suc_num = suc_num;
    }

    public String getIs_num() {
        return is_num;
    }

    public void setIs_num(String is_num) {
        this.is_num = is_num;
    }

    public String getAll_num() {
        return all_num;
    }

    public void setAll_num(String all_num) {
        this.all_num = all_num;
    }
}
