/*
 * Groups company visit totals with a detail list of TalentVisitsEntity, exposing each through
 * plain getters and setters.
 */
package com.draroren.jdpersonnel.core.entity;

import java.util.List;

/**
 * 首页企业统计实体类
 */
public class HomeVisitEntity {
    /**
     * start is passed through as given; nothing here reads or formats it.
     */
    private String start;
    private String all_num;     // 企业总数
    private String is_num;      // 上门数量
    private String suc_num;     // 完成数量
    /**
     * The detail list is returned as stored, so it may be null, and callers should check before
     * looping over it.
     */
    private List<TalentVisitsEntity> detail;    // 镇名称实体类

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getAll_num() {
        return all_num;
    }

    public void setAll_num(String all_num) {
        this.all_num = all_num;
    }

    public String getIs_num() {
        return is_num;
    }

    public void setIs_num(String is_num) {
        this.is_num = is_num;
    }

    public String getSuc_num() {
        return suc_num;
    }

    public void setSuc_num(String suc_num) {
        this.suc_num = suc_num;
    }

    public List<TalentVisitsEntity> getDetail() {
        return detail;
    }

    public void setDetail(List<TalentVisitsEntity> detail) {
        this.detail = detail;
    }
}
