/*
 * Holds one construction site record as a mutable, serializable bean, covering permit, unit
 * contacts, area, audit and status data. Each value is a private field reached through a plain
 * getter and setter that stores or returns it as given, with no checks, so a field that was never
 * set reads as null. All numeric codes and amounts are boxed Double, and dates are java.util.Date
 * references shared with the caller. No serialVersionUID is declared, so Java derives one from the
 * class structure, and adding or changing a member alters it, which stops earlier serialized
 * objects from loading.
 */
package com.torvaren.signatureapp.sz.model.userinfo;

import java.io.Serializable;
import java.util.Date;

/**
 * 工地信息实体类
 */
public class EbillEngineeringInfo implements Serializable {
	/** 工地ID */
	private String egnrId;

	/** 工地编号 */
	private String egnrNo;

	/** 项目编号 */
	private String prjNo;

	/** 工地名称 */
	private String egnrName;

	/** 工程类型 */
	private Double egnrType;

	/**
	 * No unit or scale is recorded for this amount. As a binary Double, adding 0.1 and 0.2 gives
	 * 0.30000000000000004, which matters if costs are summed or compared for equality.
	 */
	private Double egnrCost;

	/** 详细地址 */
	private String egnrAddress;

	/** 市政监督编号 */
	private String egnrMonitorNo;

	/** 安全监督编号 */
	private String safeMonitorNo;

	/** 建设工程施工许可证编号 */
	private String cstrLicenseNo;

	/** 许可日期 */
	private Date cstrLicenseDate;

	/** 许可经营范围 */
	private String cstrPermitRange;

	/** 施工起始日期 */
	private Date cstrStartDate;

	/** 施工结束日期 */
	private Date cstrEndDate;

	/** 施工单位 */
	private String cstrUnit;

	/** 施工单位简称 */
	private String cstrBidShort;

	/** 施工单位统一社会信用代码 */
	private String cstrCreditNo;

	/** 施工单位负责人姓名 */
	private String cstrUnitPm;

	/** 施工单位 负责人联系电话 */
	private String cstrUnitMobile;

	/** 监理单位 */
	private String monitorUnit;

	/** 监理单位 统一社会信用代码 */
	private String monitorCredtiNo;

	/** 监理单位 负责人姓名 */
	private String monitorUnitPm;

	/** 监理单位 负责人联系电话 */
	private String monitorUnitMobile;

	/** 建设单位 */
	private String buildUnit;

	/** 建设单位 负责人联系电话 */
	private String buildUnitMobile;

	/** 建设单位 负责人名称 */
	private String buildUnitMonitor;

	/** 工程面积 */
	private Double engrArea;

	/** 创建人Id */
	private String createUserId;

	/** 创建人姓名 */
	private String createUserName;

	/** 创建时间 */
	private Date createTime;

	/** 更新人Id */
	private String updUserId;

	/** 更新人姓名 */
	private String updUserName;

	/** 更新时间 */
	private Date updTime;

	/** 是否审核通过--0：待审核 ； 1:审核通过 */
	private Double engrStatus;

	/** 是否删除--0：未删除 ； 1：已删除 */
	private Double isDelete;

	/** 备注字段 */
	private String remark;

	/** 状态，字典--1：有效，-1：无效 */
	private Double status;

	/** 项目分类 ，字典 */
	private Double industryType;

	/** 安全部门编号 */
	private String qmDeptNo;

	/** 账户流水号 */
	private String egnrAccount;

	/**
	 * Returns null until setEgnrId is called, because no constructor fills any field.
	 */
	public String getEgnrId() {
		return egnrId;
	}

	public void setEgnrId(String egnrId) {
		this.egnrId = egnrId;
	}

	public String getEgnrNo() {
		return egnrNo;
	}

	public void setEgnrNo(String egnrNo) {
		this.egnrNo = egnrNo;
	}

	public String getPrjNo() {
		return prjNo;
	}

	public void setPrjNo(String prjNo) {
		this.prjNo = prjNo;
	}

	public String getEgnrName() {
		return egnrName;
	}

	public void setEgnrName(String egnrName) {
		this.egnrName = egnrName;
	}

	/**
	 * A type code held as a Double: test it with doubleValue() or equals(1.0), because equals(1)
	 * compares against an Integer and is always false.
	 */
	public Double getEgnrType() {
		return egnrType;
	}

	public void setEgnrType(Double egnrType) {
		this.egnrType = egnrType;
	}

