/*
 * Carries the arguments a web page passes when it calls into native code. It is one flat set of
 * optional String fields spanning many features, from contact details and location to ids for
 * visits, teams, trainings, materials, subsidies and more. Nothing here requires any field to be
 * set, so any getter may return null and readers must check what they use. Each field has a plain
 * getter and setter with no parsing or checks.
 */
package com.draroren.jdpersonnel.core.entity;

/**
 * 网页调用原生时传入的数据
 */
public class WebJSEntity {
    /**
     * id, name, tel, type, status, sign, sort, kind and start are generic keys whose meaning this
     * class does not fix.
     */
    private String id;
    private String name;
    private String tel;
    private String type;
    private String status;
    private String sign;
    private String sort;
    private String kind;
    private String start;
    /**
     * address and address_name are set independently, and neither is checked against the
     * coordinates.
     */
    private String address;
    private String address_name;
    /**
     * Latitude and longitude arrive as Strings, so they must be parsed to numbers before any map
     * use; this class does not catch a null or malformed value.
     */
    private String latitude_data;
    private String longitude_data;
    /**
     * person_id and per_id are two distinct fields, not aliases, so a reader must use whichever
     * one the page sends.
     */
    private String person_id;
    private String per_id;
    /**
     * Each field from here down holds one feature's record id, and nothing enforces that only one
     * of them is set.
     */
    private String funds_detail_id;
    private String report_id;
    /**
     * material_id and material_name are set independently, and project_material_id is a separate
     * field again.
     */
    private String material_id;
    private String material_name;
    private String project_material_id;
    /**
     * visit_id, team_id and train_id share names with the id fields of the talent-visit, team-work
     * and training-lecture entities.
     */
    private String visit_id;
    private String team_id;
    private String train_id;
    private String convalesce_id;
    private String school_id;
    private String driving_id;
    /**
     * As with every other field, nothing here checks the format of subsidy_id.
     */
    private String subsidy_id;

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

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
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

    public String getLatitude_data() {
        return latitude_data;
    }

    public void setLatitude_data(String latitude_data) {
        this.latitude_data = latitude_data;
    }

    public String getLongitude_data() {
        return longitude_data;
    }

    public void setLongitude_data(String longitude_data) {
        this.longitude_data = longitude_data;
    }

    public String getPerson_id() {
        return person_id;
    }

    public void setPerson_id(String person_id) {
        this.person_id = person_id;
    }

    public String getPer_id() {
        return per_id;
    }

    public void setPer_id(String per_id) {
        this.per_id = per_id;
    }

    public String getFunds_detail_id() {
        return funds_detail_id;
    }

    public void setFunds_detail_id(String funds_detail_id) {
        this.funds_detail_id = funds_detail_id;
    }

    public String getReport_id() {
        return report_id;
    }

    public void setReport_id(String report_id) {
        this.report_id = report_id;
    }

    public String getMaterial_id() {
        return material_id;
    }

    public void setMaterial_id(String material_id) {
        this.material_id = material_id;
    }

    public String getMaterial_name() {
        return material_name;
    }

    public void setMaterial_name(String material_name) {
        this.material_name = material_name;
    }

    public String getProject_material_id() {
        return project_material_id;
    }

    public void setProject_material_id(String project_material_id) {
        this.project_material_id = project_material_id;
    }

    public String getVisit_id() {
        return visit_id;
    }

    public void setVisit_id(String visit_id) {
        this.visit_id = visit_id;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getTrain_id() {
        return train_id;
    }

    public void setTrain_id(String train_id) {
        this.train_id = train_id;
    }

    public String getConvalesce_id() {
        return convalesce_id;
    }

    public void setConvalesce_id(String convalesce_id) {
        this.convalesce_id = convalesce_id;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getDriving_id() {
        return driving_id;
    }

    public void setDriving_id(String driving_id) {
        this.driving_id = driving_id;
    }

    public String getSubsidy_id() {
        return subsidy_id;
    }

    public void setSubsidy_id(String subsidy_id) {
        this.subsidy_id = subsidy_id;
    }
}
