/*
 * One application to move a driving licence in. It holds the applicant's identity, phone,
 * employer, education level, town and place of origin, plus a note, a creation time and a
 * processing flag. Every field is a String with a bare getter and setter, so values are neither
 * checked nor converted, and unset ones read as null.
 */
package com.draroren.jdpersonnel.core.entity;

/**
 * 驾驶证迁入实体类
 */
public class DrivingPermitMigrationEntity {
    /**
     * The record's own id; the class has no other id field.
     */
    private String driving_id;
    private String name;                    // 姓名
    private String identity_card;           // 身份证
    private String tel;                     // 联系电话
    private String unit_name;               // 服务单位
    /**
     * Same code set as ChildrenSchoolEntity's grade, held as text; compare it with "1" to "4" as
     * strings.
     */
    private String grade;                   // 学历 1:本科 2:硕士 3:博士 4:其他
    private String address;                 // 所属镇
    /**
     * Independent of address; setting the code does not fill in the name.
     */
    private String address_name;            // 所属镇名
    /**
     * Free text, unlike address, which is a code with a separate name field.
     */
    private String move_address;            // 原籍地区
    /**
     * Name kept as it stands, matching its getter and setter.
     */
    private String massge;
    /**
     * Unparsed timestamp text.
     */
    private String create_time;
    /**
     * Only "1" has a stated meaning; null or any other value counts as not "1".
     */
    private String is_butt;                 // 1:已对接

    public String getDriving_id() {
        return driving_id;
    }

    public void setDriving_id(String driving_id) {
        this.driving_id = driving_id;
    }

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

    public String getMove_address() {
        return move_address;
    }

    public void setMove_address(String move_address) {
        this.move_address = move_address;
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
}
