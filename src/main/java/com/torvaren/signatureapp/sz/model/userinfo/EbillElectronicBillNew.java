/*
 * Holds one bill record, with its vehicle, weights, sites, disposal times, audit flags and image
 * list, as a mutable, serializable bean. Each field is private and reached only through a plain
 * getter and setter pair that stores or returns the value as given, with no checks, copies or
 * defaults. Most fields are boxed numbers, strings or dates, so a field that was never set reads
 * as null rather than zero. No method depends on another or on call order: the object is filled
 * field by field and read back the same way, and toString joins all of it into one line.
 */
package com.torvaren.signatureapp.sz.model.userinfo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Only the implicit no-argument constructor exists, so an instance starts with every field null
 * and is filled through setters. equals and hashCode are not overridden, so two bills with
 * identical values still compare by object identity in sets and maps.
 */
public class EbillElectronicBillNew implements Serializable {
    /**
     * A fixed serialization version lets streams written before a field was added still load, with
     * the new field null. Changing a field's type, for example loadAmount from Float, makes Java
     * serialization reject earlier streams with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 纸质联单管理表ID
     */
    private String ebillId;
    /**
     * The three weights are kept as text exactly as received, so any arithmetic needs parsing
     * first. Nothing here derives netWeight from the other two or checks the three against each
     * other.
     */
    private String inWeight;
    private String outWeight;
    private String netWeight;

    public String getInWeight() {
        return inWeight;
    }

    /**
     * Stores the string unchanged, so a blank value or one carrying a unit is accepted just like a
     * plain number such as "12.5".
     */
    public void setInWeight(String inWeight) {
        this.inWeight = inWeight;
    }

    public String getOutWeight() {
        return outWeight;
    }

    public void setOutWeight(String outWeight) {
        this.outWeight = outWeight;
    }

    public String getNetWeight() {
        return netWeight;
    }

    public void setNetWeight(String netWeight) {
        this.netWeight = netWeight;
    }

    /**
     * 运单号
     */
    private String tranOrderNo;

    /**
     * 电子联单申报编号
     */
    private String applyFormId;

    /**
     * 车牌号
     */
    private String vehicleNo;

    /**
     * 装载量
     */
    private Float loadAmount;

    /**
     * 消纳场
     */
    private String disposalField;

    /**
     * 出场时间
     */
    private Date outTime;

    /**
     * 消纳完成时间（上传时间）
     */
    private Date disposalTime;

    /**
     * 司机姓名
     */
    private String driver;

    /** 凭证快照 */
    private List<EbillVehicleImage> ebillVehicleImageList;
    /**
     * 状态:1有效，-1失效
     */
    private Integer status;

    /**
     * 是否删除:1删除
     */
    private Integer isDelete;

    /**
     * 工地确认状态:1同意or已确认
     */
    private Integer siteAuditStatus;

    /**
     * 创建人
     */
    private String createUserId;

    /**
     * 创建人姓名
     */
    private String createUserName;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 修改人
     */
    private String updUserId;

    /**
     * 修改人名称
     */
    private String updUserName;

    /**
     * 修改时间
     */
    private Date updTime;

    /**
     * 建设工地
     */
    private String constructSite;

    /**
     * 工地名称
     */
    private String constructSiteName;

    /**
     * 工地围栏
     */
    private String siteFence;

    /**
     * 消纳场围栏
     */
    private String fieldFence;

    /**
     * 申报信息状态
     */
    private Double applyStatus;

    /**
     * 1：沿用工地；2：沿用消纳场；3：新工地和消纳场
     */
    private Integer dumpType;

    /**
     * 1：沿用；0：自定义单次消纳场地；-1：自定义长期消纳场地
     */
    private Integer dumpTypeStatus;

    /**
     * 工地内滞留情况：1通过；-1不通过
     */
    private Double siteDrainingStatus;

    /**
     * 申请单号
     */
    private String applyNo;

    /**
     * 滞留情况：remark
     */
    private String remark;

    /**
     * 运单编号:1是；0非
     */
    private Double ebillType;

    /**
     * 运单源ID
     */
    private String relationEbillId;

    /**
     * 资质:1有；-1无
     */
    private Double aptitudeStatus;

    /**
     * 签证地点：实际位置
     */
    private String signedField;


    /**
     * 签证地点：消纳场
     */
    private String signedFieldName;

    /**
     * 签证地点围栏：实际位置
     */
    private String signedFieldFence;

    /**
     * 签证地点围栏：消纳场
     */
    private String signedFieldFenceName;

    /**
     * PC端：运输单位资质是否有效，1是0否
     */
    private Double tranUnitAptitude;

    /**
     * 联单状态：1完成，
     */
    private Integer finishType;

    /**
     * 联单插入时间
     */
    private Date insertTime;

