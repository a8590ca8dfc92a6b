/*
 * One subsidy or award application record that mixes three groups: the applicant's personal and
 * education details, the money amounts for the claim, and the employer's company profile with its
 * contacts. Every scalar is a String, and the three lists hold ImageEntity or PersonnelEntity
 * items. Unlike EnterpriseEntity, this class does not implement Serializable. The accessors
 * neither check nor copy anything, so each list getter returns the held list itself.
 */
package com.draroren.jdpersonnel.core.entity;

import java.util.List;

/**
 * 补贴奖励实体类
 */
public class SubsidyAwardEntity {
    private String id;
    /**
     * No values are documented for type, sign or sort; sign_name sits beside sign as a separate
     * field that is set independently.
     */
    private String type;
    private String name;
    private String sign;
    private String sign_name;
    /**
     * If this is used for ordering, parse it first, since as strings "10" sorts before "9".
     */
    private String sort;
    private String report_time;             // 申报时间
    /**
     * Paired with butt_name but set separately; nothing here derives one from the other.
     */
    private String is_butt;
    private String butt_name;
    /**
     * project_id and project_name are independent; setting the id does not fill in the name.
     */
    private String project_id;
    private String project_name;            // 申报项目
    /**
     * Refers to a person by id only, while lists below holds the company's contacts.
     */
    private String personnel_id;
    private String tel;
    private String identity_card;
    /**
     * Town value kept as text; unlike other entities, there is no address_name beside it.
     */
    private String address;                 // 所属镇
    private String university_name;         // 毕业院校
    private String grade;                   // 学历
    /**
     * month and age are held as text; parse them before comparing or doing arithmetic.
     */
    private String month;
    private String age;
    private String jd_card;                 // 江都人才卡
    private String detail_id;
    /**
     * The three amounts are text, so parse them before arithmetic: all_money "6000" and add_money
     * "2000" leave 6000 − 2000 = 4000, and a money of "1500" would then leave 2500.
     */
    private String all_money;               // 补贴总额
    private String add_money;               // 累计领取
    private String money;                   // 本次申领
    /**
     * Despite the singular name, image_id is a list of ImageEntity objects, as is image_ids, and
     * both getters return the held lists rather than copies.
     */
    private List<ImageEntity> image_id;     // 资格证书
    private List<ImageEntity> image_ids;    // 学信网
    /**
     * From here on the fields describe the company, reusing the field names unit_id, credit,
     * address_detail and service from EnterpriseEntity.
     */
    private String unit_id;
    private String unit_name;               // 企业名称
    private String credit;                  // 统一社会信用代码
    private String address_detail;          // 企业地址
    private String service;                 // 主营业务
    /**
     * getLists returns this same list object; it is null unless set.
     */
    private List<PersonnelEntity> lists;    // 联系人列表

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSign_name() {
        return sign_name;
    }

    public void setSign_name(String sign_name) {
        this.sign_name = sign_name;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getReport_time() {
        return report_time;
    }

    public void setReport_time(String report_time) {
        this.report_time = report_time;
    }

    public String getIs_butt() {
        return is_butt;
    }

    public void setIs_butt(String is_butt) {
        this.is_butt = is_butt;
    }

    public String getButt_name() {
        return butt_name;
    }

    public void setButt_name(String butt_name) {
        this.butt_name = butt_name;
    }

    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getPersonnel_id() {
        return personnel_id;
    }

    public void setPersonnel_id(String personnel_id) {
        this.personnel_id = personnel_id;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getIdentity_card() {
        return identity_card;
    }

    public void setIdentity_card(String identity_card) {
        this.identity_card = identity_card;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUniversity_name() {
        return university_name;
    }

    public void setUniversity_name(String university_name) {
        this.university_name = university_name;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getJd_card() {
        return jd_card;
    }

    public void setJd_card(String jd_card) {
        this.jd_card = jd_card;
    }

    public String getDetail_id() {
        return detail_id;
    }

    public void setDetail_id(String detail_id) {
        this.detail_id = detail_id;
    }

    public String getAll_money() {
        return all_money;
    }

    public void setAll_money(String all_money) {
        this.all_money = all_money;
    }

    public String getAdd_money() {
        return add_money;
    }

    public void setAdd_money(String add_money) {
        this.add_money = add_money;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public List<ImageEntity> getImage_id() {
        return image_id;
    }

    public void setImage_id(List<ImageEntity> image_id) {
        this.image_id = image_id;
    }

    public List<ImageEntity> getImage_ids() {
        return image_ids;
    }

    public void setImage_ids(List<ImageEntity> image_ids) {
        this.image_ids = image_ids;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getAddress_detail() {
        return address_detail;
    }

    public void setAddress_detail(String address_detail) {
        this.address_detail = address_detail;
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
