/*
 * One enterprise demand posting: its name and type, industry domain, salary, contact person and
 * phone, body text, company name, posting time and publication status. All values are Strings with
 * unchecked getters and setters. The type and domain arrive as display names, and only the domain
 * also has an id.
 */
package com.draroren.jdpersonnel.core.entity;

/**
 * 企业需求实体类
 */
public class DemandEntity {
    private String id;
    private String name;                    // 需求名称
    private String type_name;               // 需求类型名
    /**
     * Spelled domian_id, unlike domain_name below; the getter and setter repeat that spelling, so
     * all three must be renamed together.
     */
    private String domian_id;               // 行业领域Id
    private String domain_name;             // 行业领域名
    /**
     * Free text rather than a number, so any range or unit is whatever the string holds.
     */
    private String price;                   // 薪资
    private String linkman;                 // 联系人
    private String tel;                     // 联系电话
    private String content;                 // 需求内容
    private String unit_name;               // 企业名称
    /**
     * Kept as unparsed text; no date handling happens here.
     */
    private String create_time;             // 发布时间
    /**
     * Status is compared as text; values other than "1" and "2", null included, carry no meaning
     * here.
     */
    private String status;                  // 1:已发布 2:已撤销

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getDomian_id() {
        return domian_id;
    }

    public void setDomian_id(String domian_id) {
        this.domian_id = domian_id;
    }

    public String getDomain_name() {
        return domain_name;
    }

    public void setDomain_name(String domain_name) {
        this.domain_name = domain_name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
