/*
 * Holds visit totals for one mayor_id together with a PersonnelEntity list, with all numbers kept
 * as Strings.
 */
package com.draroren.jdpersonnel.core.entity;

import java.util.List;

public class TalentTaskEntity {
    /**
     "mayor_id": "1",           市长帮id
     "num_all": 13,             访问总次数
     "num_rate": 76.92,         通过概率
     "num_success": 7,          访问成功
     */
    private String mayor_id;
    private String num_all;
    /**
     * The sample sends num_all, num_rate and num_success as bare numbers, but the fields are
     * Strings. num_rate can be a decimal such as 76.92, so read it with Double.parseDouble, not
     * Integer.parseInt.
     */
    private String num_rate;
    private String num_success;
    /**
     * Null until setLists runs.
     */
    private List<PersonnelEntity> lists;

    public String getMayor_id() {
        return mayor_id;
    }

    public void setMayor_id(String mayor_id) {
        this.mayor_id = mayor_id;
    }

    public String getNum_all() {
        return num_all;
    }

    public void setNum_all(String num_all) {
        this.num_all = num_all;
    }

    public String getNum_rate() {
        return num_rate;
    }

    public void setNum_rate(String num_rate) {
        this.num_rate = num_rate;
    }

    public String getNum_success() {
        return num_success;
    }

    public void setNum_success(String num_success) {
        this.num_success = num_success;
    }

    public List<PersonnelEntity> getLists() {
        return lists;
    }

    public void setLists(List<PersonnelEntity> lists) {
        this.lists = lists;
    }
}
