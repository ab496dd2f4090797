/*
 * Holds one user's profile as strings: personal details, contact handles, identity and licence
 * image references, login data, car details, coupon counts and status labels. It extends BaseBean
 * and sets the inherited UUID in the one-argument constructor. Apart from plain accessors, the
 * only logic is in toString, which prints a subset of the fields and masks the password.
 */
package com.jalrodex.yunkuaichong.models.bean;

public class User extends BaseBean {
	/**
	 * Fixed serialization version: changing it makes instances serialized under the old value fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 5269952397526657098L;
	private String address;// 地址
	private String app;
	private String associateStatus;
	private String birthday;// 生日
	private String boundStatus;
	/**
	 * The car fields, from brand through vin, are independent strings, and brandLabel and
	 * modelLabel are not derived from brand or model here, so each must be set on its own.
	 */
	private String brand;
	private String brandLabel;
	private String carRemark;
	private String cardno;// IC卡
	private String coinsKey;
	/**
	 * couponCount and couponNum sit side by side with separate accessors, and nothing in this
	 * class relates one to the other.
	 */
	private String couponCount;
	private String couponNum;
	private String diyModel;
	private String driverIdImage;// 驾照主页
	private String driverIdImage2;// 驾照副页
	private String email;// 邮箱
	private String engineNum;
	private String headImage;// 头像
	private String id;// id
	private String income;
	private String loginIp;
	/**
	 * loginType and logintype are two distinct fields that differ only in case. Each has its own
	 * accessors, so setting one leaves the other unchanged, and toString prints both.
	 */
	private String loginType;
	private String logindate;// 最近一次登录时间
	private String logintype;
	private String model;
	private String modelLabel;
	private String name;// 姓名
	private String nickName;// 用户昵称
	/**
	 * Stored exactly as given. toString never prints it: a non-null value appears as six
	 * asterisks.
	 */
	private String password;// 密码
	/**
	 * The identity number, card number and ID and licence image fields are printed in full by
	 * toString, so its output includes them.
	 */
	private String personId;// 身份证
	private String personIdImage;// 身份证主页
	private String personIdImage2;// 身份证副页
	private String phone;// 电话
	private String plateNum;// 车牌
	private String QQ;// QQ
	private String regDate;// 注册时间
	private String regway;
	private String remark;// 备注
	private String roleName;// 角色名
	private String sex;// 性别
	/**
	 * status and statusLabel are stored separately, so setting one does not update the other.
	 */
	private String status;
	private String statusLabel;
	private String userType;
	private String vin;
	private String weixin;// 微信号

	/**
	 * Leaves every field declared in this class null.
	 */
	public User() {
	}

	/**
	 * Sets only the UUID field inherited from BaseBean, and every field declared in this class
	 * stays null.
	 */
	public User(String uuid) {
		UUID = uuid;
	}

	public String getAddress() {
		return address;
	}

	public String getApp() {
		return app;
	}

