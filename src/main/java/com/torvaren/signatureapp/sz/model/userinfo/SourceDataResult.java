/*
 * Bundles project details, a disposal site and unit, area data, a nested EbillUserInfo, a token, a
 * password status, a site-audit status, and a code with a text result into one mutable JavaBean.
 * Each setter stores its argument unchanged and each getter returns the stored reference, so
 * nested objects are shared with the caller, not copied. No field has a default, so any of them
 * may be null.
 */
package com.torvaren.signatureapp.sz.model.userinfo;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so the JVM computes one from the class shape. Adding or removing a
 * field changes it, and instances serialized before the change then fail to deserialize with
 * InvalidClassException.
 */
public class SourceDataResult implements Serializable {

    /**
     * code and strResult are separate Strings, and nothing here ties one to the other.
     */
    private String code;

    /**
     * 项目名称
     */
    private String prjItemName;

    /**
     * 接纳场所
     */
    private EbillDisposalField disposalField;

    /**
     * 处置单位
     */
    private String disposalUnit;

    /**
     * 建设单位
     */
    private String prjconstructionUnit;

    /**
     * 工程名称
     */
    private String prjInfoName;

    /**
     * 工程工码
     */
    private String prjInfoEngName;

    /**
     * 地址
     */
    private String prjInfoAddress;

    /**
     * 归属区域id
     */
    private String userAreaId;

    /**
     * 归属区域名称
     */
    private String userAreaName;

    /**
     * 用户信息
     */
    private EbillUserInfo userInfo;

    /**
     * token
     */
    private String token;

    /**
     * 密码状态
     */
    private String pwdStatus;

    /**
     * 现场审核状态
     */
    private Integer prjInfoSiteAuditStatus;
    private String strResult;

    /**
     * 项目编号
     */
    private String prjInfoId;

    /**
     * 项目所在地
     */
    private String prjInfoCounty;

    public String getPrjInfoCounty() {
        return prjInfoCounty;
    }

    public void setPrjInfoCounty(String prjInfoCounty) {
        this.prjInfoCounty = prjInfoCounty;
    }

    /**
     * pwdStatus is a String while prjInfoSiteAuditStatus is an Integer, so the two are compared
     * differently: equals for this one, numeric comparison for the other.
     */
    public String getPwdStatus() {
        return pwdStatus;
    }

    public void setPwdStatus(String pwdStatus) {
        this.pwdStatus = pwdStatus;
    }

    /**
     * Integer so an unset audit status stays null, distinct from any numeric value, and unboxing
     * it then throws NullPointerException.
     */
    public Integer getPrjInfoSiteAuditStatus() {
        return prjInfoSiteAuditStatus;
    }

    public void setPrjInfoSiteAuditStatus(Integer prjInfoSiteAuditStatus) {
        this.prjInfoSiteAuditStatus = prjInfoSiteAuditStatus;
    }

    public String getPrjInfoId() {
        return prjInfoId;
    }

    public void setPrjInfoId(String prjInfoId) {
        this.prjInfoId = prjInfoId;
    }

    public String getPrjInfoAddress() {
        return prjInfoAddress;
    }

    public void setPrjInfoAddress(String prjInfoAddress) {
        this.prjInfoAddress = prjInfoAddress;
    }

    public void setUserAreaId(String userAreaId)
    {
        this.userAreaId=userAreaId;
    }

    public String getUserAreaId()
    {
        return(userAreaId);
    }

    public void setPrjInfoName(String prjInfoName)
    {
        this.prjInfoName=prjInfoName;
    }

    public void setPrjInfoEngName(String prjInfoEngName)
    {
        this.prjInfoEngName=prjInfoEngName;
    }

    public void setPrjItemName(String prjItemName)
    {
        this.prjItemName=prjItemName;
    }

    public void setPrjconstructionUnit(String prjconstructionUnit)
    {
        this.prjconstructionUnit=prjconstructionUnit;
    }

    /**
     * Serializing this object also serializes the EbillDisposalField and EbillUserInfo it holds,
     * so a non-null value of a non-serializable type makes writeObject throw
     * NotSerializableException.
     */
    public void setDisposalField(EbillDisposalField disposalField)
    {
        this.disposalField=disposalField;
    }

    public void setDisposalUnit(String disposalUnit)
    {
        this.disposalUnit=disposalUnit;
    }

    public void setUserAreaName(String userAreaName)
    {
        this.userAreaName=userAreaName;
    }

    public String getPrjInfoName()
    {
        return(prjInfoName);
    }

    public String getPrjInfoEngName()
    {
        return(prjInfoEngName);
    }

    public String getPrjItemName()
    {
        return(prjItemName);
    }

    public String getPrjconstructionUnit()
    {
        return(prjconstructionUnit);
    }

    public EbillDisposalField getDisposalField()
    {
        return(disposalField);
    }

    public String getDisposalUnit()
    {
        return(disposalUnit);
    }

    public String getUserAreaName()
    {
        return(userAreaName);
    }

    public void setUserInfo(EbillUserInfo userInfo)
    {
        this.userInfo=userInfo;
    }

    public EbillUserInfo getUserInfo()
    {
        return(userInfo);
    }

    /**
     * The token is held as a plain String and, because the field is not transient, it is written
     * out whenever the object is serialized.
     */
    public void setToken(String token)
    {
        this.token=token;
    }

    public String getToken()
    {
        return(token);
    }

    public String getStrResult() {
        return strResult;
    }

    public void setStrResult(String strResult) {
        this.strResult = strResult;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