    /**
     * 签证地点资质全局，0：不在有效期内；1：在有效期内
     */
    private Integer signedFieldAptitude;

    /**
     * 实际签证地点资质全局，0：不在有效期内；1：在有效期内
     */
    private Integer actualFieldAptitude;

    /**
     * 是否包含B/C区域 0 否：1是
     */
    private Integer enterAreaFlag;

    /**
     * 经过区域： 包含B或者C 的区域
     */
    private String enterArea;

    /**
     * 运输单位
     */
    private String tranUnit;
    /**
     * 运输单位Id
     */
    private String tranUnitId;
    /**
     * 异常类型
     */
    private String exceptType;
    /**
     * 联单类型：1：跨市、2：跨市内
     */
    private String tranType;

    /** 修改字段 */
    private String modityType;

    /** 操作人类型 */
    private String userOperType;

    /**
     * 出入标记：出
     */
    private String ieFlag;

    /**
     * This getter and its setter come before the field they use, which is declared just below.
     * Java allows members in any order, so both read and write that later vehicleAptitude field.
     */
    public Integer getVehicleAptitude() {
        return vehicleAptitude;
    }

    public void setVehicleAptitude(Integer vehicleAptitude) {
        this.vehicleAptitude = vehicleAptitude;
    }

    /**
     * 车辆资质状态
     */
    private Integer vehicleAptitude;

    /**
     * 是否含有土工合成材料
     */
    private String soilType;

    /**
     * 是否含有土工合成材料标记
     */
    private String soilFlag;

    /**
     * 土工合成材料排放量
     */
    private String soilRemark;

    /**
     * The three soil values are independent fields. Setting soilFlag leaves soilType and
     * soilRemark as they were, so callers that treat them as a group must set all three
     * themselves.
     */
    public void setSoilType(String soilType) {
        this.soilType = soilType;
    }

    public void setSoilFlag(String soilFlag) {
        this.soilFlag = soilFlag;
    }

    public void setSoilRemark(String soilRemark) {
        this.soilRemark = soilRemark;
    }

    public String getSoilType() {
        return soilType;
    }

    public String getSoilFlag() {
        return soilFlag;
    }

    public String getSoilRemark() {
        return soilRemark;
    }

    /**
     * Returns a boxed Integer. Comparing two such values with == is reliable only inside the
     * cached range of -128 to 127, so test codes with equals or intValue(), after a null check.
     */
    public Integer getDumpTypeStatus() {
        return dumpTypeStatus;
    }

    public void setDumpTypeStatus(Integer dumpTypeStatus) {
        this.dumpTypeStatus = dumpTypeStatus;
    }

    public String getIeFlag() {
        return ieFlag;
    }

    public void setIeFlag(String ieFlag) {
        this.ieFlag = ieFlag;
    }

    public String getUserOperType() {
        return userOperType;
    }

    public void setUserOperType(String userOperType) {
        this.userOperType = userOperType;
    }

    /**
     * Returns the very list that was set, not a copy, or null if none was set. Changes the caller
     * makes to it show up in this bill and in its toString output.
     */
    public List<EbillVehicleImage> getEbillVehicleImageList() {
        return ebillVehicleImageList;
    }

    /**
     * Keeps the caller's list reference, so later additions or removals on that list are visible
     * through this bill.
     */
    public void setEbillVehicleImageList(List<EbillVehicleImage> ebillVehicleImageList) {
        this.ebillVehicleImageList = ebillVehicleImageList;
    }

    public String getModityType() {
        return modityType;
    }

    public void setModityType(String modityType) {
        this.modityType = modityType;
    }

    public String getTranUnit() {
        return tranUnit;
    }

    public void setTranUnit(String tranUnit) {
        this.tranUnit = tranUnit;
    }

    public String getTranUnitId() {
        return tranUnitId;
    }

    public void setTranUnitId(String tranUnitId) {
        this.tranUnitId = tranUnitId;
    }

    public String getExceptType() {
        return exceptType;
    }

    public void setExceptType(String exceptType) {
        this.exceptType = exceptType;
    }

    public String getTranType() {
        return tranType;
    }

    public void setTranType(String tranType) {
        this.tranType = tranType;
    }

    public String getConstructSiteName() {
        return constructSiteName;
    }

    public void setConstructSiteName(String constructSiteName) {
        this.constructSiteName = constructSiteName;
    }

    public String getSignedFieldName() {
        return signedFieldName;
    }

    public void setSignedFieldName(String signedFieldName) {
        this.signedFieldName = signedFieldName;
    }

    public String getSignedFieldFenceName() {
        return signedFieldFenceName;
    }

    public void setSignedFieldFenceName(String signedFieldFenceName) {
        this.signedFieldFenceName = signedFieldFenceName;
    }

    /**
     * No constructor or setter fills this identifier automatically, so a fresh object returns null
     * here until setEbillId is called.
     */
    public String getEbillId() {
        return ebillId;
    }

