/*
 * Carries one manifest record as a mutable JavaBean. Every field is private and is reached only
 * through a plain getter and setter that store or return the value with no validation, conversion
 * or cross-field check, so fields can be set in any order and any of them may be null. The fields
 * fall into loading-point data (the ldp names), unloading-point data (the ulp names), a second set
 * of signed unloading-point values, lifecycle and audit timestamps, and a list of
 * EbillSeabillImageNew entries. Instances can travel through Java serialization, and toString
 * writes out every instance field for logs and debugging.
 */
package com.torvaren.signatureapp.sz.model.userinfo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * <p>Title: 海上转运电子联单</p>
 */
public class EbillSeaTransBillNew implements Serializable
{
    /**
     * Fixing the serial version keeps the stream identity stable when fields are added or removed,
     * so data written by an older build still deserializes, and fields missing from the stream
     * come back as null. Changing this number makes instances that were serialized earlier
     * unreadable.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 电子联单id
     */
    private String ebillId;
    /**
     * 电子联单编号
     */
    private String ebillNo;
    /**
     * 申报编号
     */
    private String applyNo;

    /**
     * 船九码
     */
    private Integer shipNineCode;

    /**
     * 船名
     */
    private String shipName;

    /**
     * 废弃物类型
     */
    private Integer wasteType;

    /**
     * 装运量
     */
    private Double loadingAmount;

    /**
     * 装点编号
     */
    private String loadingPointNo;

    /**
     * 装点围栏
     */
    private String ldpFence;
    /**
     * Stored separately from ldpFence, and nothing in this class derives one from the other, so a
     * caller that changes the fence must also set this name itself.
     */
    private String ldpFenceName;

    /**
     * 进入装点时间
     */
    private Date entryLdpTime;

    /**
     * 离开装点时间
     */
    private Date leaveLdpTime;

    /**
     * 装点签章状态
     */
    private Integer ldpSignedStatus;

    /**
     * 装点签章账号
     */
    private String ldpSignedAcct;

    /**
     * 装点签章时间
     */
    private Date ldpSignedTime;

    /**
     * 卸点编号
     */
    private String unloadingPointNo;

    /**
     * 卸点围栏
     */
    private String ulpFence;
    /**
     * Paired with ulpFence the same way ldpFenceName is paired with ldpFence: the two are set
     * independently and can hold values that do not match.
     */
    private String ulpFenceName;

    /**
     * 进入卸点时间
     */
    private Date entryUlpTime;

    /**
     * 离开卸点时间
     */
    private Date leaveUlpTime;

    /**
     * 卸点签章状态
     */
    private Integer ulpSignedStatus;

    /**
     * 是否使用运力
     */
    private Integer shipAptitude;

    /**
     * 卸点签章账号
     */
    private String ulpSignedAcct;

    /**
     * 卸点签章时间
     */
    private Date ulpSignedTime;

    /**
     * 生成时间
     */
    private Date createTime;

    /**
     * 出运时间
     */
    private Date outTime;

    /**
     * 完成时间
     */
    private Date finishTime;

    /**
     * 电子联单状态
     */
    private Integer status;

    /**
     * 备注
     */
    private String remark;

    /**
     * 生成方式
     */
    private Integer generationMode;

    /**
     * 创建者
     */
    private String creator;

    /**
     * 入库时间
     */
    private Date insertTime;

    /**
     * 更新者
     */
    private String updater;

    /**
     * 更新时间
     */
    private Date updateTime;

    /**
     * 是否已删除
     */
    private Integer isDelete;

    /**
     * The signedUlp fields hold their own unloading-point values, apart from unloadingPointNo,
     * ulpFence and ulpFenceName, and no setter here copies values between the two sets.
     */
    private String signedUlpNo;

    private String signedUlpFence;

    private String applyFormId;

    private String signedUlpName;

    private String signedUlpFenceName;

    /**
     * tranUnitId and tranUnit are stored independently, so setting one leaves the other as it was.
     */
    private String tranUnitId;
    private String tranUnit;

