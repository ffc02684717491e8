/*
 * Holds the details of one message record: type and status codes, fence and project data, company
 * and address text, vehicle, user, scan result and position text. An instance is either created
 * empty, keeping the field defaults, and filled through setters, or filled all at once by the full
 * constructor. No setter checks codes or ranges, so keeping values within the listed codes is up
 * to callers. The class is Serializable and declares no serialVersionUID, so the computed one
 * changes when fields change, and instances serialized before such a change will not read back.
 */
package com.torvaren.signatureapp.sz.model;

import java.io.Serializable;

/**
 * 消息详情Bean
 */
public class MessageInfo implements Serializable {
    /**
     * Keeps the declared defaults of tabType "1", detailsType "0" and detailsStatus 0; every other
     * field starts null.
     */
    public MessageInfo(){}

    /**
     * Assigns all 26 fields from the arguments in declaration order, so the three defaults are
     * overwritten too. Passing null for tabType, detailsType or detailsStatus leaves them null
     * rather than at "1", "0" or 0. Most parameters are Strings, so two swapped arguments compile
     * and are stored silently.
     */
    public MessageInfo(String tabType, String detailsType, Integer detailsStatus, String uploadedType, String electronicTabType, Integer consumeOrDischarge, String dumprruckOrShip, String signFence, String signFenceName, String egnrName, String prjInfoCounty, String projectId, Integer prjInfoSiteAuditStatus, String fieldId, String cstrUnit, String egnrAddress, String disposalUnit, String disposalUnitAddress, String carNo, String userId, String userName, String appAccount, String userStatus, String fieldNo, String scanResults, String longitudeAndLatitude) {
        this.tabType = tabType;
        this.detailsType = detailsType;
        this.detailsStatus = detailsStatus;
        this.uploadedType = uploadedType;
        this.electronicTabType = electronicTabType;
        this.consumeOrDischarge = consumeOrDischarge;
        this.dumprruckOrShip = dumprruckOrShip;
        this.signFence = signFence;
        this.signFenceName = signFenceName;
        this.egnrName = egnrName;
        this.prjInfoCounty = prjInfoCounty;
        this.projectId = projectId;
        this.prjInfoSiteAuditStatus = prjInfoSiteAuditStatus;
        this.fieldId = fieldId;
        this.cstrUnit = cstrUnit;
        this.egnrAddress = egnrAddress;
        this.disposalUnit = disposalUnit;
        this.disposalUnitAddress = disposalUnitAddress;
        this.carNo = carNo;
        this.userId = userId;
        this.userName = userName;
        this.appAccount = appAccount;
        this.userStatus = userStatus;
        this.fieldNo = fieldNo;
        this.scanResults = scanResults;
        this.longitudeAndLatitude = longitudeAndLatitude;
    }

    /**
     * Codes are held as strings, so compare with equals("1"), not ==, and an Integer argument to
     * equals never matches.
     */
    private String tabType="1"; //默认为1  标表类型 1.标表1  2.标表2
    private String detailsType="0"; //详情类型 1 在线详情  2  离线详情
    /**
     * Boxed, so it can become null through the setter or constructor; unboxing null, for example
     * in a switch or an int comparison, throws NullPointerException.
     */
    private Integer detailsStatus=0; //0:申请电子标表   1:申请电子标表审批中  2：消纳场区可以下载   3: 消纳场区已下载  4:申请撤销  5:已被撤销  6:申请电子标表已下载  7：上传中  8:转拉单中  9:转拉单失败 10:转拉单成功
    private String uploadedType; //是否已上传-正常上传电子标表上传，离线工单页面跳过来 uploadedType 为 1 为正常流程上传，uploadedType 为 2 为离线工单流程上传
    private String electronicTabType; //1：电子标表1 2：电子标表2 标识电子标表是从离线工单页面过来的还是从在线工单页面过来的
    /**
     * No default: stays null until set, so check for null before unboxing to 0 or 1.
     */
    private Integer consumeOrDischarge;//0：消纳场  1：排放场
    private String dumprruckOrShip;//dumptruck : 陆运    ship : 海运
    /**
     * signFence and signFenceName are separate strings; setting one leaves the other unchanged.
     */
    private String signFence;//围栏名称
    private String signFenceName;//电子标表可签署围栏名称
    private String egnrName;//工程名称
    private String prjInfoCounty;//市县区
    private String projectId;//电子标表ID
    /**
     * Boxed Integer with no default, null until set.
     */
    private Integer prjInfoSiteAuditStatus;//电子标表基本信息审核状态
    /**
     * fieldId and fieldNo are independent strings; the class derives neither from the other.
     */
    private String fieldId;
    private String cstrUnit;//建设单位公司
    private String egnrAddress;//工程地址
    private String disposalUnit;//转运单位公司
    private String disposalUnitAddress;//转运公司地址
    private String carNo;//车牌号
    private String userId; //围栏用户ID
    private String userName; //围栏用户
    private String appAccount; //用户账号  司机或者运管
    /**
     * Held as the strings "1" or "2"; any other value, including null, is stored unchanged.
     */
    private String userStatus;//判断登录APP用户是司机还是运管  1：司机 2：运管
    private String fieldNo;
    private String scanResults;//扫描结果
    /**
     * One free-form string, unlike the separate doubles in Gps; this class neither parses nor
     * checks its format.
     */
    private String longitudeAndLatitude;//经纬度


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

    public String getAppAccount() {
        return appAccount;
    }

    public void setAppAccount(String appAccount) {
        this.appAccount = appAccount;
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

    public Integer getDetailsStatus() {
        return detailsStatus;
    }

    /**
     * Takes any Integer, including null or codes beyond 10, without validation.
     */
    public void setDetailsStatus(Integer status) {
        this.detailsStatus = status;
    }

    public Integer getPrjInfoSiteAuditStatus() {
        return prjInfoSiteAuditStatus;
    }

    public void setPrjInfoSiteAuditStatus(Integer prjInfoSiteAuditStatus) {
        this.prjInfoSiteAuditStatus = prjInfoSiteAuditStatus;
    }

    public String getDetailsType() {
        return detailsType;
    }

    public void setDetailsType(String detailsType) {
        this.detailsType = detailsType;
    }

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

    public void setConsumeOrDischarge(Integer consumeOrDischarge) {
        this.consumeOrDischarge = consumeOrDischarge;
    }

    public void setDumprruckOrShip(String dumprruckOrShip) {
        this.dumprruckOrShip = dumprruckOrShip;
    }


    public Integer getConsumeOrDischarge() {
        return consumeOrDischarge;
    }

    public String getDumprruckOrShip() {
        return dumprruckOrShip;
    }
}
