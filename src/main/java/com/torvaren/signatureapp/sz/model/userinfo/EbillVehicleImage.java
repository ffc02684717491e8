/*
 * Describes one vehicle image tied to a bill record: its type code, name, bytes or address, and
 * the creating user. It is a serializable bean whose accessors pass values through unchanged.
 */
package com.torvaren.signatureapp.sz.model.userinfo;

import java.io.Serializable;

/**
 * 车辆图片
 */
public class EbillVehicleImage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String recordId;//联单ID
    private Integer imgType;//图片类型 1车牌 2其他 3土质
    private String imgName;//图片名称
    /**
     * Stored and returned as the same array reference and serialized along with the object, so
     * large images make the serialized form large.
     */
    private byte[] imgData;//图片数据
    private String imgUrl;//图片地址
    private String createUserId;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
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

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }
}