    /**
     * exceptType, modityType and userOperType are Strings, unlike status, wasteType and the
     * signed-status fields, which are Integer, so callers compare these with equals rather than
     * numerically.
     */
    private String exceptType;

    private String modityType;

    private String userOperType;

    /**
     * Ship names kept for each end in addition to shipName, and none of the three is derived from
     * another.
     */
    private String shipNameLdp;
    private String shipNameUlp;

    /**
     * soilType, soilFlag and soilRemark are Strings with no check on their content in this class.
     */
    private String soilType;
    private String soilFlag;
    private String soilRemark;

    /**
     * Null until set. Java serialization of this bean also serializes the list and each element in
     * it, so any EbillSeabillImageNew placed here must be serializable or writeObject throws
     * NotSerializableException.
     */
    private List<EbillSeabillImageNew> ebillSeabillImageNewList;

    public String getSoilType() {
        return soilType;
    }

    public void setSoilType(String soilType) {
        this.soilType = soilType;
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
     * Returns the live list, so adding to the result changes this bean, and it returns null when
     * no list has been set.
     */
    public List<EbillSeabillImageNew> getEbillSeabillImageNewList() {
        return ebillSeabillImageNewList;
    }

    /**
     * Stores the reference as given, not a copy, so later changes the caller makes to the list
     * show up here, and passing null clears it.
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
     * Returned as an Integer that can be null, and assigning it straight to an int unboxes it and
     * throws NullPointerException when unset.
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

    /**
     * A null Double means no amount was set. Unboxing it to double throws NullPointerException,
     * and 0.0 is a separate value that was set.
     */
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
     * Date getters return the stored object, not a copy, so calling setTime on the result changes
     * this bean's value too. The same holds for every Date field here.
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

    /**
     * No ordering check against entryLdpTime is made, so a leave time earlier than the entry time
     * is stored as given.
     */
    public void setLeaveLdpTime(Date leaveLdpTime) {
        this.leaveLdpTime = leaveLdpTime;
    }

    public Integer getLdpSignedStatus() {
        return ldpSignedStatus;
    }

    /**
     * Accepts any Integer, including null, because no range of status codes is enforced here.
     */
    public void setLdpSignedStatus(Integer ldpSignedStatus) {
        this.ldpSignedStatus = ldpSignedStatus;
    }

    public String getLdpSignedAcct() {
        return ldpSignedAcct;
    }

    public void setLdpSignedAcct(String ldpSignedAcct) {
        this.ldpSignedAcct = ldpSignedAcct;
    }

    /**
     * Signing status, account and time are three separate fields, and setting ldpSignedStatus does
     * not fill in the account or the time.
     */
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

    /**
     * shipAptitude sits among the ulp signing fields but has no link to them in code. It is a
     * plain Integer with no default.
     */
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

    /**
     * createTime and insertTime are separate Dates, and neither is filled automatically, so both
     * stay null until a caller sets them.
     */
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

    /**
     * No transition rule is checked here, so any Integer, including null, replaces the current
     * status.
     */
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

    /**
     * No other setter touches updater or updateTime, so changing a field does not refresh them.
     */
    public void setUpdater(String updater) {
        this.updater = updater;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getIsDelete() {
        return isDelete;
    }

    /**
     * isDelete is an Integer, so null, 0 and 1 are all distinct stored values, and nothing here
     * maps it to a boolean.
     */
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

    public void setModityType(String modityType) {
        this.modityType = modityType;
    }

    /**
     * Builds one line by concatenation in declaration order. Dates print through Date.toString in
     * the JVM's default time zone, and the image list prints through its own toString. A null
     * String prints as 'null' inside quotes, which reads the same as the text null.
     */
    @Override
    public String toString() {
        // For example, ebillId "A1" with no remark set yields EbillSeaTransBillNew{ebillId='A1',
        // ... remark='null', ...}.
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
}
