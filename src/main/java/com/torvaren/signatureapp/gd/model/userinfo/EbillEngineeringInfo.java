/*
 * Holds one engineering project record as a plain serializable bean: identifiers, permit numbers
 * and dates, the names and contacts of the units involved, audit fields and several numeric codes.
 * Every field starts as null and changes only through its matching setter, with no checks or
 * conversions, so whatever a caller stores is returned unchanged. toString joins all forty fields
 * into one line for logging. No serialVersionUID is declared, so Java derives one from the class
 * shape, and adding or removing a field changes it.
 */
package com.torvaren.signatureapp.gd.model.userinfo;

import java.io.Serializable;
import java.util.Date;

/**
 * Implements Serializable with only String, Double and Date fields, each of which is serializable
 * itself, so an instance can be written out whole by standard Java serialization.
 */
public class EbillEngineeringInfo implements Serializable {


    /**
     * Plain String key with no format check; equals and hashCode are not overridden, so two
     * instances holding the same id still compare as different objects.
     */
    private String egnrId;                //		主键ID

    /**
     * Numbers such as this and the project number are Strings, so leading zeros and letters are
     * kept as written and no numeric range applies.
     */
    private String egnrNo;                //		工程编号

    private String prjNo;                 //		项目号

    private String egnrName;              //		工程名称

    /**
     * The type code is a boxed Double rather than an integer, so a code of 2 is stored and printed
     * as 2.0; compare such values with equals or doubleValue, since == on two Double objects
     * compares references.
     */
    private Double egnrType;              //		工程类型

    /**
     * Cost is a binary Double, so a decimal amount such as 0.1 is held approximately, and no
     * currency or scale is stored with it.
     */
    private Double egnrCost;              //		工程费用

    private String egnrAddress;           //		工程地址

    private String egnrMonitorNo;         //		环保施工许可证号

    private String safeMonitorNo;         //		安全施工许可证号

    private String cstrLicenseNo;         //		建设施工许可证号

    /**
     * Dates are mutable java.util.Date objects kept by reference: the setter stores the caller's
     * instance and the getter hands back that same instance.
     */
    private Date cstrLicenseDate;         //		建设施工许可证授予日期

    private String cstrPermitRange;       //		许可施工范围

    /**
     * Start and end dates are independent fields; nothing here checks that either is set or that
     * the start falls before the end.
     */
    private Date cstrStartDate;           //		许可开始日期

    private Date cstrEndDate;             //		许可结束日期

    private String cstrUnit;              //		建设单位

    private String cstrBidShort;          //		项目简称

    private String cstrCreditNo;          //		建设单位统一社会信用代码

    private String cstrUnitPm;            //		建设单位负责人

    /**
     * Phone numbers are Strings, so a leading plus sign, zeros or spaces stay exactly as entered,
     * and no format check runs.
     */
    private String cstrUnitMobile;        //		建设单位负责人电话

    private String monitorUnit;           //		监理单位

    private String monitorCredtiNo;       //		监理单位统一社会信用代码

    private String monitorUnitPm;         //		监理单位负责人

    private String monitorUnitMobile;     //		监理单位负责人电话

    private String buildUnit;             //		施工单位

    private String buildUnitMobile;       //		施工单位负责人电话

    private String buildUnitMonitor;      //		施工单位负责人

    /**
     * Area is a Double with no unit stored and no check against negative values.
     */
    private Double engrArea;              //		工程面积

    /**
     * Creator and updater ids and names are separate Strings set by callers; nothing keeps a name
     * in step with its id.
     */
    private String createUserId;          //		创建人用户ID

    private String createUserName;        //		创建人用户名

    /**
     * Audit timestamps hold only what callers set; no method fills them in automatically on create
     * or update.
     */
    private Date createTime;              //		创建时间

    private String updUserId;             //		修改人用户ID

    private String updUserName;           //		修改人用户名

    private Date updTime;                 //		修改时间

    /**
     * Status, deletion flag, review status and industry type are all Double codes, so a flag
     * stored as 1 reads back as 1.0 and prints as 1.0 in toString.
     */
    private Double engrStatus;            //		工程状态

    private Double isDelete;              //		逻辑删除

    private String remark;                //		备注

    private Double status;                //		审核状态

    private Double industryType;          //		行业类型

    private String qmDeptNo;              //		质量部门号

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
     * Returns the boxed value, which is null until set; unboxing the result into a double then
     * throws NullPointerException.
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
     * Returns the stored Date itself, so calling setTime on the result also changes the date held
     * by this record.
     */
    public Date getCstrLicenseDate() {
        return cstrLicenseDate;
    }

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

    /**
     * The accessors for the account field come before its declaration; Java lets a field be used
     * anywhere in the class body, so this order has no effect.
     */
    public String getEgnrAccount() {
        return egnrAccount;
    }

    public void setEgnrAccount(String egnrAccount) {
        this.egnrAccount = egnrAccount;
    }

    /**
     * Declared last in the class and printed last by toString.
     */
    private String egnrAccount;           //		工程帐号

    /**
     * Builds the text by plain concatenation, printing each field as name=value without quotes. A
     * null prints as null, and an empty string prints nothing after the equals sign. Dates use
     * Date's default format and Doubles use Double.toString, so an egnrCost of 1500 appears as
     * egnrCost=1500.0.
     */
    @Override
    public String toString() {
        // One expression covers every field in declaration order; a newly added field appears in
        // the output only if it is added here by hand.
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
                '}';
    }
}
