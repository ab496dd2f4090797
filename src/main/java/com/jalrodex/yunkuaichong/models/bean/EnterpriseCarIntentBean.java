/*
 * Carries one enterprise car-use request as strings with matching getters and setters: applicant,
 * vehicle, contact, lease length and processing status. The numeric codes listed beside isregiste,
 * designated_driver and status are only documented, and the setters accept any string. Validation
 * therefore belongs to whoever fills the bean. toString prints every one of its eighteen fields.
 */
package com.jalrodex.yunkuaichong.models.bean;

/**
 * 企业意向用车
 */
public class EnterpriseCarIntentBean {
    private String id; // ID
    private String uid; // uid
    private String phone;
    private String brand; // 品牌
    private String carseries; // 车系
    private String carNum; // 车牌号
    private String city; // 所在城市
    /**
     * The field named getTime yields the accessors getGetTime and setGetTime, so renaming the
     * field changes both method names.
     */
    private String getTime; // 申请时间
    private String remark; // 现有设备型号
    private String company; // 意向单位
    private String linkman; // 联系人
    /**
     * tenancytime holds a day count as text, so arithmetic on it needs parsing and a check for
     * null or non-numeric input.
     */
    private String tenancytime; // 租赁时间，天数
    private String createdate; // 本次操作时间，格式yyyyMMddhhmmss
    private String linephone; // 联系人电话
    /**
     * isregiste uses 0/1 while designated_driver uses 1/2. The same string "1" means registered in
     * one field and no driver needed in the other, so compare each field only against its own
     * codes.
     */
    private String isregiste; // 是否注册, 0未注册，1已注册
    private String designated_driver; // 是否需要代驾：1.不需要 2.需要
    private String company_id; // 公司id
    /**
     * status is a string, so compare it with equals against the listed codes, not as an integer.
     * Under string ordering "10" sorts before "9", so range checks on the raw text give wrong
     * results.
     */
    private String status; // 状态，0已申请，1合作商处理中，2合作商已处理，3转销售公司，4物流处理中，5物流确定档期，6本地服务商处理中，7本地服务商确定预检时间，8验车，
    // 9扣费，10结束，11取消

    public String getBrand() {
        return brand;
    }

    public String getCarNum() {
        return carNum;
    }

    public String getCarseries() {
        return carseries;
    }

    public String getCity() {
        return city;
    }

    public String getCompany() {
        return company;
    }

    public String getCompany_id() {
        return company_id;
    }

    public String getCreatedate() {
        return createdate;
    }

    public String getDesignated_driver() {
        return designated_driver;
    }

    public String getGetTime() {
        return getTime;
    }

    public String getId() {
        return id;
    }

    public String getIsregiste() {
        return isregiste;
    }

    public String getLinephone() {
        return linephone;
    }

    public String getLinkman() {
        return linkman;
    }

    public String getPhone() {
        return phone;
    }

    public String getRemark() {
        return remark;
    }

    public String getStatus() {
        return status;
    }

    public String getTenancytime() {
        return tenancytime;
    }

    public String getUid() {
        return uid;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public void setCarseries(String carseries) {
        this.carseries = carseries;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public void setDesignated_driver(String designated_driver) {
        this.designated_driver = designated_driver;
    }

    public void setGetTime(String getTime) {
        this.getTime = getTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsregiste(String isregiste) {
        this.isregiste = isregiste;
    }

    public void setLinephone(String linephone) {
        this.linephone = linephone;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTenancytime(String tenancytime) {
        this.tenancytime = tenancytime;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Uses string concatenation, so null fields print as null and nothing in the output is escaped
     * or formatted.
     */
    @Override
    public String toString() {
        return "EnterpriseCarIntentBean [id=" + id + ", uid=" + uid + ", phone=" + phone + ", brand=" + brand
                + ", carseries=" + carseries + ", carNum=" + carNum + ", city=" + city + ", getTime=" + getTime
                + ", remark=" + remark + ", company=" + company + ", linkman=" + linkman + ", tenancytime="
                + tenancytime + ", createdate=" + createdate + ", linephone=" + linephone + ", isregiste="
                + isregiste + ", designated_driver=" + designated_driver + ", company_id=" + company_id + ", status="
                + status + "]";
    }

}
