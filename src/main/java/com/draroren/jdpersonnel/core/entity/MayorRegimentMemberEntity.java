/*
 * Pairs a sort code and its name with the PersonnelEntity list filed under it, all set through
 * plain setters.
 */
package com.draroren.jdpersonnel.core.entity;

import java.util.List;

public class MayorRegimentMemberEntity {
    /**
     "sort": "1",
     "sort_name": "一等功",
     "lists"
     */
    private String sort;
    private String sort_name;
    /**
     * Null until setLists is called; the list is returned as stored, not copied.
     */
    private List<PersonnelEntity> lists;

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getSort_name() {
        return sort_name;
    }

    public void setSort_name(String sort_name) {
        this.sort_name = sort_name;
    }

    public List<PersonnelEntity> getLists() {
        return lists;
    }

    public void setLists(List<PersonnelEntity> lists) {
        this.lists = lists;
    }
}