	public Double getEgnrCost() {
		return egnrCost;
	}

	public void setEgnrCost(Double egnrCost) {
		this.egnrCost = egnrCost;
	}

	public String getEgnrAddress() {
		return egnrAddress;
	}

	public void setEgnrAddress(String egnrAddress) {
		this.egnrAddress = egnrAddress;
	}

	public String getEgnrMonitorNo() {
		return egnrMonitorNo;
	}

	public void setEgnrMonitorNo(String egnrMonitorNo) {
		this.egnrMonitorNo = egnrMonitorNo;
	}

	public String getSafeMonitorNo() {
		return safeMonitorNo;
	}

	public void setSafeMonitorNo(String safeMonitorNo) {
		this.safeMonitorNo = safeMonitorNo;
	}

	public String getCstrLicenseNo() {
		return cstrLicenseNo;
	}

	public void setCstrLicenseNo(String cstrLicenseNo) {
		this.cstrLicenseNo = cstrLicenseNo;
	}

	/**
	 * Returns the stored Date itself, not a copy. Calling setTime on it changes this record too,
	 * and the same holds for the start, end, create and update dates.
	 */
	public Date getCstrLicenseDate() {
		return cstrLicenseDate;
	}

	/**
	 * Keeps the caller's Date reference, so later changes the caller makes to that object show
	 * through the getter.
	 */
	public void setCstrLicenseDate(Date cstrLicenseDate) {
		this.cstrLicenseDate = cstrLicenseDate;
	}

	public String getCstrPermitRange() {
		return cstrPermitRange;
	}

	public void setCstrPermitRange(String cstrPermitRange) {
		this.cstrPermitRange = cstrPermitRange;
	}

	public Date getCstrStartDate() {
		return cstrStartDate;
	}

	/**
	 * Nothing here checks that the start date comes before the end date. Either may be null, or
	 * later than the other.
	 */
	public void setCstrStartDate(Date cstrStartDate) {
		this.cstrStartDate = cstrStartDate;
	}

	public Date getCstrEndDate() {
		return cstrEndDate;
	}

	public void setCstrEndDate(Date cstrEndDate) {
		this.cstrEndDate = cstrEndDate;
	}

	public String getCstrUnit() {
		return cstrUnit;
	}

	public void setCstrUnit(String cstrUnit) {
		this.cstrUnit = cstrUnit;
	}

	public String getCstrBidShort() {
		return cstrBidShort;
	}

	public void setCstrBidShort(String cstrBidShort) {
		this.cstrBidShort = cstrBidShort;
	}

	public String getCstrCreditNo() {
		return cstrCreditNo;
	}

	public void setCstrCreditNo(String cstrCreditNo) {
		this.cstrCreditNo = cstrCreditNo;
	}

	public String getCstrUnitPm() {
		return cstrUnitPm;
	}

	public void setCstrUnitPm(String cstrUnitPm) {
		this.cstrUnitPm = cstrUnitPm;
	}

	public String getCstrUnitMobile() {
		return cstrUnitMobile;
	}

	public void setCstrUnitMobile(String cstrUnitMobile) {
		this.cstrUnitMobile = cstrUnitMobile;
	}

	public String getMonitorUnit() {
		return monitorUnit;
	}

	public void setMonitorUnit(String monitorUnit) {
		this.monitorUnit = monitorUnit;
	}

	public String getMonitorCredtiNo() {
		return monitorCredtiNo;
	}

	public void setMonitorCredtiNo(String monitorCredtiNo) {
		this.monitorCredtiNo = monitorCredtiNo;
	}

	public String getMonitorUnitPm() {
		return monitorUnitPm;
	}

	public void setMonitorUnitPm(String monitorUnitPm) {
		this.monitorUnitPm = monitorUnitPm;
	}

	public String getMonitorUnitMobile() {
		return monitorUnitMobile;
	}

	public void setMonitorUnitMobile(String monitorUnitMobile) {
		this.monitorUnitMobile = monitorUnitMobile;
	}

	public String getBuildUnit() {
		return buildUnit;
	}

	public void setBuildUnit(String buildUnit) {
		this.buildUnit = buildUnit;
	}

	public String getBuildUnitMobile() {
		return buildUnitMobile;
	}

	public void setBuildUnitMobile(String buildUnitMobile) {
		this.buildUnitMobile = buildUnitMobile;
	}

	public String getBuildUnitMonitor() {
		return buildUnitMonitor;
	}

