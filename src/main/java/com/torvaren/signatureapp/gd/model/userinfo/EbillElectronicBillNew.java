/*
 * Carries one waybill record as a Serializable bean: private strings, boxed numbers, Dates and a
 * list of vehicle images, each reached only through a getter and setter that store and return the
 * value as is. Nothing is validated, defaulted or derived, so every field is null until set, and
 * related fields, such as an id and its name or the three weights, never update each other.
 * DumpDataResult holds one instance, so this bean is serialized along with it. toString renders
 * every instance field into one string.
 */
package com.torvaren.signatureapp.gd.model.userinfo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 电子运单信息
 */
public class EbillElectronicBillNew implements Serializable {

    /**
     * Fixed stream version for Java serialization: adding fields keeps earlier streams readable,
     * with the new fields reading as null, while changing this number makes reading earlier
     * streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 主键ID  编号
     */
    private String    ebillId;
    /**
     * 运单编号  运联订单号
     */
    private String    tranOrderNo;
    /**
     * 消纳工程工程id（排放证id）
     */
    private String    applyFormId;
    /**
     * 车牌号
     */
    private String    vehicleNo;
    /**
     * 运输土方量
     */
    private Float     loadAmount;
    /**
     * 卸土工程标签编号（排序sort）
     */
    private String    disposalField;
    /**
     * 出场时间
     */
    private Date      outTime;
    /**
     * 消纳时间
     */
    private Date      disposalTime;
    /**
     * 驾驶员
     */
    private String    driver;
    /**
     * 运单状态
     */
    private Integer   status;
    /**
     * 删除标识
     */
    private Integer   isDelete;
    /**
     * 审核状态
     */
    private Integer   siteAuditStatus;
    /**
     * 创建人工号
     */
    private String    createUserId;
    /**
     * 创建人名称
     */
    private String    createUserName;
    /**
     * 创建时间
     */
    private Date      createTime;
    /**
     * 更新人工号
     */
    private String    updUserId;
    /**
     * 更新人名称
     */
    private String    updUserName;
    /**
     * 更新时间
     */
    private Date      updTime;
    /**
     * 运渣工单工程id(标签编号)
     */
    private String    constructSite;
    /**
     * 运渣工单工程名称
     */
    private String    constructSiteName;
    /**
     * 建筑渣土装车围栏id（围栏编号）
     */
    private String    siteFence;
    /**
     * 砂石厂装车围栏id（围栏编号）
     */
    private String    fieldFence;
    /**
     * 消纳单状态
     */
    private Double  applyStatus;
    /**
     * 运渣类型
     */
    private Integer   dumpType;
    /**
     * 晾排单状态
     */
    private Double  siteDrainingStatus;
    /**
     * 渣土备案工单编号
     */
    private String    applyNo;
    /**
     * 备注
     */
    private String    remark;
    /**
     * 申请类型
     */
    private Double  ebillType;
    /**
     * 关联单号
     */
    private String    relationEbillId;
    /**
     * 抽检审核状态
     */
    private Double  aptitudeStatus;
    /**
     * 签收砂石场ID
     */
    private String    signedField;
    /**
     * 签收砂石场名称
     */
    private String    signedFieldName;
    /**
     * 签收砂石场围栏
     */
    private String    signedFieldFence;
    /**
     * 签收砂石场围栏名称
     */
    private String    signedFieldFenceName;
    /**
     * 参与运输建设单位资质
     */
    private Double tranUnitAptitude;
    /**
     * 结束类型
     */
    private Integer   finishType;
    /**
     * 插入时间
     */
    private Date      insertTime;
    /**
     * 签收砂石场资质
     */
    private Integer   signedFieldAptitude;
    /**
     * 实际消纳单位资质
     */
    private Integer actualFieldAptitude;
    /**
     * 司机入场围栏标识
     */
    private Integer   enterAreaFlag;
    /**
     * 司机入场围栏信息
     */
    private String    enterArea;

    /**
     * 运输单位
     */
    private String    tranUnit;
    /**
     * 运输单位Id
     */
    private String    tranUnitId;
    /**
     * 规避监管类型
     */
    private String    exceptType;
    /**
     * 运输类型
     */
    private String    tranType;
    /**
     * 运单修改类型
     */
    private String    modityType;
    /**
     * 运渣操作类型
     */
    private String    userOperType;
    /**
     * 进出运渣标识
     */
    private String ieFlag;
    /**
     * 车辆资质
     */
    private Integer   vehicleAptitude;
    /**
     * 装运土方量(入磅量)
     */
    private String inWeight;
    /**
     * 卸土土方量(出磅量)
     */
    private String outWeight;
    /**
     * 净重
     */
    private String netWeight;

    /**
     * 土质类型
     */
    private String soilType;
    /**
     * 是否商混
     */
    private String soilFlag;
    /**
     * 项目重点
     */
    private String soilRemark;

