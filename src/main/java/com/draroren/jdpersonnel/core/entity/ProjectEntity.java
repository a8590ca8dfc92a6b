/*
 * A project open for application: id and project number, name and summary, a flag for whether
 * applying is allowed, a title and body, application time and status. All fields are Strings, and
 * nothing here checks them or links them to each other.
 */
package com.draroren.jdpersonnel.core.entity;

/**
 * 申报项目实体类
 */
public class ProjectEntity {
    /**
     * Stored separately from project_id, which holds the project number.
     */
    private String id;
    private String project_id;              // 项目编号
    private String name;                    // 项目名称
    private String report_material;         // 项目简介
    /**
     * Only "1" has a stated meaning; other values, null included, are not "1".
     */
    private String is_report;               // 1:可以申报
    /**
     * title and content sit beside name and report_material with no note; this class does not
     * decide which of them a record fills.
     */
    private String title;
    private String content;
    private String report_time;             // 申报时间
    /**
     * No values are documented for this status.
     */
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReport_material() {
        return report_material;
    }

    public void setReport_material(String report_material) {
        this.report_material = report_material;
    }

    public String getIs_report() {
        return is_report;
    }

    public void setIs_report(String is_report) {
        this.is_report = is_report;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReport_time() {
        return report_time;
    }

    public void setReport_time(String report_time) {
        this.report_time = report_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
