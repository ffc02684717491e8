/*
 * Carries the result of a site-data lookup as a serializable bean. It holds project and site
 * details (site name, address, district, construction unit, waste kind, receiving unit), the
 * handling user, the user's area, and response fields such as token, code, password status and a
 * string result. The accessors assign and return values directly. Because of this, the nested
 * EbillDisposalField and EbillUserInfo objects are shared with whoever passed them in, and a later
 * change made through that caller's reference shows up here.
 */
package com.torvaren.signatureapp.gd.model.userinfo;

import java.io.Serializable;

/**
 *@desc  数据源数据
 */
public class SourceDataResult implements Serializable {
    /**
     * No serialVersionUID is declared, so the serialization id is computed from the class
     * structure and changes whenever a field is added, removed or retyped.
     */
    private String      disposalUnit;//废物受纳单位
    private String     prjInfoId;
    private String prjInfoName;//工地名称
    private String prjInfoEngName;//()项目名称====
    private String prjItemName;//废物种类
    private String prjInfoAddress;//工地地址
    private String prjInfoCounty;  //区域
    private String prjconstructionUnit;  //建设单位名字
    /**
     * This structured disposal object is stored apart from the plain disposalUnit string, and
     * nothing here keeps the two consistent.
     */
    private EbillDisposalField disposalField;

    private String userAreaId;

    private String userAreaName;
    private EbillUserInfo userInfo;//经办人
    /**
     * pwdStatus, strResult and code are opaque strings: the class neither parses nor validates
     * them.
     */
    private String pwdStatus;
    private String strResult;
    private String token;
    private String code;
    /**
     * This is a boxed Integer that stays null until set, so unboxing it in a comparison or switch
     * throws NullPointerException. The setter accepts any value, not only the listed codes.
     */
    private Integer prjInfoSiteAuditStatus;//1证书审核 2：现场审核 3: 现场与证书审核 4:废物备案 5:审核电子联单

    public String getPrjInfoCounty() {
        return prjInfoCounty;
    }

    public void setPrjInfoCounty(String prjInfoCounty) {
        this.prjInfoCounty = prjInfoCounty;
    }

    public String getPwdStatus() {
        return pwdStatus;
    }


    public void setPwdStatus(String pwdStatus) {
        this.pwdStatus = pwdStatus;
    }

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

    public void setUserAreaId(String userAreaId) {
        this.userAreaId = userAreaId;
    }

    public String getUserAreaId() {
        return userAreaId;
    }

    public void setPrjInfoName(String prjInfoName) {
        this.prjInfoName = prjInfoName;
    }

    public void setPrjInfoEngName(String prjInfoEngName) {
        this.prjInfoEngName = prjInfoEngName;
    }

    public void setPrjItemName(String prjItemName) {
        this.prjItemName = prjItemName;
    }

    public void setPrjconstructionUnit(String prjconstructionUnit) {
        this.prjconstructionUnit = prjconstructionUnit;
    }

    public void setDisposalField(EbillDisposalField disposalField) {
        this.disposalField = disposalField;
    }

    public void setDisposalUnit(String disposalUnit) {
        this.disposalUnit = disposalUnit;
    }

    public void setUserAreaName(String userAreaName) {
        this.userAreaName = userAreaName;
    }

    public String getPrjInfoName() {
        return prjInfoName;
    }

    public String getPrjInfoEngName() {
        return prjInfoEngName;
    }

    public String getPrjItemName() {
        return prjItemName;
    }

    public String getPrjconstructionUnit() {
        return prjconstructionUnit;
    }

    public EbillDisposalField getDisposalField() {
        return disposalField;
    }

    public String getDisposalUnit() {
        return disposalUnit;
    }

    public String getUserAreaName() {
        return userAreaName;
    }

    public void setUserInfo(EbillUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public EbillUserInfo getUserInfo() {
        return userInfo;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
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