	public String getAssociateStatus() {
		return associateStatus;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getBoundStatus() {
		return boundStatus;
	}

	public String getBrand() {
		return brand;
	}

	public String getBrandLabel() {
		return brandLabel;
	}

	public String getCarRemark() {
		return carRemark;
	}

	public String getCardno() {
		return cardno;
	}

	public String getCoinsKey() {
		return coinsKey;
	}

	public String getCouponCount() {
		return couponCount;
	}

	public String getCouponNum() {
		return couponNum;
	}

	public String getDiyModel() {
		return diyModel;
	}

	public String getDriverIdImage() {
		return driverIdImage;
	}

	public String getDriverIdImage2() {
		return driverIdImage2;
	}

	public String getEmail() {
		return email;
	}

	public String getEngineNum() {
		return engineNum;
	}

	public String getHeadImage() {
		return headImage;
	}

	public String getId() {
		return id;
	}

	public String getIncome() {
		return income;
	}

	public String getLoginIp() {
		return loginIp;
	}

	public String getLoginType() {
		return loginType;
	}

	public String getLogindate() {
		return logindate;
	}

	public String getLogintype() {
		return logintype;
	}

	public String getModel() {
		return model;
	}

	public String getModelLabel() {
		return modelLabel;
	}

	public String getName() {
		return name;
	}

	public String getNickName() {
		return nickName;
	}

	/**
	 * Returns the stored value unmasked; only toString hides it.
	 */
	public String getPassword() {
		return password;
	}

	public String getPersonId() {
		return personId;
	}

	public String getPersonIdImage() {
		return personIdImage;
	}

	public String getPersonIdImage2() {
		return personIdImage2;
	}

	public String getPhone() {
		return phone;
	}

	public String getPlateNum() {
		return plateNum;
	}

	public String getQQ() {
		return QQ;
	}

	public String getRegDate() {
		return regDate;
	}

	public String getRegway() {
		return regway;
	}

	public String getRemark() {
		return remark;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getSex() {
		return sex;
	}

	public String getStatus() {
		return status;
	}

	public String getStatusLabel() {
		return statusLabel;
	}

	public String getUserType() {
		return userType;
	}

	public String getVin() {
		return vin;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public void setAssociateStatus(String associateStatus) {
		this.associateStatus = associateStatus;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setBoundStatus(String boundStatus) {
		this.boundStatus = boundStatus;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setBrandLabel(String brandLabel) {
		this.brandLabel = brandLabel;
	}

	public void setCarRemark(String carRemark) {
		this.carRemark = carRemark;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public void setCoinsKey(String coinsKey) {
		this.coinsKey = coinsKey;
	}

	public void setCouponCount(String couponCount) {
		this.couponCount = couponCount;
	}

	public void setCouponNum(String couponNum) {
		this.couponNum = couponNum;
	}

	public void setDiyModel(String diyModel) {
		this.diyModel = diyModel;
	}

	public void setDriverIdImage(String driverIdImage) {
		this.driverIdImage = driverIdImage;
	}

	public void setDriverIdImage2(String driverIdImage2) {
		this.driverIdImage2 = driverIdImage2;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setEngineNum(String engineNum) {
		this.engineNum = engineNum;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public void setLoginIp(String loginIp) {
		this.loginIp = loginIp;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public void setLogindate(String logindate) {
		this.logindate = logindate;
	}

	public void setLogintype(String logintype) {
		this.logintype = logintype;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setModelLabel(String modelLabel) {
		this.modelLabel = modelLabel;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public void setPersonIdImage(String personIdImage) {
		this.personIdImage = personIdImage;
	}

	public void setPersonIdImage2(String personIdImage2) {
		this.personIdImage2 = personIdImage2;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPlateNum(String plateNum) {
		this.plateNum = plateNum;
	}

	/**
	 * The field is named QQ in capitals, so the parameter qQ does not shadow it and the assignment
	 * needs no this.
	 */
	public void setQQ(String qQ) {
		QQ = qQ;
	}

	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}

	public void setRegway(String regway) {
		this.regway = regway;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStatusLabel(String statusLabel) {
		this.statusLabel = statusLabel;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	@Override
	public String toString() {
		// Prints a fixed subset of fields. Identity, contact, login and image fields appear, but
		// the car fields such as brand, model, plateNum, vin and engineNum do not, and neither do
		// the status labels, coupon counts or roleName. The password prints as null when unset and
		// as six asterisks otherwise, so its real value never reaches output built from this
		// string.
		return "User [id=" + id + ", driverIdImage=" + driverIdImage
				+ ", birthday=" + birthday + ", app=" + app + ", sex=" + sex
				+ ", phone=" + phone + ", regway=" + regway + ", status="
				+ status + ", logindate=" + logindate + ", regDate=" + regDate
				+ ", password=" + (password == null ? null : "******") + ", weixin=" + weixin
				+ ", loginIp=" + loginIp + ", nickName=" + nickName
				+ ", email=" + email + ", address=" + address + ", income="
				+ income + ", headImage=" + headImage + ", QQ=" + QQ
				+ ", name=" + name + ", personId=" + personId + ", loginType="
				+ loginType + ", cardno=" + cardno + ", personIdImage="
				+ personIdImage + ", driverIdImage2=" + driverIdImage2
				+ ", logintype=" + logintype + ", personIdImage2="
				+ personIdImage2 + ", remark=" + remark + "]";
	}

	
	
}
