/*
 * Holds a sort code and its display name as Strings, the same pair MayorRegimentMemberEntity
 * carries alongside its member list.
 */
package com.draroren.jdpersonnel.core.entity;

public class SortEntity {
    /**
     "sort": "1",
     "sort_name": "一等功",
     */
    private String sort;
    private String sort_name;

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
}
