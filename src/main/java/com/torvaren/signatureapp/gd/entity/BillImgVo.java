/*
 * Serializable holder for one image attachment, with Lombok @Data generating its accessors, equals
 * and hashCode.
 */
package com.torvaren.signatureapp.gd.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 电子联单图片附件
 */
@Data
public class BillImgVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 联单号
     */
    private String billNo;

    /**
     * 运输方式
     */
    private Integer trafficType;

    /**
     * 文件名称
     */
    private String imgName;

    /**
     * 文件内容
     */
    private String imgData;

    /**
     * 文件地址
     */
    private String imgUrl;

    /**
     * 录入方式
     */
    private Integer entryType;

    /**
     * 数字证书登录方式
     */
    private Integer posType;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 更新时间
     */
    private Date updateTime;

    /**
     * Public and not transient, so it is serialized together with the other fields.
     */
    public byte[] imgDataBytes;

    /**
     * Replaces the generated toString and leaves out imgData and imgDataBytes, so printing an
     * instance never prints image content.
     */
    @Override
    public String toString() {
        return "BillImgVo{billNo='" + billNo + "', trafficType=" + trafficType + ", imgName='" + imgName + "', imgUrl='"
                + imgUrl + "', entryType=" + entryType + ", posType=" + posType + ", createTime=" + createTime
                + ", updateTime=" + updateTime + "}";
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
