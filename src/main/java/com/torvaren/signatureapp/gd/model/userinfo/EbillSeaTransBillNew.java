/*
 * Carries one sea transport bill as a serializable bean. It holds the bill and application
 * numbers, the ship and the waste load, plus a loading side and an unloading side that each have a
 * point, a fence, entry and exit times and a sign-off. It also holds a designated receiving dock,
 * audit fields and a list of image records. Fields are read and written only through plain
 * accessors with no checks, so values pass through exactly as callers store them. toString renders
 * every field, quoting text values, and ends with the image list's own text.
 */
package com.torvaren.signatureapp.gd.model.userinfo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Implements Serializable. The scalar fields are String, Integer, Double and Date, while the image
 * list is serialized only if the List instance and its elements are serializable at run time.
 */
public class EbillSeaTransBillNew implements Serializable {
    /**
     * A fixed serialVersionUID keeps streams written before a compatible change, such as an added
     * field, readable, with the new field left at its default.
     */
    private static final long serialVersionUID = 1L;

    private String ebillId; // '电子联单单证no',

    private String ebillNo; // '建筑垃圾运输电子联单编号',

    private String applyNo; // '申报编号',

    /**
     * An Integer holds values up to 2,147,483,647 and keeps no leading zeros, so an identifier
     * written as 012345678 is stored as 12345678.
     */
    private Integer shipNineCode; // '船舶识别码',

    private String shipName; // '船舶名称',

    /**
     * Waste type, sign-off statuses, transport status, generation mode, deletion flag and ship
     * aptitude are Integer codes whose values go unchecked here. Compare them with equals, since
     * == on boxed Integers matches reliably only between -128 and 127.
     */
    private Integer wasteType; // '废弃物类型',

    /**
     * The load is a binary Double with no unit stored, so decimal quantities are approximate and
     * totals over several bills may not add exactly.
     */
    private Double loadingAmount; // '装卸载量',

    /**
     * The loading side fields (point number, fence, fence name, entry and exit times, and sign-off
     * status, account and time) are set independently; nothing ties them together or orders the
     * times.
     */
    private String loadingPointNo; // '装载地编号',

    private String ldpFence; // '装载地围栏',

    private String ldpFenceName; // '装载地名称',

    /**
     * Dates are mutable and stored by reference in both directions, so a caller that keeps and
     * then changes a Date it passed in or got back changes this bill too.
     */
    private Date entryLdpTime; // '船舶进入装载地围栏时间',

    private Date leaveLdpTime; // '船舶离开装载地围栏时间',

    private Integer ldpSignedStatus; // '装载码头签收状态',

    private String ldpSignedAcct; // '装载码头签收用户',

    private Date ldpSignedTime; // '装载码头签收时间',

    /**
     * The unloading side mirrors the loading side field for field, and it too has no link or
     * ordering rule between its point, fence, times and sign-off values.
     */
    private String unloadingPointNo; // '卸货点编号',

    private String ulpFence; // '卸载点围栏',

    private String ulpFenceName; // '卸货点名称',

    private Date entryUlpTime; // '船舶进入卸载地围栏时间',

    private Date leaveUlpTime; // '船舶离开卸载地围栏时间',

    private Integer ulpSignedStatus; // '卸载码头签收状态',

    private String ulpSignedAcct; // '卸载码头签收用户',

    private Date ulpSignedTime; // '卸载码头签收时间',

    /**
     * createTime and insertTime are two separate creation-time fields; neither is filled
     * automatically, and each holds only what a caller sets.
     */
    private Date createTime; // '开单时间',

    private Date outTime; // '出闸时间',

    private Date finishTime; // '任务完成时间',

    private Integer status; // '运输状态',

    private String remark; // '备注',

    private Integer generationMode; // '生成方式',

    private String creator; // '创建人',

    private Date insertTime; // '创建时间',

    private String updater; // '修改人',

    private Date updateTime; // '修改时间',

    private Integer isDelete; // '逻辑删除',

    /**
     * The designated dock fields are distinct from the unloading point fields, and nothing here
     * keeps the two sets equal or compares them.
     */
    private String signedUlpNo; // '指定接收码头编号',

    private String signedUlpFence; // '指定接收码头围栏',

    /**
     * Links the bill to an application form only through an id String; no reference to a form
     * object is held.
     */
    private String applyFormId; // '申报单id',

