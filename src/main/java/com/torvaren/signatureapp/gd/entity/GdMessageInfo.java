/*
 * Mutable Serializable bean of thirty-one fields, each read and written only through its own
 * getter and setter, with no validation and no derived values. It nests a BillVo and a GdUserInfo
 * by reference, so serializing it serializes those objects too. Three fields start with defaults;
 * all the others stay null until set.
 */
package com.torvaren.signatureapp.gd.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it, and instances serialized before the change then fail to deserialize
 * with InvalidClassException.
 */
public class GdMessageInfo implements Serializable {

    private String projectId;
    private String fieldId;
    private String userId;
    private String userName;
    private String operationType;
    private String userStatus;
    private Integer prjInfoSiteAuditStatus;
    private String account;
    private String fieldNo;
    private String electronicTabType;
    private Integer userType;
    private Integer bizType;
    private Integer trafficType;
    private Integer transferFlag;
    /**
     * A single String holds both coordinates; this class neither splits nor checks it.
     */
    private String longitudeAndLatitude;
    /**
     * Whenever set, both nested objects must themselves be Serializable, or writing this object
     * throws NotSerializableException.
     */
    private BillVo billVo;
    private GdUserInfo gdUserInfo;
    private String carNo;
    private String disposalUnitAddress;
    private String disposalUnit;
    private String cstrUnit;
    private String egnrName;
    private String egnrAddress;
    private String signFence;
    private String signFenceName;
    /**
     * These defaults apply only to new instances, and the matching setters can still replace them
     * with null.
     */
    private String tabType = "1";
    private String detailsType = "0";
    /**
     * The only Integer field with a non-null default; every other Integer field starts null, and
     * unboxing one into an int before it is set throws NullPointerException.
     */
    private Integer detailsStatus = 0;
    private String uploadedType;
    private String scanResults;
    private String prjInfoCounty;

    public String getPrjInfoCounty() {
        return prjInfoCounty;
    }

    public void setPrjInfoCounty(String prjInfoCounty) {
        this.prjInfoCounty = prjInfoCounty;
    }

    public String getLongitudeAndLatitude() {
        return longitudeAndLatitude;
    }

    public void setLongitudeAndLatitude(String longitudeAndLatitude) {
        this.longitudeAndLatitude = longitudeAndLatitude;
    }

    public String getScanResults() {
        return scanResults;
    }

    public void setScanResults(String scanResults) {
        this.scanResults = scanResults;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getFieldNo() {
        return fieldNo;
    }

    public void setFieldNo(String fieldNo) {
        this.fieldNo = fieldNo;
    }

    public String getElectronicTabType() {
        return electronicTabType;
    }

    public void setElectronicTabType(String electronicTabType) {
        this.electronicTabType = electronicTabType;
    }

    public String getUploadedType() {
        return uploadedType;
    }

    public void setUploadedType(String uploadedType) {
        this.uploadedType = uploadedType;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    /**
     * Returns 0 rather than null until a setter changes it.
     */
    public Integer getDetailsStatus() {
        return detailsStatus;
    }

    public void setDetailsStatus(Integer detailsStatus) {
        this.detailsStatus = detailsStatus;
    }

    public Integer getPrjInfoSiteAuditStatus() {
        return prjInfoSiteAuditStatus;
    }

    public void setPrjInfoSiteAuditStatus(Integer prjInfoSiteAuditStatus) {
        this.prjInfoSiteAuditStatus = prjInfoSiteAuditStatus;
    }

    /**
     * Defaults to the text "0", so compare it with equals rather than as a number.
     */
    public String getDetailsType() {
        return detailsType;
    }

    public void setDetailsType(String detailsType) {
        this.detailsType = detailsType;
    }

    /**
     * Defaults to the text "1" until setTabType replaces it.
     */
    public String getTabType() {
        return tabType;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setSignFenceName(String signFenceName) {
        this.signFenceName = signFenceName;
    }

    public void setCstrUnit(String cstrUnit) {
        this.cstrUnit = cstrUnit;
    }

    public void setEgnrAddress(String egnrAddress) {
        this.egnrAddress = egnrAddress;
    }

    public void setDisposalUnit(String disposalUnit) {
        this.disposalUnit = disposalUnit;
    }

    public void setDisposalUnitAddress(String disposalUnitAddress) {
        this.disposalUnitAddress = disposalUnitAddress;
    }

    public String getSignFenceName() {
        return signFenceName;
    }

    public String getCstrUnit() {
        return cstrUnit;
    }

    public String getEgnrAddress() {
        return egnrAddress;
    }

    public String getDisposalUnit() {
        return disposalUnit;
    }

    public String getDisposalUnitAddress() {
        return disposalUnitAddress;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setSignFence(String signFence) {
        this.signFence = signFence;
    }

    public String getSignFence() {
        return signFence;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setEgnrName(String egnrName) {
        this.egnrName = egnrName;
    }

    public String getEgnrName() {
        return egnrName;
    }

    public GdUserInfo getGdUserInfo() {
        return gdUserInfo;
    }

    /**
     * Keeps the caller's reference, so later changes to that GdUserInfo show through this object.
     */
    public void setGdUserInfo(GdUserInfo gdUserInfo) {
        this.gdUserInfo = gdUserInfo;
    }

    public BillVo getBillVo() {
        return billVo;
    }

    /**
     * Keeps the caller's reference in the same way, so changes made to that BillVo after this call
     * are visible here.
     */
    public void setBillVo(BillVo billVo) {
        this.billVo = billVo;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public Integer getBizType() {
        return bizType;
    }

    public void setBizType(Integer bizType) {
        this.bizType = bizType;
    }

    public Integer getTrafficType() {
        return trafficType;
    }

    public void setTrafficType(Integer trafficType) {
        this.trafficType = trafficType;
    }

    public Integer getTransferFlag() {
        return transferFlag;
    }

    public void setTransferFlag(Integer transferFlag) {
        this.transferFlag = transferFlag;
    }
}