    /**
     * Null until set; the setter keeps the given list reference and the getter hands that same
     * list back, so every holder shares and can modify one list.
     */
    private List<EbillVehicleImage> ebillVehicleImageList;

    /**
     * inWeight, outWeight and netWeight are text rather than numbers, so parse them before any
     * arithmetic; Double.parseDouble throws NumberFormatException on text that is not a number.
     */
    public String getInWeight() {
        return inWeight;
    }

    public void setInWeight(String inWeight) {
        this.inWeight = inWeight;
    }

    public String getOutWeight() {
        return outWeight;
    }

    public void setOutWeight(String outWeight) {
        this.outWeight = outWeight;
    }

    /**
     * netWeight is stored as given and never derived here, so changing inWeight or outWeight
     * leaves it as it was.
     */
    public String getNetWeight() {
        return netWeight;
    }

    public void setNetWeight(String netWeight) {
        this.netWeight = netWeight;
    }

    /**
     * Boxed Integer: null when unset, and unboxing a null value into an int throws
     * NullPointerException.
     */
    public Integer getVehicleAptitude() {
        return vehicleAptitude;
    }

    public void setVehicleAptitude(Integer vehicleAptitude) {
        this.vehicleAptitude = vehicleAptitude;
    }

    /**
     * Declared among the accessors rather than with the other fields, but it is an ordinary
     * instance field, serialized with the rest and printed by toString right after dumpType.
     */
    private Integer dumpTypeStatus;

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

    public List<EbillVehicleImage> getEbillVehicleImageList() {
        return ebillVehicleImageList;
    }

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

    /**
     * Stored exactly as given, with no trimming or case change, so two spellings of the same plate
     * stay distinct values.
     */
    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    /**
     * A boxed Float, so a decimal such as 10.1 is held only to float precision; widened to double
     * it reads 10.100000381469727.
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
     * The setter keeps the caller's Date object and the getter returns that same object, so
     * calling setTime on either side changes this bill's outTime; every Date field here behaves
     * the same way.
     */
    public Date getOutTime() {
        return outTime;
    }

    public void setOutTime(Date outTime) {
        this.outTime = outTime;
    }

    /**
     * Like outTime, null until set; nothing here requires disposalTime to fall after outTime, so
     * any pair of dates is accepted.
     */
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
     * Boxed Integer: compare it with equals, not ==, because == on Integer compares references and
     * is reliable only for values held in the Integer cache.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Null when unset; comparing it with == 0 or using it in a switch unboxes it and throws
     * NullPointerException on null.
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

    /**
     * createTime, updTime and insertTime are separate fields and none is stamped automatically, so
     * each stays null unless a caller sets it.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * updUserId and updUserName are not tied to createUserId and createUserName; setting the
     * update fields never touches the creator fields.
     */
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
     * constructSite and constructSiteName are kept apart, so changing the site id leaves the
     * stored name as it was until its own setter runs.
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
     * applyStatus, siteDrainingStatus, ebillType and aptitudeStatus are Doubles while status and
     * siteAuditStatus are Integers; Double.valueOf(1).equals(Integer.valueOf(1)) is false, so
     * compare these values numerically.
     */
    public Double getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(Double applyStatus) {
        this.applyStatus = applyStatus;
    }

    /**
     * Integer here, while dumpType on DumpDataResult is a String, so moving a value between them
     * needs Integer.parseInt or String.valueOf, and parseInt throws NumberFormatException on
     * non-numeric text.
     */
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

    public Double getEbillType() {
        return ebillType;
    }

    public void setEbillType(Double ebillType) {
        this.ebillType = ebillType;
    }

    /**
     * Holds another bill's id only as a string; nothing here loads or checks the bill it names.
     */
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

    /**
     * signedField, signedFieldName, signedFieldFence and signedFieldFenceName are four separate
     * strings; setting an id does not look up or update its name.
     */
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

    /**
     * signedFieldAptitude, actualFieldAptitude and vehicleAptitude are Integers whereas
     * tranUnitAptitude is a Double, so comparing one kind with the other needs intValue or
     * doubleValue.
     */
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

    /**
     * enterAreaFlag and enterArea are set independently, so the flag may be set with no area text,
     * and the reverse.
     */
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
     * Plain setters for the three soil strings; soilFlag is a String, not a boolean, so any text
     * is accepted as it is.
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
     * Builds a single line naming every instance field. String fields are quoted and others are
     * not, so a null driver prints driver='null', which reads the same as the text null. Dates
     * print through Date.toString in the JVM default time zone, and the image list through its own
     * toString, which calls each element's toString. A field added to the class appears here only
     * if it is added by hand.
     */
    @Override
    public String toString() {
        // String concatenation turns a null field into the text null, so this never throws on
        // unset fields.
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
