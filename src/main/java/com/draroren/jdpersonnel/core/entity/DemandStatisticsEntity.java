/*
 * Per-town count of enterprise demands. Unlike the other statistics rows, the town code and name
 * sit in id and name rather than address and address_name. There is no completed count, only
 * all_num, held as a string.
 */
package com.draroren.jdpersonnel.core.entity;

/**
 * 企业需求统计实体类
 */
public class DemandStatisticsEntity {
    private String id;                      // 镇ID
    private String name;                    // 镇名
    private String all_num;                 // 需求总数

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAll_num() {
        return all_num;
    }

    public void setAll_num(String all_num) {
        this.all_num = all_num;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
