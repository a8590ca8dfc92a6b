/*
 * Holds one school enrolment application for a child. It combines the parent's identity, phone,
 * employer, education level and town with the child's identity, the chosen school and grade, and a
 * processing flag. Every field is a String, codes and ids included, and each has a bare getter and
 * setter with no checks, so anything not set reads as null.
 */
package com.draroren.jdpersonnel.core.entity;

/**
 * 子女就学实体类
 */
public class ChildrenSchoolEntity {
    /**
     * This is the application's own id, separate from child_school_id below, which identifies the
     * chosen school.
     */
    private String school_id;               // 申请Id
    private String name;                    // 家长姓名
    private String identity_card;           // 家长身份证
    private String tel;                     // 联系电话
    private String unit_name;               // 服务单位
    /**
     * The level is a numeric code kept as text, so compare it with "1" to "4" as strings; a value
     * outside that set has no label here.
     */
    private String grade;                   // 学历 1:本科 2:硕士 3:博士 4:其他
    private String address;                 // 所属镇
    /**
     * address and address_name are separate fields, so setting one never updates the other;
     * callers must keep the code and the name in step.
     */
    private String address_name;            // 所属镇名
    private String child_name;              // 子女姓名
    private String child_identity_card;     // 子女身份证
    /**
     * Same pairing rule as the town: child_school_id with school_name, and grade_id with
     * grade_name below, are each set independently.
     */
    private String child_school_id;         // 意向学校Id
    private String school_name;             // 意向学校名
    private String grade_id;                // 意向年级Id
    private String grade_name;              // 意向年级名
    /**
     * Name used as it stands; its getter and setter keep the same spelling.
     */
    private String massge;
    /**
     * Timestamp held as unparsed text.
     */
    private String create_time;
    /**
     * Only "1" has a stated meaning; null or any other value is simply not "1".
     */
    private String is_butt;                 // 1:已对接

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdentity_card() {
        return identity_card;
    }

    public void setIdentity_card(String identity_card) {
        this.identity_card = identity_card;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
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

    public String getChild_name() {
        return child_name;
    }

    public void setChild_name(String child_name) {
        this.child_name = child_name;
    }

    public String getChild_identity_card() {
        return child_identity_card;
    }

    public void setChild_identity_card(String child_identity_card) {
        this.child_identity_card = child_identity_card;
    }

    public String getChild_school_id() {
        return child_school_id;
    }

    public void setChild_school_id(String child_school_id) {
        this.child_school_id = child_school_id;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getGrade_id() {
        return grade_id;
    }

    public void setGrade_id(String grade_id) {
        this.grade_id = grade_id;
    }

    public String getGrade_name() {
        return grade_name;
    }

    public void setGrade_name(String grade_name) {
        this.grade_name = grade_name;
    }

    public String getMassge() {
        return massge;
    }

    public void setMassge(String massge) {
        this.massge = massge;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getIs_butt() {
        return is_butt;
    }

    public void setIs_butt(String is_butt) {
        this.is_butt = is_butt;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }
}