    public void setEbillId(String ebillId) {
        this.ebillId = ebillId;
    }

    public String getTranOrderNo() {
        return tranOrderNo;
    }

    public void setTranOrderNo(String tranOrderNo) {
        this.tranOrderNo = tranOrderNo;
    }

    public String getApplyFormId() {
        return applyFormId;
    }

    public void setApplyFormId(String applyFormId) {
        this.applyFormId = applyFormId;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    /**
     * A Float holds about seven significant decimal digits, so an amount such as 12.345678 may
     * come back as 12.345678 rounded in its last digits. Unboxing a null result into a float
     * throws NullPointerException.
     */
    public Float getLoadAmount() {
        return loadAmount;
    }

    public void setLoadAmount(Float loadAmount) {
        this.loadAmount = loadAmount;
    }

    public String getDisposalField() {
        return disposalField;
    }

    public void setDisposalField(String disposalField) {
        this.disposalField = disposalField;
    }

    /**
     * Returns the stored Date object itself. Because Date is mutable, calling setTime on the
     * result also changes this bill's outTime.
     */
    public Date getOutTime() {
        return outTime;
    }

    /**
     * Keeps the caller's Date reference, so later changes the caller makes to that object show
     * through this getter.
     */
    public void setOutTime(Date outTime) {
        this.outTime = outTime;
    }

    public Date getDisposalTime() {
        return disposalTime;
    }

    public void setDisposalTime(Date disposalTime) {
        this.disposalTime = disposalTime;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    /**
     * This flag is an Integer, while several others here, such as applyStatus and ebillType, are
     * Double. getStatus().equals(1) can be true, but the same call on a Double getter is always
     * false because the boxed types differ.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Integer here, whereas EbillEngineeringInfo keeps its isDelete as Double, so code that
     * compares the two records' flags must convert one side first.
     */
    public Integer getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
    }

    public Integer getSiteAuditStatus() {
        return siteAuditStatus;
    }

    public void setSiteAuditStatus(Integer siteAuditStatus) {
        this.siteAuditStatus = siteAuditStatus;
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

    /**
     * The site reference and constructSiteName are separate strings, and setting one does not
     * update the other.
     */
    public String getConstructSite() {
        return constructSite;
    }

    public void setConstructSite(String constructSite) {
        this.constructSite = constructSite;
    }

    public String getSiteFence() {
        return siteFence;
    }

    public void setSiteFence(String siteFence) {
        this.siteFence = siteFence;
    }

    public String getFieldFence() {
        return fieldFence;
    }

    public void setFieldFence(String fieldFence) {
        this.fieldFence = fieldFence;
    }

    /**
     * A Double-valued code: Double.valueOf(1.0).equals(1) is false, so compare with doubleValue()
     * == 1 or with equals(1.0).
     */
    public Double getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(Double applyStatus) {
        this.applyStatus = applyStatus;
    }

    public Integer getDumpType() {
        return dumpType;
    }

    public void setDumpType(Integer dumpType) {
        this.dumpType = dumpType;
    }

    public Double getSiteDrainingStatus() {
        return siteDrainingStatus;
    }

    public void setSiteDrainingStatus(Double siteDrainingStatus) {
        this.siteDrainingStatus = siteDrainingStatus;
    }

    public String getApplyNo() {
        return applyNo;
    }

    public void setApplyNo(String applyNo) {
        this.applyNo = applyNo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Also a Double, so the same comparison rule applies: equals(1) never matches, and
     * doubleValue() or equals(1.0) is needed.
     */
    public Double getEbillType() {
        return ebillType;
    }

    public void setEbillType(Double ebillType) {
        this.ebillType = ebillType;
    }

    public String getRelationEbillId() {
        return relationEbillId;
    }

    public void setRelationEbillId(String relationEbillId) {
        this.relationEbillId = relationEbillId;
    }

    public Double getAptitudeStatus() {
        return aptitudeStatus;
    }

    public void setAptitudeStatus(Double aptitudeStatus) {
        this.aptitudeStatus = aptitudeStatus;
    }

    public String getSignedField() {
        return signedField;
    }

    public void setSignedField(String signedField) {
        this.signedField = signedField;
    }

    public String getSignedFieldFence() {
        return signedFieldFence;
    }

    public void setSignedFieldFence(String signedFieldFence) {
        this.signedFieldFence = signedFieldFence;
    }

    public Double getTranUnitAptitude() {
        return tranUnitAptitude;
    }

    public void setTranUnitAptitude(Double tranUnitAptitude) {
        this.tranUnitAptitude = tranUnitAptitude;
    }

    /**
     * Integer-valued, unlike the Double flags near it, so a check copied from getEbillType or
     * getAptitudeStatus must change its literal type.
     */
    public Integer getFinishType() {
        return finishType;
    }

    public void setFinishType(Integer finishType) {
        this.finishType = finishType;
    }

    public Date getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(Date insertTime) {
        this.insertTime = insertTime;
    }

    public Integer getSignedFieldAptitude() {
        return signedFieldAptitude;
    }

    public void setSignedFieldAptitude(Integer signedFieldAptitude) {
        this.signedFieldAptitude = signedFieldAptitude;
    }

    public Integer getActualFieldAptitude() {
        return actualFieldAptitude;
    }

    public void setActualFieldAptitude(Integer actualFieldAptitude) {
        this.actualFieldAptitude = actualFieldAptitude;
    }

    public Integer getEnterAreaFlag() {
        return enterAreaFlag;
    }

    public void setEnterAreaFlag(Integer enterAreaFlag) {
        this.enterAreaFlag = enterAreaFlag;
    }

    public String getEnterArea() {
        return enterArea;
    }

    public void setEnterArea(String enterArea) {
        this.enterArea = enterArea;
    }

    /**
     * String fields are wrapped in single quotes and other fields are not, so a null String prints
     * as 'null' while a null number or date prints as null. Dates use Date.toString in the JVM's
     * default time zone, and the image list is rendered through the list's and each element's own
     * toString. The output order differs from the field declaration order. A new field needs its
     * own line here, or it will be missing from the output.
     */
    @Override
    public String toString() {
        // For a bill with only ebillId "A1" and loadAmount 2.5f set, the text begins
        // EbillElectronicBillNew{ebillId='A1', tranOrderNo='null', applyFormId='null',
        // vehicleNo='null', loadAmount=2.5 and ends with ebillVehicleImageList=null}.
        return "EbillElectronicBillNew{" +
                "ebillId='" + ebillId + '\'' +
                ", tranOrderNo='" + tranOrderNo + '\'' +
                ", applyFormId='" + applyFormId + '\'' +
                ", vehicleNo='" + vehicleNo + '\'' +
                ", loadAmount=" + loadAmount +
                ", disposalField='" + disposalField + '\'' +
                ", outTime=" + outTime +
                ", disposalTime=" + disposalTime +
                ", driver='" + driver + '\'' +
                ", status=" + status +
                ", isDelete=" + isDelete +
                ", siteAuditStatus=" + siteAuditStatus +
                ", createUserId='" + createUserId + '\'' +
                ", createUserName='" + createUserName + '\'' +
                ", createTime=" + createTime +
                ", updUserId='" + updUserId + '\'' +
                ", updUserName='" + updUserName + '\'' +
                ", updTime=" + updTime +
                ", constructSite='" + constructSite + '\'' +
                ", constructSiteName='" + constructSiteName + '\'' +
                ", siteFence='" + siteFence + '\'' +
                ", fieldFence='" + fieldFence + '\'' +
                ", applyStatus=" + applyStatus +
                ", dumpType=" + dumpType +
                ", dumpTypeStatus=" + dumpTypeStatus +
                ", siteDrainingStatus=" + siteDrainingStatus +
                ", applyNo='" + applyNo + '\'' +
                ", remark='" + remark + '\'' +
                ", ebillType=" + ebillType +
                ", relationEbillId='" + relationEbillId + '\'' +
                ", aptitudeStatus=" + aptitudeStatus +
                ", signedField='" + signedField + '\'' +
                ", signedFieldName='" + signedFieldName + '\'' +
                ", signedFieldFence='" + signedFieldFence + '\'' +
                ", signedFieldFenceName='" + signedFieldFenceName + '\'' +
                ", tranUnitAptitude=" + tranUnitAptitude +
                ", finishType=" + finishType +
                ", insertTime=" + insertTime +
                ", signedFieldAptitude=" + signedFieldAptitude +
                ", actualFieldAptitude=" + actualFieldAptitude +
                ", enterAreaFlag=" + enterAreaFlag +
                ", enterArea='" + enterArea + '\'' +
                ", tranUnit='" + tranUnit + '\'' +
                ", tranUnitId='" + tranUnitId + '\'' +
                ", exceptType='" + exceptType + '\'' +
                ", tranType='" + tranType + '\'' +
                ", modityType='" + modityType + '\'' +
                ", userOperType='" + userOperType + '\'' +
                ", ieFlag='" + ieFlag + '\'' +
                ", vehicleAptitude=" + vehicleAptitude +
                ", inWeight='" + inWeight + '\'' +
                ", outWeight='" + outWeight + '\'' +
                ", netWeight='" + netWeight + '\'' +
                ", soilType='" + soilType + '\'' +
                ", soilFlag='" + soilFlag + '\'' +
                ", soilRemark='" + soilRemark + '\'' +
                ", ebillVehicleImageList=" + ebillVehicleImageList +
                '}';
    }
}
