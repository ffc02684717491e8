/*
 * Describes one image attached to a sea bill, carrying its bytes, its address or both, plus the
 * upload account and time. Getters and setters pass values through unchanged, so nothing here
 * checks that imgType is one of the listed codes.
 */
package com.torvaren.signatureapp.sz.model.userinfo;

import java.io.Serializable;
import java.util.Date;

/**
 * 海运单图片
 */
public class EbillSeabillImageNew implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ebillNo;//海运提单号
    private Integer imgType;//图片类型 1、2船舶照片 4土质
    private String imgName;//图片名称
    /**
     * The array is stored and returned by reference, so edits made to it after setImgData or
     * getImgData show up in this object; it is also written out whenever the object is serialized.
     */
    private byte[] imgData;//图片数据
    private String imgUrl;//图片地址
    private String uploadAccount;//上传账号
    private Date uploadTime;//上传时间
    /**
     * No codes are defined for this status here, so its values come from its callers.
     */
    private Integer status;

    public String getEbillNo() {
        return ebillNo;
    }

    public void setEbillNo(String ebillNo) {
        this.ebillNo = ebillNo;
    }

    public Integer getImgType() {
        return imgType;
    }

    public void setImgType(Integer imgType) {
        this.imgType = imgType;
    }

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public byte[] getImgData() {
        return imgData;
    }

    public void setImgData(byte[] imgData) {
        this.imgData = imgData;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUploadAccount() {
        return uploadAccount;
    }

    public void setUploadAccount(String uploadAccount) {
        this.uploadAccount = uploadAccount;
    }

    public Date getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(Date uploadTime) {
        this.uploadTime = uploadTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
