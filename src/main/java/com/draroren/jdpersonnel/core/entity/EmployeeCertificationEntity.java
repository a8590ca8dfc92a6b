/*
 * Holds certification counts and a list of PersonnelEntity entries, with all counts kept as
 * Strings.
 */
package com.draroren.jdpersonnel.core.entity;

import java.util.List;

public class EmployeeCertificationEntity {
    /**
     "all_num": 106,              总数
     "no_examine": "90",          待认证
     "examine": "16",             已认证
     */
    private String all_num;
    /**
     * All three counts are Strings even though the sample above shows all_num as a bare number, so
     * parse them before comparing or adding.
     */
    private String no_examine;
    private String examine;
    /**
     * Stays null until setLists is called.
     */
    private List<PersonnelEntity> lists;

    public String getAll_num() {
        return all_num;
    }

    public void setAll_num(String all_num) {
        this.all_num = all_num;
    }

    public String getNo_examine() {
        return no_examine;
    }

    public void setNo_examine(String no_examine) {
        this.no_examine = no_examine;
    }

    public String getExamine() {
        return examine;
    }

    public void setExamine(String examine) {
        this.examine = examine;
    }

    public List<PersonnelEntity> getLists() {
        return lists;
    }

    public void setLists(List<PersonnelEntity> lists) {
        this.lists = lists;
    }
}