	public void setBuildUnitMonitor(String buildUnitMonitor) {
		this.buildUnitMonitor = buildUnitMonitor;
	}

	/**
	 * Unboxing a null area into a double throws NullPointerException, so check for null before
	 * arithmetic.
	 */
	public Double getEngrArea() {
		return engrArea;
	}

	public void setEngrArea(Double engrArea) {
		this.engrArea = engrArea;
	}

	public String getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getUpdUserId() {
		return updUserId;
	}

	public void setUpdUserId(String updUserId) {
		this.updUserId = updUserId;
	}

	public String getUpdUserName() {
		return updUserName;
	}

	public void setUpdUserName(String updUserName) {
		this.updUserName = updUserName;
	}

	public Date getUpdTime() {
		return updTime;
	}

	public void setUpdTime(Date updTime) {
		this.updTime = updTime;
	}

	public Double getEngrStatus() {
		return engrStatus;
	}

	public void setEngrStatus(Double engrStatus) {
		this.engrStatus = engrStatus;
	}

	/**
	 * The deletion flag and the status codes are Doubles here, while EbillElectronicBillNew stores
	 * comparable flags such as status and isDelete as Integer. Comparisons across the two classes
	 * therefore need an explicit conversion.
	 */
	public Double getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(Double isDelete) {
		this.isDelete = isDelete;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Double-valued like the other codes in this class, so compare with doubleValue() or
	 * equals(1.0) rather than equals(1).
	 */
	public Double getStatus() {
		return status;
	}

	public void setStatus(Double status) {
		this.status = status;
	}

	public Double getIndustryType() {
		return industryType;
	}

	public void setIndustryType(Double industryType) {
		this.industryType = industryType;
	}

	public String getQmDeptNo() {
		return qmDeptNo;
	}

	public void setQmDeptNo(String qmDeptNo) {
		this.qmDeptNo = qmDeptNo;
	}

	public String getEgnrAccount() {
		return egnrAccount;
	}

	public void setEgnrAccount(String egnrAccount) {
		this.egnrAccount = egnrAccount;
	}

	/**
	 * Each field has its own line in this chain, so a new field added to the class must also be
	 * added here to appear in log output.
	 */
	@Override
	public String toString() {
		// Every value is appended without quotes, so a null field shows as null and a String that
		// holds the text null looks the same. Dates print through Date.toString in the JVM default
		// time zone. With only egnrId "E1" set, the text begins EbillEngineeringInfo{, egnrId=E1,
		// egnrNo=null and ends with egnrAccount=null}.
		return "EbillEngineeringInfo{" +
				", egnrId=" + egnrId +
				", egnrNo=" + egnrNo +
				", prjNo=" + prjNo +
				", egnrName=" + egnrName +
				", egnrType=" + egnrType +
				", egnrCost=" + egnrCost +
				", egnrAddress=" + egnrAddress +
				", egnrMonitorNo=" + egnrMonitorNo +
				", safeMonitorNo=" + safeMonitorNo +
				", cstrLicenseNo=" + cstrLicenseNo +
				", cstrLicenseDate=" + cstrLicenseDate +
				", cstrPermitRange=" + cstrPermitRange +
				", cstrStartDate=" + cstrStartDate +
				", cstrEndDate=" + cstrEndDate +
				", cstrUnit=" + cstrUnit +
				", cstrBidShort=" + cstrBidShort +
				", cstrCreditNo=" + cstrCreditNo +
				", cstrUnitPm=" + cstrUnitPm +
				", cstrUnitMobile=" + cstrUnitMobile +
				", monitorUnit=" + monitorUnit +
				", monitorCredtiNo=" + monitorCredtiNo +
				", monitorUnitPm=" + monitorUnitPm +
				", monitorUnitMobile=" + monitorUnitMobile +
				", buildUnit=" + buildUnit +
				", buildUnitMobile=" + buildUnitMobile +
				", buildUnitMonitor=" + buildUnitMonitor +
				", engrArea=" + engrArea +
				", createUserId=" + createUserId +
				", createUserName=" + createUserName +
				", createTime=" + createTime +
				", updUserId=" + updUserId +
				", updUserName=" + updUserName +
				", updTime=" + updTime +
				", engrStatus=" + engrStatus +
				", isDelete=" + isDelete +
				", remark=" + remark +
				", status=" + status +
				", industryType=" + industryType +
				", qmDeptNo=" + qmDeptNo +
				", egnrAccount=" + egnrAccount +
				"}";
	}
}
