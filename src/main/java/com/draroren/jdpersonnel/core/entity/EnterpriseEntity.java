/*
 * Full company profile: ids and credit code, tags, town and street address, legal representative,
 * social insurance and bank accounts, main business, and a list of contact people. It implements
 * Serializable, and Java serialization then also writes each element of lists, so every
 * PersonnelEntity in it must be Serializable too or writing fails. All scalar fields are Strings
 * with unchecked accessors.
 */
package com.draroren.jdpersonnel.core.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 企业信息实体类
 */
public class EnterpriseEntity implements Serializable {
    /**
     * Stored separately from unit_id below; nothing here ties the two together.
     */
    private String id;
    private String unit_id;                 // 企业Id
    private String name;                    // 企业名称
    private String credit;                  // 统一社会信用代码
    /**
     * tag_name and tag_names carry the same note but are independent fields; setting one leaves
     * the other untouched.
     */
    private String tag_name;                // 企业标签
    private String tag_names;               // 企业标签
    private String address;                 // 所属镇Id
    /**
     * A display name beside the code in address; this class does not keep the two in step.
     */
    private String address_name;            // 所属镇名
    private String address_detail;          // 企业地址
    private String legal;                   // 法人
    private String legal_card;              // 法人身份证
    private String social;                  // 社保账号
    private String account;                 // 对公账号
    private String bank;                    // 开户行
    private String service;                 // 主营业务
    /**
     * getLists returns this same list object, not a copy, so edits made through it change the
     * entity; it is null unless set.
     */
    private List<PersonnelEntity> lists;    // 联系人列表

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public String getTag_names() {
        return tag_names;
    }

    public void setTag_names(String tag_names) {
        this.tag_names = tag_names;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress_name() {
        return address_name;
    }

    public void setAddress_name(String address_name) {
        this.address_name = address_name;
    }

    public String getAddress_detail() {
        return address_detail;
    }

    public void setAddress_detail(String address_detail) {
        this.address_detail = address_detail;
    }

    public String getLegal() {
        return legal;
    }

    public void setLegal(String legal) {
        this.legal = legal;
    }

    public String getLegal_card() {
        return legal_card;
    }

    public void setLegal_card(String legal_card) {
        this.legal_card = legal_card;
    }

    public String getSocial() {
        return social;
    }

    public void setSocial(String social) {
        this.social = social;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public List<PersonnelEntity> getLists() {
        return lists;
    }

    public void setLists(List<PersonnelEntity> lists) {
        this.lists = lists;
    }
}
