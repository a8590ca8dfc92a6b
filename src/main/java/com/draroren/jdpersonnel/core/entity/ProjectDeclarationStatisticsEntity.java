/*
 * Per-town summary of project applications. Like DemandStatisticsEntity, it keeps the town in id
 * and name; it also holds total and completed counts as strings.
 */
package com.draroren.jdpersonnel.core.entity;

/**
 * 项目申报统计实体类
 */
public class ProjectDeclarationStatisticsEntity {
    private String id;                      // 镇ID
    private String name;                    // 镇名
    private String all_num;                 // 申报总数
    /**
     * With all_num "20" and suc_num "15", parsing gives 20 − 15 = 5 applications whose materials
     * are not yet complete.
     */
    private String suc_num;                 // 材料已完成数量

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

    public String getSuc_num() {
        return suc_num;
    }

    public void setSuc_num(String suc_num) {
        this.suc_num = suc_num;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