    private String signedUlpName; // '指定接收码头名称',

    private String signedUlpFenceName; // '指定接收码头围栏名称',

    /**
     * The unit id and unit name are stored separately, so keeping them consistent is up to the
     * caller.
     */
    private String tranUnitId; // '运输单位id',

    private String tranUnit; // '运输单位',

    private String exceptType; // '异常情形',

    private String modityType; // '修改类型',

    private String userOperType; // '操作类型',

    /**
     * The list starts as null rather than empty, so callers must check for null before iterating
     * over it.
     */
    private List<EbillSeabillImageNew> ebillSeabillImageNewList; //附件表,

    private Integer shipAptitude; // '船舶资质 ',
    /**
     * Ship names entered at each sign-off are kept apart from shipName, so all three may hold
     * different text.
     */
    private String shipNameLdp; // '装载码头签收填写的船舶名称',
    private String shipNameUlp; // '卸载码头签收填写的船舶名称',
    /**
     * Soil type, flag and remark are free Strings; the flag is not a boolean, so its accepted
     * values are whatever callers write.
     */
    private String soilType; // '土壤类型',
    private String soilFlag; // '是否泥土',
    private String soilRemark; // '泥土备注',

    public String getSoilType() {
        return soilType;
    }

    public void setSoilType(String soilType) {
        this.soilType = soilType;
    }

    /**
     * Text fields are wrapped in single quotes and other fields are not. A shipName of A prints as
     * shipName='A', a null shipName prints as shipName='null', and a null wasteType prints as
     * wasteType=null. A loadingAmount of 12.5 prints as loadingAmount=12.5.
     */
    @Override
    public String toString() {
        // The fields appear in a fixed order that matches declaration order until userOperType,
        // after which the image list moves to the end. The list is printed through its own
        // toString, and a null list prints as null.
        return "EbillSeaTransBillNew{" +
                "ebillId='" + ebillId + '\'' +
                ", ebillNo='" + ebillNo + '\'' +
                ", applyNo='" + applyNo + '\'' +
                ", shipNineCode=" + shipNineCode +
                ", shipName='" + shipName + '\'' +
                ", wasteType=" + wasteType +
                ", loadingAmount=" + loadingAmount +
                ", loadingPointNo='" + loadingPointNo + '\'' +
                ", ldpFence='" + ldpFence + '\'' +
                ", ldpFenceName='" + ldpFenceName + '\'' +
                ", entryLdpTime=" + entryLdpTime +
                ", leaveLdpTime=" + leaveLdpTime +
                ", ldpSignedStatus=" + ldpSignedStatus +
                ", ldpSignedAcct='" + ldpSignedAcct + '\'' +
                ", ldpSignedTime=" + ldpSignedTime +
                ", unloadingPointNo='" + unloadingPointNo + '\'' +
                ", ulpFence='" + ulpFence + '\'' +
                ", ulpFenceName='" + ulpFenceName + '\'' +
                ", entryUlpTime=" + entryUlpTime +
                ", leaveUlpTime=" + leaveUlpTime +
                ", ulpSignedStatus=" + ulpSignedStatus +
                ", ulpSignedAcct='" + ulpSignedAcct + '\'' +
                ", ulpSignedTime=" + ulpSignedTime +
                ", createTime=" + createTime +
                ", outTime=" + outTime +
                ", finishTime=" + finishTime +
                ", status=" + status +
                ", remark='" + remark + '\'' +
                ", generationMode=" + generationMode +
                ", creator='" + creator + '\'' +
                ", insertTime=" + insertTime +
                ", updater='" + updater + '\'' +
                ", updateTime=" + updateTime +
                ", isDelete=" + isDelete +
                ", signedUlpNo='" + signedUlpNo + '\'' +
                ", signedUlpFence='" + signedUlpFence + '\'' +
                ", applyFormId='" + applyFormId + '\'' +
                ", signedUlpName='" + signedUlpName + '\'' +
                ", signedUlpFenceName='" + signedUlpFenceName + '\'' +
                ", tranUnitId='" + tranUnitId + '\'' +
                ", tranUnit='" + tranUnit + '\'' +
                ", exceptType='" + exceptType + '\'' +
                ", modityType='" + modityType + '\'' +
                ", userOperType='" + userOperType + '\'' +
                ", shipAptitude=" + shipAptitude +
                ", shipNameLdp='" + shipNameLdp + '\'' +
                ", shipNameUlp='" + shipNameUlp + '\'' +
                ", soilType='" + soilType + '\'' +
                ", soilFlag='" + soilFlag + '\'' +
                ", soilRemark='" + soilRemark + '\'' +
                ", ebillSeabillImageNewList=" + ebillSeabillImageNewList +
                '}';
    }

