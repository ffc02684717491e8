/*
 * Serializable description of a disposal site with id, name, number, address and a numeric type,
 * exposed through getters and setters. All fields are strings or boxed numbers, so any of them may
 * be null when not set.
 */
package com.torvaren.signatureapp.sz.model.userinfo;

import java.io.Serializable;

/**
 * 消纳场信息
 */
public class EbillDisposalField implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fieldId;//消纳场ID
    private String fieldName;//消纳场名称
    private String fieldNo;//消纳场编号
    private String address;//地址
    private Integer fieldType;//类型 2海运码头 4驳船中转港

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldNo() {
        return fieldNo;
    }

    public void setFieldNo(String fieldNo) {
        this.fieldNo = fieldNo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getFieldType() {
        return fieldType;
    }

    public void setFieldType(Integer fieldType) {
        this.fieldType = fieldType;
    }
}
