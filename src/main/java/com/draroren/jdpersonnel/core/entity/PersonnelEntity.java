/*
 * Holds one person's profile, contact details, certificates, visit counts and group membership as
 * Strings, plus a list of MayorEntity records, behind getters and setters. Every getter returns
 * its field unchanged except getInvite_user_id, which turns an empty value into an empty string.
 * The class is Serializable, so Java serialization can write an instance whole, including its
 * mayor list. Flags, counts, rates and times are all text, so callers parse and compare them
 * themselves.
 */
package com.draroren.jdpersonnel.core.entity;

import com.draroren.jdpersonnel.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 人才信息实体类
 */
public class PersonnelEntity implements Serializable{

    /**
     * id, personnel_id and person_id are three separate fields with their own accessors; nothing
     * here links them or copies one into another.
     */
    private String id;
    /**
     * Stored raw, null included; only the getter below normalizes it.
     */
    private String invite_user_id;
    private String address_name;                    // 市长帮镇名
    private String check;                           // 任务审核Id
    private String status;                          // 审核状态
    private String name;                            // 人才姓名
    private String type;                            // 人才类型
    private String tag;                             // 人才标签
    private String image;                           // 人才头像
    private String identity_card;                   // 人才身份证
    private String university_id;                   // 毕业院校Id
    /**
     * university_name is set apart from university_id, so updating one leaves the other as it was.
     */
    private String university_name;
    private String grade;                           // 入学年份
    private String major;                           // 专业
    /**
     * tel and is_tel, like email and is_email, are set independently; the binding flags do not
     * change when the value itself is set.
     */
    private String tel;                             // 手机号
    /**
     * Yes/no flags such as is_tel, is_email and is_mayor are Strings. Compare them with equals,
     * for example "0".equals(getIs_mayor()), which gives false for null rather than throwing.
     */
    private String is_tel;                          // 是否绑定手机
    private String email;                           // 邮箱
    private String is_email;                        // 是否绑定邮箱
    private String introduced;                      // 个人简介
    /**
     * Certificates and papers are held as a single String each; any list or path format inside
     * them is not parsed here.
     */
    private String patent;                          // 专利证书
    private String paper;                           // 论文成果
    private String prize;                           // 获奖证书
    private String personnel_id;                    // 人才Id
    private String image_name;                      // 人才姓名
    /**
     * tag and tag_name are stored separately; nothing derives the name from the tag.
     */
    private String tag_name;                        // 人才标签名
    /**
     * Counts and rate are text. If num_rate holds a decimal such as "76.92", Integer.parseInt
     * throws NumberFormatException on it, while Double.parseDouble returns 76.92.
     */
    private String num_all;                         // 访问总次数
    private String num_rate;                        // 通过概率
    private String num_success;                     // 访问成功
    /**
     * Times stay Strings and no format is checked here, so any parsing or sorting by time is the
     * caller's job.
     */
    private String start;                           // 访问开始时间
    private String sign_time;                       // 访问签到时间
    private String check_time;                      // 任务下发时间
    private String is_mayor;                        // 市长帮 0否
    /**
     * Java serialization writes this list and its elements with the rest of the object, so
     * anything put in it must be serializable or writing the object fails.
     */
    private List<MayorEntity> mayor;                // 市长帮列表
    private String prove;                           // 市长帮认证
    private String person_id;                       // 市长帮认证成功id
    /**
     * arer_unit and town_unit are independent strings; setting one does not clear or check the
     * other.
     */
    private String arer_unit;                       // 所属镇
    private String town_unit;                       // 所属居委会

    /**
     * Returns the stored list itself, so edits through the result change this object. The result
     * is null until setMayor runs.
     */
    public List<MayorEntity> getMayor() {
        return mayor;
    }

    public void setMayor(List<MayorEntity> mayor) {
        this.mayor = mayor;
    }

    public String getIs_mayor() {
        return is_mayor;
    }

    public void setIs_mayor(String is_mayor) {
        this.is_mayor = is_mayor;
    }

    public String getCheck_time() {
        return check_time;
    }

    public void setCheck_time(String check_time) {
        this.check_time = check_time;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getSign_time() {
        return sign_time;
    }

    public void setSign_time(String sign_time) {
        this.sign_time = sign_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCheck() {
        return check;
    }

    public void setCheck(String check) {
        this.check = check;
    }

    public String getAddress_name() {
        return address_name;
    }

    public void setAddress_name(String address_name) {
        this.address_name = address_name;
    }

    /**
     * Returns "" when StringUtils.isEmpty reports the stored id empty, so callers can concatenate
     * or compare the result without a null check. Any other value comes back unchanged.
     */
    public String getInvite_user_id() {
        return StringUtils.isEmpty(invite_user_id)?"":invite_user_id;
    }

    /**
     * Keeps whatever is passed; the empty-value fallback happens only on read.
     */
    public void setInvite_user_id(String invite_user_id) {
        this.invite_user_id = invite_user_id;
    }

    public String getNum_all() {
        return num_all;
    }

    public void setNum_all(String num_all) {
        this.num_all = num_all;
    }

    public String getNum_rate() {
        return num_rate;
    }

    public void setNum_rate(String num_rate) {
        this.num_rate = num_rate;
    }

    public String getNum_success() {
        return num_success;
    }

    public void setNum_success(String num_success) {
        this.num_success = num_success;
    }

    /**
     * Plain getters from here on return the field as stored, null included, unlike
     * getInvite_user_id.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProve() {
        return prove;
    }

    public void setProve(String prove) {
        this.prove = prove;
    }

    public String getPerson_id() {
        return person_id;
    }

    public void setPerson_id(String person_id) {
        this.person_id = person_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIdentity_card() {
        return identity_card;
    }

    public void setIdentity_card(String identity_card) {
        this.identity_card = identity_card;
    }

    public String getUniversity_id() {
        return university_id;
    }

    public void setUniversity_id(String university_id) {
        this.university_id = university_id;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getIs_tel() {
        return is_tel;
    }

    public void setIs_tel(String is_tel) {
        this.is_tel = is_tel;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIs_email() {
        return is_email;
    }

    public void setIs_email(String is_email) {
        this.is_email = is_email;
    }

    public String getIntroduced() {
        return introduced;
    }

    public void setIntroduced(String introduced) {
        this.introduced = introduced;
    }

    public String getPatent() {
        return patent;
    }

    public void setPatent(String patent) {
        this.patent = patent;
    }

    public String getPaper() {
        return paper;
    }

    public void setPaper(String paper) {
        this.paper = paper;
    }

    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    public String getPersonnel_id() {
        return personnel_id;
    }

    public void setPersonnel_id(String personnel_id) {
        this.personnel_id = personnel_id;
    }

    public String getImage_name() {
        return image_name;
    }

    public void setImage_name(String image_name) {
        this.image_name = image_name;
    }

    public String getUniversity_name() {
        return university_name;
    }

    public void setUniversity_name(String university_name) {
        this.university_name = university_name;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public String getArer_unit() {
        return arer_unit;
    }

    public void setArer_unit(String arer_unit) {
        this.arer_unit = arer_unit;
    }

    public String getTown_unit() {
        return town_unit;
    }

    public void setTown_unit(String town_unit) {
        this.town_unit = town_unit;
    }
}