    public String getSoilFlag() {
        return soilFlag;
    }

    public void setSoilFlag(String soilFlag) {
        this.soilFlag = soilFlag;
    }

    public String getSoilRemark() {
        return soilRemark;
    }

    public void setSoilRemark(String soilRemark) {
        this.soilRemark = soilRemark;
    }

    public String getShipNameLdp() {
        return shipNameLdp;
    }

    public void setShipNameLdp(String shipNameLdp) {
        this.shipNameLdp = shipNameLdp;
    }

    public String getShipNameUlp() {
        return shipNameUlp;
    }

    public void setShipNameUlp(String shipNameUlp) {
        this.shipNameUlp = shipNameUlp;
    }

    public String getUserOperType() {
        return userOperType;
    }

    public void setUserOperType(String userOperType) {
        this.userOperType = userOperType;
    }

    /**
     * Returns the stored list itself, so adding or removing images through the result changes this
     * bill's list.
     */
    public List<EbillSeabillImageNew> getEbillSeabillImageNewList() {
        return ebillSeabillImageNewList;
    }

    /**
     * Keeps the caller's list instance rather than a copy, so later changes the caller makes to
     * that list show up here.
     */
    public void setEbillSeabillImageNewList(List<EbillSeabillImageNew> ebillSeabillImageNewList) {
        this.ebillSeabillImageNewList = ebillSeabillImageNewList;
    }

    public String getEbillId() {
        return ebillId;
    }

    public void setEbillId(String ebillId) {
        this.ebillId = ebillId;
    }

    public String getEbillNo() {
        return ebillNo;
    }

    public void setEbillNo(String ebillNo) {
        this.ebillNo = ebillNo;
    }

    public String getApplyNo() {
        return applyNo;
    }

    public void setApplyNo(String applyNo) {
        this.applyNo = applyNo;
    }

    /**
     * Returns null when unset; assigning the result to an int unboxes it and throws
     * NullPointerException in that case.
     */
    public Integer getShipNineCode() {
        return shipNineCode;
    }

    public void setShipNineCode(Integer shipNineCode) {
        this.shipNineCode = shipNineCode;
    }

    public String getShipName() {
        return shipName;
    }

    public void setShipName(String shipName) {
        this.shipName = shipName;
    }

    public Integer getWasteType() {
        return wasteType;
    }

    public void setWasteType(Integer wasteType) {
        this.wasteType = wasteType;
    }

    public Double getLoadingAmount() {
        return loadingAmount;
    }

    public void setLoadingAmount(Double loadingAmount) {
        this.loadingAmount = loadingAmount;
    }

    public String getLoadingPointNo() {
        return loadingPointNo;
    }

    public void setLoadingPointNo(String loadingPointNo) {
        this.loadingPointNo = loadingPointNo;
    }

    public String getLdpFence() {
        return ldpFence;
    }

    public void setLdpFence(String ldpFence) {
        this.ldpFence = ldpFence;
    }

    public String getLdpFenceName() {
        return ldpFenceName;
    }

    public void setLdpFenceName(String ldpFenceName) {
        this.ldpFenceName = ldpFenceName;
    }

    /**
     * Returns the stored Date instance itself, so calling setTime on the result also moves this
     * bill's entry time.
     */
    public Date getEntryLdpTime() {
        return entryLdpTime;
    }

    public void setEntryLdpTime(Date entryLdpTime) {
        this.entryLdpTime = entryLdpTime;
    }

    public Date getLeaveLdpTime() {
        return leaveLdpTime;
    }

    public void setLeaveLdpTime(Date leaveLdpTime) {
        this.leaveLdpTime = leaveLdpTime;
    }

    public Integer getLdpSignedStatus() {
        return ldpSignedStatus;
    }

    public void setLdpSignedStatus(Integer ldpSignedStatus) {
        this.ldpSignedStatus = ldpSignedStatus;
    }

    public String getLdpSignedAcct() {
        return ldpSignedAcct;
    }

    public void setLdpSignedAcct(String ldpSignedAcct) {
        this.ldpSignedAcct = ldpSignedAcct;
    }

    public Date getLdpSignedTime() {
        return ldpSignedTime;
    }

    public void setLdpSignedTime(Date ldpSignedTime) {
        this.ldpSignedTime = ldpSignedTime;
    }

    public String getUnloadingPointNo() {
        return unloadingPointNo;
    }

    public void setUnloadingPointNo(String unloadingPointNo) {
        this.unloadingPointNo = unloadingPointNo;
    }

    public String getUlpFence() {
        return ulpFence;
    }

    public void setUlpFence(String ulpFence) {
        this.ulpFence = ulpFence;
    }

    public String getUlpFenceName() {
        return ulpFenceName;
    }

    public void setUlpFenceName(String ulpFenceName) {
        this.ulpFenceName = ulpFenceName;
    }

    public Date getEntryUlpTime() {
        return entryUlpTime;
    }

    public void setEntryUlpTime(Date entryUlpTime) {
        this.entryUlpTime = entryUlpTime;
    }

    public Date getLeaveUlpTime() {
        return leaveUlpTime;
    }

    public void setLeaveUlpTime(Date leaveUlpTime) {
        this.leaveUlpTime = leaveUlpTime;
    }

    public Integer getUlpSignedStatus() {
        return ulpSignedStatus;
    }

    public void setUlpSignedStatus(Integer ulpSignedStatus) {
        this.ulpSignedStatus = ulpSignedStatus;
    }

    public Integer getShipAptitude() {
        return shipAptitude;
    }

    public void setShipAptitude(Integer shipAptitude) {
        this.shipAptitude = shipAptitude;
    }

    public String getUlpSignedAcct() {
        return ulpSignedAcct;
    }

    public void setUlpSignedAcct(String ulpSignedAcct) {
        this.ulpSignedAcct = ulpSignedAcct;
    }

    public Date getUlpSignedTime() {
        return ulpSignedTime;
    }

    public void setUlpSignedTime(Date ulpSignedTime) {
        this.ulpSignedTime = ulpSignedTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getOutTime() {
        return outTime;
    }

    public void setOutTime(Date outTime) {
        this.outTime = outTime;
    }

    public Date getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(Date finishTime) {
        this.finishTime = finishTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getGenerationMode() {
        return generationMode;
    }

    public void setGenerationMode(Integer generationMode) {
        this.generationMode = generationMode;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public Date getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(Date insertTime) {
        this.insertTime = insertTime;
    }

    public String getUpdater() {
        return updater;
    }

    public void setUpdater(String updater) {
        this.updater = updater;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * This deletion flag is an Integer, whereas the engineering record's isDelete is a Double, so
     * code copying between the two must convert the type.
     */
    public Integer getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
    }

    public String getSignedUlpNo() {
        return signedUlpNo;
    }

    public void setSignedUlpNo(String signedUlpNo) {
        this.signedUlpNo = signedUlpNo;
    }

    public String getSignedUlpFence() {
        return signedUlpFence;
    }

    public void setSignedUlpFence(String signedUlpFence) {
        this.signedUlpFence = signedUlpFence;
    }

    public String getApplyFormId() {
        return applyFormId;
    }

    public void setApplyFormId(String applyFormId) {
        this.applyFormId = applyFormId;
    }

    public String getSignedUlpName() {
        return signedUlpName;
    }

    public void setSignedUlpName(String signedUlpName) {
        this.signedUlpName = signedUlpName;
    }

    public String getSignedUlpFenceName() {
        return signedUlpFenceName;
    }

    public void setSignedUlpFenceName(String signedUlpFenceName) {
        this.signedUlpFenceName = signedUlpFenceName;
    }

    public String getTranUnitId() {
        return tranUnitId;
    }

    public void setTranUnitId(String tranUnitId) {
        this.tranUnitId = tranUnitId;
    }

    public String getTranUnit() {
        return tranUnit;
    }

    public void setTranUnit(String tranUnit) {
        this.tranUnit = tranUnit;
    }

    public String getExceptType() {
        return exceptType;
    }

    public void setExceptType(String exceptType) {
        this.exceptType = exceptType;
    }

    public String getModityType() {
        return modityType;
    }

    /**
     * Like every setter here, stores the value unchecked, so a null or empty string is kept as
     * given.
     */
    public void setModityType(String modityType) {
        this.modityType = modityType;
    }
}
